/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry here serves and whose
 * meeting engine is not rebuilt. Written from the app's callers, with only the members they use.
 * The meeting a participant joins.
 */
package us.zoom.sdk;

public class JoinMeetingParams {
    public String displayName;
    public String meetingNo;
    public String password;
}
