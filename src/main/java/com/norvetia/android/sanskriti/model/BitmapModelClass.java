/*
 * Wraps one Bitmap fixed at construction; there is no setter, so a new thumbnail needs a new
 * object.
 */
package com.norvetia.android.sanskriti.model;

import android.graphics.Bitmap;

/**
 * Thumbnail of one uploaded diary attachment.
 */
public class BitmapModelClass {
    private Bitmap bitmap;

    public BitmapModelClass(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
