package com.norvetia.android.sanskriti.model;

import java.util.Date;

/**
 * One absence of the student: its date and the comment given for it.
 */
public class AbsentsModelClass {

    private Date newDate;
    private String comment;

    public AbsentsModelClass(Date newDate, String comment) {
        this.newDate = newDate;
        this.comment = comment;
    }

    public Date getNewDate() {
        return newDate;
    }

    public String getComment() {
        return comment;
    }
}
