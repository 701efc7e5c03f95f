/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry here serves and whose
 * meeting engine is not rebuilt. Written from the app's callers, with only the members they use.
 * The meeting a signed-in host starts.
 */
package us.zoom.sdk;

public class StartMeetingParams4NormalUser {
    public String meetingNo;
}
