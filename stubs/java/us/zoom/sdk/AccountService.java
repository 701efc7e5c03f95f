/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry here serves and whose
 * meeting engine is not rebuilt. Written from the app's callers, with only the members they use.
 * The signed-in account: the e-mail given to ZoomSDK.loginWithZoom and fixed defaults.
 */
package us.zoom.sdk;

public class AccountService {

    private final String email;

    AccountService(String email) {
        this.email = email;
    }

    public MeetingItem.AudioType getDefaultAudioOption() {
        return MeetingItem.AudioType.VOIP;
    }

    public String getDefaultThirdPartyAudioInfo() {
        return "";
    }

    public MeetingItem.AutoRecordType getDefaultAutoRecordType() {
        return MeetingItem.AutoRecordType.LOCAL;
    }

    public String getAccountName() {
        int at = email.indexOf('@');
        return at > 0 ? email.substring(0, at) : email;
    }

    public String getAccountEmail() {
        return email;
    }
}
