/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry here serves and whose
 * meeting engine is not rebuilt. Written from the app's callers, with only the members they use.
 * Schedules meetings locally: each gets a new meeting number, reported to the listeners
 * on the main thread (onScheduleMeeting), and listMeeting reports all numbers scheduled so far.
 */
package us.zoom.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PreMeetingService {

    public enum ScheduleOrEditMeetingError { SUCCESS, NOT_LOGGED_IN }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<PreMeetingServiceListener> listeners = new LinkedHashSet<>();
    private final List<Long> meetingNumbers = new ArrayList<>();
    private long nextMeetingNumber = 1000000000L + System.currentTimeMillis() % 1000000000L;

    PreMeetingService() {
    }

    public ScheduleOrEditMeetingError scheduleMeeting(MeetingItem meetingItem) {
        if (!ZoomSDK.getInstance().isLoggedIn()) {
            return ScheduleOrEditMeetingError.NOT_LOGGED_IN;
        }
        final long meetingNumber = nextMeetingNumber++;
        meetingNumbers.add(meetingNumber);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PreMeetingServiceListener listener : new ArrayList<>(listeners)) {
                    listener.onScheduleMeeting(ZoomApiError.ZOOM_API_ERROR_SUCCESS, meetingNumber);
                }
            }
        });
        return ScheduleOrEditMeetingError.SUCCESS;
    }

    public void addListener(PreMeetingServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PreMeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public void listMeeting() {
        final List<Long> numbers = new ArrayList<>(meetingNumbers);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PreMeetingServiceListener listener : new ArrayList<>(listeners)) {
                    listener.onListMeeting(ZoomApiError.ZOOM_API_ERROR_SUCCESS, numbers);
                }
            }
        });
    }
}
