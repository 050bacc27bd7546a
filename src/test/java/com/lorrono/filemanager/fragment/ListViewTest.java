/*
 * Tests of the folder list's toolbar over a mounted storage folder: switching between list and
 * grid with the column count from settings, the sort dialog and the stored sort choice, search in
 * the current folder and below, each sort key called directly, and the view mode read from the
 * stored key_view_. The BrowseTest helpers come in through a static import, so mount sets that
 * class's shared st before each test.
 */
package com.lorrono.filemanager.fragment;

import static com.lorrono.filemanager.fragment.BrowseTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.activity.MainActivity;
import com.lorrono.filemanager.model.FileItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.lorrono.filemanager.Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The folder list's toolbar: list or grid, sort, search. */
@RunWith(RobolectricTestRunner.class)
public class ListViewTest {

    @Before
    public void mount() {
        // st belongs to BrowseTest; mk writes under it, so it has to be set before any file is
        // created.
        st = Host.mountStorage();
    }

    /** How many of the list's cells fit across it: 1 for a list. It needs one cell. */
    static int grid(ListFrag f) {
        ViewGroup list = (ViewGroup) v(f, R.id.rv_list_files);
        // The width ratio is rounded to a whole count; for example, a 1080 px list with 270 px
        // cells gives 4, and cells as wide as the list give 1.
        return Math.round((float) list.getWidth() / list.getChildAt(0).getWidth());
    }

    static int icon(ListFrag f) {
        // The resource id the menu icon was created from; in list mode it is ic_gridview, the icon
        // for switching to a grid.
        return shadowOf(f.getmMenu().findItem(R.id.action_present).getIcon()).getCreatedFromResId();
    }

