package com.norvetia.android.sanskriti.model;

/**
 * Child row of the (unused) expandable event list.
 */
public class EventChild {
}
