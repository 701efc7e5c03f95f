/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry here serves and whose
 * meeting engine is not rebuilt. Written from the app's callers, with only the members they use.
 * Keeps the initialized and logged-in state locally; login accepts the given account and
 * reports success to the authentication listeners on the main thread.
 */
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class ZoomSDK {

    private static ZoomSDK instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<ZoomSDKAuthenticationListener> authListeners = new LinkedHashSet<>();
    private final PreMeetingService preMeetingService = new PreMeetingService();
    private final MeetingService meetingService = new MeetingService();
    private boolean initialized;
    private AccountService accountService;

    private ZoomSDK() {
    }

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    public void initialize(Context context, final ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        initialized = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onZoomSDKInitializeResult(ZoomApiError.ZOOM_API_ERROR_SUCCESS, 0);
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isLoggedIn() {
        return accountService != null;
    }

    /** Accepts the account and returns at once; the listeners hear the result afterwards. */
    public int loginWithZoom(String userName, String password) {
        accountService = new AccountService(userName);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ZoomSDKAuthenticationListener listener : new ArrayList<>(authListeners)) {
                    listener.onZoomSDKLoginResult(ZoomAuthenticationError.ZOOM_AUTH_ERROR_SUCCESS);
                }
            }
        });
        return ZoomApiError.ZOOM_API_ERROR_SUCCESS;
    }

    public void addAuthenticationListener(ZoomSDKAuthenticationListener listener) {
        authListeners.add(listener);
    }

    public void removeAuthenticationListener(ZoomSDKAuthenticationListener listener) {
        authListeners.remove(listener);
    }

    /** The signed-in account, or null before login. */
    public AccountService getAccountService() {
        return accountService;
    }

    public PreMeetingService getPreMeetingService() {
        return preMeetingService;
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }
}
