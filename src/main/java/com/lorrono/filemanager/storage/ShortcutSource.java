package com.lorrono.filemanager.storage;

import java.util.List;

/**
 * Where StorageUtils.getShortcutPaths gets the saved shortcut paths from.
 */
public interface ShortcutSource {

    /**
     * Creates the saved shortcuts; called with true when none were saved yet.
     */
    void initShortcuts(boolean isFirstRun);

    /**
     * The saved shortcut paths.
     */
    List<String> getShortcuts();
}
