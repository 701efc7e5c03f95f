/*
 * Stand-in for the Zoom meeting SDK (us.zoom.sdk), which no registry here serves and whose
 * meeting engine is not rebuilt. Written from the app's callers, with only the members they use.
 * A meeting to schedule; the app implements it anonymously.
 */
package us.zoom.sdk;

import java.util.List;

public interface MeetingItem {

    enum AudioType { VOIP, TELEPHONY, VOIP_AND_TELEPHONY, THIRD_PARTY }

    enum AutoRecordType { DISABLED, LOCAL, CLOUD }

    String getMeetingTopic();
    boolean setMeetingTopic(String meetingTopic);
    long getStartTime();
    boolean setStartTime(long startTime);
    long getMeetingUniqueId();
    int getDurationInMinutes();
    boolean setDurationInMinutes(int durationInMinutes);
    String getMeetingId();
    String getPassword();
    void setPassword(String password);
    String getScheduleForHostEmail();
    boolean setScheduleForHostEmail(String scheduleForHostEmail);
    boolean getCanJoinBeforeHost();
    void setCanJoinBeforeHost(boolean canJoinBeforeHost);
    boolean isHostVideoOff();
    void setHostVideoOff(boolean hostVideoOff);
    boolean isAttendeeVideoOff();
    void setAttendeeVideoOff(boolean attendeeVideoOff);
    AudioType getAudioType();
    void setAudioType(AudioType audioType);
    String getThirdPartyAudioInfo();
    void setThirdPartyAudioInfo(String info);
    boolean isRecurringMeeting();
    void setUsePmiAsMeetingID(boolean usePmiAsMeetingID);
    boolean isUsePmiAsMeetingID();
    AutoRecordType getAutoRecordType();
    void setAutoRecordType(AutoRecordType autoRecordType);
    void setEnableWaitingRoom(boolean enableWaitingRoom);
    boolean isEnableWaitingRoom();
    String getTimeZoneId();
    boolean setTimeZoneId(String timeZoneId);
    List<Alternativehost> getAlternativeHostList();
    void setAlternativeHostList(List<Alternativehost> alternativeHostList);
    MobileRTCDialinCountry getAvailableDialinCountry();
    void setAvailableDialinCountry(MobileRTCDialinCountry availableDialinCountry);
    void setEnableLanguageInterpretation(boolean enableLanguageInterpretation);
    boolean isEnableLanguageInterpretation();
    long getMeetingNumber();
    boolean isWebinarMeeting();
    boolean isPersonalMeeting();
    long getRepeatEndTime();
    boolean setRepeatEndTime(long endTime);
    String getInvitationEmailContentWithTime();
    int getRepeatType();
    boolean setRepeatType(int type);
    boolean isEnableMeetingToPublic();
    void setEnableMeetingToPublic(boolean enableMeetingToPublic);
    boolean isOnlySignUserCanJoin();
    void setOnlySignUserCanJoin(boolean onlySignUserCanJoin);
    List<String> getSpecifiedDomains();
    void setSpecifiedDomains(List<String> domains);
    boolean isHostInChinaEnabled();
    void setHostInChinaEnabled(boolean inChinaEnabled);
}
