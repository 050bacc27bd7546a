package com.lorrono.filemanager.storage;

import android.content.Context;
import android.os.AsyncTask;

import com.lorrono.filemanager.fragment.ListFrag;
import com.lorrono.filemanager.model.FileItem;
import com.lorrono.filemanager.tasks.loader.DirectoryLoadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans the storage folders and their subfolders for one media type (execute(mediaType)):
 * 1 images, 2 videos, 3 documents, 4 apks, 5 audio (by extension), 6 files changed in the last
 * NEW_FILE_DAYS days. The rows go to ListFrag.updateView like DirectoryLoadTask's.
 */
public class MediaLoadTask extends AsyncTask<Integer, Void, ArrayList<String[]>> {

    /**
     * Files changed within this many days count as new, for media type 6.
     */
    private static final int NEW_FILE_DAYS = 7;
    private ListFrag listFrag = null;
    /**
     * Shows the swipe refresh indicator while scanning.
     */
    private boolean showProgress = false;
    /**
     * Resets the selection and the pending paste through ListFrag.refreshList once the list
     * is shown, as DirectoryLoadTask's refresh does.
     */
    private boolean refresh = false;
    /**
     * Hidden folders are only scanned when hidden entries are shown: ListFrag filters the
     * entries by their own name only.
     */
    private boolean showHidden = false;
    /**
     * Set at the start of doInBackground, so the window is counted back from when the scan begins.
     */
    private long newSince = 0;

    public MediaLoadTask(Context context, boolean showProgress, boolean refresh, ListFrag listFrag) {
        this.showProgress = showProgress;
        this.refresh = refresh;
        this.listFrag = listFrag;
        // Read once here. A change to the hidden setting during a scan is not seen until the next
        // task.
        this.showHidden = listFrag.getShowHidden();
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            DirectoryLoadTask.showProgress(listFrag);
        }
    }

    @Override
    protected ArrayList<String[]> doInBackground(Integer... params) {
        int mediaType = params[0];
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. The 24L keeps the product a long if
        // NEW_FILE_DAYS grows.
        newSince = System.currentTimeMillis() - NEW_FILE_DAYS * 24L * 60 * 60 * 1000;
        ArrayList<String[]> rows = new ArrayList<>();
        List<String> storages = StorageUtils.getStorageDirectories(false);
        for (String storage : storages) {
            scan(new File(storage), mediaType, rows);
        }
        return rows;
    }

    /**
     * Adds every matching file under the folder, going into the subfolders.
     */
    private void scan(File folder, int mediaType, ArrayList<String[]> rows) {
        File[] files = folder.listFiles();
        // listFiles gives null for an unreadable folder, and that folder is skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Only folder names are tested here. Hidden files inside shown folders still match
                // and are left to ListFrag.
                if (showHidden || !file.getName().startsWith(".")) {
                    scan(file, mediaType, rows);
                }
            } else if (matches(file, mediaType)) {
                rows.add(DirectoryLoadTask.buildRow(file));
            }
        }
    }

    private boolean matches(File file, int mediaType) {
        if (mediaType == 6) {
            // Any extension counts for type 6. Folders never become rows in any mode.
            return file.lastModified() >= newSince;
        }
        // typeOf gives 0 to 5. A mediaType of 0 matches files of no known type, and 7 or above
        // matches nothing.
        return FileItem.typeOf(FileItem.extensionOf(file.getName())) == mediaType;
    }

    @Override
    protected void onPostExecute(ArrayList<String[]> rows) {
        // the user may have left the screen while the storage was scanned
        if (!listFrag.isAdded()) {
            return;
        }
        listFrag.updateView(rows, listFrag.getmRvAdapter(), false);
        DirectoryLoadTask.hideProgress(listFrag);
        if (refresh) {
            listFrag.refreshList();
        }
    }
}
