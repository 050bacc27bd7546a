/*
 * Holds one app's package, name, dates, version and apk path as strings set once by the
 * constructor and read only through getters; SearchTask, for instance, matches on getName.
 */
package com.lorrono.filemanager.model;

/**
 * One installed app of the app manager. The dates are DateUtils.formatDate texts.
 */
public class AppInfo {

    private final String packageName;
    private final String name;
    private final String installedDate;
    private final String updatedDate;
    private final String version;
    private final String sourceDir;

    /**
     * Values are stored as given without checks; SearchTask lower-cases getName(), so name should
     * not be null.
     */
    public AppInfo(String packageName, String name, String installedDate, String updatedDate,
                   String version, String sourceDir) {
        this.packageName = packageName;
        this.name = name;
        this.installedDate = installedDate;
        this.updatedDate = updatedDate;
        this.version = version;
        this.sourceDir = sourceDir;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getInstalledDate() {
        return installedDate;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Path of the app's apk.
     */
    public String getSourceDir() {
        return sourceDir;
    }
}
