package com.lorrono.filemanager.utils.common;

import android.util.Log;

/**
 * Debug trace of the app, under one tag.
 */
public class LogUtils {

    private static final String TAG = "FileManager";

    /**
     * Every message goes out at debug priority under TAG, so filter the log by that tag.
     */
    public static void log(String message) {
        Log.d(TAG, message);
    }
}
