package com.android.inputmethod.custom;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * Process-wide holder of the custom-theme photo while CustomThemeActivity edits it.
 */
public class CustomBitmapHolder {

    private static final CustomBitmapHolder INSTANCE = new CustomBitmapHolder();

    /** The photo being edited, or null. */
    public static Bitmap customBitmap;

    /** Measured screen width in px; negative until measured. */
    public static int screenWidth = -1;

    /** Where the camera writes its photo (the same file CustomThemeActivity hands the camera). */
    public static Uri cameraImageUri = Uri.fromFile(
            new File("/mnt/sdcard/com.brinedor.emojikeyboard/files/share/custom/custom.jpg"));

    /** True once a photo has been picked and customBitmap holds it. */
    public static boolean hasCustomBitmap;

    private CustomBitmapHolder() {
    }

    public static CustomBitmapHolder getInstance() {
        return INSTANCE;
    }
}
