/*
 * Tests of the folder list (ListFrag) inside MainActivity over a freshly mounted storage folder.
 * They cover listing and counts, opening a file through a chooser, breadcrumbs, pull to refresh,
 * media lists, the home folder, shortcuts, creating entries, root-mode paths, hidden entries and
 * row icons. Each test seeds files with mk, starts the activity and waits for home's storage row,
 * then opens lists by clicking views. open waits until a new ListFrag has a view and a non-empty
 * info line. ListViewTest and SelectTest import the static field st and these helpers statically,
 * so they must set st before they call mk.
 */
package com.lorrono.filemanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.filemanager.Host;
import com.lorrono.filemanager.R;
import com.lorrono.filemanager.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/** The folder list: browsing, media lists, home folder, shortcut, creating, restricted paths. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Static so that the static helpers can use it; mount sets it again before each test.
     */
    static File st;

    @Before
    public void mount() {
        st = Host.mountStorage();
    }

    /** A file in the storage holding the text, or a folder when the text is null. */
    static File mk(String path, String text) throws Exception {
        // The parent folder is created first so that nested paths such as "Docs/Sub/x" work; a
        // null text makes the path itself a folder.
        File f = new File(st, path);
        f.getParentFile().mkdirs();
        if (text == null) f.mkdirs();
        else Files.write(f.toPath(), text.getBytes());
        return f;
    }

    /**
     * An editor on the application's default preferences; callers commit it before start so that
     * the activity reads the new values.
     */
    static SharedPreferences.Editor settings() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    static MainActivity start() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitHome(a);
        return a;
    }

    /**
     * Storage rows are added after the activity is set up, so this waits until the container
     * exists and has at least one row.
     */
    static void waitHome(MainActivity a) throws Exception {
        Host.waitFor(() -> a.findViewById(R.id.ln_open_storage) != null
                && ((ViewGroup) a.findViewById(R.id.ln_open_storage)).getChildCount() > 0);
    }

    static Fragment cur(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Clicks the view and returns the folder list it opens, once loaded. */
    static ListFrag open(MainActivity a, View v) throws Exception {
        // The old fragment is kept so that the wait needs a different ListFrag; a non-empty info
        // line shows that its listing has loaded.
        Fragment old = cur(a);
        v.performClick();
        Host.waitFor(() -> cur(a) instanceof ListFrag && cur(a) != old && cur(a).getView() != null
                && !info((ListFrag) cur(a)).isEmpty());
        return (ListFrag) cur(a);
    }

    static ListFrag storage(MainActivity a) throws Exception {
        return open(a, ((ViewGroup) a.findViewById(R.id.ln_open_storage)).getChildAt(0));
    }

    /**
     * Returns only when HomeFrag is shown again and its storage row has been rebuilt, so the next
     * open can click it.
     */
    static void home(MainActivity a, ListFrag f) throws Exception {
        v(f, R.id.ib_home_page).performClick();
        Host.waitFor(() -> cur(a) instanceof HomeFrag);
        waitHome(a);
    }

    static View v(ListFrag f, int id) {
        return f.getView().findViewById(id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String info(ListFrag f) {
        return text(f.getView(), R.id.tv_infor_contain);
    }

    /** The texts of a list's rows after the next frame, in order. */
    static List<String> texts(ListFrag f, int list, int id) {
        // Draining first lets the adapter bind its rows; only the children currently attached are
        // read, so rows scrolled out of view are missing.
        idle();
        List<String> out = new ArrayList<>();
        ViewGroup g = (ViewGroup) v(f, list);
        for (int i = 0; i < g.getChildCount(); i++) out.add(text(g.getChildAt(i), id));
        return out;
    }

    static List<String> names(ListFrag f) {
        return texts(f, R.id.rv_list_files, R.id.tv_name_file);
    }

    static String sorted(ListFrag f) {
        // A TreeSet sorts by String order, with capitals before lower case ("Docs" before
        // "a.txt"), and it drops duplicates, so the check does not depend on the list's order.
        return new TreeSet<>(names(f)).toString();
    }

    static View row(ListFrag f, String name) {
        // A name that is not listed gives indexOf -1, and getChildAt then returns null.
        return ((ViewGroup) v(f, R.id.rv_list_files)).getChildAt(names(f).indexOf(name));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the name in the latest dialog's field and presses its positive button. */
    static AlertDialog type(String name) {
        // The latest dialog's custom view is taken to be its EditText; a dialog that stays open
        // after a refused name is still the latest one, so it can be typed into again.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(name);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return d;
    }

    @Test
    public void browseFolders() throws Exception {
        mk("Docs/inner.txt", "x");
        mk("Empty", null);
        // The dot folder is not expected in the listing, so the counts come from Docs and Empty (2
        // folders) and a.txt (1 file).
        mk(".hidden", null);
        File txt = mk("a.txt", "hello");
        MainActivity a = start();
        ListFrag f = storage(a);
        assertEquals("[Docs, Empty, a.txt]", sorted(f));
        assertEquals("2 folders, 1 file", info(f));
        View r = row(f, "a.txt");
        // "hello" is 5 bytes, shown as "5 B".
        assertEquals("5 B", text(r, R.id.tv_size_file));
        assertTrue(text(r, R.id.tv_datetaken_file).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("-rw-", text(r, R.id.tv_permission_file));
        assertEquals("drwx", text(row(f, "Docs"), R.id.tv_permission_file));
        List<String> crumbs = texts(f, R.id.rv_paths, R.id.tv_path);
        // The last breadcrumb is the current folder, that is, the storage folder's own name.
        assertEquals(st.getName(), crumbs.get(crumbs.size() - 1));

        r.performClick();
        // The started activity carries the view intent as EXTRA_INTENT, so the file is offered
        // through a wrapping intent; the .txt name gives text/plain.
        Intent view = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(txt), view.getData());
        assertEquals("text/plain", view.getType());

        ListFrag docs = open(a, row(f, "Docs"));
        assertEquals("0 folders, 1 file", info(docs));
        ViewGroup path = (ViewGroup) v(docs, R.id.rv_paths);
        // In Docs the last crumb is Docs itself, so the one before it leads back to the storage
        // folder.
        f = open(a, path.getChildAt(path.getChildCount() - 2));
        assertEquals(st.getPath(), f.getmCurrentPath());

        ListFrag empty = open(a, row(f, "Empty"));
        assertEquals(View.VISIBLE, v(empty, R.id.layout_empty).getVisibility());
        // The file is created after the list has loaded, so only a refresh can show it.
        mk("Empty/late.txt", "");
        View swipe = v(empty, R.id.swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        float dp = swipe.getResources().getDisplayMetrics().density;
        // A downward drag of 100 dp in two steps from y = 10, scaled by density so the distance is
        // the same on any screen; all three events share one timestamp.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 50},
                {MotionEvent.ACTION_UP, 100}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, 10 + e[1] * dp, 0));
        }
        Host.waitFor(() -> names(empty).contains("late.txt"));
        assertEquals(View.GONE, v(empty, R.id.layout_empty).getVisibility());
        home(a, empty);
    }

    @Test
    public void mediaListsAndJumpToFolder() throws Exception {
        mk("DCIM/p.jpg", "x");
        mk("Pictures/q.png", "x");
        mk("Movies/v.mp4", "x");
        mk("Music/s.mp3", "x");
        mk("Documents/d.pdf", "x");
        mk("Download/x.apk", "x");
        mk(".thumbs/h.jpg", "x");
        // The timestamp is pushed 30 days back; 30 × 86400000 = 2592000000 ms, more than an int
        // holds, hence the long literal. old.txt then appears under docs but not under new files.
        mk("Old/old.txt", "x").setLastModified(System.currentTimeMillis() - 30L * 86400000);
        MainActivity a = start();
        int[] buttons = {R.id.ln_images, R.id.ln_videos, R.id.ln_audio, R.id.ln_docs, R.id.ln_apks,
                R.id.ln_new_files};
        // Lists in the order of buttons. Images come from both DCIM and Pictures, and the hidden
        // .thumbs/h.jpg is left out. New files holds every recent visible file, so old.txt is
        // missing from it.
        String[] expected = {"[p.jpg, q.png]", "[v.mp4]", "[s.mp3]", "[d.pdf, old.txt]", "[x.apk]",
                "[d.pdf, p.jpg, q.png, s.mp3, v.mp4, x.apk]"};
        for (int i = 0; i < buttons.length; i++) {
            ListFrag f = open(a, a.findViewById(buttons[i]));
            assertEquals(expected[i], sorted(f));
            home(a, f);
        }
        ListFrag f = open(a, a.findViewById(R.id.ln_images));
        View jump = v(f, R.id.ib_jump_to_folder);
        // A long click starts selection with one item, which shows the jump button; a second
        // checked item hides it, and unchecking that item shows it again.
        row(f, "p.jpg").performLongClick();
        assertEquals(View.VISIBLE, jump.getVisibility());
        View box = row(f, "q.png").findViewById(R.id.checkBox);
        box.performClick();
        assertEquals(View.GONE, jump.getVisibility());
        box.performClick();
        assertEquals(View.VISIBLE, jump.getVisibility());
        // Jumping from the single selected p.jpg opens its containing folder, DCIM.
        assertEquals(new File(st, "DCIM").getPath(), open(a, jump).getmCurrentPath());
    }

    @Test
    public void setHomeAndAddShortcut() throws Exception {
        mk("Docs", null);
        MainActivity a = start();
        ListFrag f = storage(a);
        // The menu action stores the current path under key_home_path and reports it in a toast.
        shadowOf(a).clickMenuItem(R.id.action_sethome);
        assertEquals("Home folder set: " + st.getPath(), toast());
        assertEquals(st.getPath(), PreferenceManager.getDefaultSharedPreferences(a)
                .getString("key_home_path", null));

        row(f, "Docs").performLongClick();
        v(f, R.id.bt_more).performClick();
        // The popup comes from the more button of the option bar, which appears after the long
        // click selects Docs.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_add_shorcut, 0);
        List<Intent> sent = shadowOf(a).getBroadcastIntents();
        // The last broadcast sent is the one that matters, since earlier ones may come from other
        // actions.
        Intent add = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", add.getAction());
        assertEquals("Docs", add.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = add.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // Starting from the shortcut's launch intent opens Docs directly, and back then leads to
        // home rather than to the storage list.
        MainActivity b = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Host.waitFor(() -> cur(b) instanceof ListFrag && cur(b).getView() != null);
        assertEquals(new File(st, "Docs").getPath(), ((ListFrag) cur(b)).getmCurrentPath());
        b.onBackPressed();
        idle();
        assertTrue(cur(b) instanceof HomeFrag);
    }

    @Test
    public void createFileAndFolder() throws Exception {
        mk("taken.txt", "");
        MainActivity a = start();
        ListFrag f = storage(a);
        v(f, R.id.fab_add_file).performClick();
        // The same dialog is reused: an empty or taken name only gives a toast and keeps it open,
        // and a new name closes it and creates the file.
        AlertDialog d = type("");
        assertEquals("The name is empty", toast());
        type("taken.txt");
        assertEquals("\"taken.txt\" already exists", toast());
        assertTrue(d.isShowing());
        type("new.txt");
        assertFalse(d.isShowing());
        assertTrue(new File(st, "new.txt").isFile());
        Host.waitFor(() -> names(f).contains("new.txt"));

        v(f, R.id.fab_add_folder).performClick();
        // Surrounding spaces are trimmed, so the folder is created as "Dir".
        type("  Dir  ");
        assertTrue(new File(st, "Dir").isDirectory());
        Host.waitFor(() -> names(f).contains("Dir"));
    }

    @Test
    public void restrictedPathRefused() throws Exception {
        settings().putBoolean("rootmode", true).commit();
        MainActivity a = start();
        // In root mode the first breadcrumb comes before the storage path's segments, so clicking
        // it lists the top of the file system, from which proc/self/fd is reached.
        ListFrag f = open(a, ((ViewGroup) v(storage(a), R.id.rv_paths)).getChildAt(0));
        f = open(a, row(f, "proc"));
        f = open(a, row(f, "self"));
        row(f, "fd").performLongClick();
        v(f, R.id.bt_delete).performClick();
        // The delete is refused with a toast, and the option bar is closed afterwards.
        assertEquals("Permission denied", toast());
        assertEquals(View.GONE, v(f, R.id.layout_options).getVisibility());
    }

    @Test
    public void hiddenEntriesOnlyWithTheSetting() throws Exception {
        settings().putBoolean("showHidden", true).commit();
        mk(".h.txt", "");
        mk(".thumbs/h.jpg", "x");
        mk("One/x", "");
        // 1536 NUL characters are 1536 bytes, and 1536 / 1024 gives "1.5 KB"; the empty .h.txt
        // shows "0 B".
        mk("big.bin", new String(new char[1536]));
        MainActivity a = start();
        ListFrag f = storage(a);
        assertEquals("[.h.txt, .thumbs, One, big.bin]", sorted(f));
        // With hidden entries shown, the folders are .thumbs and One and the files are .h.txt and
        // big.bin.
        assertEquals("2 folders, 2 files", info(f));
        assertEquals("1.5 KB", text(row(f, "big.bin"), R.id.tv_size_file));
        assertEquals("0 B", text(row(f, ".h.txt"), R.id.tv_size_file));
        home(a, f);
        // The setting also lets the images list include the file inside the hidden .thumbs folder.
        assertEquals("[h.jpg]", sorted(open(a, a.findViewById(R.id.ln_images))));
    }

    @Test
    public void breadcrumbsOfRootModeAndMediaLists() throws Exception {
        settings().putBoolean("rootmode", true).commit();
        mk("DCIM/p.jpg", "x");
        MainActivity a = start();
        ListFrag f = storage(a);
        // Crumbs expected in root mode: the storage path split at "/" after its leading slash,
        // with "System" put first; for example, "/tmp/s" gives [System, tmp, s].
        List<String> crumbs = new ArrayList<>(Arrays.asList(st.getPath().substring(1).split("/")));
        crumbs.add(0, "System");
        assertEquals(crumbs, texts(f, R.id.rv_paths, R.id.tv_path));
        home(a, f);
        f = open(a, a.findViewById(R.id.ln_images));
        assertEquals(Arrays.asList("Images"), texts(f, R.id.rv_paths, R.id.tv_path));
        ((ViewGroup) v(f, R.id.rv_paths)).getChildAt(0).performClick();
        idle();
        assertSame(f, cur(a));
    }

    /** The centre pixel of a row's icon as drawn. */
    static int iconCentre(View row) {
        View icon = row.findViewById(R.id.iv_icon_of_stock);
        Bitmap b = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(b));
        return b.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowIconsOfFoldersFilesAndApks() throws Exception {
        mk("Mix/Docs", null);
        // A folder whose name has a dot must still draw like the plain Docs folder, while the
        // extensionless file LICENSE must draw differently.
        mk("Mix/v1.2", null);
        mk("Mix/LICENSE", "x");
        for (char c = 'a'; c < 'g'; c++) {
            // Six real 8 × 8 PNG files, a.png to f.png, so the list has several images to draw
            // icons for.
            try (FileOutputStream o = new FileOutputStream(mk("Mix/" + c + ".png", ""))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
            }
        }
        // This app's own resource package is a real apk with an icon.
        Files.copy(new File("target/resources.ap_").toPath(), new File(st, "Mix/app.apk").toPath());
        MainActivity a = start();
        ListFrag f = open(a, row(storage(a), "Mix"));
        // Waits until every row's icon has some drawable set.
        Host.waitFor(() -> {
            for (String n : names(f)) {
                if (((ImageView) row(f, n).findViewById(R.id.iv_icon_of_stock)).getDrawable() == null) return false;
            }
            return true;
        });
        // About 200 ms more of sleeping and draining, so that icons set later can replace the ones
        // shown first before the pixels are read.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            idle();
        }
        int folder = iconCentre(row(f, "Docs"));
        assertEquals(folder, iconCentre(row(f, "v1.2")));
        assertNotEquals(folder, iconCentre(row(f, "LICENSE")));
        // The apk row must show a bitmap drawable, as the copied package has an icon of its own.
        assertTrue(((ImageView) row(f, "app.apk").findViewById(R.id.iv_icon_of_stock)).getDrawable()
                instanceof BitmapDrawable);
    }
}
