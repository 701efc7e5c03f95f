/*
 * Keeps the organisation's module settings in a static list that any screen can read or fill. The
 * lazily created instance holds no fields of its own, so settings is reached through the class,
 * whether or not getInstance has run.
 */
package com.norvetia.android.sanskriti.Util;

import com.norvetia.android.sanskriti.model.EdumarshalAppSettings;

import java.util.ArrayList;

/**
 * Holds the organisation's module settings loaded by the dashboard.
 */
public class GenericSingleton {

    private static GenericSingleton instance;

    /**
     * A static, mutable list shared by the whole process; changes made by one screen are seen by
     * every other.
     */
    public static ArrayList<EdumarshalAppSettings> settings = new ArrayList<>();

    private GenericSingleton() {
    }

    /**
     * Creates the single instance on its first call; synchronized makes concurrent first calls
     * share it.
     */
    public static synchronized GenericSingleton getInstance() {
        if (instance == null) {
            instance = new GenericSingleton();
        }
        return instance;
    }
}
