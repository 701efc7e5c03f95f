/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry here serves and whose
 * meeting engine is not rebuilt. Written from the app's callers, with only the members they use.
 * Result code passed to ZoomSDKAuthenticationListener.onZoomSDKLoginResult.
 */
package us.zoom.sdk;

public final class ZoomAuthenticationError {
    public static final int ZOOM_AUTH_ERROR_SUCCESS = 0;

    private ZoomAuthenticationError() {
    }
}
