package com.lorrono.filemanager.tasks.file;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.actionbar.CrudUtils;
import com.lorrono.filemanager.fragment.ListFrag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Moves files and folders into a folder in the background (execute(destFolder)), then reloads
 * the list.
 */
public class MoveTask extends AsyncTask<String, Void, Integer> {

    private static final String TAG = "MoveTask";
    private ArrayList<File> files = null;
    private Context context = null;
    private ListFrag listFrag = null;

    public MoveTask(ArrayList<File> files, Context context, ListFrag listFrag) {
        this.files = files;
        this.context = context;
        this.listFrag = listFrag;
    }

    @Override
    protected Integer doInBackground(String... params) {
        File destFolder = new File(params[0]);
        int moved = 0;
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            // Already in that folder: nothing to move
            if (destFolder.equals(file.getParentFile())) {
                continue;
            }
            // A name taken in the folder gets a free one, as a copy does
            File dest = CrudUtils.getFreeFile(destFolder, file.getName(), file.isDirectory());
            if (file.renameTo(dest)) {
                moved++;
            } else {
                // renameTo fails across file systems: copy, then delete the source
                try {
                    copy(file, dest);
                    DeleteTask.deleteRecursive(file);
                    moved++;
                } catch (IOException e) {
                    Log.e(TAG, "move failed: " + file, e);
                }
            }
        }
        return moved;
    }

    @Override
    protected void onPostExecute(Integer moved) {
        Toast.makeText(context, context.getString(R.string.fileops_moved, moved),
                Toast.LENGTH_SHORT).show();
        listFrag.refreshList();
        listFrag.loadList();
    }

    /**
     * Copies a file, or a folder with everything in it
     */
    private static void copy(File src, File dest) throws IOException {
        if (src.isDirectory()) {
            if (!dest.mkdirs() && !dest.isDirectory()) {
                throw new IOException("cannot create " + dest);
            }
            File[] children = src.listFiles();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    copy(children[i], new File(dest, children[i].getName()));
                }
            }
        } else {
            InputStream in = new FileInputStream(src);
            OutputStream out = null;
            try {
                out = new FileOutputStream(dest);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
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
}
