package com.lorrono.filemanager.ui.drawer;

/**
 * A row of the navigation drawer: a path entry or a separator.
 */
public interface BookmarkItem {

    /**
     * Lets the drawer list tell separator rows from path rows without a type check.
     */
    boolean isSeparator();
}
