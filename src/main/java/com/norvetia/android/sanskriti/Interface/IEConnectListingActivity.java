package com.norvetia.android.sanskriti.Interface;

import com.norvetia.android.sanskriti.model.EConnectModel;

/**
 * Callbacks from EConnectAdapter rows to the online-class list screen.
 */
public interface IEConnectListingActivity {
    void showProgressBar(String msg);

    void DismissProgressBar();

    void MarkAttendance(EConnectModel eConnectModel);

    void deleteMeeting(EConnectModel eConnectModel);
}
