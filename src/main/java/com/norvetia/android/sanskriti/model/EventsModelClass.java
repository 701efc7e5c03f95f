package com.norvetia.android.sanskriti.model;

import java.util.Date;

/**
 * A calendar date with a name (for example a Sunday or a holiday).
 */
public class EventsModelClass {

    private Date date;
    private String name;

    public EventsModelClass(Date date, String name) {
        this.date = date;
        this.name = name;
    }

    public Date getDate() {
        return date;
    }
}
