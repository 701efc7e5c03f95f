/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry here serves and whose
 * meeting engine is not rebuilt. Written from the app's callers, with only the members they use.
 * Error code of ZoomSDK calls.
 */
package us.zoom.sdk;

public final class ZoomApiError {
    public static final int ZOOM_API_ERROR_SUCCESS = 0;

    private ZoomApiError() {
    }
}
