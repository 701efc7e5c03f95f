package com.norvetia.android.sanskriti.adapter;

/**
 * Adapter type of the event list's (unused) expandable view. Nothing builds it.
 */
public class TeacherEventExpAdapter {
}
