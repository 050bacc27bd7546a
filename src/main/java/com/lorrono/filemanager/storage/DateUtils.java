package com.lorrono.filemanager.storage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text.
 */
public class DateUtils {

    /**
     * "yyyy-MM-dd HH:mm" in the device's time zone, so the texts sort as the dates do.
     */
    public static String formatDate(long millis) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII so the texts sort.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }
}
