package com.lorrono.filemanager.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.model.FileItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Icons and background colours of list rows by file extension, and small view and bitmap
 * helpers.
 */
public class IconResolver {

    // Images, videos, audio and apks are FileItem's media types; these lists name the rest.
    private static final List<String> DOCS = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "odt", "ods", "odp");
    private static final List<String> TEXTS = Arrays.asList("txt", "rtf", "csv", "log", "xml", "json", "html", "htm", "md");
    private static final List<String> ARCHIVES = Arrays.asList("zip", "rar", "7z", "tar", "gz", "tgz", "bz2");

    /**
     * Icon of a file by the extension of its name; a name without one gets the plain file icon.
     */
    public static int getIcon(String name) {
        // extensionOf lower-cases the name's extension, and a name without a dot gives "". That
        // matches no list, so the plain file icon is used.
        return iconOf(FileItem.extensionOf(name));
    }

    /**
     * With icon true, the icon drawable of a row; with false, its background colour resource,
     * or -1 when the row keeps the list's own colour. ext is FileItem.getExtension(), lower
     * case, which is FileItem.FOLDER for a folder.
     */
    public static int resolveIcon(String name, String ext, boolean icon) {
        // The folder test comes first. "/" matches no extension list, so a folder would otherwise
        // get the plain file icon.
        if (FileItem.FOLDER.equals(ext)) return icon ? R.drawable.ic_folder_24dp : -1;
        return icon ? iconOf(ext) : colorOf(ext);
    }

    private static int iconOf(String ext) {
        // Type 3 (documents) has no case here. Documents fall through to the lists below, so "txt"
        // gets the text icon and "doc" gets the doc icon.
        switch (FileItem.typeOf(ext)) {
            case 1: return R.drawable.ic_doc_image;
            case 2: return R.drawable.ic_doc_video_am;
            case 4: return R.drawable.ic_apk_file;
            case 5: return R.drawable.ic_music_note_white_24px;
        }
        // DOCS, "pdf", TEXTS and ARCHIVES share no extension, so the order of these checks does
        // not change the result.
        if (DOCS.contains(ext)) return R.drawable.ic_doc_file;
        if ("pdf".equals(ext)) return R.drawable.ic_type_pdf;
        if (TEXTS.contains(ext)) return R.drawable.ic_type_text;
        if (ARCHIVES.contains(ext)) return R.drawable.ic_type_zip;
        return R.drawable.ic_insert_drive_file_white_24px;
    }

    /**
     * Mirrors iconOf case for case. When a type is added, both methods need the same branch.
     */
    private static int colorOf(String ext) {
        switch (FileItem.typeOf(ext)) {
            case 1: return R.color.type_image;
            case 2: return R.color.type_video;
            case 4: return R.color.type_apk;
            case 5: return R.color.type_audio;
        }
        if (DOCS.contains(ext)) return R.color.type_doc;
        if ("pdf".equals(ext)) return R.color.type_pdf;
        if (TEXTS.contains(ext)) return R.color.type_text;
        if (ARCHIVES.contains(ext)) return R.color.type_zip;
        // -1 is not a resource id. Callers have to test for it before passing the value to
        // tintBackground.
        return -1;
    }

    /**
     * Paints the view's background with a colour resource.
     */
    public static void tintBackground(Context context, View view, int colorRes) {
        // colorRes must name a colour resource. Resources.getColor throws
        // Resources.NotFoundException for -1.
        view.setBackgroundColor(context.getResources().getColor(colorRes));
    }

    /**
     * Writes the bitmap as a JPEG into the app's files folder under fileName.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String fileName) throws IOException {
        // FileOutputStream truncates any existing file with that name, so a save replaces the
        // earlier one.
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
        try {
            // Quality 90 of 100. compress returns false when it cannot write, and that becomes an
            // IOException.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot write " + fileName);
            }
        } finally {
            out.close();
        }
    }
}
