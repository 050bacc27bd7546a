package com.lorrono.filemanager.tasks.file;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.actionbar.CrudUtils;
import com.lorrono.filemanager.fragment.ListFrag;
import com.lorrono.filemanager.tasks.service.CopyService;

import java.io.File;
import java.io.IOException;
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
        // params[0] is the path of the destination folder.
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
            // renameTo is a move within one file system and keeps the file's data in place.
            if (file.renameTo(dest)) {
                moved++;
            } else {
                // renameTo fails across file systems: copy, then delete the source
                try {
                    CopyService.copy(file, dest, null);
                    // The result is not checked: once the copy succeeds, the item counts as moved.
                    DeleteTask.deleteRecursive(file);
                    moved++;
                } catch (IOException e) {
                    // The source is not deleted when the copy throws, so it stays where it was.
                    Log.e(TAG, "move failed: " + file, e);
                }
            }
        }
        // Items already in the destination folder are skipped and not counted.
        return moved;
    }

    @Override
    protected void onPostExecute(Integer moved) {
        Toast.makeText(context, context.getString(R.string.moved, moved),
                Toast.LENGTH_SHORT).show();
        listFrag.refreshList();
        listFrag.loadList();
    }
}
