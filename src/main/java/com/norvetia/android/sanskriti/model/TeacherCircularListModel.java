package com.norvetia.android.sanskriti.model;

import java.util.ArrayList;

/**
 * One circular as listed for a teacher or admin: author picture, date, title, content, the
 * attachment blob ids and the circular's id.
 */
public class TeacherCircularListModel {
    private int profilePictureId;
    private String startDateString = "", title = "", content = "", circularIdArray = "";
    private ArrayList<String> blobIdList = new ArrayList<>();

    public int getProfilePictureId() {
        return profilePictureId;
    }

    public void setProfilePictureId(int profilePictureId) {
        this.profilePictureId = profilePictureId;
    }

    public String getStartDateString() {
        return startDateString;
    }

    public void setStartDateString(String startDateString) {
        this.startDateString = startDateString;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getBlobIdList() {
        return blobIdList;
    }

    public void setBlobIdList(ArrayList<String> blobIdList) {
        this.blobIdList = blobIdList;
    }

    /** The circular's id (a single id, despite the name). */
    public String getCircularIdArray() {
        return circularIdArray;
    }

    public void setCircularIdArray(String circularIdArray) {
        this.circularIdArray = circularIdArray;
    }
}
