/*
 * Holds one entry of an online-class list as a plain mutable bean: callers fill it through setters
 * and read it back through getters, with no validation, parsing or derived values in between.
 * String fields stay null and int fields stay 0 until set, and showJoinButton stays false, so a
 * fresh instance shows no join button.
 */
package com.norvetia.android.sanskriti.model;

/**
 * One online class (Zoom meeting or class URL) of the E-Connect list.
 */
public class EConnectModel {
    private String title;
    private String meetingId;
    private String meetingPassword;
    private String zoomResData;
    /**
     * Start and end times are kept as text exactly as set. Nothing here parses or compares them,
     * so any check that a class has begun or ended must parse these strings itself.
     */
    private String meetingStartDateTime;
    private String meetingEndDateTime;
    /**
     * Set independently of the times above; the class does not recompute it when they change.
     */
    private boolean showJoinButton;
    /**
     * Null until set, and not tied to showJoinButton, so both may be set at the same time.
     */
    private String errorMessage;
    private String assignmentType;
    /**
     * Both ids default to 0 when never set, so a stored 0 cannot be told apart from a missing id.
     */
    private int profilePictureId;
    private int assignmentId;
    private String batchId;
    private String subjectId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingPassword() {
        return meetingPassword;
    }

    public void setMeetingPassword(String meetingPassword) {
        this.meetingPassword = meetingPassword;
    }

    public String getZoomResData() {
        return zoomResData;
    }

    public void setZoomResData(String zoomResData) {
        this.zoomResData = zoomResData;
    }

    public String getMeetingStartDateTime() {
        return meetingStartDateTime;
    }

    public void setMeetingStartDateTime(String meetingStartDateTime) {
        this.meetingStartDateTime = meetingStartDateTime;
    }

    public String getMeetingEndDateTime() {
        return meetingEndDateTime;
    }

    public void setMeetingEndDateTime(String meetingEndDateTime) {
        this.meetingEndDateTime = meetingEndDateTime;
    }

    public boolean isShowJoinButton() {
        return showJoinButton;
    }

    public void setShowJoinButton(boolean showJoinButton) {
        this.showJoinButton = showJoinButton;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getAssignmentType() {
        return assignmentType;
    }

    public void setAssignmentType(String assignmentType) {
        this.assignmentType = assignmentType;
    }

    public int getProfilePictureId() {
        return profilePictureId;
    }

    public void setProfilePictureId(int profilePictureId) {
        this.profilePictureId = profilePictureId;
    }

    public int getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(int assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
