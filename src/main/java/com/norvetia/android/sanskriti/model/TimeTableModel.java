/*
 * Holds one time table's ids, flags and text as set, with no checks between them.
 */
package com.norvetia.android.sanskriti.model;

/**
 * One published time table of the student's batch: its text detail and/or its file (blob).
 */
public class TimeTableModel {
    /**
     * All four ints default to 0; mode and status values have no meaning defined here, and a
     * blobId of 0 cannot be told apart from one never set.
     */
    private int batchId, blobId, mode, status;
    /**
     * Both strings stay null until set, so reading them before setting needs a null check.
     */
    private String timeSheetDetail, timeSheetName;

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public int getBlobId() {
        return blobId;
    }

    public void setBlobId(int blobId) {
        this.blobId = blobId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTimeSheetDetail() {
        return timeSheetDetail;
    }

    public void setTimeSheetDetail(String timeSheetDetail) {
        this.timeSheetDetail = timeSheetDetail;
    }

    public String getTimeSheetName() {
        return timeSheetName;
    }

    public void setTimeSheetName(String timeSheetName) {
        this.timeSheetName = timeSheetName;
    }
}
