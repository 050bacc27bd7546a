/*
 * Each test writes files into the freshly mounted storage and opens its list through the home
 * page. It then drives the selection bar by long presses, taps and pop-up items, and checks both
 * the screen and the files on disk. The static helpers poll through Host.waitFor, which runs the
 * main looper until a condition holds or ten seconds pass. This way, lookups of a row, the list
 * fragment or a toast wait for background work instead of reading the screen too early. frag
 * returns null while anything else fills the content area, and the row helpers expect it to be a
 * ListFrag.
 */
package com.lorrono.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorrono.filemanager.activity.MainActivity;
import com.lorrono.filemanager.fragment.ListFrag;
import com.lorrono.filemanager.storage.DateUtils;
import com.lorrono.filemanager.ui.drawer.PathItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipFile;

/**
 * File operations of the selection bar, run from a folder list as a user runs them, and the
 * helpers the other file operation tests share.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOpsTest {

    /**
     * The storage root for the current test, emptied and mounted again before each test.
     */
    File storage;

    @Before
    public void mount() {
        // Runs before every test, so files left by an earlier test never show in the list.
        storage = Host.mountStorage();
    }

    /**
     * Builds and fully starts MainActivity, then waits until the home page's open-storage button
     * exists, which may be only after the main looper has run.
     */
    static MainActivity start() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> a.findViewById(R.id.ln_open_storage) != null);
        return a;
    }

    /** Starts the app and opens the storage's list from the home page. */
    static MainActivity openStorage() throws Exception {
        MainActivity a = start();
        ((LinearLayout) a.findViewById(R.id.ln_open_storage)).getChildAt(0).performClick();
        // The click swaps in the list fragment, and frag stays null until it is there.
        Host.waitFor(() -> frag(a) != null);
        return a;
    }

    /** Opens a media list by its home page button. */
    static void openMedia(MainActivity a, int button) throws Exception {
        Host.waitFor(() -> a.findViewById(button) != null);
        a.findViewById(button).performClick();
        // The wait also needs isMediaShortcuts to accept the fragment's media type, so it does not
        // end on a storage list still in place.
        Host.waitFor(() -> frag(a) != null && frag(a).isMediaShortcuts(frag(a).getmMediaType()));
    }

    static ListFrag frag(MainActivity a) {
        Object f = a.getSupportFragmentManager().findFragmentById(R.id.content_main);
        // Null both when content_main holds no fragment and when it holds one of another type.
        return f instanceof ListFrag ? (ListFrag) f : null;
    }

    /** The row of a list whose text view textId shows name after the next frame, or null. */
    static View find(View root, int listId, int textId, String name) {
        // Idling first lets pending adapter updates and layout reach the views before they are
        // scanned.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = (ViewGroup) root.findViewById(listId);
        // Only the list's current child views are checked, so a row not laid out is not found.
        // Every child must hold textId, or getText is called on null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    static View row(MainActivity a, String name) {
        return find(frag(a).getView(), R.id.rv_list_files, R.id.tv_name_file, name);
    }

    static View waitRow(MainActivity a, String name) throws Exception {
        // The condition's row can't be handed out of the lambda, so it is looked up once more
        // after the wait.
        Host.waitFor(() -> row(a, name) != null);
        return row(a, name);
    }

    /** Long presses the first row, taps the others. */
    static void select(MainActivity a, String... names) throws Exception {
        // At least one name is needed, or names[0] throws. The order given is the selection order,
        // which the delete dialog's numbered list follows.
        waitRow(a, names[0]).performLongClick();
        for (int i = 1; i < names.length; i++) {
            waitRow(a, names[i]).performClick();
        }
    }

    static void tap(MainActivity a, int id) {
        // The button is looked up inside the list fragment's own view, so a list must be showing.
        frag(a).getView().findViewById(id).performClick();
    }

    /** Taps an item of the "more" pop-up. */
    static void more(MainActivity a, int item) {
        tap(a, R.id.bt_more);
        // The item is run on the latest pop-up Robolectric saw, which must be the one this tap
        // opened.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Null until a toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String text) throws Exception {
        // Calling equals on the expected text keeps a missing toast as false instead of a
        // NullPointerException.
        Host.waitFor(() -> text.equals(toast()));
    }

    static File write(File file, String text) throws IOException {
        // Parent folders are made first, so a nested path such as docs/a/b/deep.txt takes one
        // call; an existing file is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    static String read(File file) throws IOException {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
    }

    File file(String path) {
        // Paths are relative to the mounted storage root.
        return new File(storage, path);
    }

    /** Delete asks first; it removes a folder with nested and hidden contents. */
    @Test
    public void deleteConfirmsTheNamesAndDeletesFoldersWithTheirContents() throws Exception {
        write(file("docs/a/b/deep.txt"), "deep");
        write(file("docs/.hidden"), "h");
        write(file("one.txt"), "one");
        write(file("keep.txt"), "keep");
        MainActivity a = openStorage();
        select(a, "docs", "one.txt");
        tap(a, R.id.bt_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The expected message is the confirmation text followed by one numbered line per selected
        // item, each line ending in a newline.
        assertEquals(a.getString(R.string.sure_to_delete) + "\n1. docs\n2. one.txt\n",
                text(dialog, R.id.about_dialog_message));
        dialog.findViewById(R.id.about_dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling closes the dialog and deletes nothing, not even the nested file.
        assertTrue(file("docs/a/b/deep.txt").exists());

        select(a, "docs", "one.txt");
        tap(a, R.id.bt_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.about_dialog_positive).performClick();
        waitToast("2 item(s) deleted");
        // Waiting for keep.txt as well as for docs to vanish makes sure the list was reloaded, not
        // just emptied.
        Host.waitFor(() -> row(a, "docs") == null && row(a, "keep.txt") != null);
        assertFalse(file("docs").exists());
        assertFalse(file("one.txt").exists());
        assertTrue(file("keep.txt").exists());
    }

    /** Zip and extract round trip through nested folders, each with its progress dialog. */
    @Test
    public void zipCompressesTheSelectionExtractRestoresItAndMediaListsRefuse() throws Exception {
        write(file("docs/a/b/deep.txt"), "deep");
        write(file("docs/top.txt"), "top");
        write(file("one.txt"), "one");
        file("out").mkdirs();
        MainActivity a = openStorage();
        select(a, "docs", "one.txt");
        tap(a, R.id.bt_zip);
        // The dialog is taken right after the tap, while the archive is still being written, so it
        // is expected to be showing.
        ProgressDialog zipping = frag(a).getmOptionUtils().getProgressManager().getCompressDialog();
        assertTrue(zipping.isShowing());
        waitRow(a, "docs.zip");
        // The archive's row can appear before the dialog closes, so the dialog is waited on
        // separately before its final progress is read.
        Host.waitFor(() -> !zipping.isShowing());
        assertEquals(100, zipping.getProgress());
        ArrayList<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(file("docs.zip"))) {
            zip.stream().forEach(e -> names.add(e.getName()));
        }
        // The test does not rely on the archive's entry order, so names are sorted. Folders are
        // expected as their own entries ending in /.
        Collections.sort(names);
        assertEquals(Arrays.asList("docs/", "docs/a/", "docs/a/b/", "docs/a/b/deep.txt",
                "docs/top.txt", "one.txt"), names);

        // The archive is moved into out, so extraction writes there and the originals stay apart
        // from the restored copies.
        assertTrue(file("docs.zip").renameTo(file("out/docs.zip")));
        CopyMoveTest.open(a, "out");
        select(a, "docs.zip");
        more(a, R.id.menu_extract);
        ProgressDialog extracting = frag(a).getmOptionUtils().getProgressManager().getExtractDialog();
        assertTrue(extracting.isShowing());
        waitRow(a, "docs");
        Host.waitFor(() -> !extracting.isShowing());
        assertEquals("deep", read(file("out/docs/a/b/deep.txt")));
        assertEquals("top", read(file("out/docs/top.txt")));
        assertEquals("one", read(file("out/one.txt")));

        tap(a, R.id.ib_home_page);
        openMedia(a, R.id.ln_docs);
        select(a, "top.txt");
        tap(a, R.id.bt_zip);
        // In a media list the zip button is expected to show this toast at once, with no wait.
        assertEquals("Not allowed", toast());
    }

    @Test
    public void renameRefusesAnEmptyOrTakenName() throws Exception {
        write(file("one.txt"), "one");
        write(file("two.txt"), "two");
        MainActivity a = openStorage();
        select(a, "one.txt");
        more(a, R.id.menu_rename);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is the name field, pre-filled with the current name.
        EditText name = (EditText) shadowOf(dialog).getView();
        assertEquals("one.txt", name.getText().toString());
        // A name of only a space is expected to count as empty.
        name.setText(" ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(a.getString(R.string.name_empty), toast());
        name.setText("two.txt");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("\"two.txt\" already exists", toast());
        // A refused name leaves the dialog open, so the next name can be tried in the same dialog.
        assertTrue(dialog.isShowing());
        name.setText("three.txt");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitRow(a, "three.txt");
        assertFalse(file("one.txt").exists());
        assertEquals("one", read(file("three.txt")));
        // The renamed file keeps its content, and the other file stays as it was.
        assertEquals("two", read(file("two.txt")));
    }

    /** The MD5 (FileHasher) of a content longer than its read buffer; none for a folder. */
    @Test
    public void detailsShowNamePathSizeDateAndAFilesMd5() throws Exception {
        // 500 NUL characters, each replaced by abc, give 1,500 characters and 1,500 UTF-8 bytes,
        // expected on screen as 1.5 KB.
        File abc = write(file("abc.txt"), new String(new char[500]).replace("\0", "abc"));
        file("docs").mkdirs();
        MainActivity a = openStorage();
        select(a, "abc.txt");
        more(a, R.id.menu_details);
        assertEquals("Name: abc.txt\nPath: " + abc.getAbsolutePath() + "\nSize: 1.5 KB\nModified: "
                        + DateUtils.formatDate(abc.lastModified())
                        + "\nMD5: 3a63dcb3055a735f97b0ebf0131b2b2f",
                text(ShadowDialog.getLatestDialog(), R.id.about_dialog_message));

        waitRow(a, "abc.txt").performClick();
        select(a, "docs");
        more(a, R.id.menu_details);
        String details = text(ShadowDialog.getLatestDialog(), R.id.about_dialog_message);
        assertTrue(details, details.startsWith("Name: docs\n"));
        // A folder's details are expected to have no hash line at all.
        assertFalse(details, details.contains("MD5"));
    }

    @Test
    public void openWithAndShareSendTheFilesButNoFolder() throws Exception {
        File one = write(file("one.txt"), "one");
        write(file("two.txt"), "two");
        file("docs").mkdirs();
        MainActivity a = openStorage();
        select(a, "one.txt");
        more(a, R.id.menu_open_with);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual intent in its EXTRA_INTENT extra.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(one), view.getData());
        // The MIME type is expected as text/plain for the .txt file.
        assertEquals("text/plain", view.getType());

        select(a, "one.txt");
        more(a, R.id.menu_share);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(one), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // With two files, the expected send becomes SEND_MULTIPLE carrying two streams.
        select(a, "one.txt", "two.txt");
        more(a, R.id.menu_share);
        send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        select(a, "docs", "one.txt");
        more(a, R.id.menu_share);
        assertEquals(a.getString(R.string.not_share_folder), toast());
        // Each getNextStartedActivity call took its intent off the queue, so null here means
        // sharing with a folder selected started nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void addBookmarkPutsTheItemInTheDrawerAndTheSavedList() throws Exception {
        File docs = file("docs");
        docs.mkdirs();
        MainActivity a = openStorage();
        select(a, "docs");
        more(a, R.id.menu_add_bookmark);
        // Bookmarking is expected to open the navigation drawer at its start edge.
        assertTrue(((DrawerLayout) a.findViewById(R.id.m_drawer_layout)).isDrawerOpen(Gravity.START));
        ArrayList<String> saved = MainActivity.prefs.getListString("key_list_files_bookmarke");
        // The name and then the path are expected as the last two entries of the saved list.
        assertEquals(Arrays.asList("docs", docs.getPath()), saved.subList(saved.size() - 2, saved.size()));
        ListAdapter drawer = a.mDrawerList.getAdapter();
        boolean shown = false;
        for (int i = 0; i < drawer.getCount(); i++) {
            Object item = drawer.getItem(i);
            // Items that aren't PathItems are skipped, and any PathItem with the folder's path
            // counts as shown.
            shown |= item instanceof PathItem && docs.getPath().equals(((PathItem) item).getPath());
        }
        assertTrue(shown);
    }
}
