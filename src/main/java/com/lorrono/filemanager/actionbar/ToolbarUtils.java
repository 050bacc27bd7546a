package com.lorrono.filemanager.actionbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.activity.MainActivity;
import com.lorrono.filemanager.adapter.FileRecyclerAdapter;
import com.lorrono.filemanager.fragment.ListFrag;
import com.lorrono.filemanager.tasks.loader.DirectoryLoadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Actions of the file list's toolbar menu: view mode, search, sort, home folder, and the
 * shortcut item of the more menu.
 */
public class ToolbarUtils {

    private Activity activity = null;
    private ListFrag listFrag = null;

    public ToolbarUtils(Activity activity, ListFrag listFrag) {
        this.activity = activity;
        this.listFrag = listFrag;
    }

    /**
     * Shows the list as details (9, one column) or grid (6, the columns setting's count), keeps
     * the choice in key_view_ and sets the other mode as the next toggle and menu icon.
     */
    public void applyViewMode(int mode, int theme, int color) {
        // A new adapter is built over the same item list, with the mode and style passed in.
        FileRecyclerAdapter adapter = new FileRecyclerAdapter(listFrag.getmItemRvArrs(), mode,
                theme, color, listFrag.isCircle());
        RecyclerView recyclerView = listFrag.getmRecyclerView();
        // Any mode but 6 gets the one-column list.
        if (mode == 6) {
            recyclerView.setLayoutManager(new GridLayoutManager(activity, listFrag.getmNumCols()));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity,
                    LinearLayoutManager.VERTICAL, false));
        }
        recyclerView.setAdapter(adapter);
        listFrag.setmRvAdapter(adapter);
        // Saved before the menu is touched, so the choice is kept even when no menu exists yet.
        MainActivity.prefs.putInt("key_view_", mode);
        // the menu item shows and toggles to the other mode
        listFrag.setmMenuIconToggle(mode == 6 ? 9 : 6);
        // getmMenu() is null until the menu is set; then only the toggle value changes.
        if (listFrag.getmMenu() != null) {
            listFrag.getmMenu().findItem(R.id.action_present)
                    .setIcon(mode == 6 ? R.drawable.ic_listview : R.drawable.ic_gridview);
        }
    }

    /**
     * Asks a keyword, then lists the entries of the folder and its subfolders whose name holds
     * it, ignoring case. An empty keyword is refused.
     */
    public void openSearch(final String path) {
        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_search, null);
        final EditText keywordText = (EditText) view.findViewById(R.id.et_search_keyword);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.search_title)
                .setView(view)
                .setPositiveButton(R.string.action_search, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String keyword = keywordText.getText().toString().trim();
                        if (keyword.isEmpty()) {
                            Toast.makeText(activity, R.string.search_empty,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // A builder button always closes the dialog, so after an empty keyword
                            // the user must open search again.
                            new SearchTask(listFrag, keyword).execute(path);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Searches in the background and shows the rows as search results.
     */
    private static class SearchTask extends AsyncTask<String, Void, ArrayList<String[]>> {

        private ListFrag listFrag;
        private String keyword;
        /**
         * Hidden folders are searched only when hidden entries are shown.
         */
        private boolean showHidden;

        SearchTask(ListFrag listFrag, String keyword) {
            this.listFrag = listFrag;
            // Lowercased once with Locale.US, as each name is below, so matching ignores case the
            // same way in every device language, Turkish dotted i included.
            this.keyword = keyword.toLowerCase(Locale.US);
            // Read when the task is made, so a change during the search does not apply to it.
            this.showHidden = listFrag.getShowHidden();
        }

        @Override
        protected void onPreExecute() {
            DirectoryLoadTask.showProgress(listFrag);
        }

        @Override
        protected ArrayList<String[]> doInBackground(String... params) {
            ArrayList<String[]> rows = new ArrayList<>();
            search(new File(params[0]), rows);
            return rows;
        }

        private void search(File folder, ArrayList<String[]> rows) {
            // listFiles is null for an unreadable folder, which is then skipped.
            File[] files = folder.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.getName().toLowerCase(Locale.US).contains(keyword)) {
                    rows.add(DirectoryLoadTask.buildRow(file));
                }
                if (file.isDirectory() && (showHidden || !file.getName().startsWith("."))) {
                    search(file, rows);
                }
            }
        }

        @Override
        protected void onPostExecute(ArrayList<String[]> rows) {
            // The fragment may be gone when the search ends; its views are then left untouched.
            if (!listFrag.isAdded()) {
                return;
            }
            listFrag.updateView(rows, listFrag.getmRvAdapter(), true);
            DirectoryLoadTask.hideProgress(listFrag);
        }
    }

    /**
     * Sort keys (Name, Size, Date, Type) with ascending and descending buttons; the choice is
     * kept in key_selected_sort_item and key_is_ascending and applied to the list.
     */
    public void showSortDialog() {
        // An index into R.array.sort_keys, and also the key sortItems reads: 0 name through 3
        // type.
        int selected = MainActivity.prefs.getInt("key_selected_sort_item");
        new AlertDialog.Builder(activity)
                .setTitle(R.string.sort_title)
                .setSingleChoiceItems(R.array.sort_keys, selected,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                // A tap saves the key at once. Only the two buttons apply it, but
                                // it stays saved even if the dialog is cancelled.
                                MainActivity.prefs.putInt("key_selected_sort_item", item);
                            }
                        })
                .setPositiveButton(R.string.ascending, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applySort(true);
                    }
                })
                .setNegativeButton(R.string.descending, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applySort(false);
                    }
                })
                .show();
    }

    private void applySort(boolean ascending) {
        MainActivity.prefs.putBoolean("key_is_ascending", ascending);
        int key = MainActivity.prefs.getInt("key_selected_sort_item");
        listFrag.getSortUtils().sortItems(key, ascending, listFrag);
        // sortItems reorders the adapter's list in place, so the adapter only needs to redraw.
        listFrag.getmRvAdapter().notifyDataSetChanged();
    }

    /**
     * Keeps the folder as the home folder (key_home_path) and confirms it.
     */
    public void setHomePath(String path) {
        // Written to the default shared preferences directly, not through MainActivity.prefs.
        // apply writes in the background.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("key_home_path", path).apply();
        Toast.makeText(activity, activity.getString(R.string.home_set, path),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the launcher for a home screen shortcut that starts the app with the path.
     */
    public void addShortcut(String path) {
        String name = new File(path).getName();
        Intent shortcutIntent = new Intent(activity.getApplicationContext(), MainActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        // The folder's path goes in the launch intent as key_path_folder.
        shortcutIntent.putExtra("key_path_folder", path);

        // sendBroadcast gives no answer, so the toast shows whether or not a launcher accepts the
        // shortcut.
        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher));
        activity.sendBroadcast(addIntent);
        Toast.makeText(activity, activity.getString(R.string.shortcut_added, name),
                Toast.LENGTH_SHORT).show();
    }
}
