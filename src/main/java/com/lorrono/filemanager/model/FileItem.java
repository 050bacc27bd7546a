package com.lorrono.filemanager.model;

import java.util.Locale;

/**
 * One row of the file list. A folder has the size "-1"; a file has its formatted size.
 */
public class FileItem {

    /**
     * All entries are lower case. typeOf compares exactly, so it expects lower-case input such as
     * extensionOf gives.
     */
    private static final String[] IMAGES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] VIDEOS = {"mp4", "3gp", "mkv", "avi", "webm", "flv", "mov", "wmv"};
    /**
     * "txt", "rtf" and "csv" are also in IconResolver's TEXTS list, and the rest of its DOCS list
     * holds "odp" and "ods" besides these.
     */
    private static final String[] DOCUMENTS = {"txt", "pdf", "doc", "docx", "xls", "xlsx",
            "ppt", "pptx", "odt", "rtf", "csv"};
    private static final String[] APKS = {"apk"};
    private static final String[] AUDIO = {"mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "mid"};

    private String path;
    private String name;
    private String size;
    private String date;
    private String permission;
    // ListFrag sets the info text and the icon; the adapters take neither from the item.
    private String info;
    private int icon;
    private int bgColor;
    private boolean selected = false;

    public FileItem(String path, String name, String size, String date, String permission) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.date = date;
        this.permission = permission;
    }

    /**
     * Media type of an extension: 1 image, 2 video, 3 document, 4 apk, 5 audio, 0 other.
     */
    public static int typeOf(String extension) {
        // The first matching list wins. The numbers 1 to 5 are also used by MediaLoadTask's media
        // types and IconResolver's switch cases, so renumbering breaks both.
        if (contains(IMAGES, extension)) return 1;
        if (contains(VIDEOS, extension)) return 2;
        if (contains(DOCUMENTS, extension)) return 3;
        if (contains(APKS, extension)) return 4;
        if (contains(AUDIO, extension)) return 5;
        return 0;
    }

    private static boolean contains(String[] exts, String extension) {
        for (String ext : exts) {
            // Case-sensitive. A null extension matches nothing, since equals(null) is false.
            if (ext.equals(extension)) return true;
        }
        return false;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getDate() {
        return date;
    }

    public String getPermission() {
        return permission;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Lower-case text after the last '.' of a file name, "" when the name has none.
     */
    public static String extensionOf(String name) {
        // lastIndexOf takes only the final part: "a.tar.gz" gives "gz", ".nomedia" gives
        // "nomedia", and "name." gives "".
        int dot = name.lastIndexOf('.');
        if (dot < 0) return "";
        // Locale.US makes "IMG.JPG" give "jpg" whatever the device language, because locale rules
        // can lower-case 'I' differently.
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * The extension that getExtension gives a folder; no file name holds a '/'.
     */
    public static final String FOLDER = "/";

    /**
     * FOLDER for a folder, else the extension of the name.
     */
    public String getExtension() {
        // A folder is told apart only by the size text "-1". formatSize never gives that, because
        // sizes of zero or less become "0 B".
        return "-1".equals(size) ? FOLDER : extensionOf(name);
    }

    /**
     * Media type from the extension; a folder is 0.
     */
    public int getType() {
        if ("-1".equals(size)) return 0;
        return typeOf(getExtension());
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getBackgroundColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public boolean isChecked() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
