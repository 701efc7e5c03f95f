/*
 * Holds a name and a tick flag; the one-argument constructor starts unticked, and toString returns
 * the name so list widgets can show it directly.
 */
package com.norvetia.android.sanskriti.model;

/**
 * A text with a checked state.
 */
public class CheckModelClass {

    private String name;
    private boolean selected;

    public CheckModelClass(String name) {
        this.name = name;
    }

    public CheckModelClass(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return name;
    }
}
