/*
 * Holds one syllabus entry; every string starts as "" and the blob list starts empty, so getters
 * return no nulls until a setter stores one.
 */
package com.norvetia.android.sanskriti.model;

import java.util.ArrayList;

/**
 * One syllabus entry of a subject: title, content and the attached files' blob ids.
 */
public class SyllabusModel {
    /**
     * firstChar is set separately and not derived from subjectName, so setting a new subject name
     * leaves it unchanged.
     */
    private String firstChar = "", subjectName = "", title = "", content = "";
    private ArrayList<String> blobIdList = new ArrayList<>();

    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getBlobIdList() {
        return blobIdList;
    }

    public void setBlobIdList(ArrayList<String> blobIdList) {
        // Stores the caller's list itself, so later changes to that list show up here.
        this.blobIdList = blobIdList;
    }
}