    static void search(MainActivity a, String keyword) {
        shadowOf(a).clickMenuItem(R.id.action_search);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_search_keyword)).setText(keyword);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String results(ListFrag f) throws Exception {
        // The info line starts with "Search" only once the search has finished and the list shows
        // its results.
        Host.waitFor(() -> info(f).startsWith("Search"));
        return info(f);
    }

    @Test
    public void toggleListAndGrid() throws Exception {
        // The column count is stored as a string, and it sets the number of cells in grid mode.
        settings().putString("columns", "4").commit();
        mk("a.txt", "x");
        MainActivity a = start();
        ListFrag f = storage(a);
        assertEquals(1, grid(f));
        assertEquals(R.drawable.ic_gridview, icon(f));
        shadowOf(a).clickMenuItem(R.id.action_present);
        idle();
        assertEquals(4, grid(f));
        assertEquals(R.drawable.ic_listview, icon(f));
        assertEquals("[a.txt]", names(f).toString());
        home(a, f);
        // After going home and opening the storage list again, grid mode is still on and the
        // toggle is still visible.
        f = storage(a);
        assertTrue(f.getmMenu().findItem(R.id.action_present).isVisible());
        assertEquals(4, grid(f));
        shadowOf(a).clickMenuItem(R.id.action_present);
        idle();
        assertEquals(1, grid(f));
        assertEquals(R.drawable.ic_gridview, icon(f));
    }

    @Test
    public void sortDialogAppliedAndKept() throws Exception {
        mk("b.txt", "123");
        mk("a.txt", "1234567890");
        mk("c.txt", "1");
        mk("Z", null);
        MainActivity a = start();
        ListFrag f = storage(a);
        shadowOf(a).clickMenuItem(R.id.action_sort);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The second option sorts by size, as the sortKeys test shows; the negative button applies
        // it descending, so for sizes 10, 3 and 1 the order is a, b, c, after the folder Z.
        shadowOf(d).clickOnItem(1);
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Z", "a.txt", "b.txt", "c.txt"), names(f));
        assertEquals(1, MainActivity.prefs.getInt("key_selected_sort_item"));
        assertFalse(MainActivity.prefs.getBoolean("key_is_ascending"));

        shadowOf(a).clickMenuItem(R.id.action_sort);
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, d.getListView().getCheckedItemPosition());
        // The positive button keeps option 1 in ascending order, which is still used after going
        // home and opening the list again: c, b, a.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        home(a, f);
        assertEquals(Arrays.asList("Z", "c.txt", "b.txt", "a.txt"), names(storage(a)));
    }

    @Test
    public void searchFolderAndBelow() throws Exception {
        mk("report0.txt", "");
        mk("Docs/report.txt", "");
        mk("Docs/Sub/Report2.pdf", "");
        mk("Docs/notes.txt", "");
        MainActivity a = start();
        ListFrag f = open(a, row(storage(a), "Docs"));
        // A keyword of only blanks is refused with a toast.
        search(a, " ");
        assertEquals("Enter a keyword to search", toast());
        search(a, "report");
        assertEquals("Search Results ( 0 folders, 2 files )", results(f));
        // The match ignores case and goes down into Sub, but report0.txt lies outside Docs and is
        // not found.
        assertEquals("[Report2.pdf, report.txt]", sorted(f));
    }

    @Test
    public void searchMatchesFoldersAndHiddenOnlyWithTheSetting() throws Exception {
        mk("Logs/app.log", "");
        mk(".cache/x.log", "");
        mk(".old.log", "");
        mk("other.txt", "");
        MainActivity a = start();
        ListFrag f = storage(a);
        // "LOG" matches the folder Logs and app.log; the hidden .cache/x.log and .old.log count
        // only once the setting is on and a new activity has been started.
        search(a, "LOG");
        assertEquals("Search Results ( 1 folder, 1 file )", results(f));
        settings().putBoolean("showHidden", true).commit();
        a = start();
        f = storage(a);
        search(a, "LOG");
        assertEquals("Search Results ( 1 folder, 3 files )", results(f));
    }

    @Test
    public void sortKeysBothOrdersFoldersFirst() throws Exception {
        // Rounded down to a whole second, so the times set on the files can be compared exactly.
        long now = System.currentTimeMillis() / 1000 * 1000;
        mk("b.txt", "12").setLastModified(now - 3000);
        mk("a.pdf", "123").setLastModified(now - 1000);
        mk("C.jpg", "1").setLastModified(now - 2000);
        mk("y", null).setLastModified(now);
        mk("X", null).setLastModified(now);
        ListFrag f = storage(start());
        // Expected file order for each key, in ascending order: 0 by name ignoring case, 1 by size
        // (1, 2, 3 bytes), 2 by date (-3000, -2000, -1000 ms), 3 by extension (jpg, pdf, txt).
        String[][] files = {{"a.pdf", "b.txt", "C.jpg"}, {"C.jpg", "b.txt", "a.pdf"},
                {"b.txt", "C.jpg", "a.pdf"}, {"C.jpg", "a.pdf", "b.txt"}};
        for (int key = 0; key < 4; key++) {
            List<String> up = new ArrayList<>(Arrays.asList("X", "y"));
            up.addAll(Arrays.asList(files[key]));
            // The sort is called directly on the fragment's items, and items reads the adapter's
            // list rather than the views.
            f.getSortUtils().sortItems(key, true, f);
            assertEquals(up, items(f));
            List<String> down = new ArrayList<>(Arrays.asList("y", "X"));
            Collections.reverse(up);
            // Descending order keeps folders first but reverses them (y, X); reversing up puts the
            // files first in reverse order, so its first three entries are the descending files.
            down.addAll(up.subList(0, 3));
            f.getSortUtils().sortItems(key, false, f);
            assertEquals(down, items(f));
        }
    }

    static List<String> items(ListFrag f) {
        List<String> out = new ArrayList<>();
        for (FileItem i : f.getmItemRvArrs()) out.add(i.getName());
        return out;
    }

    @Test
    public void viewModeFromTheStoredChoice() throws Exception {
        mk("a.txt", "");
        MainActivity a = start();
        // The stored value must be in place before the list opens; 6 is expected to give a grid of
        // 3 cells with the list icon.
        MainActivity.prefs.putInt("key_view_", 6);
        ListFrag f = storage(a);
        assertEquals(3, grid(f));
        assertEquals(R.drawable.ic_listview, icon(f));
        home(a, f);
        MainActivity.prefs.putInt("key_view_", 7);
        f = storage(a);
        assertEquals(1, grid(f));
        // After opening with 7 stored, the list shows one cell across and the stored value has
        // become 9.
        assertEquals(9, MainActivity.prefs.getInt("key_view_"));
        assertEquals(R.drawable.ic_gridview, icon(f));
    }
}
