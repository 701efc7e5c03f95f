package com.norvetia.android.sanskriti.Interface;

/**
 * Told by MultipleSelectionDialog when the batch selection is confirmed.
 */
public interface IEconnectActivity {
    void selectedBatch(boolean toShowStudent);
}
