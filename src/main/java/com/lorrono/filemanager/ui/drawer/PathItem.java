/*
 * A drawer row that opens a path and shows a name and an icon; name and icon can be replaced later
 * through their setters.
 */
package com.lorrono.filemanager.ui.drawer;

import android.graphics.drawable.Drawable;

/**
 * A drawer row that opens a path: a storage, a bookmark or a media shortcut.
 */
public class PathItem implements BookmarkItem {

    private String name;
    /**
     * Final, unlike the name and the icon: a renamed row keeps opening the same path.
     */
    private final String path;
    private Drawable drawable;

    public PathItem(String name, String path, Drawable drawable) {
        this.name = name;
        this.path = path;
        this.drawable = drawable;
    }

    @Override
    public boolean isSeparator() {
        return false;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
