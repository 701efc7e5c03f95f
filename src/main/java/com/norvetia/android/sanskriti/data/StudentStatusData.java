package com.norvetia.android.sanskriti.data;

/**
 * One student of the student-status screens: name, admission number and id.
 */
public class StudentStatusData {

    private String name;
    private String admissionNo;
    private String id;

    public StudentStatusData(String name, String admissionNo, String id) {
        this.name = name;
        this.admissionNo = admissionNo;
        this.id = id;
    }
}
