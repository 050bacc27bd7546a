package com.lorrono.filemanager.ui.drawer;

/**
 * A divider row between the drawer's groups.
 */
public class SeparatorItem implements BookmarkItem {

    /**
     * Carries no name or path; this flag alone marks it.
     */
    @Override
    public boolean isSeparator() {
        return true;
    }
}
