package com.lorrono.filemanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lorrono.filemanager.fragment.PrefFragment;
import com.lorrono.filemanager.utils.common.ThemeUtils;

/**
 * Settings screen: hosts PrefFragment. MainActivity is finished before this opens, so leaving
 * with back starts it again.
 */
public class PreferencesActivity extends BaseActivity {

    /**
     * The theme is applied after super.onCreate, so it only affects the views the fragment
     * inflates from here on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the fragment builds its views, as MainActivity does before its layout.
        ThemeUtils.applyTheme(this, PreferenceManager.getDefaultSharedPreferences(this));
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            // Replacing into android.R.id.content puts the fragment in the activity's root view,
            // so no layout file is needed.
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PrefFragment())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Only back returns to MainActivity: PrefFragment restarts this screen itself with
        // finish() and startActivity(getIntent()) after a theme or language change.
        startActivity(new Intent(this, MainActivity.class));
        // Finished so that this screen does not stay on the back stack under the new MainActivity.
        finish();
    }
}
