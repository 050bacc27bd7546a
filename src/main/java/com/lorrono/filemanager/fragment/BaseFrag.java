/*
 * Base fragment that prepares the theme, toolbar color, options menu and helper objects shared by
 * the screens built on it. onCreate reads the default shared preferences, applies the light or
 * dark style to the host activity, enables the options menu, colors the support action bar and
 * sets up FragmentNavigator with this fragment's manager. Subclasses call
 * super.onCreateOptionsMenu to inflate the main menu and capture it in mMenu, and fall back to
 * onOptionsItemSelected here for exit and settings.
 */
package com.lorrono.filemanager.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.activity.MainActivity;
import com.lorrono.filemanager.activity.PreferencesActivity;
import com.lorrono.filemanager.storage.AppUtils;
import com.lorrono.filemanager.actionbar.SortUtils;
import com.lorrono.filemanager.actionbar.ToolbarUtils;
import com.lorrono.filemanager.utils.common.FragmentNavigator;
import com.lorrono.filemanager.utils.common.ThemeUtils;

public class BaseFrag extends Fragment {

    protected SharedPreferences sharedPref;
    /**
     * Stays -1 until onCreate sets it from ThemeUtils, and a subclass may overwrite it from saved
     * state.
     */
    protected int mColorToolBar = -1;
    protected int mTheme;
    protected AppUtils utils = new AppUtils();
    protected SortUtils sortUtils = new SortUtils();
    protected ToolbarUtils mToolbarUtils = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sharedPref must be set before setTheme, which reads the theme key from it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Set Theme
        setTheme();
        // Create options menu for all fragments
        setHasOptionsMenu(true);
        // Retrieve color that user choose to setup theme for this App
        mColorToolBar = ThemeUtils.getThemeColor(getActivity(), sharedPref);
        // Assumes the host is MainActivity; the null check skips coloring when no support action
        // bar has been set.
        if (((MainActivity) getActivity()).getSupportActionBar() != null) {
            ((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(mColorToolBar));
        }

        // Set up FragmentNavigator
        FragmentNavigator.setup(getFragmentManager());
    }
    protected Menu mMenu = null;
    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        // Inflate the main menu
        inflater.inflate(R.menu.menu_main,menu);
        // Kept so that subclasses can hide or show items after calling this method.
        mMenu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        int itemId = item.getItemId();
        if (itemId == R.id.action_exit) {
            // Easy to finish activity
            getActivity().finish();
        } else if (itemId == R.id.action_settings) {
            Intent intent = new Intent(getActivity(), PreferencesActivity.class);
            // Make sure to finish this Activity before move to new ATY
            getActivity().finish();
            getActivity().startActivity(intent);
        } else {
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    /**
     * Show settings and exit items when true, otherwise show the other icon items
     */
    public void visibleIconMenus(Menu menu,boolean isShow){
        // Every id listed here must exist in the inflated menu, because findItem results are used
        // without a null check.
        menu.findItem(R.id.action_search).setVisible(!isShow);
        menu.findItem(R.id.action_present).setVisible(!isShow);
        menu.findItem(R.id.action_refresh).setVisible(!isShow);
        menu.findItem(R.id.action_sort).setVisible(!isShow);
        menu.findItem(R.id.action_sethome).setVisible(!isShow);
        menu.findItem(R.id.action_settings).setVisible(isShow);
        menu.findItem(R.id.action_exit).setVisible(isShow);
    }

    public void setTheme(){
        // The theme is stored as a string index, and a value that is not an integer makes parseInt
        // throw. 0 and 1 are used as they are, 2 is replaced by ThemeUtils.getSystemTheme(), and
        // then 1 selects the dark style and any other value the light one. For example, 2 with a
        // system theme of 1 gives mTheme 1 and appCompatDark.
        int selectedTheme = Integer.parseInt(sharedPref.getString("theme", "0"));
        // Parse selected theme according to its index
        mTheme = (selectedTheme == 2)? ThemeUtils.getSystemTheme() : selectedTheme;
        if (mTheme == 1) {
            getActivity().setTheme(R.style.appCompatDark);
        } else {
            getActivity().setTheme(R.style.appCompatLight);
        }
    }

    public int getmColorToolBar() {
        return mColorToolBar;
    }

    public int getmTheme() {
        return mTheme;
    }

    public AppUtils getUtils() {
        return utils;
    }

    public SortUtils getSortUtils() {
        return sortUtils;
    }

    public ToolbarUtils getmToolbarUtils() {
        return mToolbarUtils;
    }
}
