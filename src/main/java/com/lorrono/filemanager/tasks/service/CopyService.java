package com.lorrono.filemanager.tasks.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.lorrono.filemanager.actionbar.CrudUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Copies the files and folders of "FILE_PATHS" into the folder "COPY_DIRECTORY". Progress goes
 * out as "progressCopy" ("name#NN"), the end as "reloadCopy".
 */
public class CopyService extends IntentService {

    private static final String TAG = "CopyService";

    public CopyService() {
        super("CopyService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String destFolder = intent.getStringExtra("COPY_DIRECTORY");
        ArrayList<String> paths = intent.getStringArrayListExtra("FILE_PATHS");
        // One progress object for the whole batch, sized from all the paths together.
        CrudUtils.Progress progress = new CrudUtils.Progress(this, "progressCopy",
                CrudUtils.totalSize(paths));
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            // A name already taken in the folder gets a free one: "name (1).ext"
            File dest = CrudUtils.getFreeFile(new File(destFolder), file.getName(), file.isDirectory());
            // A failed item is logged, and the remaining items are still copied.
            try {
                copy(file, dest, progress);
            } catch (IOException e) {
                Log.e(TAG, "copy failed: " + file, e);
            }
        }
        // Sent after every path has been tried, even when some failed.
        CrudUtils.sendFinish(this, "reloadCopy");
    }

    /**
     * Copies a file, or a folder with everything in it, reporting the bytes to the progress
     * when one is given (MoveTask copies across file systems without one)
     */
    public static void copy(File src, File dest, CrudUtils.Progress progress) throws IOException {
        if (src.isDirectory()) {
            // mkdirs() also returns false when the folder already exists, so it is an error only
            // if no folder is there afterwards.
            if (!dest.mkdirs() && !dest.isDirectory()) {
                throw new IOException("cannot create " + dest);
            }
            File[] children = src.listFiles();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    // Children keep their names inside the new folder; only the top-level item
                    // gets a free name.
                    copy(children[i], new File(dest, children[i].getName()), progress);
                }
            }
        } else {
            // The input is opened first, so the finally block always has it to close, even if
            // creating the output fails.
            InputStream in = new FileInputStream(src);
            OutputStream out = null;
            try {
                out = new FileOutputStream(dest);
                CrudUtils.copyStream(in, out, progress, src.getName());
            } finally {
                in.close();
                if (out != null) {
                    out.close();
                }
            }
            // The copy keeps the source's modification time; the result of setLastModified is not
            // checked.
            dest.setLastModified(src.lastModified());
        }
    }
}
