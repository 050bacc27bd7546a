/*
 * Checks the first screen of MainActivity over a mounted storage folder: it must be HomeFrag with
 * the title "File Manager", all six media buttons must be visible, and there must be exactly one
 * storage row, whose capacity text reads used size over total size.
 */
package com.lorrono.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrono.filemanager.activity.MainActivity;
import com.lorrono.filemanager.fragment.HomeFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheHomePage() throws Exception {
        Host.mountStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fragment arrives only after setup has returned, so the test waits until
        // content_main holds a HomeFrag.
        Host.waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_main) instanceof HomeFrag);

        assertEquals("File Manager", activity.getActionBar().getTitle().toString());
        int[] buttons = {R.id.bt_images, R.id.bt_audio, R.id.bt_videos, R.id.bt_docs, R.id.bt_apks,
                R.id.bt_new_files};
        for (int id : buttons) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        LinearLayout storages = (LinearLayout) activity.findViewById(R.id.ln_open_storage);
        assertEquals(1, storages.getChildCount());
        String capacity = ((TextView) storages.getChildAt(0).findViewById(R.id.tv_capacity_device))
                .getText().toString();
        // Accepts texts such as "1.5 GB/32 GB" or "512 B/4 KB", where the unit letter before B is
        // optional; the text itself is the failure message.
        assertTrue(capacity, capacity.matches("[\\d.]+ [KMGT]?B/[\\d.]+ [KMGT]?B"));
    }
}
