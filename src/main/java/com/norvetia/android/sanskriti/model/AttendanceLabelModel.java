package com.norvetia.android.sanskriti.model;

/**
 * Subject-wise attendance label of one student: "P", "A" or "--" (not marked).
 */
public class AttendanceLabelModel {

    private String attendanceLabel;

    public AttendanceLabelModel(String attendanceLabel) {
        this.attendanceLabel = attendanceLabel;
    }

    public String getAttendanceLabel() {
        return attendanceLabel;
    }

    @Override
    public String toString() {
        return attendanceLabel;
    }
}
