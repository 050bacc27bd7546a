package com.lorrono.filemanager.tasks.file;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.fragment.ListFrag;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes files and folders (with their contents) in the background, then reloads the list.
 */
public class DeleteTask extends AsyncTask<Void, Void, Integer> {

    private Context context = null;
    private ListFrag listFrag = null;
    private ArrayList<String> paths = null;

    public DeleteTask(Context context, ListFrag listFrag, ArrayList<String> paths) {
        this.context = context;
        this.listFrag = listFrag;
        this.paths = paths;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Counts only the given top-level paths. The contents of a folder are not counted.
        int deleted = 0;
        for (int i = 0; i < paths.size(); i++) {
            if (deleteRecursive(new File(paths.get(i)))) {
                deleted++;
            }
        }
        return deleted;
    }

    @Override
    protected void onPostExecute(Integer deleted) {
        // R.string.deleted takes the count as its format argument.
        Toast.makeText(context, context.getString(R.string.deleted, deleted),
                Toast.LENGTH_SHORT).show();
        // The selection and pending paste are reset before the list is reloaded.
        listFrag.refreshList();
        listFrag.loadList();
    }

    /**
     * Deletes a file, or a folder after everything in it
     *
     * @return true if the file or folder is gone
     */
    public static boolean deleteRecursive(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    // Results for the children are ignored. If any child is left, the folder's own
                    // delete fails and false is returned.
                    deleteRecursive(children[i]);
                }
            }
        }
        // File.delete removes a folder only when it is empty, so the children have to go first.
        return file.delete();
    }
}
