package com.lorrono.filemanager.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;

/**
 * Base of the app's activities: applies the language chosen in the settings ("select_lang", a
 * language code) to the resources before the content is built.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, so fragments restored there already get the chosen language.
        applyLanguage();
        super.onCreate(savedInstanceState);
    }

    /**
     * With no saved choice the device language stays.
     */
    private void applyLanguage() {
        String lang = PreferenceManager.getDefaultSharedPreferences(this).getString("select_lang", null);
        // An empty string counts as no choice too.
        if (lang == null || lang.length() == 0) return;
        // A copy, so the live configuration is not changed before updateConfiguration applies it.
        Configuration config = new Configuration(getResources().getConfiguration());
        config.setLocale(new Locale(lang));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
