/*
 * Bean filled through setters with six string values; ids and the class date stay as text exactly
 * as set, with no parsing or checks, and each is null until set.
 */
package com.norvetia.android.sanskriti.model;

/**
 * One class taken, as the student's course coverage list shows it.
 */
public class CourseCoverage {
    private String classCoverageId, batchId, subjectId, sessionTopic, remarks, dateofClass;

    public String getClassCoverageId() {
        return classCoverageId;
    }

    public void setClassCoverageId(String classCoverageId) {
        this.classCoverageId = classCoverageId;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSessionTopic() {
        return sessionTopic;
    }

    public void setSessionTopic(String sessionTopic) {
        this.sessionTopic = sessionTopic;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Returned as stored; this class imposes no date format, so display code must format it.
     */
    public String getDateofClass() {
        return dateofClass;
    }

    public void setDateofClass(String dateofClass) {
        this.dateofClass = dateofClass;
    }
}
