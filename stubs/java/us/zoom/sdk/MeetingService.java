/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry here serves and whose
 * meeting engine is not rebuilt. Written from the app's callers, with only the members they use.
 * No meeting engine: starting or joining only tells the user which meeting it would open.
 */
package us.zoom.sdk;

import android.content.Context;
import android.widget.Toast;

public class MeetingService {

    MeetingService() {
    }

    public int startMeetingWithParams(Context context, StartMeetingParams4NormalUser params, StartMeetingOptions options) {
        Toast.makeText(context, "Starting meeting " + params.meetingNo, Toast.LENGTH_SHORT).show();
        return ZoomApiError.ZOOM_API_ERROR_SUCCESS;
    }

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        Toast.makeText(context, "Joining meeting " + params.meetingNo + " as " + params.displayName,
                Toast.LENGTH_SHORT).show();
        return ZoomApiError.ZOOM_API_ERROR_SUCCESS;
    }
}
