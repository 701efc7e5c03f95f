/*
 * Plain bean filled through setters after construction; nothing is computed or checked, and dates
 * and times are kept as the strings given. Because no constructor sets anything, resourceType and
 * resourceId read 0 and every string reads null until set.
 */
package com.norvetia.android.sanskriti.model;

/**
 * One entry of an assessment folder: a sub-folder (type 1) or a quiz (type 3).
 */
public class AssessmentsModel {
    /**
     * A resourceType of 0 means the value was never set, and it matches neither kind named above.
     */
    private int resourceType, resourceId;
    private String resourceTitle, asessmentCategoryName, date, startDate, endDate, startTime, endTime;

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceTitle() {
        return resourceTitle;
    }

    public void setResourceTitle(String resourceTitle) {
        this.resourceTitle = resourceTitle;
    }

    public String getAsessmentCategoryName() {
        return asessmentCategoryName;
    }

    public void setAsessmentCategoryName(String asessmentCategoryName) {
        this.asessmentCategoryName = asessmentCategoryName;
    }

    /**
     * date is stored apart from startDate and endDate, and nothing here ties the three together.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
