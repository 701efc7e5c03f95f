/*
 * Built in one constructor call by the history parser, with every field set once and readable only
 * through getters; there are no setters. The two lists are kept by reference, so changes the
 * caller makes to them show through getBlob and getSubmissions.
 */
package com.norvetia.android.sanskriti.model;

import java.util.ArrayList;

/**
 * One posted assignment in the teacher's history. blob holds the attachment ids ("null" when
 * there is none) and submissions one "NAME : STATUS" line per assigned student.
 */
public class Diary {
    private String assigmentId, contentTitle, content, dueDate, time, batchName, subjectName;
    private ArrayList<String> blob;
    private ArrayList<String> submissions;

    public Diary(String assigmentId, String contentTitle, String content, String dueDate, String time,
                 String batchName, String subjectName, ArrayList<String> blob, ArrayList<String> submissions) {
        this.assigmentId = assigmentId;
        this.contentTitle = contentTitle;
        this.content = content;
        this.dueDate = dueDate;
        // In the history parser, time gets the creation time of day and dueDate gets the due day,
        // so the two come from different server fields.
        this.time = time;
        this.batchName = batchName;
        this.subjectName = subjectName;
        this.blob = blob;
        this.submissions = submissions;
    }

    public String getAssigmentId() {
        return assigmentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContent() {
        return content;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getTime() {
        return time;
    }

    public String getBatchName() {
        return batchName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public ArrayList<String> getBlob() {
        return blob;
    }

    public ArrayList<String> getSubmissions() {
        return submissions;
    }
}
