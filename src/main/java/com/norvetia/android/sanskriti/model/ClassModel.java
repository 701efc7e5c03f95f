/*
 * Write-only holder: every field has a setter but no getter, so values set here can't be read back
 * through this class. The spinner lists are stored by reference, and every field is null until its
 * setter is called.
 */
package com.norvetia.android.sanskriti.model;

import java.util.ArrayList;

/**
 * The values of the add-class form.
 */
public class ClassModel {

    private ArrayList<SpinnerSelectionModel> masterClass;
    private ArrayList<SpinnerSelectionModel> department;
    private ArrayList<SpinnerSelectionModel> academicYears;
    private String className;
    private String classCode;
    private String batchName;
    /**
     * Start and end dates are plain strings, and nothing checks that the start comes before the
     * end.
     */
    private String startDate;
    private String endDate;

    public void setMasterClass(ArrayList<SpinnerSelectionModel> masterClass) {
        this.masterClass = masterClass;
    }

    public void setDepartment(ArrayList<SpinnerSelectionModel> department) {
        this.department = department;
    }

    public void setAcademicYears(ArrayList<SpinnerSelectionModel> academicYears) {
        this.academicYears = academicYears;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
