package com.norvetia.android.sanskriti.model;

import android.graphics.drawable.Drawable;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * One dashboard tile as read by Jackson from MobileAppDashboard: its id and title. The icon is
 * set afterwards from the id and role, and is never bound from JSON.
 */
public class DashboardMenuItemEntity {

    private int id;
    private String title;
    private Drawable icon;

    public DashboardMenuItemEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @JsonIgnore
    public Drawable getIcon() {
        return icon;
    }

    @JsonIgnore
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
