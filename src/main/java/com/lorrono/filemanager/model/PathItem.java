package com.lorrono.filemanager.model;

/**
 * One breadcrumb of the path bar: the folder name and its full path.
 */
public class PathItem {

    private String name;
    private String path;

    public PathItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
