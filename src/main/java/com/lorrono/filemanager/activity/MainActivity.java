/*
 * Main screen of the file manager. It shows a home fragment, builds a navigation drawer of storage
 * roots, bookmarks and media categories, and sends drawer taps either to a list fragment or to a
 * file opener. onCreate fixes the order of setup: preferences come first because the theme reads
 * them, then the primary storage path, then the toolbar color, and only then the drawer, which
 * uses all three. The static mBoundUp and mBoundBot mark the two separator rows in mMarkedList,
 * and selectItem uses them to tell category rows apart. Back presses, header image cropping and
 * results meant for child fragments are also handled here.
 */
package com.lorrono.filemanager.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.aesadsnetwork.core.AdsInitializer;
import com.lorrono.filemanager.R;
import com.lorrono.filemanager.adapter.DrawerAdapter;
import com.lorrono.filemanager.e.AdBanner;
import com.lorrono.filemanager.utils.common.FragmentNavigator;
import com.lorrono.filemanager.utils.common.LogUtils;
import com.lorrono.filemanager.utils.common.ThemeUtils;
import com.lorrono.filemanager.utils.common.PrefsHelper;
import com.lorrono.filemanager.fragment.AppMgrFrag;
import com.lorrono.filemanager.fragment.HomeFrag;
import com.lorrono.filemanager.fragment.ListFrag;
import com.lorrono.filemanager.image.BitmapLoader;
import com.lorrono.filemanager.image.IconResolver;
import com.lorrono.filemanager.storage.AppUtils;
import com.lorrono.filemanager.storage.StorageUtils;
import com.lorrono.filemanager.ui.drawer.BookmarkItem;
import com.lorrono.filemanager.ui.drawer.PathItem;
import com.lorrono.filemanager.ui.drawer.SeparatorItem;
import com.lorrono.filemanager.ui.views.ScrimInsetsRelativeLayout;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.soundcloud.android.crop.Crop;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    /**
     * Shared helper, created fresh in each initPref call. It stays null until the first onCreate
     * runs.
     */
    public static PrefsHelper prefs = null;
    /**
     * Index of the separator that follows the storage rows. With root mode off and one storage,
     * the storage row is at 0, so this is 1.
     */
    public static int mBoundUp = -1;
    /**
     * Index of the separator that follows the bookmarks. With one storage and three bookmarks at
     * 2..4, this is 5, and the category rows take 6..10.
     */
    public static int mBoundBot = -1;
    /**
     * First entry of StorageUtils.getStorageDirectories(false), set in onCreate. findIdRes,
     * initBookmarkArrs and checkFolderExists all build paths from it.
     */
    private static String mPathToStorage = null;
    View drawerHeaderLayout;
    ImageView drawerHeaderView;
    /**
     * define Drawer
     **/
    public DrawerAdapter mDrawerAdapter;
    // set color default navigation drawer
    public int mColorToolBar = Color.WHITE;
    public ScrimInsetsRelativeLayout mDrawerLinear = null;
    public SharedPreferences sharedPref;
    private DrawerLayout mDrawerLayout;
    public ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Set by the first back press on the home page. Cleared whenever back leaves a non-home
     * fragment.
     */
    private boolean isBackExit = false;
    /**
     * Backing list of the drawer rows, rebuilt by initBookmarkArrs. selectItem and derMediaType
     * index into it, so its order matters.
     */
    private ArrayList<BookmarkItem> mMarkedList = new ArrayList<>();
    private AdBanner adMobBannerHelper = null;
    private RelativeLayout mBtAppMgr = null;

    /**
     * Picks the drawer icon for a bookmarked path.
     **/
    public static int findIdRes(String path) {
        // The match is an exact string comparison against paths built from mPathToStorage. For
        // example, with storage "/storage/emulated/0", the path "/storage/emulated/0/Download"
        // gets the download icon. Other directories get the folder icon, and anything that is not
        // a directory, including a path that does not exist, gets the file icon.
        if (path.equals(mPathToStorage + File.separator + Environment.DIRECTORY_DCIM))
            return R.drawable.ic_dcim_nav;
        if (path.equals(mPathToStorage + File.separator + Environment.DIRECTORY_DOWNLOADS))
            return R.drawable.ic_download_nav;
        if (path.equals(mPathToStorage + File.separator + Environment.DIRECTORY_MUSIC))
            return R.drawable.ic_music_nav;
        if (path.equals(mPathToStorage + File.separator + Environment.DIRECTORY_PICTURES))
            return R.drawable.ic_picture_nav;
        if (path.equals(mPathToStorage + File.separator + Environment.DIRECTORY_MOVIES))
            return R.drawable.ic_movies_nav;
        if (new File(path).isDirectory())
            return R.drawable.ic_folder_24dp;

        return R.drawable.ic_insert_drive_file_white_24px;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ads SDK is initialised before any layout exists, so the banner created at the end of
        // onCreate finds it ready.
        AdsInitializer.init(this);

        // Must come before applyTheme, which reads sharedPref.
        initPref();
        ThemeUtils.applyTheme(this, sharedPref);

        setTitle(getResources().getString(R.string.app_name));

        setContentView(R.layout.activity_main);

        // Expects at least one storage directory. An empty list would throw
        // IndexOutOfBoundsException here.
        mPathToStorage = StorageUtils.getStorageDirectories(false).get(0);

        // Must run before setColorStatusBar and initDrawerLayout, which both read mColorToolBar.
        getColorToolbar();

        setColorStatusBar(ThemeUtils.toStatusBarColor(mColorToolBar));

        initDrawerLayout();

        // The home fragment is committed first, so a shortcut opened just below replaces it.
        initHomePage();

        // A launcher shortcut (ToolbarUtils.addShortcut) opens its folder over the home page.
        String shortcutPath = getIntent().getStringExtra("key_path_folder");
        if (shortcutPath != null) openShortcuts(shortcutPath, -1);

        // The banner is attached to the adParent view from activity_main, so it must come after
        // setContentView.
        adMobBannerHelper = new AdBanner(this, findViewById(R.id.adParent));
        adMobBannerHelper.loadAd();
    }

    public void getColorToolbar() {

        // -1 is the default that means no saved color, in which case the theme's primary color is
        // used.
        if (sharedPref.getInt("colors", -1) == -1)
            mColorToolBar = getResources().getColor(R.color.colorPrimary);
        else
            mColorToolBar = sharedPref.getInt("colors", -1);
    }

    public int dpToPx(double dp) {
        // Uses the density bucket. For example, 10 dp at density 2 gives 20 px.
        return (int) Math.round(getResources().getDisplayMetrics().density * dp);
    }

    public void initPref() {
        // prefs and sharedPref are two separate stores. The keys written through prefs are not
        // visible through sharedPref.
        prefs = new PrefsHelper(this);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Every activity creation writes -3 as the task type and an empty saved file list,
        // discarding what was stored before.
        prefs.putInt("key_task_type", -3);
        prefs.putListString("key_list_file_arr", new ArrayList<String>(0));
    }

    /**
     * Reads the external storage state and logs whether it is readable and writable.
     */
    private void checkExternalMedia() {
        boolean mExternalStorageAvailable;
        boolean mExternalStorageWriteable;
        Log.i(TAG, "checkExternalMedia");

        String extStorageDirectory = System.getenv("SECONDARY_STORAGE");
        File extDir = new File(extStorageDirectory);

        String extStorageState = Environment.getExternalStorageState();

        // MEDIA_MOUNTED gives read and write, MEDIA_MOUNTED_READ_ONLY gives read only, and every
        // other state gives neither.
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            // External storage mounted read-write
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            // External storage mounted read-only
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // External storage not available
            mExternalStorageAvailable = false;
            mExternalStorageWriteable = false;
        }

        Log.i(TAG, "External Media: readable=" + mExternalStorageAvailable + " writable=" + mExternalStorageWriteable);
    }

    /**
     * Writes two fixed lines into myData.txt inside the directory named by the SECONDARY_STORAGE
     * environment variable.
     */
    private void writeToSDFile() {
        Log.i(TAG, "writeToSDFile");
        String extStorageDirectory = System.getenv("SECONDARY_STORAGE");
        File root = new File(extStorageDirectory);
        Log.i(TAG, "External file system root: " + root);

        File dir = new File(root.getAbsolutePath());
        boolean created = dir.mkdirs();
        File file = new File(dir, "myData.txt");

        try {
            if (!file.exists())
                created = file.createNewFile();
            Log.i(TAG, "Path=" + file.getPath());
            // Opening without append truncates the file, so each call replaces the old contents.
            FileOutputStream f = new FileOutputStream(file);
            PrintWriter pw = new PrintWriter(f);
            pw.println("Hi , How are you");
            pw.println("Hello");
            pw.flush();
            pw.close();
            f.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file or denied permission is only logged, and the method still logs the
            // path as written afterwards.
            Log.i(TAG, "******* File not found. Did you" + " add a WRITE_EXTERNAL_STORAGE permission to the   manifest?");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "File written to " + file);
    }

    /**
     * Logs every line of the raw resource R.raw.draft, read through an 8192-character buffer.
     */
    private void readRaw() {
        Log.i(TAG, "Data read from res/raw/textfile.txt:");
        InputStream inputStream = getResources().openRawResource(R.raw.draft);

        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader, 8192);
        String line;

        try {
            while ((line = buffreader.readLine()) != null) {
                Log.i(TAG, "    " + line);
            }
            inputreader.close();
            inputStream.close();
            buffreader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "That is all");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key release of MENU is consumed, which keeps the options menu from opening. The
        // key press and all other keys go through normally.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_UP)) {
            return true;
        } else
            return super.dispatchKeyEvent(event);
    }

    public void setColorStatusBar(int color) {
        // API 19 and 20 have only translucent bars, so SystemBarTintManager paints a tinted view
        // behind them. From API 21 the window colors the bars itself. Below API 19 nothing
        // changes.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintColor(color);
            tintManager.setNavigationBarTintEnabled(true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect while the window draws the bar backgrounds and
            // the translucent flag is cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
            window.setNavigationBarColor(color);
        }
    }

    private void initHomePage() {
        // replace leaves one fragment in content_main, which backPressed then identifies by its
        // class name.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_main, new HomeFrag()).commit();
    }

    public void initDrawerLayout() {
        // Must come first, because it creates mDrawerAdapter, which is set on the list further
        // down.
        initBookmarkArrs();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            // On KitKat the translucent status bar lies over the content, so the toolbar is pushed
            // down by the bar's height.
            toolbar.setPadding(0, ThemeUtils.getStatusBarHeight(this), 0, 0);
        }
        toolbar.setBackgroundColor(mColorToolBar);
        setSupportActionBar(toolbar);

        mDrawerLinear = (ScrimInsetsRelativeLayout) findViewById(R.id.scrim_layout);
        mBtAppMgr = (RelativeLayout) findViewById(R.id.bt_app_mgr);

        ((ImageView) findViewById(R.id.appicon)).clearColorFilter();
        ((ImageView) findViewById(R.id.appicon)).setColorFilter(mColorToolBar);

        // Inflated without a parent and added as a list header. Every ListView position is
        // therefore one greater than its index in mMarkedList, which is why selectItem checks
        // position + 1.
        drawerHeaderLayout = getLayoutInflater().inflate(R.layout.drawerheader, null);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.m_drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        drawerHeaderView = (ImageView) drawerHeaderLayout.findViewById(R.id.drawer_header);
        drawerHeaderView.setImageResource(R.drawable.aes_header);
        setNavHeader(drawerHeaderView);
        mDrawerList.addHeaderView(drawerHeaderLayout);

        // The theme preference is stored as a string: 1 is dark, 2 follows the system value, and
        // anything else uses light colors. A non-numeric value would make parseInt throw.
        int theme = Integer.parseInt(sharedPref.getString("theme", "0"));
        if (theme == 2)
            theme = ThemeUtils.getSystemTheme();

        if (theme == 1) {
            mDrawerList.setBackgroundColor(getResources().getColor(R.color.holo_dark_background));
            mBtAppMgr.setBackgroundColor(getResources().getColor(R.color.holo_dark_background));
            ((TextView) findViewById(R.id.apptext)).setTextColor(Color.WHITE);
        } else {
            mDrawerList.setBackgroundColor(getResources().getColor(R.color.white));
            mBtAppMgr.setBackgroundColor(getResources().getColor(R.color.white));
            ((TextView) findViewById(R.id.apptext)).setTextColor(Color.BLACK);
        }

        /**
         * Drawer layout
         **/
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        mDrawerList.setAdapter(mDrawerAdapter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // The toggle listens to drawer slides so the toolbar icon animates with the drawer.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Copies the resolved theme, with 2 already replaced by the system value, so the click
        // handler can read it.
        final int captureTheme = theme;
        mBtAppMgr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerLinear);
                Bundle args = new Bundle();
                args.putInt("Key_theme", captureTheme);
                args.putInt("key_color_toolbar", mColorToolBar);
                // The app manager gets the same theme and toolbar color as the drawer, passed as
                // arguments.
                FragmentNavigator.showFragment(getSupportFragmentManager(), new AppMgrFrag(), args);
            }
        });
    }

    /**
     * Logs the index and path of each PathItem row. Separator rows are left out.
     */
    private void printMarkedList() {
        for (int i = 0; i < mMarkedList.size(); i++) {
            if (mMarkedList.get(i) instanceof PathItem)
                Log.i(TAG, "  " + i + ":" + ((PathItem) mMarkedList.get(i)).getPath());
        }
    }

    /**
     * Rebuilds the drawer rows in a fixed order: an optional root row, the storage rows, a
     * separator at mBoundUp, the bookmarks, a separator at mBoundBot, and the five media
     * categories. It then wraps the list in a new adapter.
     */
    public void initBookmarkArrs() {
        boolean showDefaultBookmarks = sharedPref.getBoolean("bookmark", false);

        mMarkedList.clear();

        List<String> storages = StorageUtils.getStorageDirectories(false);

        // if root mode was on, add "Root" button at first.
        if (sharedPref.getBoolean("rootmode", false))
            mMarkedList.add(new PathItem(getResources().getString(R.string.root), "/",
                    ContextCompat.getDrawable(this, R.drawable.ic_drawer_root_white)));

        /** add storage path and description **/
        for (String pth : storages) {

            File pathFile = new File(pth);

            String name;
            Drawable drawable = null;
            // The primary storage gets the internal label. Other roots get the external card label
            // when more than one storage exists, and otherwise fall back to the folder name with
            // no icon.
            if (mPathToStorage.equals(pth)) {
                drawable = ContextCompat.getDrawable(this, R.drawable.ic_sd_storage_white_24px);
                name = getResources().getString(R.string.nav_storage);
            } else if (StorageUtils.getStorageDirectories(false).size() > 1) {
                drawable = ContextCompat.getDrawable(this, R.drawable.ic_sd_card_white_24px);
                name = getResources().getString(R.string.nav_ext_storage);
            } else {
                LogUtils.log("Jump Here MainActivity at line 386");
                name = pathFile.getName();
            }

            /** skip directories that cannot be entered **/
            if (!pathFile.isDirectory() || pathFile.canExecute())
                mMarkedList.add(new PathItem(name, pth, drawable));
        }

        mBoundUp = mMarkedList.size();
        mMarkedList.add(new SeparatorItem());

        /**  bookmark  **/
        ArrayList<String> strings = new ArrayList<>();
        strings.clear();

        // The stored list is flat and alternates name then path. For example, ["DCIM",
        // "/storage/emulated/0/DCIM"] gives one row.
        strings = prefs.getListString("key_list_files_bookmarke");
        // Defaults are shown when the setting asks for them or nothing is saved yet. Only in the
        // nothing-saved case are they also added to strings, so they are kept as the user's first
        // bookmarks.
        if (showDefaultBookmarks || strings.size() == 0) {

            String path;
            path = mPathToStorage + File.separator + Environment.DIRECTORY_DCIM;
            // Each default folder is listed only if it exists directly under the primary storage.
            if (checkFolderExists(path)) {
                mMarkedList.add(new PathItem(Environment.DIRECTORY_DCIM, path,
                        ContextCompat.getDrawable(this, R.drawable.ic_dcim_nav)));
                if (!showDefaultBookmarks) {
                    strings.add(Environment.DIRECTORY_DCIM);
                    strings.add(path);
                }
            }
            path = mPathToStorage + File.separator + Environment.DIRECTORY_DOWNLOADS;
            if (checkFolderExists(path)) {
                mMarkedList.add(new PathItem(Environment.DIRECTORY_DOWNLOADS, path,
                        ContextCompat.getDrawable(this, R.drawable.ic_download_nav)));
                if (!showDefaultBookmarks) {
                    strings.add(Environment.DIRECTORY_DOWNLOADS);
                    strings.add(path);
                }
            }
            path = mPathToStorage + File.separator + Environment.DIRECTORY_MOVIES;
            if (checkFolderExists(path)) {
                mMarkedList.add(new PathItem(Environment.DIRECTORY_MOVIES, path,
                        ContextCompat.getDrawable(this, R.drawable.ic_movies_nav)));
                if (!showDefaultBookmarks) {
                    strings.add(Environment.DIRECTORY_MOVIES);
                    strings.add(path);
                }
            }
            path = mPathToStorage + File.separator + Environment.DIRECTORY_MUSIC;
            if (checkFolderExists(path)) {
                mMarkedList.add(new PathItem(Environment.DIRECTORY_MUSIC, path,
                        ContextCompat.getDrawable(this, R.drawable.ic_music_nav)));
                if (!showDefaultBookmarks) {
                    strings.add(Environment.DIRECTORY_MUSIC);
                    strings.add(path);
                }
            }
            path = mPathToStorage + File.separator + Environment.DIRECTORY_PICTURES;
            if (checkFolderExists(path)) {
                mMarkedList.add(new PathItem(Environment.DIRECTORY_PICTURES, path,
                        ContextCompat.getDrawable(this, R.drawable.ic_picture_nav)));
                if (!showDefaultBookmarks) {
                    strings.add(Environment.DIRECTORY_PICTURES);
                    strings.add(path);
                }
            }

        } else {
            // Steps two entries at a time, so the list must have an even length, or get(i + 1)
            // throws.
            for (int i = 0; i < strings.size(); i += 2) {
                mMarkedList.add(new PathItem(strings.get(i), strings.get(i + 1),
                        ContextCompat.getDrawable(this, findIdRes(strings.get(i + 1)))));
            }
        }
        /* save */
        prefs.putListString("key_list_files_bookmarke", strings);

        mBoundBot = mMarkedList.size();
        mMarkedList.add(new SeparatorItem());

        // The category paths are fixed strings, not storage paths. selectItem recognises these
        // rows by their offset from mBoundBot, so this order must stay in step with derMediaType.
        mMarkedList.add(new PathItem(getResources().getString(R.string.nav_Images), "/Images",
                ContextCompat.getDrawable(this, R.drawable.ic_doc_image)));
        mMarkedList.add(new PathItem(getResources().getString(R.string.nav_Videos), "/Videos",
                ContextCompat.getDrawable(this, R.drawable.ic_doc_video_am)));
        mMarkedList.add(new PathItem(getResources().getString(R.string.nav_Audio), "/Audio",
                ContextCompat.getDrawable(this, R.drawable.ic_music_note_white_24px)));
        mMarkedList.add(new PathItem(getResources().getString(R.string.nav_Documents), "/Documents",
                ContextCompat.getDrawable(this, R.drawable.ic_doc_file)));
        mMarkedList.add(new PathItem(getResources().getString(R.string.nav_Apks), "/Apks",
                ContextCompat.getDrawable(this, R.drawable.ic_apk_file)));

        // The adapter receives the same list object, so later changes to mMarkedList reach the
        // drawer once the adapter is refreshed.
        mDrawerAdapter = new DrawerAdapter(this, mMarkedList, this, sharedPref);
    }

    /**
     * check folder exist, for navigation drawer
     **/
    private boolean checkFolderExists(final String searchstring) {

        File f = new File(mPathToStorage);
        boolean bool = false;

        if (f.exists()) {

            if (f.listFiles() != null) {
                for (int i = 0; i < f.listFiles().length; i++) {
                    if (f.listFiles()[i].getAbsolutePath().contains(searchstring)) {
                        return true;
                    }
                }
            }
        }
        return bool;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * position is an index into mMarkedList, without the header row, and must point at a PathItem,
     * because a separator would fail the cast. Category rows and directories open in ListFrag, and
     * any other path is handed to AppUtils.openFile.
     */
    public void selectItem(int position) {

        String path = ((PathItem) mMarkedList.get(position)).getPath();
        File file = new File(path);

        // Storage and bookmark rows sit at or above mBoundBot, so they get -1 and open as plain
        // folders.
        int mediaType = derMediaType(position);

        if (mediaType == 4 || mediaType == 2
                || mediaType == 6 || mediaType == 5
                || mediaType == 3 || mediaType == 1
                || file.isDirectory()) {
            openShortcuts(path, mediaType);
        } else {
            AppUtils.openFile(file, MainActivity.this);
        }

        // mark the selected item, then close the drawer
        mDrawerList.setItemChecked(position + 1, true);
        // Closes the drawer panel itself, which is the scrim layout, rather than a gravity.
        mDrawerLayout.closeDrawer(mDrawerLinear);
    }

    /**
     * Maps the category row's offset from the second separator to a media type. For example, with
     * mBoundBot 5, position 8 is offset 3, which is the Audio row, and returns 5. Positions at or
     * before the separator return -1.
     */
    private int derMediaType(int position) {
        if (position <= mBoundBot) return -1;

        switch (position - mBoundBot) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 5;
            case 4:
                return 3;
            case 5:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Fills the header with the toolbar color, then draws the saved cropped image over it when one
     * was stored and the "header" preference is off. A long press starts the image pick, whose
     * result comes back through onActivityResult.
     */
    private void setNavHeader(ImageView imageView) {
        imageView.setBackgroundColor(mColorToolBar);
        if (prefs.getBoolean("key_has_nav_header")) {
            if (!sharedPref.getBoolean("header", false)) {
                BitmapLoader.loadInto(imageView,
                        getFilesDir().getAbsolutePath() + File.separator + "FM_NavHeader.jpg");
            }
        }

        imageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Crop.pickImage(MainActivity.this);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed!");
        // handleBack runs on every press, before the drawer check, so it also runs when the press
        // only closes the drawer.
        FragmentNavigator.handleBack(getSupportFragmentManager());
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.m_drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else
            backPressed();
    }

    /**
     * Reads the class name of the fragment in content_main, so a fragment must be there.
     * initHomePage guarantees that from onCreate onward.
     */
    private void backPressed() {
        String name = getSupportFragmentManager().findFragmentById(R.id.content_main).getClass().getName();

        if (name.contains("HomeFrag")) {

            // Exit needs two presses on the home page. Leaving home resets the flag.
            if (isBackExit) {
                // Registers the rating dialog settings and its button callback before asking
                // AppRate whether the dialog should appear.
                buildAppRate();
                // finish is skipped when AppRate.showRateDialogIfMeetsConditions returns true. In
                // that case the callback in buildAppRate performs the back press.
                if (!AppRate.showRateDialogIfMeetsConditions(this))
                    finish();
            } else {
                isBackExit = true;
                Toast.makeText(this, getString(R.string.click_back_again), Toast.LENGTH_SHORT).show();
            }
        } else {
            isBackExit = false;
            // For other fragments, back uses the default behaviour through the fragment back
            // stack.
            super.onBackPressed();
        }
    }

    /* Opens a drawer shortcut in a list fragment. */
    private void openShortcuts(String path, int mediaType) {
        // A media type of -1 opens the path as an ordinary folder. The category types make
        // ListFrag show that media category instead.
        FragmentNavigator.replaceFragment(getSupportFragmentManager(), new ListFrag(), path, mediaType, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {

        // Handles the image pick and crop results for the drawer header. The Drive codes go to
        // ListFrag and the uninstall code to AppMgrFrag, and only when that fragment is shown.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            // A cancelled pick is ignored. A successful pick goes straight on to cropping.
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            // Every crop result code is passed on, so handleCropTo handles success, error and
            // cancel in one place.
            handleCrop(resultCode, result);
        } else if (requestCode == ListFrag.REQUEST_CODE_OPENER || requestCode == ListFrag.REQUEST_CODE_RESOLUTION) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_main);

            if (fragment != null && fragment instanceof ListFrag) {
                ((ListFrag) fragment).handleOnActivityResult(requestCode, resultCode, result);
            }
        } else if (requestCode == AppMgrFrag.REQUEST_CODE_UNINSTALL) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_main);
            // The result is dropped if the user has already left the app manager.
            if (fragment == null || !(fragment instanceof AppMgrFrag)) {
                return;
            }
            ((AppMgrFrag) fragment).handleOnActivityResult(requestCode, resultCode, result);
        }
    }

    /* Called when a crop Activity is launched. */
    private void beginCrop(Uri source) {
        // The crop is always written to the same cache file "cropped", so each crop replaces the
        // last one.
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, outputUri).asSquare().start(this);
    }

    /* Called when crop activity finished. */
    private void handleCrop(int resultCode, Intent result) {
        handleCropTo(resultCode, result, "FM_NavHeader.jpg", drawerHeaderView);
    }

    /**
     * On success, decodes the cropped image, saves it under the given name with
     * IconResolver.saveBitmap and shows it at once. It then sets both flags so setNavHeader loads
     * the saved image on the next start. A failed decode is only logged, and a cancelled crop does
     * nothing.
     */
    private void handleCropTo(int resultCode, Intent result, String path, View view) {

        if (resultCode == RESULT_OK) {
            Uri uri = Crop.getOutput(result);
            try {
                Bitmap cover = new BitmapLoader(uri, getContentResolver())
                        .load();
                IconResolver.saveBitmap(this, cover, path);
                view.setBackgroundDrawable(new BitmapDrawable(cover));
                prefs.putBoolean("key_has_nav_header", true);
                sharedPref.edit().putBoolean("header", false).apply();
            } catch (IOException e) {
                Log.e(MainActivity.class.getSimpleName(), "Failed to load image", e);
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Crop errors are shown to the user as a short toast with the library's message.
            Toast.makeText(this, Crop.getError(result).getMessage(),
                    Toast.LENGTH_SHORT).show();
            Log.d(MainActivity.class.getSimpleName(),
                    "Failed to get intent data, result code is "
                            + resultCode);
        }
    }

    /**
     * Lets other components open or close the drawer.
     */
    public DrawerLayout getmDrawerLayout() {
        return mDrawerLayout;
    }

    /**
     * Returns the live list rather than a copy, so changes made by a caller show up in the drawer.
     */
    public ArrayList<BookmarkItem> getmMarkedList() {
        return mMarkedList;
    }

    /**
     * Sets AppRate to allow the dialog after zero install days and one launch, with a reminder
     * interval of 99 and a later button. monitor records this launch. Every dialog button calls
     * the inherited back handling directly, which skips this class's own back logic and finishes
     * the home screen.
     */
    private void buildAppRate() {
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(1)
                .setRemindInterval(99)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {
                        MainActivity.super.onBackPressed();
                    }
                })
                .monitor();
    }
}
