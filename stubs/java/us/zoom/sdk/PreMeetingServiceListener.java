/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry here serves and whose
 * meeting engine is not rebuilt. Written from the app's callers, with only the members they use.
 * Told the results of PreMeetingService calls.
 */
package us.zoom.sdk;

import java.util.List;

public interface PreMeetingServiceListener {
    void onScheduleMeeting(int result, long meetingNumber);

    void onListMeeting(int result, List<Long> meetingList);

    void onUpdateMeeting(int result, long meetingNumber);

    void onDeleteMeeting(int result);
}
