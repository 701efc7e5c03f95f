package com.norvetia.android.sanskriti.Interface;

/**
 * Lets a leave row ask its screen to delete that leave.
 */
public interface IApplyLeaveCallBack {
    void deleteLeave(String leaveId);
}
