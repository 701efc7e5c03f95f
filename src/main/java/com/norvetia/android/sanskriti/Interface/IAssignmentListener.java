package com.norvetia.android.sanskriti.Interface;

import java.util.ArrayList;

/**
 * Implemented by the student assignment and study-material screens: downloads the given blob ids
 * one after another.
 */
public interface IAssignmentListener {
    void downloadFile(ArrayList<String> blobIds);
}
