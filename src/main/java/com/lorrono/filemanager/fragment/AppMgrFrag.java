/*
 * Lists the device's non-system launcher apps in a RecyclerView and lets the user open, uninstall,
 * inspect, sort and search them. Every load goes through LoadAppsTask. onPreExecute shows the
 * swipe-refresh indicator, doInBackground calls updateList off the main thread, and onPostExecute
 * refills mAppsArr, builds a fresh AppAdapter, sorts it, attaches it and wires the click
 * listeners. Loads start on view creation, on a swipe, from the refresh menu item and after the
 * uninstall screen returns. SearchTask results come back through onSearchDone and replace mAppsArr
 * in place, while the sort choice and direction persist in MainActivity.prefs and are reapplied on
 * every load.
 */
package com.lorrono.filemanager.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.activity.MainActivity;
import com.lorrono.filemanager.adapter.AppAdapter;
import com.lorrono.filemanager.model.AppInfo;
import com.lorrono.filemanager.tasks.apps.SearchTask;
import com.lorrono.filemanager.ui.decoration.DividerItemDecoration;
import com.lorrono.filemanager.storage.AppUtils;
import com.lorrono.filemanager.storage.DateUtils;
import com.lorrono.filemanager.utils.common.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AppMgrFrag extends BaseFrag implements SearchTask.SearchListener {
    /**
     * Request code for the system uninstall screen; handleOnActivityResult reloads the list when
     * it receives this code.
     */
    public static final int REQUEST_CODE_UNINSTALL = 12;
    private RecyclerView mRecyclerView = null;
    /**
     * Replaced by a new instance on each load in showApps and null until the first load finishes,
     * so handleClickEvents and onSearchDone expect a load to have completed.
     */
    private AppAdapter mAppsAdapter = null;
    /**
     * Shared list instance: showApps, onSearchDone and the adapter all use this same object, so
     * clearing it clears what the adapter shows.
     */
    private ArrayList<AppInfo> mAppsArr = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefresh = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_manager_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores theme and toolbar color from saved state before mColorToolBar colors the
        // refresh indicator below; Bundle.getInt gives 0 for a missing key, and on a fresh start
        // the values from BaseFrag.onCreate stay.
        receiveData(savedInstanceState);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(null);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefresh.setColorSchemeColors(mColorToolBar);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The listener can fire only after onViewCreated has set mSwipeRefresh, and the
                // isRefreshing check skips the load when the indicator is not showing.
                if(mSwipeRefresh != null){
                    // Only reload while the refresh indicator is shown
                    if(mSwipeRefresh.isRefreshing()) {
                        // Load Apps in background
                        LoadAppsTask loadAppsTask = new LoadAppsTask(getActivity(), AppMgrFrag.this);
                        loadAppsTask.execute();
                    }
                }
            }
        });
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list_apps);
        // The layout manager has to be in place before showApps attaches an adapter.
        initRecyclerView();
        // Initial load; a new task is created each time because an AsyncTask instance can execute
        // only once.
        LoadAppsTask loadAppsTask = new LoadAppsTask(getActivity(),AppMgrFrag.this);
        loadAppsTask.execute();
    }

    private void receiveData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            LogUtils.log("Bunble at AppMgrFrg is null");
        } else {
            mTheme = savedInstanceState.getInt("Key_theme");
            mColorToolBar = savedInstanceState.getInt("key_color_toolbar");
        }
    }

    /**
     * Builds AppInfo entries for every launcher activity whose package is not a system app. It
     * runs from doInBackground, so it is off the main thread. It fills a new list and leaves
     * mAppsArr, which the adapter reads on the main thread, to showApps.
     */
    private ArrayList<AppInfo> updateList(PackageManager pm) {
        ArrayList<AppInfo> apps = new ArrayList<>();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Flag 0 adds no match flags, and the result has one ResolveInfo per launcher activity, so
        // a package with two launcher activities gives two entries.
        List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);

        for (int i = 0; i < pkgAppsList.size(); i++) {
            String packageName = pkgAppsList.get(i).activityInfo.packageName;
            // isSystemApp looks the package up again for each entry, so this loop makes two
            // package-manager lookups per kept app.
            if (!isSystemApp(pm, packageName)) {
                String name = pkgAppsList.get(i).loadLabel(pm).toString();
                ApplicationInfo ai = pkgAppsList.get(i).activityInfo.applicationInfo;
                String sourceDir = ai.publicSourceDir;

                // Fallbacks when getPackageInfo fails: both times stay 0 and are passed to
                // DateUtils.formatDate unchanged, and the version stays empty.
                long date = 0;
                long lastUpdatedDate = 0;
                String appVersion = "";

                try {
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);

                    long firstInstallTime = packageInfo.firstInstallTime;
                    long lastUpdatedTime = packageInfo.lastUpdateTime;
                    // PackageInfo.versionName can be null for a package that declares no version,
                    // and in that case it replaces the empty default.
                    appVersion = packageInfo.versionName;

                    date = firstInstallTime;
                    lastUpdatedDate = lastUpdatedTime;

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                AppInfo app = new AppInfo(
                        packageName,
                        name,
                        DateUtils.formatDate(date),
                        DateUtils.formatDate(lastUpdatedDate),
                        appVersion,
                        sourceDir);

                apps.add(app);
            }
        }
        return apps;
    }

    /**
     * Returns true when the package has FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP, so a preinstalled
     * app that was later updated is also treated as system and left out of the list.
     */
    public boolean isSystemApp(PackageManager pm, String pkgName) {
        boolean isSys = false;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkgName, 0);
            // Example: flags carrying only FLAG_UPDATED_SYSTEM_APP masked with these two bits give
            // a nonzero value, so the result is true.
            int mask = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
            isSys = ((ai.flags & mask) != 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Unknown packages are treated as non-system apps
        }

        return isSys;

    }
    private void initRecyclerView() {
        LinearLayoutManager lmgr = new LinearLayoutManager(getActivity());
        lmgr.setOrientation(LinearLayoutManager.VERTICAL);
        lmgr.scrollToPosition(0);
        mRecyclerView.setLayoutManager(lmgr);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * LoadAppsTask reaches the refresh indicator through this getter, which returns null before
     * onViewCreated.
     */
    public SwipeRefreshLayout getmSwipeRefresh() {
        return mSwipeRefresh;
    }

    /**
     * Inner, non-static task: besides the fragment passed in, showApps reads and writes the
     * enclosing fragment's mAppsArr, mAppsAdapter, mRecyclerView and sortUtils directly.
     */
    class LoadAppsTask extends AsyncTask<Void,Void,ArrayList<AppInfo>>{
        private static final String TAG = "LoadAppsTask";
        private AppMgrFrag fragment = null;
        private Context context = null;

        public LoadAppsTask(Context context, AppMgrFrag fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            if(fragment != null) {
                if (fragment.getmSwipeRefresh() != null) {
                    // Posting refreshRun defers setRefreshing(true) to the view's message queue.
                    // post returns false when it could not queue the Runnable, and then the
                    // indicator is switched on directly below.
                    boolean isPosted = fragment.getmSwipeRefresh().post(fragment.refreshRun);
                    // If posting the Runnable fails, show the refresh indicator directly
                    if (!isPosted) {
                        if (!fragment.getmSwipeRefresh().isRefreshing()) {
                            fragment.getmSwipeRefresh().setRefreshing(true);
                        }
                    }
                }
            }
        }

        @Override
        protected ArrayList<AppInfo> doInBackground(Void... params) {
            ArrayList<AppInfo> result = loadApps();
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<AppInfo> result) {
            // onPostExecute runs on the main thread, so the list and adapter are changed only here
            // and never on the worker thread.
            showApps(result);
        }

        /**
         * Runs on the background thread and builds the list through updateList, with the
         * package manager of the context given at creation, as the fragment may be detached by now.
         */
        protected ArrayList<AppInfo> loadApps(Void... params){
            ArrayList<AppInfo> result = updateList(context.getPackageManager());
            return result;
        }

        /**
         * Runs on the main thread. It refills mAppsArr with result and builds a new adapter over
         * mAppsArr.
         */
        protected void showApps(ArrayList<AppInfo> result){
            if(fragment == null){
                LogUtils.log("AppManager Fragment is null");
            }else{
                // Clearing and refilling keeps the same list object, so the click listeners and
                // any later SearchTask that read mAppsArr see the new contents.
                mAppsArr.clear();
                mAppsArr.addAll(result);
                mAppsAdapter  = new AppAdapter(mAppsArr,mTheme,mColorToolBar);
                // The sort index is the one actionSort stored from its four-item list, and the
                // direction comes from the ASCENDING or DESCENDING button last pressed.
                int    spinnerSort = MainActivity.prefs.getInt("key_selected_sort_apps");
                boolean isAscending = MainActivity.prefs.getBoolean("key_is_ascending_apps");
                // Sorting happens before setAdapter, so the first layout of the new adapter is
                // already in the saved order.
                sortUtils.sort(spinnerSort, isAscending, AppMgrFrag.this);
                mRecyclerView.setAdapter(mAppsAdapter);
                // Handle click events in adapter
                handleClickEvents();
                if(fragment.getmSwipeRefresh().isRefreshing()) {
                    // Removes a refreshRun still queued from onPreExecute so that it cannot switch
                    // the indicator back on afterwards; the 500 ms delay keeps the indicator
                    // visible briefly even when loading is fast.
                    fragment.getmSwipeRefresh().removeCallbacks(fragment.refreshRun);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragment.getmSwipeRefresh().setRefreshing(false);
                        }
                    }, 500); // Delay in millis
                }
            }
        }

    }
    /**
     * All LoadAppsTask runs share this one instance, which lets showApps cancel it with
     * removeCallbacks.
     */
    public Runnable refreshRun = new Runnable() {
        @Override
        public void run() {
            mSwipeRefresh.setRefreshing(true);
        }
    };

    private void handleClickEvents(){
        // position is used as an index into mAppsArr, so the adapter must show entries in that
        // list's current order.
        mAppsAdapter.setItemClickListener(new AppAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Handle view click
                // Obtain position & get current App
                String packageName = mAppsArr.get(position).getPackageName();
                // Open App
                openApp(getActivity(), packageName);
            }
        });
        mAppsAdapter.setMoreClickListener(new AppAdapter.OnMoreClickListener() {

            @Override
            public void onMoreClick(View clickView, int position) {
                // Handle click from clickView associated with position
                // For AppsFrg, this must be PopupMenu
                showPopup(clickView,position);
            }
        });
    }

    private void showPopup(View clickView,int position){
        PopupMenu popupMenu = new PopupMenu(getActivity(),clickView);
        // The package name is captured when the menu is built, while the properties case reads
        // sourceDir from the same position only when it is clicked.
        final String packageName = mAppsArr.get(position).getPackageName();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean isHandled = false;
                switch(item.getItemId()){
                    case R.id.open_app:
                        // Open this App
                        openApp(getActivity(),packageName);
                        isHandled = true;
                        break;
                    case R.id.uninstall:
                        // Uninstall is Here
                        uninstallApp(packageName);
                        isHandled = true;
                        break;
                    case R.id.play_store:
                        // Play Store is Here
                        AppUtils.openInPlayStore(getActivity(), packageName);
                        isHandled = true;
                        break;
                    case R.id.properties:
                        // Obtain sourceDir to load app's size
                        String sourceDir = mAppsArr.get(position).getSourceDir();

                        // Show App's details
                        AppUtils.openAppDetails(getActivity(), sourceDir);
                        isHandled = true;
                        break;
                }
                // Returning false for an unmatched id leaves the click to the menu's default
                // handling.
                return isHandled;
            }
        });
        popupMenu.inflate(R.menu.menu_more_app);
        popupMenu.show();
    }

    private void openApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        // Starts the activity that the package manager reports as the package's launch entry.
        context.startActivity(manager.getLaunchIntentForPackage(packageName));
    }

    /**
     *  Start launching intent to Uninstall selected App
     * @param packageName name of App that you want to Uninstall
     */
    private void uninstallApp(String packageName){
        // Create UnInstall Intent
        Intent intent =  new Intent(Intent.ACTION_DELETE);
        // The package: URI names the app that the system delete screen targets, and
        // EXTRA_RETURN_RESULT asks that screen to return a result.
        intent.setData(Uri.parse("package:"+ packageName));
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        // Started on the activity, so the result reaches the activity, and handleOnActivityResult
        // reloads when it is called with this request code.
        getActivity().startActivityForResult(intent,REQUEST_CODE_UNINSTALL);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // super.onCreateOptionsMenu inflates the main menu and stores it in mMenu, so it must run
        // before mMenu is used here.
        hideUnusedMenus(mMenu);
    }

    private void hideUnusedMenus(Menu menu){
        // Hide menu items that the app manager does not use
        menu.findItem(R.id.action_present).setVisible(false);
        menu.findItem(R.id.action_sethome).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true, so only the last branch defers to BaseFrag, which handles exit and
        // settings.
        boolean isHandled = true;
        int itemId = item.getItemId();
        if (itemId == R.id.action_search) {
            actionSearch(getActivity());
        }else if(itemId == R.id.action_refresh){
            LoadAppsTask loadAppsTask = new LoadAppsTask(getActivity(),this);
            loadAppsTask.execute();
        }else if(itemId == R.id.action_sort){
            // Show Dialog to interact with user
            actionSort(getActivity());
        } else {
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    public void actionSort(Context c){
        // The array positions are the sort indexes saved under key_selected_sort_apps and passed
        // to sortUtils.sort: 0 name, 1 size, 2 installed date, 3 updated date.
        final CharSequence[] items = {"Name","Size", "Installed date","Updated date"};
        // read saved_preferences from previous using of this app
        int spinnerSort = MainActivity.prefs.getInt("key_selected_sort_apps");

        // Create Alert Dialog Builder
        AlertDialog.Builder b= new AlertDialog.Builder(c);
        // Set dialog's title
        b.setTitle("Sort By");
        // Add Drop down items to Alert Dialog
        b.setSingleChoiceItems(items, spinnerSort,  new DialogInterface.OnClickListener() {

                    // Picking an item only saves its index; the list is re-sorted when a direction
                    // button is pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // save selected value to preferences
                        MainActivity.prefs.putInt("key_selected_sort_apps",item);

                    }
                })
                .setPositiveButton("ASCENDING", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // save Ascending value to preferences
                        MainActivity.prefs.putBoolean("key_is_ascending_apps",true);
                        // perform selected sort
                        int sortBy = MainActivity.prefs.getInt("key_selected_sort_apps");
                        // The index is read back from prefs, so the choice made just now or in an
                        // earlier session is what gets used.
                        sortUtils.sort(sortBy, true, AppMgrFrag.this);
                        // close the dialog
                        dialog.dismiss();
                    }
                }).setNegativeButton("DESCENDING", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // save Ascending value to preferences
                        MainActivity.prefs.putBoolean("key_is_ascending_apps",false);
                        // perform selected sort
                        int sortBy = MainActivity.prefs.getInt("key_selected_sort_apps");
                        sortUtils.sort(sortBy, false, AppMgrFrag.this);
                        dialog.dismiss();

                    }
                });
        AlertDialog dlgSort = b.create();
        // show dialog
        dlgSort.show();
    }

    public void actionSearch(final Context context) {
        // Read saved suggestions
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String key = "key_suggestionnnss";
        String sugs = prefs.getString(key,"");
        final String[] strs = sugs.split("%#%");

        // Setup a layout with edit text + auto complete
        final AutoCompleteTextView input = new AutoCompleteTextView(context);
        input.setHint("Enter keyword ..");
        String stringSugs = sugs;
        // Once more than 15 entries are stored, reduceSugs drops the first, oldest entry before
        // the new keyword is appended. For example, 16 entries become 15 and then 16 again, so the
        // stored count stays at 16, while the dropdown below still shows the unreduced strs.
        if (strs.length > 15) {
            // clean our sugs
            stringSugs = reduceSugs(strs);

        }
        input.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Bind saved suggestions to the AutoCompleteTextView
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (context, android.R.layout.simple_list_item_1, strs);
        input.setThreshold(1);//will start working from first character
        input.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView

        final String finalStringSugs = stringSugs;
        // Create dialog builder
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Search")
                .setMessage("Enter keyword that you want to find:")
                .setView(input)
                .setPositiveButton("Search", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Filters the current contents of mAppsArr, and SearchTask hands the
                        // matches back to onSearchDone through the listener set here.
                        new SearchTask(context,input.getText().toString(),mAppsArr)
                                .setSearchListener(AppMgrFrag.this)
                                .execute();

                        // Appends the trimmed keyword after a separator without checking for
                        // duplicates, so repeating a search stores it again.
                        String newSug = finalStringSugs + "%#%" + input.getText().toString().trim();
                        prefs.edit().putString(key, newSug).apply();

                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();
        // Asks for the soft keyboard to be visible as soon as the dialog opens.
        dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        // Disable this button
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        // Check Empty condition to handle users' interactions
        input.addTextChangedListener(new TextWatcher() {
            // Keeps the Search button enabled only while the field has text, so an empty keyword
            // cannot be submitted; the other two TextWatcher callbacks are required by the
            // interface and do nothing.
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s))
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                else
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Joins entries from index 1 onward with the "%#%" separator. For example, ["a","b","c"] gives
     * "b%#%c".
     */
    private String reduceSugs(String[] strs) {
        String ret = "";
        // Starting at 1 skips the oldest entry, and the separator is placed only between kept
        // entries, never before the first.
        for (int i = 1; i < strs.length; i++) {
            ret += (i > 1 ? "%#%" : "") + strs[i];
        }
        return ret;
    }

    /**
     * Refills the same mAppsArr that the adapter holds with the search results, notifying each
     * insert and then the whole set, which requires mAppsAdapter to exist. The full list comes
     * back only on the next load, through a refresh, a swipe or an uninstall.
     */
    @Override
    public void onSearchDone(ArrayList<AppInfo> apps) {
        // Reset mAppArr with new one
        mAppsArr.clear();
        for(int i = 0; i < apps.size();i++) {
            mAppsArr.add(i, apps.get(i));
            // Notify data to Adapter
            mAppsAdapter.notifyItemInserted(i);
        }
        // Check again to be sure that all data is notified
        mAppsAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads for REQUEST_CODE_UNINSTALL whatever the resultCode, so the list is refreshed both
     * when the uninstall completes and when it is cancelled.
     */
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data){
        switch (requestCode){
            case REQUEST_CODE_UNINSTALL:
                LoadAppsTask loadAppsTask = new LoadAppsTask(getActivity(),AppMgrFrag.this);
                loadAppsTask.execute();
                break;
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller show in the adapter after it
     * is notified.
     */
    public ArrayList<AppInfo> getmAppsArr() {
        return mAppsArr;
    }

    public AppAdapter getmAppsAdapter() {
        return mAppsAdapter;
    }

}
