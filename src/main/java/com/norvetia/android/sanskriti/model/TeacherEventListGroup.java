package com.norvetia.android.sanskriti.model;

/**
 * Group row of the (unused) expandable event list.
 */
public class TeacherEventListGroup {
}
