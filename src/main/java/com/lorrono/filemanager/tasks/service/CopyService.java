package com.lorrono.filemanager.tasks.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.lorrono.filemanager.actionbar.CrudUtils;
import com.lorrono.filemanager.storage.StorageUtils;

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
    private long total = 0;
    private long done = 0;
    private int lastPercent = -1;

    public CopyService() {
        super("CopyService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String destFolder = intent.getStringExtra("COPY_DIRECTORY");
        ArrayList<String> paths = intent.getStringArrayListExtra("FILE_PATHS");
        total = 0;
        done = 0;
        lastPercent = -1;
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            total += file.isDirectory() ? StorageUtils.getFolderSize(file) : file.length();
        }
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            // A name already taken in the folder gets a free one: "name (1).ext"
            File dest = CrudUtils.getFreeFile(new File(destFolder), file.getName(), file.isDirectory());
            try {
                copy(file, dest, this);
            } catch (IOException e) {
                Log.e(TAG, "copy failed: " + file, e);
            }
        }
        CrudUtils.sendFinish(this, "reloadCopy");
    }

    /**
     * Copies a file, or a folder with everything in it, reporting the progress to the service
     * when one is given (MoveTask copies across file systems without one)
     */
    public static void copy(File src, File dest, CopyService service) throws IOException {
        if (src.isDirectory()) {
            if (!dest.mkdirs() && !dest.isDirectory()) {
                throw new IOException("cannot create " + dest);
            }
            File[] children = src.listFiles();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    copy(children[i], new File(dest, children[i].getName()), service);
                }
            }
        } else {
            InputStream in = new FileInputStream(src);
            OutputStream out = null;
            try {
                out = new FileOutputStream(dest);
                byte[] buffer = new byte[8192];
                int read;
                // Every file is announced once, then each time the percentage changes
                if (service != null) service.report(src.getName(), -1);
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    if (service != null) service.report(src.getName(), read);
                }
            } finally {
                in.close();
                if (out != null) {
                    out.close();
                }
            }
            dest.setLastModified(src.lastModified());
        }
    }

    private void report(String name, int read) {
        if (read < 0) {
            lastPercent = -1;
        } else {
            done += read;
        }
        int percent = total <= 0 ? 100 : (int) (done * 100 / total);
        if (percent != lastPercent) {
            lastPercent = percent;
            CrudUtils.sendProgress(this, "progressCopy", name, percent);
        }
    }
}
