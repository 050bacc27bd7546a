/*
 * One test walks through selection in the folder list. A long click starts selection, and a click
 * on a checkbox or on a row then toggles that row. Select all checks every row, and done and off
 * both clear the selection and hide the option bar. state reduces each step to a single string of
 * the checked rows and the bar text.
 */
package com.lorrono.filemanager.fragment;

import static com.lorrono.filemanager.fragment.BrowseTest.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;

import com.lorrono.filemanager.Host;
import com.lorrono.filemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeSet;

/** Selecting rows of the folder list. */
@RunWith(RobolectricTestRunner.class)
public class SelectTest {

    /** The selection as the user sees it: checked rows, count text, option bar. */
    static String state(ListFrag f) {
        // Drains the looper first; the checked names are sorted, giving for example "[a.txt,
        // b.txt] 2 item(s) selected", or "[] no bar" when the option bar is hidden.
        idle();
        TreeSet<String> checked = new TreeSet<>();
        for (String name : names(f)) {
            if (((CheckBox) row(f, name).findViewById(R.id.checkBox)).isChecked()) checked.add(name);
        }
        boolean bar = v(f, R.id.layout_options).getVisibility() == View.VISIBLE;
        return checked + " " + (bar ? text(f.getView(), R.id.tv_num_items_selected) : "no bar");
    }

    @Test
    public void selectToggleAllAndClear() throws Exception {
        // This class has no @Before, so st has to be set before mk is first called.
        st = Host.mountStorage();
        mk("a.txt", "");
        mk("b.txt", "");
        mk("Docs", null);
        ListFrag f = storage(start());
        row(f, "a.txt").performLongClick();
        assertEquals("[a.txt] 1 item(s) selected", state(f));
        row(f, "b.txt").findViewById(R.id.checkBox).performClick();
        assertEquals("[a.txt, b.txt] 2 item(s) selected", state(f));
        // While selecting, a plain click on a row toggles it instead of opening it.
        row(f, "a.txt").performClick();
        assertEquals("[b.txt] 1 item(s) selected", state(f));
        v(f, R.id.ib_select_all).performClick();
        assertEquals("[Docs, a.txt, b.txt] 3 item(s) selected", state(f));
        v(f, R.id.ib_select_done).performClick();
        assertEquals("[] no bar", state(f));

        row(f, "Docs").findViewById(R.id.checkBox).performClick();
        assertEquals("[Docs] 1 item(s) selected", state(f));
        v(f, R.id.ib_select_off).performClick();
        assertEquals("[] no bar", state(f));
        row(f, "Docs").performLongClick();
        // Unchecking the only selected row leaves selection mode, so the bar is hidden again.
        row(f, "Docs").performClick();
        assertEquals("[] no bar", state(f));
    }
}
