package com.lorrono.filemanager.utils.common;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;

import com.lorrono.filemanager.R;

/**
 * Theme and colour helpers. The "theme" preference is a numeric string: 0 light, 1 dark,
 * 2 follows the system.
 */
public class ThemeUtils {

    /**
     * The palette of the settings' colour grid (5 columns, 4 rows); the first entry is the
     * default colorPrimary, which the grid's default button restores.
     */
    private static final String[] PALETTE = {
            "#2196F3", "#F44336", "#E91E63", "#9C27B0", "#673AB7",
            "#3F51B5", "#03A9F4", "#00BCD4", "#009688", "#4CAF50",
            "#8BC34A", "#CDDC39", "#FFEB3B", "#FFC107", "#FF9800",
            "#FF5722", "#795548", "#9E9E9E", "#607D8B", "#212121"};

    /**
     * Public and writable; it starts as a copy, so writes to its entries never reach PALETTE.
     */
    public static String[] colorValues = PALETTE.clone();

    /**
     * Called by the settings screen before it is built: gives the colour grid the palette as
     * shipped, whatever was written into colorValues before.
     */
    public static void initTheme() {
        // A fresh copy again, so entries changed through colorValues earlier are dropped.
        colorValues = PALETTE.clone();
    }

    /**
     * Sets the activity's style from the "theme" preference; call before the content is built.
     */
    public static void applyTheme(Activity activity, SharedPreferences sharedPref) {
        // The value is stored as a string and must parse as a number; unset means light.
        int theme = Integer.parseInt(sharedPref.getString("theme", "0"));
        // After this, any value other than 1, including unknown numbers, gives the light style.
        if (theme == 2) theme = getSystemTheme();
        if (theme == 1) {
            activity.setTheme(R.style.appCompatDark);
        } else {
            activity.setTheme(R.style.appCompatLight);
        }
    }

    /**
     * 1 when the system is in night mode, else 0.
     */
    public static int getSystemTheme() {
        // Reads the system-wide configuration, not the activity's.
        int nightMode = Resources.getSystem().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES ? 1 : 0;
    }

    /**
     * The toolbar colour chosen in the settings ("colors"), else colorPrimary; -1 means unset.
     */
    public static int getThemeColor(Activity activity, SharedPreferences sharedPref) {
        // -1 is also the int of opaque white, 0xFFFFFFFF, so a stored white reads as unset and
        // gives colorPrimary.
        int color = sharedPref.getInt("colors", -1);
        if (color == -1) color = activity.getResources().getColor(R.color.colorPrimary);
        return color;
    }

    /**
     * Index of the chosen colour in colorValues ("pos"), 0 when none was chosen.
     */
    public static int getColorIndex(SharedPreferences sharedPref) {
        return sharedPref.getInt("pos", 0);
    }

    /**
     * The status bar shade of a toolbar colour (about material 700 for a 500 colour).
     */
    public static int toStatusBarColor(int color) {
        return scaleValue(color, 0.85f);
    }

    /**
     * A darker shade of the colour, for the pressed state of buttons in that colour.
     */
    public static int darkenColor(int color) {
        return scaleValue(color, 0.8f);
    }

    /**
     * Height of the system status bar in pixels, 0 when the system does not define it.
     */
    public static int getStatusBarHeight(Activity activity) {
        // getIdentifier returns 0 for a missing resource, hence the test for id > 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    // Scales the HSV brightness and keeps the alpha.
    private static int scaleValue(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only V is scaled, so every RGB channel shrinks by the same factor.
        hsv[2] *= factor;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
