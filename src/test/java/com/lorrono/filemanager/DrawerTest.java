/*
 * Checks the navigation drawer of MainActivity: the rows it lists for storages, bookmarks and
 * media shortcuts, what tapping and long pressing them does, how bookmarks are saved through
 * PrefsHelper, and how a picked and cropped header picture is stored and shown again. rows opens
 * the drawer and names its rows, and row maps a name back to its view, so every test works by
 * visible text. One test turns on root mode and adds two storages through an environment variable,
 * then checks that bookmark edits still hit the right entries when more rows come before them.
 */
package com.lorrono.filemanager;

import static com.lorrono.filemanager.ShellTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.*;

import com.lorrono.filemanager.activity.MainActivity;
import com.lorrono.filemanager.utils.common.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.*;

import sun.misc.Unsafe;

/** The drawer: storages, bookmarks, media shortcuts and the header picture. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DrawerTest {

    /**
     * Key of the saved bookmarks: one flat list alternating name and path.
     */
    static final String SAVED = "key_list_files_bookmarke";
    /**
     * The rows after the bookmarks: a separator, then five media shortcuts in this order.
     */
    static final List<String> MEDIA = asList("-", "Images", "Videos", "Audio", "Documents", "Apks");
    File storage;

    @Before
    public void mount() {
        storage = Host.mountStorage();
    }

    /** Opens the drawer; the names of its rows, separators as "-". */
    static List<String> rows(MainActivity a) {
        // Every call opens the drawer and idles, so its rows are laid out before they are read.
        a.getmDrawerLayout().openDrawer(Gravity.START);
        idle();
        List<String> names = new ArrayList<>();
        // Child 0 is skipped, so child i is entry i - 1 of the result; row adds the 1 back.
        for (int i = 1; i < a.mDrawerList.getChildCount(); i++) {
            TextView t = (TextView) a.mDrawerList.getChildAt(i).findViewById(R.id.firstline);
            // A child without a firstline text view is a separator, named "-".
            names.add(t == null ? "-" : t.getText().toString());
        }
        return names;
    }

    static View row(MainActivity a, String name) {
        // A name not listed gives index -1 + 1 = 0, the skipped first child, not null.
        return a.mDrawerList.getChildAt(rows(a).indexOf(name) + 1);
    }

    static List<String> with(List<String> rows, List<String> more) {
        List<String> all = new ArrayList<>(rows);
        all.addAll(more);
        return all;
    }

    /** Long press on a bookmark; renames it, or deletes it when newName is null. */
    static void edit(MainActivity a, String name, String newName) {
        row(a, name).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (newName != null) ((EditText) dialog.findViewById(R.id.bookmark_name)).setText(newName);
        // The positive button renames and the negative one deletes; either way the dialog must
        // close.
        dialog.getButton(newName != null ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showsStoragesDefaultBookmarksAndShortcutsAndOpensThem() throws Exception {
        // With these four folders present, the first start bookmarks each of them.
        dirs(storage, "DCIM", "Download", "Music", "Pictures");
        MainActivity a = start();
        assertEquals(with(asList("Internal Storage", "-", "DCIM", "Download", "Music", "Pictures"),
                MEDIA), rows(a));
        PrefsHelper prefs = new PrefsHelper(a);
        ArrayList<String> saved = prefs.getListString(SAVED);
        // The saved list alternates name and path: eight entries for four bookmarks.
        assertEquals(asList("DCIM", storage + "/DCIM", "Download", storage + "/Download",
                "Music", storage + "/Music", "Pictures", storage + "/Pictures"), saved);

        row(a, "Pictures").performClick();
        assertEquals(storage + "/Pictures", list(a).getmCurrentPath());
        // Opening a bookmark closes the drawer.
        assertFalse(a.getmDrawerLayout().isDrawerOpen(Gravity.START));
        row(a, "Audio").performClick();
        // Audio opens a media list whose type the fragment reports as 5.
        assertEquals(5, list(a).getmMediaType());
        row(a, "Internal Storage").performClick();
        assertEquals(storage.getPath(), list(a).getmCurrentPath());

        // The next start reads the saved list; a bookmark to a file opens the file.
        File notes = new File(storage, "notes.txt");
        notes.createNewFile();
        // Two more entries, a name then a path, add a bookmark to a file, and the next start reads
        // it.
        saved.addAll(asList("notes", notes.getPath()));
        prefs.putListString(SAVED, saved);
        a = start();
        row(a, "notes").performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(notes), view.getData());
        // The .txt file is opened with type text/plain.
        assertEquals("text/plain", view.getType());
        assertFalse(a.getmDrawerLayout().isDrawerOpen(Gravity.START));
    }

    @Test
    public void longPressOnABookmarkRenamesOrDeletesIt() throws Exception {
        dirs(storage, "DCIM", "Download", "Music");
        MainActivity a = start();
        edit(a, "Download", "Inbox");
        edit(a, "DCIM", null);
        // The rename keeps its place and the deleted row is gone; the saved list changes the same
        // way.
        assertEquals(with(asList("Internal Storage", "-", "Inbox", "Music"), MEDIA), rows(a));
        assertEquals(asList("Inbox", storage + "/Download", "Music", storage + "/Music"),
                new PrefsHelper(a).getListString(SAVED));
    }

    @Test
    public void headerLongPressPicksAndCropsAPictureKeptForTheNextStart() throws Exception {
        MainActivity a = start();
        ImageView header = (ImageView) a.findViewById(R.id.drawer_header);
        header.performLongClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The picker is started for a result with request code 9162, and the reply below answers
        // that intent.
        assertEquals(9162, pick.requestCode);
        Uri picked = Uri.fromFile(new File(storage, "beach.png"));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // The crop screen gets code 6709 and the picked URI as its data.
        assertEquals(6709, crop.requestCode);
        assertEquals(picked, crop.intent.getData());
        // The crop screen writes its result where the app asked.
        Uri out = crop.intent.getParcelableExtra("output");
        // The test writes a 40 by 40 PNG at the output path, standing in for the crop screen.
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("output", out));

        // The cropped picture is kept as FM_NavHeader.jpg in the app's files dir.
        assertTrue(new File(a.getFilesDir(), "FM_NavHeader.jpg").exists());
        // The header shows the crop as its background right away, and a new start loads the stored
        // file as its image.
        assertEquals(40, ((BitmapDrawable) header.getBackground()).getBitmap().getWidth());
        header = (ImageView) start().findViewById(R.id.drawer_header);
        assertEquals(40, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());
    }

    /** Sets or, with null, removes an environment variable of this process (the device's mounts). */
    static void setEnv(String key, String value) throws Exception {
        // System.getenv returns a read-only view. Unsafe reads the map behind it, in field m, so a
        // change made there is seen by later getenv calls in this process.
        Field f = Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Unsafe unsafe = (Unsafe) f.get(null);
        Map<String, String> env = System.getenv();
        Map<String, String> inner = (Map<String, String>) unsafe.getObject(env,
                unsafe.objectFieldOffset(env.getClass().getDeclaredField("m")));
        if (value == null) inner.remove(key); else inner.put(key, value);
    }

    @Test
    public void bookmarkPositionsFollowTheRootRowAndEveryStorage() throws Exception {
        dirs(storage, "DCIM", "Download", "Music");
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("rootmode", true).commit();
        // Two paths joined by ':' give two External Storage rows.
        setEnv("SECONDARY_STORAGE", storage + "/card1:" + storage + "/card2");
        try {
            MainActivity a = start();
            assertEquals(with(asList("Root", "Internal Storage", "External Storage",
                    "External Storage", "-", "DCIM", "Download", "Music"), MEDIA), rows(a));
            // Only bookmarks take a long press.
            for (String name : new String[]{"Root", "External Storage", "Images"}) {
                row(a, name).performLongClick();
                // No dialog was shown earlier in this test, so null means none of these long
                // presses opened one.
                assertNull(ShadowAlertDialog.getLatestAlertDialog());
            }
            // With more rows before the bookmarks, the edits still change the Music and DCIM
            // entries of the saved list.
            edit(a, "Music", "Songs");
            edit(a, "DCIM", null);
            assertEquals(asList("Download", storage + "/Download", "Songs", storage + "/Music"),
                    new PrefsHelper(a).getListString(SAVED));
            // The shortcuts after the bookmarks still open their media lists.
            row(a, "Images").performClick();
            // Images reports media type 1 and Apks 4.
            assertEquals(1, list(a).getmMediaType());
            row(a, "Apks").performClick();
            assertEquals(4, list(a).getmMediaType());
        } finally {
            // The variable is removed even when the test fails, so later tests in this process see
            // no extra storages.
            setEnv("SECONDARY_STORAGE", null);
        }
    }
}
