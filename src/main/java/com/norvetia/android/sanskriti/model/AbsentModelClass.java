package com.norvetia.android.sanskriti.model;

/**
 * Attendance code of one student: 0 absent "A", 1 present "P", 2 leave applied "L",
 * 3 leave accepted "LA", 4 leave rejected "LR".
 */
public class AbsentModelClass {

    private int isAbsent;

    public AbsentModelClass(int isAbsent) {
        this.isAbsent = isAbsent;
    }

    public int getIsAbsent() {
        return isAbsent;
    }
}
