/*
 * Works the copy and move flows of the file list with helpers shared from FileOpsTest: select
 * rows, press move or copy, reach a target through the paste bar or a folder picker dialog, then
 * check toasts, rows and the files on disk. A copy only records a service intent. run builds
 * CopyService from that intent and starts it, so a test can act on the progress dialog before the
 * copy happens and check it afterwards. Each test starts with one.txt, docs/inner.txt and an empty
 * dest folder.
 */
package com.lorrono.filemanager;

import static com.lorrono.filemanager.FileOpsTest.frag;
import static com.lorrono.filemanager.FileOpsTest.openStorage;
import static com.lorrono.filemanager.FileOpsTest.select;
import static com.lorrono.filemanager.FileOpsTest.tap;
import static com.lorrono.filemanager.FileOpsTest.waitRow;
import static com.lorrono.filemanager.FileOpsTest.waitToast;
import static com.lorrono.filemanager.FileOpsTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorrono.filemanager.activity.MainActivity;
import com.lorrono.filemanager.tasks.service.CopyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Move and copy from a folder list (paste bar) and from a media list (folder picker), with the
 * copy service run as Android would run it.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyMoveTest {

    File storage;

    @Before
    public void mount() throws Exception {
        storage = Host.mountStorage();
        write(new File(storage, "one.txt"), "one");
        write(new File(storage, "docs/inner.txt"), "inner");
        new File(storage, "dest").mkdirs();
    }

    /** Opens a folder of the shown list by tapping its row. */
    static void open(MainActivity a, String name) throws Exception {
        waitRow(a, name).performClick();
        // The wait ends once the list's current path ends with the folder's name.
        Host.waitFor(() -> frag(a).getmCurrentPath().endsWith("/" + name));
    }

    static int pasteBar(MainActivity a) {
        return frag(a).getLayout_paste_cancel().getVisibility();
    }

    /** Runs a started copy service as Android would: it must be declared to be found. */
    static void run(Intent service) {
        // resolveService finds nothing unless the manifest declares a service for the intent, so
        // an undeclared service fails here.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, 0));
        // create, then startCommand with flags 0 and start id 1, runs the service for this one
        // intent.
        Robolectric.buildService(CopyService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void movePastesInAnotherFolderRefusesItsOwnTreeAndCancels() throws Exception {
        MainActivity a = openStorage();
        select(a, "one.txt", "docs");
        tap(a, R.id.bt_move);
        assertEquals(View.VISIBLE, pasteBar(a));
        // Cancel drops the pending move with a Cancelled toast and hides the bar.
        tap(a, R.id.bt_cancel);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, pasteBar(a));

        select(a, "one.txt", "docs");
        tap(a, R.id.bt_move);
        open(a, "docs");
        assertEquals(View.VISIBLE, pasteBar(a));
        // docs is among the items moved, so pasting inside docs is refused with move_failed, and
        // nothing moves.
        tap(a, R.id.bt_paste);
        assertEquals(a.getString(R.string.move_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(storage, "docs/inner.txt").exists());

        // Back returns to storage, where the same two items are selected again and moved into
        // dest.
        a.onBackPressed();
        select(a, "one.txt", "docs");
        tap(a, R.id.bt_move);
        open(a, "dest");
        tap(a, R.id.bt_paste);
        // Both items land in dest and leave storage, and the paste bar hides.
        waitToast("2 item(s) moved");
        waitRow(a, "docs");
        waitRow(a, "one.txt");
        assertTrue(new File(storage, "dest/docs/inner.txt").exists());
        assertFalse(new File(storage, "docs").exists());
        assertFalse(new File(storage, "one.txt").exists());
        assertEquals(View.GONE, pasteBar(a));
    }

    @Test
    public void copyRunsTheServiceWithProgressInTheBackground() throws Exception {
        MainActivity a = openStorage();
        select(a, "docs", "one.txt");
        tap(a, R.id.bt_copy);
        open(a, "dest");
        tap(a, R.id.bt_paste);
        // The service intent is captured here but does not run until run(service) below.
        Intent service = shadowOf(a).getNextStartedService();
        ProgressDialog dialog = frag(a).getmOptionUtils().getProgressManager().getCopyDialog();
        assertTrue(dialog.isShowing());
        // The positive button sends the copy to the background: the dialog hides and so does the
        // paste bar.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> !dialog.isShowing());
        assertEquals(View.GONE, pasteBar(a));

        // The hidden dialog still gets the copy's progress text, and its message ends up naming
        // one.txt.
        run(service);
        waitToast("2 item(s) copied");
        waitRow(a, "one.txt");
        assertEquals("inner", FileOpsTest.read(new File(storage, "dest/docs/inner.txt")));
        // A copy leaves its source in place.
        assertTrue(new File(storage, "docs/inner.txt").exists());
        assertEquals("Copying file one.txt , please wait...", shadowOf(dialog).getMessage());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void fromAMediaListMoveAndCopyAskTheFolder() throws Exception {
        MainActivity a = FileOpsTest.start();
        // From a media list, move opens a folder picker dialog instead of the paste bar.
        FileOpsTest.openMedia(a, R.id.ln_docs);
        select(a, "one.txt");
        tap(a, R.id.bt_move);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("Move To Directory", FileOpsTest.text(picker, R.id.picker_title));
        View crumb = FileOpsTest.find(picker.getWindow().getDecorView(), R.id.picker_rv_paths, R.id.tv_path, storage.getName());
        // At xhdpi one sp is two pixels at the default font scale, so comparing the crumb's pixel
        // size with text_size_8sp also checks its unit.
        assertEquals(a.getResources().getDimension(R.dimen.text_size_8sp),
                ((TextView) crumb.findViewById(R.id.tv_path)).getTextSize(), 0.1f);
        // Tapping docs enters it. dest is not inside docs, so pick finds no row there and returns
        // null.
        pick(picker, R.id.picker_rv_folders, R.id.tv_name_file, "docs");
        assertNull(pick(picker, R.id.picker_rv_folders, R.id.tv_name_file, "dest"));
        // The storage crumb goes back up, where dest is tapped and confirmed.
        pick(picker, R.id.picker_rv_paths, R.id.tv_path, storage.getName());
        pick(picker, R.id.picker_rv_folders, R.id.tv_name_file, "dest");
        picker.findViewById(R.id.picker_bt_confirm).performClick();
        waitToast("1 item(s) moved");
        assertTrue(new File(storage, "dest/one.txt").exists());

        select(a, "one.txt");
        tap(a, R.id.bt_copy);
        picker = ShadowDialog.getLatestDialog();
        pick(picker, R.id.picker_rv_folders, R.id.tv_name_file, "docs");
        picker.findViewById(R.id.picker_bt_confirm).performClick();
        // The copy through the picker also runs as a service, here into docs; the file moved into
        // dest earlier stays.
        run(shadowOf(a).getNextStartedService());
        waitToast("1 item(s) copied");
        assertEquals("one", FileOpsTest.read(new File(storage, "docs/one.txt")));
        assertTrue(new File(storage, "dest/one.txt").exists());
    }

    /** Taps the row of a picker's list showing name; null when there is none. */
    static View pick(Dialog picker, int list, int text, String name) {
        // find searches the dialog's decor view for a row of list whose text view shows name.
        View row = FileOpsTest.find(picker.getWindow().getDecorView(), list, text, name);
        if (row != null) {
            row.performClick();
        }
        return row;
    }

    /** containsAnyPath: no paste inside an item's own tree; the folder it is in gets a free name. */
    @Test
    public void pasteRefusesTheItemsOwnTreeButCopiesBesideThem() throws Exception {
        MainActivity a = openStorage();
        select(a, "docs", "one.txt");
        tap(a, R.id.bt_copy);
        open(a, "docs");
        // docs is one of the items copied, so pasting inside it is refused with copy_failed before
        // any service is started.
        tap(a, R.id.bt_paste);
        assertEquals(a.getString(R.string.copy_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedService());

        a.onBackPressed();
        select(a, "one.txt");
        tap(a, R.id.bt_copy);
        // Pasting one.txt in its own folder copies it beside the original as one (1).txt.
        tap(a, R.id.bt_paste);
        run(shadowOf(a).getNextStartedService());
        waitRow(a, "one (1).txt");
        assertEquals("one", FileOpsTest.read(new File(storage, "one (1).txt")));
    }

    /** The receivers split "name#NN" at '#': a '#' in the name must not break the copy. */
    @Test
    public void progressTextNameAndPercentReachesTheDialog() throws Exception {
        // A 30000-character body, in a file whose name holds a #.
        write(new File(storage, "song #1.txt"), new String(new char[30000]));
        MainActivity a = openStorage();
        select(a, "song #1.txt");
        tap(a, R.id.bt_copy);
        open(a, "dest");
        tap(a, R.id.bt_paste);
        ProgressDialog dialog = frag(a).getmOptionUtils().getProgressManager().getCopyDialog();
        run(shadowOf(a).getNextStartedService());
        waitToast("1 item(s) copied");
        // The dialog ends at 100.
        assertEquals(100, dialog.getProgress());
        String message = shadowOf(dialog).getMessage().toString();
        // The message must keep the file name whole, with the # written either as itself or as the
        // full-width U+FF03.
        assertTrue(message, message.matches("Copying file song [#\uFF03]1.txt , please wait..."));
    }
}
