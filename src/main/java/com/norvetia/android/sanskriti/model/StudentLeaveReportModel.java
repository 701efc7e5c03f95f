/*
 * Holds one leave entry as five strings, each null until its setter runs; nothing here parses or
 * checks them.
 */
package com.norvetia.android.sanskriti.model;

/**
 * One leave request as listed in the leave history.
 */
public class StudentLeaveReportModel {
    /**
     * appliedOn and duration are text, not dates or numbers, so sorting or arithmetic on them
     * needs parsing elsewhere; status is likewise plain text.
     */
    private String appliedOn, duration, status, reason, leaveId;

    public String getAppliedOn() {
        return appliedOn;
    }

    public void setAppliedOn(String appliedOn) {
        this.appliedOn = appliedOn;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getLeaveId() {
        return leaveId;
    }

    public void setLeaveId(String leaveId) {
        this.leaveId = leaveId;
    }
}
