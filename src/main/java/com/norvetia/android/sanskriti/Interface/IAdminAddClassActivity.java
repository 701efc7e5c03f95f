package com.norvetia.android.sanskriti.Interface;

/**
 * Implemented by PromoteFragment; TransferBatch hands it the chosen fee schedule id ("0" for none).
 */
public interface IAdminAddClassActivity {

    void TransferStudent(String scheduleId);
}
