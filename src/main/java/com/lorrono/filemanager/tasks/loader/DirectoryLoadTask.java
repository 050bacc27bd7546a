package com.lorrono.filemanager.tasks.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.lorrono.filemanager.fragment.ListFrag;
import com.lorrono.filemanager.storage.AppUtils;
import com.lorrono.filemanager.storage.DateUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists one folder in the background (execute(path)) and hands the rows to
 * ListFrag.updateView. Every entry is listed, hidden ones too: ListFrag drops them itself.
 */
public class DirectoryLoadTask extends AsyncTask<String, Void, ArrayList<String[]>> {

    private ListFrag listFrag = null;
    /**
     * True for the Refresh menu item: after the list is shown, the selection and the pending
     * paste are reset through ListFrag.refreshList.
     */
    private boolean refresh = false;

    /**
     * The context is not kept; only the fragment is.
     */
    public DirectoryLoadTask(Context context, ListFrag listFrag) {
        this(context, listFrag, false);
    }

    public DirectoryLoadTask(Context context, ListFrag listFrag, boolean refresh) {
        this.listFrag = listFrag;
        this.refresh = refresh;
    }

    /**
     * Builds the row ListFrag.updateView reads: [0] path, [1] permission, [2] info text,
     * [3] date, [4] formatted size ("-1" for a folder).
     */
    public static String[] buildRow(File file) {
        String info;
        String size;
        if (file.isDirectory()) {
            String[] children = file.list();
            // file.list() is null when the folder cannot be read, so such a folder shows as "0
            // items".
            int count = children == null ? 0 : children.length;
            // Singular only for exactly one: "0 items", "1 item", "3 items".
            info = count + (count == 1 ? " item" : " items");
            size = "-1";
        } else {
            size = AppUtils.formatSize(file.length());
            // For a file, the info text is its formatted size.
            info = size;
        }
        return new String[]{file.getAbsolutePath(), permissionOf(file), info,
                DateUtils.formatDate(file.lastModified()), size};
    }

    /**
     * Permission text of a row, like "drwx" or "-rw-"
     */
    public static String permissionOf(File file) {
        return (file.isDirectory() ? "d" : "-") + (file.canRead() ? "r" : "-")
                + (file.canWrite() ? "w" : "-") + (file.canExecute() ? "x" : "-");
    }

    /**
     * Shows the swipe refresh indicator while loading; posted, so it also works before the
     * layout is drawn.
     */
    public static void showProgress(ListFrag listFrag) {
        if (listFrag.getmSwipeRefreshLayout() != null) {
            listFrag.getmSwipeRefreshLayout().post(listFrag.refreshRun);
        }
    }

    /**
     * Stops the indicator, dropping a start that has not run yet.
     */
    public static void hideProgress(ListFrag listFrag) {
        if (listFrag.getmSwipeRefreshLayout() != null) {
            listFrag.getmSwipeRefreshLayout().removeCallbacks(listFrag.refreshRun);
            listFrag.getmSwipeRefreshLayout().setRefreshing(false);
        }
    }

    @Override
    protected void onPreExecute() {
        showProgress(listFrag);
    }

    @Override
    protected ArrayList<String[]> doInBackground(String... params) {
        ArrayList<String[]> rows = new ArrayList<>();
        // params[0] is the folder given to execute(); any further arguments are not read.
        File[] files = new File(params[0]).listFiles();
        // a folder that cannot be read lists as empty
        if (files != null) {
            for (File file : files) {
                rows.add(buildRow(file));
            }
        }
        return rows;
    }

    @Override
    protected void onPostExecute(ArrayList<String[]> rows) {
        // the user may have left the screen while the folder was read
        if (!listFrag.isAdded()) {
            return;
        }
        // The rows are shown before the indicator stops. refreshList runs last, so it resets the
        // selection once the new rows are in place.
        listFrag.updateView(rows, listFrag.getmRvAdapter(), false);
        hideProgress(listFrag);
        if (refresh) {
            listFrag.refreshList();
        }
    }
}
