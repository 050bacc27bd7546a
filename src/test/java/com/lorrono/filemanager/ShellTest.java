/*
 * Robolectric tests that drive MainActivity from its home screen. Each home row must open a media
 * list of the expected type, and its button must carry the matching palette colour. The storage
 * row must open the mounted storage folder. Back must walk the screens in reverse, and on home it
 * takes two presses: the first shows a toast and the second shows the rate dialog, whose negative
 * button finishes the activity. The ad container must have no children. Each test mounts a fresh
 * storage folder first, and the helpers drain the main looper before they read the fragment in
 * content_main.
 */
package com.lorrono.filemanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.lorrono.filemanager.activity.MainActivity;
import com.lorrono.filemanager.common.ColorPalette;
import com.lorrono.filemanager.fragment.HomeFrag;
import com.lorrono.filemanager.fragment.ListFrag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The home page, back and the ad strip, run from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * Set again before every test by mount; the tests compare the paths of opened lists with this
     * folder's path.
     */
    File storage;

    @Before
    public void mount() {
        storage = Host.mountStorage();
    }

    /**
     * Runs every task queued on the main looper, so fragment transactions and posted work are done
     * before a test reads views or fragments.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates each named folder under the storage folder, parents included; a folder that already
     * exists is left as it is, because the mkdirs result is ignored.
     */
    static void dirs(File storage, String... names) {
        for (String name : names) {
            new File(storage, name).mkdirs();
        }
    }

    static MainActivity start() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first fragment arrives after setup, so this waits until content_main holds one;
        // shown drains the looper on each check.
        Host.waitFor(() -> shown(a) != null);
        return a;
    }

    /** The screen in content_main once pending work has run. */
    static Fragment shown(MainActivity a) {
        idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Checks that the activity finished and started one of the class, and starts that one. */
    static <T extends Activity> T follow(Activity from, Class<T> to) throws Exception {
        // Checks the finish first; getNextStartedActivity takes the recorded intent off the queue,
        // so a later call would see the next start.
        assertTrue(from.isFinishing());
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        // The new activity is built from the recorded intent itself, so its action and extras
        // reach it.
        T a = Robolectric.buildActivity(to, next).setup().get();
        idle();
        return a;
    }

    static ListFrag list(MainActivity a) {
        return (ListFrag) shown(a);
    }

    @Test
    public void homeButtonsOpenMediaListsAndTheStorageRowItsFolder() throws Exception {
        MainActivity a = start();
        int[] rows = {R.id.ln_images, R.id.ln_audio, R.id.ln_videos, R.id.ln_docs, R.id.ln_apks,
                R.id.ln_new_files};
        int[] buttons = {R.id.bt_images, R.id.bt_audio, R.id.bt_videos, R.id.bt_docs, R.id.bt_apks,
                R.id.bt_new_files};
        // Media type codes expected for the rows, in the same order; index i also picks
        // ColorPalette.colors[i] for that row's button. For example, the second row (audio)
        // expects type 5 and colors[1].
        int[] types = {1, 5, 2, 3, 4, 6};
        for (int i = 0; i < rows.length; i++) {
            GradientDrawable button = (GradientDrawable) a.findViewById(buttons[i]).getBackground();
            assertEquals(ColorPalette.colors[i], button.getColor().getDefaultColor());
            a.findViewById(rows[i]).performClick();
            assertEquals(types[i], list(a).getmMediaType());
            // Back has to bring HomeFrag back before the next row is clicked, because the rows are
            // looked up on the home layout.
            a.onBackPressed();
            assertTrue(shown(a) instanceof HomeFrag);
        }
        ((ViewGroup) a.findViewById(R.id.ln_open_storage)).getChildAt(0).performClick();
        assertEquals(storage.getPath(), list(a).getmCurrentPath());
        // The storage row opens a plain folder listing, which the list reports as media type -1
        // rather than a media type.
        assertEquals(-1, list(a).getmMediaType());
    }

    @Test
    public void backReturnsToTheScreenBeforeAndTwiceOnHomeShowsTheRateDialog() throws Exception {
        MainActivity a = start();
        ((ViewGroup) a.findViewById(R.id.ln_open_storage)).getChildAt(0).performClick();
        idle();
        // Opening Images from the drawer while the storage list is shown puts a second list on top
        // of it, so back has two screens to unwind.
        DrawerTest.row(a, "Images").performClick();
        assertEquals(1, list(a).getmMediaType());
        a.onBackPressed();
        assertEquals(storage.getPath(), list(a).getmCurrentPath());
        a.onBackPressed();
        assertTrue(shown(a) instanceof HomeFrag);

        // On home the first back press only shows the toast and leaves the activity running.
        a.onBackPressed();
        assertEquals(a.getString(R.string.click_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The second press opens the rate dialog and still does not finish; only the dialog's
        // negative button ends the activity.
        a.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertFalse(a.isFinishing());
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void theAdStripStaysEmpty() throws Exception {
        // The ad container is checked right after start has returned.
        assertEquals(0, ((ViewGroup) start().findViewById(R.id.adParent)).getChildCount());
    }
}
