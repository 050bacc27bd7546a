package com.lorrono.filemanager.ui;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

/**
 * The check box preference of the settings screen (preferences.xml names it).
 */
public class CheckBoxPref extends CheckBoxPreference {

    /**
     * The two-argument constructor is the one used when the preference is inflated from XML.
     */
    public CheckBoxPref(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
