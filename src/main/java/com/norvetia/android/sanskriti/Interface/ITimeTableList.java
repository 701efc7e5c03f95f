package com.norvetia.android.sanskriti.Interface;

/**
 * Row actions of the time table list: view a time table or download its file.
 */
public interface ITimeTableList {
    void viewTimeTable(String timeSheetDetail, String timeSheetName);

    void downloadTimeTable(int blobId, String timeSheetName);
}
