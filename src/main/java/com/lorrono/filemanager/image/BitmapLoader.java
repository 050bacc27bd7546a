package com.lorrono.filemanager.image;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a picture from a file or from a content Uri.
 */
public class BitmapLoader {

    private final Uri uri;
    private final ContentResolver resolver;

    public BitmapLoader(Uri uri, ContentResolver resolver) {
        this.uri = uri;
        this.resolver = resolver;
    }

    /**
     * Shows the picture at path in the view; a missing or unreadable file leaves the view as it
     * is.
     */
    public static void loadInto(ImageView view, String path) {
        // decodeFile would also give null for a missing file. This check just returns early.
        if (!new File(path).exists()) return;
        // The picture is decoded at full size with no sampling, so memory use grows with its pixel
        // count.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) view.setImageBitmap(bitmap);
    }

    /**
     * Decodes the Uri's content; throws when it cannot be opened or is not a picture.
     */
    public Bitmap load() throws IOException {
        // A missing Uri throws FileNotFoundException, which is an IOException. A null stream is
        // turned into one as well, so callers handle only IOException.
        InputStream in = resolver.openInputStream(uri);
        if (in == null) throw new IOException("Cannot open " + uri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("Not a picture: " + uri);
            return bitmap;
        } finally {
            // Closed on both the return and the throw paths.
            in.close();
        }
    }
}
