package com.norvetia.android.sanskriti.model;

/**
 * One "Subject[Course(Batch)]" row of the batch-subject checklist, with its ticked state.
 */
public class BatchSubjectModel {
    private String batchSubjectName;
    private boolean selected;

    public BatchSubjectModel(String batchSubjectName) {
        this.batchSubjectName = batchSubjectName;
    }

    public String getBatchSubjectName() {
        return batchSubjectName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
