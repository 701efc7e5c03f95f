package com.norvetia.android.sanskriti.Interface;

/**
 * Called by ClassCovrageDialog once the class coverage is saved, to load the attendance.
 */
public interface IClassCoverageDialog {

    void getDefaultAttendanceStr(String batchIdIndex, String subjectIdIndex, String newFormatedDate);
}
