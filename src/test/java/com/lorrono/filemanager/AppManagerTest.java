/*
 * Drives the app manager screen of MainActivity under Robolectric against a faked package list.
 * Before each test, mount registers four packages, each with an apk file of a set size and a
 * launcher activity; one of them is flagged as a system app. The helpers open the screen, read the
 * shown rows in order, and work the sort dialog, the search dialog and the row menus by their
 * visible text. The tests check the row order and that the chosen sort survives a restart, then
 * search, launching, the store and uninstall intents, pull to refresh, and a load that ends after
 * the screen is gone. The app's own package also appears, as File Manager.
 */
package com.lorrono.filemanager;

import static com.lorrono.filemanager.ShellTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.lorrono.filemanager.activity.MainActivity;
import com.lorrono.filemanager.fragment.AppMgrFrag;
import com.lorrono.filemanager.fragment.HomeFrag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.time.Instant;
import java.util.*;

/** The app manager, opened from the drawer's button. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    File storage;

    @Before
    public void mount() throws Exception {
        // Storage is mounted first because install writes each package's apk file into it.
        storage = Host.mountStorage();
        // name, version, installed and updated day (noon UTC), apk size
        install("com.example.alpha", "Alpha Notes", "2.1", "2020-01-01", "2023-05-01", 3000, 0);
        install("com.example.beta", "beta Camera", "1.0", "2021-03-04", "2021-03-05", 1000, 0);
        install("com.example.gamma", "Gamma", "5", "2019-07-08", "2024-02-03", 2000, 0);
        // The clock is flagged as a system app; the expected lists never include it, though its
        // apk is the smallest.
        install("com.example.clock", "System Clock", "9", "2019-01-01", "2019-01-01", 10, ApplicationInfo.FLAG_SYSTEM);
    }

    void install(String pkg, String label, String version, String installed, String updated,
                 int size, int flags) throws Exception {
        // The apk is an empty file grown to size bytes, and the tests read its length as the app's
        // size: 3000 bytes shows as 2.9 KB, since 3000 / 1024 ≈ 2.93.
        File apk = new File(storage, pkg + ".apk");
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            f.setLength(size);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        // Noon UTC keeps the shown day equal to the given one in any zone from twelve hours behind
        // UTC to less than twelve hours ahead.
        info.firstInstallTime = Instant.parse(installed + "T12:00:00Z").toEpochMilli();
        info.lastUpdateTime = Instant.parse(updated + "T12:00:00Z").toEpochMilli();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // Both source paths point at the file written above.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // Each package gets a plain red icon, so the row's icon view has a drawable to check.
        pm.setApplicationIcon(pkg, new ColorDrawable(Color.RED));
        // A main activity with a MAIN and LAUNCHER filter gives the package something to launch;
        // tapping its row in the row test starts an activity of that package.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    static void openAppManager(MainActivity a) throws Exception {
        a.findViewById(R.id.bt_app_mgr).performClick();
        // The wait needs both conditions: the fragment can be shown before its adapter exists, and
        // names reads rows the adapter has bound.
        Host.waitFor(() -> shown(a) instanceof AppMgrFrag
                && ((AppMgrFrag) shown(a)).getmAppsAdapter() != null);
    }

    /** The names shown, in order. */
    static List<String> names(MainActivity a) {
        // Pending work runs first, so the rows read are those of the latest load, sort or search.
        idle();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.rv_list_apps);
        List<String> names = new ArrayList<>();
        // Only children attached to the RecyclerView are read, so the result is the rows laid out,
        // top to bottom.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name_app)).getText().toString());
        }
        return names;
    }

    static View row(MainActivity a, String name) {
        // A name not shown gives index -1, for which getChildAt returns null.
        return ((ViewGroup) a.findViewById(R.id.rv_list_apps)).getChildAt(names(a).indexOf(name));
    }

    /** Chooses an item of a row's more menu. */
    static void menu(MainActivity a, String name, int item) {
        row(a, name).findViewById(R.id.ib_more).performClick();
        // The popup opened by the more button is the latest one, and the item is chosen by its
        // menu id, not its position.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    /** Picks a sort key in the sort dialog and presses ASCENDING or DESCENDING. */
    static void sort(MainActivity a, int key, boolean ascending) {
        shadowOf(a).clickMenuItem(R.id.action_sort);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // key is a position in the dialog's list; the expected orders below show 0 sorts by name,
        // 1 by apk size, 2 by install day and 3 by update day.
        shadowOf(dialog).clickOnItem(key);
        // The positive button gives ascending order and the negative button descending.
        dialog.getButton(ascending ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** Opens the search dialog; its keyword field, with the dialog as tag. */
    static AutoCompleteTextView openSearch(MainActivity a) {
        shadowOf(a).clickMenuItem(R.id.action_search);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The keyword field is the first child of the dialog's custom view. The tag carries the
        // dialog back to callers, which need its OK button.
        AutoCompleteTextView input = (AutoCompleteTextView) ((ViewGroup) dialog
                .findViewById(android.R.id.custom)).getChildAt(0);
        input.setTag(dialog);
        return input;
    }

    static void search(MainActivity a, String keyword, String... found) throws Exception {
        AutoCompleteTextView input = openSearch(a);
        // found is the exact list expected afterwards, in order; passing no names expects an empty
        // list.
        input.setText(keyword);
        ((AlertDialog) input.getTag()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> names(a).equals(asList(found)));
    }

    /**
     * Checks the default order and one row's texts, then sorts by size and checks that a new start
     * keeps that order.
     */
    @Test
    public void listsLaunchableUserAppsAndKeepsTheChosenSort() throws Exception {
        MainActivity a = start();
        openAppManager(a);
        // Name, descending, until a sort is chosen; system apps are left out.
        assertEquals(asList("Gamma", "File Manager", "beta Camera", "Alpha Notes"), names(a));
        // Each date line must start with the day as year-month-day; startsWith lets any text
        // follow it.
        View gamma = row(a, "Gamma");
        assertNotNull(((ImageView) gamma.findViewById(R.id.iv_icon_app)).getDrawable());
        String[] texts = {"Installed: 2019-07-08", "Updated: 2024-02-03", "Version: 5"};
        int[] ids = {R.id.tv_installed_date_app, R.id.tv_updated_date_app, R.id.tv_version_app};
        for (int i = 0; i < ids.length; i++) {
            String text = ((TextView) gamma.findViewById(ids[i])).getText().toString();
            assertTrue(text, text.startsWith(texts[i]));
        }
        // Ascending size: beta Camera 1000 bytes, Gamma 2000, Alpha Notes 3000, then the app
        // itself, whose apk is larger than all three.
        sort(a, 1, true);
        List<String> bySize = asList("beta Camera", "Gamma", "Alpha Notes", "File Manager");
        assertEquals(bySize, names(a));
        // A new activity reopens the screen in size order, so the choice is stored and does not
        // live only in the old fragment.
        a = start();
        openAppManager(a);
        assertEquals(bySize, names(a));
    }

    @Test
    public void searchFindsAppsByNameAndSuggestsPastKeywords() throws Exception {
        MainActivity a = start();
        openAppManager(a);
        AutoCompleteTextView input = openSearch(a);
        Button go = ((AlertDialog) input.getTag()).getButton(AlertDialog.BUTTON_POSITIVE);
        // The go button is disabled while the field is empty and is updated on every edit, both
        // ways.
        assertFalse(go.isEnabled());
        input.setText("CAM");
        assertTrue(go.isEnabled());
        input.setText("");
        assertFalse(go.isEnabled());
        input.setText("CAM");
        go.performClick();
        // Matching ignores case: CAM finds beta Camera.
        Host.waitFor(() -> names(a).equals(asList("beta Camera")));
        input = openSearch(a);
        // The reopened field's adapter offers past keywords, and CAM must be among them.
        ListAdapter past = input.getAdapter();
        List<Object> keywords = new ArrayList<>();
        for (int i = 0; i < past.getCount(); i++) {
            keywords.add(past.getItem(i));
        }
        assertTrue(keywords.toString(), keywords.contains("CAM"));
    }

    @Test
    public void rowOpensAndItsMenuUninstallsShowsTheStoreAndPropertiesAndAPullReloads() throws Exception {
        MainActivity a = start();
        openAppManager(a);
        row(a, "Gamma").performClick();
        // Tapping a row starts an activity of that row's package.
        assertEquals("com.example.gamma", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());

        menu(a, "Alpha Notes", R.id.play_store);
        // The store item opens a market details URI carrying the package id.
        assertEquals("market://details?id=com.example.alpha", shadowOf(a).getNextStartedActivity().getDataString());
        menu(a, "Alpha Notes", R.id.properties);
        String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The properties text holds the package name, the version and the apk size, 3000 bytes
        // shown as 2.9 KB.
        assertTrue(details, details.contains("com.example.alpha") && details.contains("Version: 2.1")
                && details.contains("2.9 KB"));

        menu(a, "Alpha Notes", R.id.uninstall);
        // Uninstall asks the system with ACTION_DELETE for a result, using request code 12.
        IntentForResult delete = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, delete.intent.getAction());
        assertEquals("package:com.example.alpha", delete.intent.getDataString());
        assertEquals(12, delete.requestCode);
        // The test removes the package itself, as the system would, before it answers RESULT_OK;
        // the result makes the list reload without Alpha Notes.
        shadowOf(a.getPackageManager()).deletePackage("com.example.alpha");
        shadowOf(a).receiveResult(delete.intent, Activity.RESULT_OK, null);
        Host.waitFor(() -> names(a).equals(asList("Gamma", "File Manager", "beta Camera")));

        // Delta is installed behind the screen's back, so only a reload can show it.
        install("com.example.delta", "Delta", "1", "2022-01-01", "2022-01-01", 5, 0);
        // The indicator of the last load goes off after half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<Runnable> loads = new ArrayList<>();
        // From here on, AsyncTask work is queued in loads instead of run, so the test decides when
        // each load runs.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        View swipe = a.findViewById(R.id.swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        // One step is 300 dp in pixels. The touch goes down at x 50, y 10, then moves 300 dp down
        // and lifts there: a pull that starts a refresh.
        float step = 300 * a.getResources().getDisplayMetrics().density;
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, 10 + e[1] * step, 0));
        }
        // The background load leaves the list the adapter shows to the main thread.
        AppMgrFrag apps = (AppMgrFrag) shown(a);
        // The load is run by hand off the main thread. Right after it, the adapter still counts
        // the old three rows, and Delta shows up only once the main thread takes the result.
        loads.remove(0).run();
        assertEquals(3, apps.getmAppsAdapter().getItemCount());
        Host.waitFor(() -> names(a).contains("Delta"));

        // A load that ends after the screen is left neither crashes nor shows anything.
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        a.onBackPressed();
        assertTrue(shown(a) instanceof HomeFrag);
        loads.remove(0).run();
        // Pending main-thread work runs here, which is where a late result would reach the gone
        // screen.
        idle();
    }

    @Test
    public void sortsByEachKeyBothWaysAndSearchIgnoresCaseAndCanFindNothing() throws Exception {
        MainActivity a = start();
        openAppManager(a);
        // Ascending orders for keys 0 to 3; each descending order is the same list reversed. Key 0
        // ignores case, so beta Camera falls between Alpha Notes and File Manager. Keys 2 and 3
        // follow the install and update days, where the app itself comes first.
        String[][] ascending = {
                {"Alpha Notes", "beta Camera", "File Manager", "Gamma"},
                {"beta Camera", "Gamma", "Alpha Notes", "File Manager"},
                {"File Manager", "Gamma", "Alpha Notes", "beta Camera"},
                {"File Manager", "beta Camera", "Alpha Notes", "Gamma"}};
        for (int key = 0; key < 4; key++) {
            List<String> order = new ArrayList<>(asList(ascending[key]));
            sort(a, key, true);
            assertEquals(order, names(a));
            sort(a, key, false);
            Collections.reverse(order);
            assertEquals(order, names(a));
        }
        // E is in Notes, beta and File, but not in Gamma.
        search(a, "E", "Alpha Notes", "beta Camera", "File Manager");
        // A NO matches Alpha Notes across the space, ignoring case.
        search(a, "A NO", "Alpha Notes");
        // No name holds zzz, so the list must end up empty.
        search(a, "zzz");
    }
}
