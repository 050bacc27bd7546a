package com.lorrono.filemanager.ui.fab;

import android.app.Activity;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.lorrono.filemanager.R;

/**
 * The floating menu of the file list with its new file and new folder buttons, looked up in
 * the page layout.
 */
public class FloatingMenu {

    private FloatingActionMenu menu;
    private FloatingActionButton addFileButton;
    private FloatingActionButton addFolderButton;

    /**
     * All three views are looked up under root. If the layout lacks an id, that getter returns
     * null.
     */
    public FloatingMenu(Activity activity, View root) {
        menu = (FloatingActionMenu) root.findViewById(R.id.fab_menu);
        addFileButton = (FloatingActionButton) root.findViewById(R.id.fab_add_file);
        addFolderButton = (FloatingActionButton) root.findViewById(R.id.fab_add_folder);
    }

    public FloatingActionMenu getMenu() {
        return menu;
    }

    public FloatingActionButton getAddFileButton() {
        return addFileButton;
    }

    public FloatingActionButton getAddFolderButton() {
        return addFolderButton;
    }
}
