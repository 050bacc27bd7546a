package com.lorrono.filemanager.actionbar;

import com.lorrono.filemanager.fragment.AppMgrFrag;
import com.lorrono.filemanager.fragment.ListFrag;
import com.lorrono.filemanager.model.AppInfo;
import com.lorrono.filemanager.model.FileItem;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

/**
 * Counting text and sorting of the file list and of the app list.
 */
public class SortUtils {

    /**
     * Text of the count bar, e.g. "2 folders, 3 files".
     */
    public String getQuantityInfo(int folders, int files) {
        // Example: (1, 3) gives "1 folder, 3 files". Zero takes the plural: "0 folders, 0 files".
        return folders + (folders == 1 ? " folder, " : " folders, ")
                + files + (files == 1 ? " file" : " files");
    }

    /**
     * Sorts the file list in place, folders first. Keys: 0 name (ignoring case), 1 size (a
     * folder counts as -1), 2 date modified, 3 type (extension, then name).
     */
    public void sortItems(final int key, final boolean ascending, ListFrag listFrag) {
        Collections.sort(listFrag.getmItemRvArrs(), new Comparator<FileItem>() {
            @Override
            public int compare(FileItem a, FileItem b) {
                // A size text of "-1" marks a folder. Folders come first even when descending,
                // because this return skips the reversal below.
                boolean aDir = a.getSize().equals("-1");
                boolean bDir = b.getSize().equals("-1");
                if (aDir != bDir) {
                    return aDir ? -1 : 1;
                }
                int result;
                if (key == 1) {
                    result = Long.compare(sizeOf(a, aDir), sizeOf(b, bDir));
                } else if (key == 2) {
                    result = Long.compare(new File(a.getPath()).lastModified(),
                            new File(b.getPath()).lastModified());
                } else if (key == 3) {
                    result = a.getExtension().compareTo(b.getExtension());
                } else {
                    // Key 0, or any unknown key, leaves the order to the name fallback.
                    result = 0;
                }
                // equal keys fall back to the name
                if (result == 0) {
                    // Ties on size, date or type break by name, which is reversed along with the
                    // key when descending.
                    result = a.getName().compareToIgnoreCase(b.getName());
                }
                return ascending ? result : -result;
            }
        });
    }

    private static long sizeOf(FileItem item, boolean isDir) {
        return isDir ? -1 : new File(item.getPath()).length();
    }

    /**
     * Sorts the app list in place. Keys: 0 name, 1 size of the apk, 2 installed date,
     * 3 updated date (the date texts sort as the dates do).
     */
    public void sort(final int key, final boolean ascending, AppMgrFrag appMgrFrag) {
        Collections.sort(appMgrFrag.getmAppsArr(), new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                int result;
                if (key == 1) {
                    result = Long.compare(new File(a.getSourceDir()).length(),
                            new File(b.getSourceDir()).length());
                } else if (key == 2) {
                    result = a.getInstalledDate().compareTo(b.getInstalledDate());
                } else if (key == 3) {
                    result = a.getUpdatedDate().compareTo(b.getUpdatedDate());
                } else {
                    result = a.getName().compareToIgnoreCase(b.getName());
                }
                return ascending ? result : -result;
            }
        });
        // Without an adapter only the list is sorted.
        if (appMgrFrag.getmAppsAdapter() != null) {
            appMgrFrag.getmAppsAdapter().notifyDataSetChanged();
        }
    }
}
