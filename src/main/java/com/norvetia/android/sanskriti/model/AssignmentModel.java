/*
 * Mutable bean that one row of the student list is filled into. Besides the server values, it
 * carries two UI flags, expanded and showSubmitButton, that the list can change. showSubmitButton,
 * assignmentId, subjectIdArray and profilePictureId have only setters, so nothing in this class
 * returns them. statusArray, subjectIdArray and subjectNameArray are single strings, not lists.
 */
package com.norvetia.android.sanskriti.model;

import java.util.ArrayList;

/**
 * One assignment (type "1") or study material (type "2") row of the student screens.
 */
public class AssignmentModel {
    /**
     * Both lists are stored by reference as given, so later changes to the caller's list show
     * through the getters.
     */
    private ArrayList<String> blobIdList, teacherResponseBlobId;
    /**
     * Both flags start false; setExpanded is how a row records being opened or closed.
     */
    private boolean expanded, showSubmitButton;
    private String assignmentId, content, title, statusArray, subjectIdArray, subjectNameArray, createDate,
            submissionDate, studentGrade, remark;
    /**
     * Starts at 0 until setProfilePictureId is called.
     */
    private int profilePictureId;

    public ArrayList<String> getBlobIdList() {
        return blobIdList;
    }

    /**
     * Passing null here makes getBlobIdList return null, so readers must check before iterating.
     */
    public void setBlobIdList(ArrayList<String> blobIdList) {
        this.blobIdList = blobIdList;
    }

    public ArrayList<String> getTeacherResponseBlobId() {
        return teacherResponseBlobId;
    }

    public void setTeacherResponseBlobId(ArrayList<String> teacherResponseBlobId) {
        this.teacherResponseBlobId = teacherResponseBlobId;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setShowSubmitButton(boolean showSubmitButton) {
        this.showSubmitButton = showSubmitButton;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatusArray() {
        return statusArray;
    }

    public void setStatusArray(String statusArray) {
        this.statusArray = statusArray;
    }

    public void setSubjectIdArray(String subjectIdArray) {
        this.subjectIdArray = subjectIdArray;
    }

    public String getSubjectNameArray() {
        return subjectNameArray;
    }

    public void setSubjectNameArray(String subjectNameArray) {
        this.subjectNameArray = subjectNameArray;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getSubmissionDate() {
        return submissionDate;
    }

    public void setSubmissionDate(String submissionDate) {
        this.submissionDate = submissionDate;
    }

    public String getStudentGrade() {
        return studentGrade;
    }

    public void setStudentGrade(String studentGrade) {
        this.studentGrade = studentGrade;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setProfilePictureId(int profilePictureId) {
        this.profilePictureId = profilePictureId;
    }
}
