/*
 * Holds one event as eight strings and an int, all set and read independently with no parsing.
 */
package com.norvetia.android.sanskriti.model;

/**
 * One event of the organization's event list.
 */
public class TeacherEventListModel {
    /**
     * Dates and times are split into separate strings that all start null; nothing here joins them
     * or checks that the end follows the start, so comparing events needs them parsed and combined
     * elsewhere.
     */
    private String description, createdOnString, startDateString, endDateString, startTimeString, endTimeString,
            title, eventType;
    /**
     * Defaults to 0 when not set, which cannot be told apart from a stored 0.
     */
    private int profilePictureId;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedOnString() {
        return createdOnString;
    }

    /**
     * createdOnString is separate from the start date, so an event's creation and start can
     * differ.
     */
    public void setCreatedOnString(String createdOnString) {
        this.createdOnString = createdOnString;
    }

    public String getStartDateString() {
        return startDateString;
    }

    public void setStartDateString(String startDateString) {
        this.startDateString = startDateString;
    }

    public String getEndDateString() {
        return endDateString;
    }

    public void setEndDateString(String endDateString) {
        this.endDateString = endDateString;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public void setStartTimeString(String startTimeString) {
        this.startTimeString = startTimeString;
    }

    public String getEndTimeString() {
        return endTimeString;
    }

    public void setEndTimeString(String endTimeString) {
        this.endTimeString = endTimeString;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Any string is accepted as eventType; nothing here limits it to known types.
     */
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getProfilePictureId() {
        return profilePictureId;
    }

    public void setProfilePictureId(int profilePictureId) {
        this.profilePictureId = profilePictureId;
    }
}
