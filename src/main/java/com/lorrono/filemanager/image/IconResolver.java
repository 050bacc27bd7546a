package com.lorrono.filemanager.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.lorrono.filemanager.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Icons and background colours of list rows by file extension, and small view and bitmap
 * helpers.
 */
public class IconResolver {

    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "avi", "webm", "flv", "mov", "wmv");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "mid");
    private static final List<String> DOCS = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "odt", "ods", "odp");
    private static final List<String> TEXTS = Arrays.asList("txt", "rtf", "csv", "log", "xml", "json", "html", "htm", "md");
    private static final List<String> ARCHIVES = Arrays.asList("zip", "rar", "7z", "tar", "gz", "tgz", "bz2");

    /**
     * Icon of a file by the extension of its name; a name without one gets the plain file icon.
     */
    public static int getIcon(String name) {
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1);
        return iconOf(ext.toLowerCase(Locale.US));
    }

    /**
     * With icon true, the icon drawable of a row; with false, its background colour resource,
     * or -1 when the row keeps the list's own colour. The rows handed here carry no folder flag,
     * so a name without an extension is shown as a folder.
     */
    public static int resolveIcon(String name, String ext, boolean icon) {
        String e = ext.toLowerCase(Locale.US);
        if (e.length() == 0) return icon ? R.drawable.ic_folder_24dp : -1;
        return icon ? iconOf(e) : colorOf(e);
    }

    private static int iconOf(String ext) {
        if (IMAGES.contains(ext)) return R.drawable.ic_doc_image;
        if (VIDEOS.contains(ext)) return R.drawable.ic_doc_video_am;
        if (AUDIO.contains(ext)) return R.drawable.ic_music_note_white_24px;
        if (DOCS.contains(ext)) return R.drawable.ic_doc_file;
        if ("apk".equals(ext)) return R.drawable.ic_apk_file;
        if ("pdf".equals(ext)) return R.drawable.ic_type_pdf;
        if (TEXTS.contains(ext)) return R.drawable.ic_type_text;
        if (ARCHIVES.contains(ext)) return R.drawable.ic_type_zip;
        return R.drawable.ic_insert_drive_file_white_24px;
    }

    private static int colorOf(String ext) {
        if (IMAGES.contains(ext)) return R.color.shell_type_image;
        if (VIDEOS.contains(ext)) return R.color.shell_type_video;
        if (AUDIO.contains(ext)) return R.color.shell_type_audio;
        if (DOCS.contains(ext)) return R.color.shell_type_doc;
        if ("apk".equals(ext)) return R.color.shell_type_apk;
        if ("pdf".equals(ext)) return R.color.shell_type_pdf;
        if (TEXTS.contains(ext)) return R.color.shell_type_text;
        if (ARCHIVES.contains(ext)) return R.color.shell_type_zip;
        return -1;
    }

    /**
     * Paints the view's background with a colour resource.
     */
    public static void tintBackground(Context context, View view, int colorRes) {
        view.setBackgroundColor(context.getResources().getColor(colorRes));
    }

    /**
     * Writes the bitmap as a JPEG into the app's files folder under fileName.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String fileName) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot write " + fileName);
            }
        } finally {
            out.close();
        }
    }
}
