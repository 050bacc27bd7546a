package com.lorrono.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * The device's part that Robolectric, the app's host here, leaves out: the storage folder named
 * by EXTERNAL_STORAGE mounted with its real sizes, waiting for background work, and screenshots.
 */
public final class Host {

    /**
     * Static helpers only.
     */
    private Host() {
    }

    /** Mounts the EXTERNAL_STORAGE folder, emptied, as the device's storage and returns it. */
    public static File mountStorage() {
        // EXTERNAL_STORAGE must be set for the test run; new File(null) throws
        // NullPointerException.
        File storage = new File(System.getenv("EXTERNAL_STORAGE"));
        // Only the contents are removed; mkdirs then makes the folder if it was missing.
        empty(storage);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        long block = ShadowStatFs.BLOCK_SIZE;
        // The real disk's sizes in blocks, so free and total space read true. The int casts wrap
        // for a disk of more than Integer.MAX_VALUE blocks.
        ShadowStatFs.registerStats(storage, (int) (storage.getTotalSpace() / block),
                (int) (storage.getFreeSpace() / block), (int) (storage.getUsableSpace() / block));
        return storage;
    }

    /**
     * Depth first, so each folder is empty by its delete. The folder itself is kept; failed
     * deletes are ignored.
     */
    private static void empty(File folder) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                empty(child);
                child.delete();
            }
        }
    }

    /** Runs the main looper until the condition holds, while background tasks go on. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs queued main-thread tasks each round, so work that background tasks post is
            // handled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Sleeping leaves background threads time to progress between checks.
            Thread.sleep(10);
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The window must be laid out: createBitmap throws for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
