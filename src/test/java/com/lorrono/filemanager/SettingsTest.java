/*
 * Opens the settings screen from MainActivity's menu, taps preference rows by key and works the
 * dialogs they open. It then starts MainActivity again to check what the choices changed on the
 * toolbar, drawer, home page and labels. Choices carry over to the next start within a test
 * through the default shared preferences. The helpers start, follow and idle come from ShellTest.
 */
package com.lorrono.filemanager;

import static com.lorrono.filemanager.ShellTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.*;

import com.lorrono.filemanager.activity.MainActivity;
import com.lorrono.filemanager.activity.PreferencesActivity;
import com.lorrono.filemanager.utils.common.ThemeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen, opened from MainActivity's menu, and what its choices change. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void mount() {
        Host.mountStorage();
    }

    /**
     * Settings are reached through the menu of a newly started MainActivity.
     */
    static PreferencesActivity openSettings() throws Exception {
        MainActivity a = start();
        shadowOf(a).clickMenuItem(R.id.action_settings);
        return follow(a, PreferencesActivity.class);
    }

    /** Taps the settings row of the key. */
    static void tap(Activity p, String key) {
        // The rows come from the screen's android.R.id.list, and only Preference items are
        // matched, by their key.
        ListView list = (ListView) p.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // A fresh row view from the adapter is passed with the click, and the looper is
                // idled so whatever the click opens is ready.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        // A key with no row fails the test, with the key as the message.
        fail(key);
    }

    /** Whether the drawer and the home page of a started MainActivity are dark (both agree). */
    static boolean dark(MainActivity a) {
        boolean drawer = ((ColorDrawable) a.mDrawerList.getBackground()).getColor()
                == a.getColor(R.color.holo_dark_background);
        // Both backgrounds must be ColorDrawables. The assertion fails if drawer and home page
        // disagree, so a half-applied theme is caught.
        assertEquals(drawer, ((ColorDrawable) a.findViewById(R.id.sv_homepage_layout).getBackground())
                .getColor() == a.getColor(R.color.grey500));
        return drawer;
    }

    @Test
    public void settingsFromTheMenuAndBackStartMainAgainAndExitFinishes() throws Exception {
        PreferencesActivity p = openSettings();
        p.onBackPressed();
        // Back from settings is expected to start MainActivity again rather than only close the
        // settings screen.
        MainActivity a = follow(p, MainActivity.class);
        shadowOf(a).clickMenuItem(R.id.action_exit);
        assertTrue(a.isFinishing());
    }

    @Test
    public void colourGridThemeAndLanguageChangeTheNextStart() throws Exception {
        PreferencesActivity p = openSettings();
        tap(p, "colors");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = (GridView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        // The grid is the first child of the dialog's custom frame, and picking item 3 is expected
        // to close the dialog.
        grid.getAdapter().getView(3, null, grid).performClick();
        assertFalse(dialog.isShowing());
        // The expected toolbar colour is parsed from the same entry, index 3, that was picked.
        int colour = Color.parseColor(ThemeUtils.colorValues[3]);

        tap(p, "theme");
        // Theme item 1 is expected to make the next start dark, and p moves on to the settings
        // activity that follow returns.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        p = follow(p, PreferencesActivity.class);
        tap(p, "select_lang");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        follow(p, PreferencesActivity.class);

        MainActivity a = start();
        assertEquals(colour, ((ColorDrawable) a.findViewById(R.id.toolbar).getBackground()).getColor());
        assertTrue(dark(a));
        // Language item 1 is expected to turn the images button's label into Vietnamese on the
        // next start.
        assertEquals("Hình ảnh", ((TextView) ((ViewGroup) a.findViewById(R.id.ln_images))
                .getChildAt(1)).getText().toString());
    }

    @Test
    public void gridColumnsChosenArePreselectedNextTime() throws Exception {
        PreferencesActivity p = openSettings();
        tap(p, "columns");
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The second column choice reads 2.
        assertEquals("2", items.getItemAtPosition(1));
        for (int i = 0; i < items.getCount(); i++) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            tap(p, "columns");
            // Each choice is picked, the list reopened, and that choice must come back checked at
            // its own position.
            assertEquals(i, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        }
        // The value stored under columns is the text of the last item picked.
        assertEquals(items.getItemAtPosition(items.getCount() - 1), PreferenceManager
                .getDefaultSharedPreferences(p).getString("columns", null));
    }

    @Test
    public void aboutShowsTheVersionAndTheSocialRowsSendTheirIntents() throws Exception {
        PreferencesActivity p = openSettings();
        tap(p, "about");
        assertEquals("Version: v1.0", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.about_dialog_message)).getText().toString());
        String[] keys = {"facebook", "twitter", "rate"};
        String[] pages = {"fb://page/000000000000000", "https://twitter.com/ExampleDev",
                "market://details?id=com.lorrono.filemanager"};
        for (int i = 0; i < keys.length; i++) {
            tap(p, keys[i]);
            Intent sent = shadowOf(p).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sent.getAction());
            // Each social row sends ACTION_VIEW with its fixed address as the data.
            assertEquals(pages[i], sent.getDataString());
        }
        tap(p, "feedback");
        // Feedback arrives wrapped, with the mail intent inside EXTRA_INTENT.
        Intent mail = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals(p.getString(R.string.email_feedback), mail.getData().getSchemeSpecificPart());
        assertEquals(p.getString(R.string.subject_feedback), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theSystemThemeFollowsNightModeAndTheOthersDoNot() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes at once, so the next start reads the new theme.
        prefs.edit().putString("theme", "2").commit();
        assertFalse(dark(start()));
        // A qualifier change only affects activities started after it, so each check starts a new
        // MainActivity.
        RuntimeEnvironment.setQualifiers("+night");
        assertTrue(dark(start()));
        // Theme 0 stays light even with night on, and theme 1 stays dark with night off; only
        // theme 2 follows the qualifier.
        prefs.edit().putString("theme", "0").commit();
        assertFalse(dark(start()));
        prefs.edit().putString("theme", "1").commit();
        RuntimeEnvironment.setQualifiers("+notnight");
        assertTrue(dark(start()));
    }
}
