/*
 * Lets the user browse to a destination folder and then moves or copies a fixed set of files
 * there. show() builds the dialog once, and each openFolder call refills the breadcrumb and
 * subfolder lists in place and records currentPath. confirm() reads currentPath, refuses a
 * destination inside a selected file, then starts a MoveTask for type 581 or the CopyService for
 * any other type. Cancelling calls listFrag.refreshList.
 */
package com.lorrono.filemanager.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.actionbar.CrudUtils;
import com.lorrono.filemanager.adapter2.FileListAdapter;
import com.lorrono.filemanager.adapter2.PathHorizontalAdapter;
import com.lorrono.filemanager.fragment.ListFrag;
import com.lorrono.filemanager.model.FileItem;
import com.lorrono.filemanager.model.PathItem;
import com.lorrono.filemanager.storage.DateUtils;
import com.lorrono.filemanager.storage.StorageUtils;
import com.lorrono.filemanager.tasks.file.MoveTask;
import com.lorrono.filemanager.tasks.loader.DirectoryLoadTask;
import com.lorrono.filemanager.tasks.service.CopyService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Asks the destination folder of a move (581) or copy (582) started from a media view, then
 * moves or copies the files there.
 */
public class DirectoryPickerDialog {

    private Context context = null;
    private String title = null;
    private ArrayList<File> files = null;
    private ListFrag listFrag = null;
    /**
     * 581 selects a move; every other value is handled as a copy, both for the button label and in
     * confirm().
     */
    private int taskType;
    private int bgColor;
    private int toolbarColor;
    /**
     * When true, the breadcrumbs start with a "/" entry, so the user can climb to the file system
     * root.
     */
    private boolean root = false;
    private boolean showHidden = false;
    /**
     * Only passed on to FileListAdapter.
     */
    private boolean circle = false;

    private Dialog dialog = null;
    /**
     * Null until show() opens the first folder; afterwards it always holds the folder on screen,
     * which confirm() uses as the destination.
     */
    private String currentPath = null;
    /**
     * Both lists are shared with their adapters and click listeners, so they must be cleared and
     * refilled, never reassigned.
     */
    private ArrayList<PathItem> pathItems = new ArrayList<>();
    private ArrayList<FileItem> folderItems = new ArrayList<>();
    private PathHorizontalAdapter pathAdapter = null;
    private FileListAdapter folderAdapter = null;
    private LinearLayoutManager pathLayoutMgr = null;

    public DirectoryPickerDialog(Context context, String title, ArrayList<File> files,
                                 ListFrag listFrag, int taskType, int bgColor, int toolbarColor,
                                 boolean root, boolean showHidden, boolean circle) {
        this.context = context;
        this.title = title;
        this.files = files;
        this.listFrag = listFrag;
        this.taskType = taskType;
        this.bgColor = bgColor;
        this.toolbarColor = toolbarColor;
        this.root = root;
        this.showHidden = showHidden;
        this.circle = circle;
    }

    public void show() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_directory_picker);

        TextView titleView = (TextView) dialog.findViewById(R.id.picker_title);
        titleView.setText(title);
        titleView.setBackgroundColor(toolbarColor);

        // Breadcrumbs: tapping one goes to that folder
        RecyclerView pathsView = (RecyclerView) dialog.findViewById(R.id.picker_rv_paths);
        pathsView.setBackgroundColor(toolbarColor);
        pathLayoutMgr = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pathsView.setLayoutManager(pathLayoutMgr);
        pathAdapter = new PathHorizontalAdapter(pathItems);
        pathAdapter.setOnItemClickListener(new PathHorizontalAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The position is looked up in pathItems at click time, so it matches the crumbs
                // openFolder built last.
                openFolder(pathItems.get(position).getPath());
            }
        });
        pathsView.setAdapter(pathAdapter);

        // Folders of the folder shown: tapping one enters it
        RecyclerView foldersView = (RecyclerView) dialog.findViewById(R.id.picker_rv_folders);
        foldersView.setBackgroundColor(bgColor);
        foldersView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        folderAdapter = new FileListAdapter(folderItems, bgColor, circle);
        folderAdapter.setOnItemClickListener(new FileListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                openFolder(folderItems.get(position).getPath());
            }
        });
        foldersView.setAdapter(folderAdapter);

        Button confirmButton = (Button) dialog.findViewById(R.id.picker_bt_confirm);
        // Any type other than 581 gets the copy label.
        confirmButton.setText(taskType == 581 ? R.string.move_here : R.string.copy_here);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        ((Button) dialog.findViewById(R.id.picker_bt_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Cancelling (button or back) drops the pending task and the selection
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                listFrag.refreshList();
            }
        });

        // The browser opens at the first storage directory, so that list must not be empty.
        openFolder(StorageUtils.getStorageDirectories(false).get(0));
        dialog.show();
        // The width is set on the window after it is shown: full screen width, height following
        // the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows a folder: its breadcrumbs and its subfolders (hidden ones only when showHidden)
     */
    private void openFolder(String path) {
        currentPath = path;

        pathItems.clear();
        // The "/" crumb is added only for root, since the loop below never adds "/" itself.
        if (root) {
            pathItems.add(new PathItem(CrudUtils.getString(context, R.string.system), "/"));
        }
        // Every ancestor up to, not including, "/"
        ArrayList<File> dirs = new ArrayList<>();
        File folder = new File(path);
        // Walks up until the parent is null; for "/storage/emulated/0" dirs becomes [0, emulated,
        // storage], and the root "/" is left out.
        while (folder != null && folder.getParent() != null) {
            dirs.add(folder);
            folder = folder.getParentFile();
        }
        // Reversed so the crumbs read from outermost to innermost: storage, emulated, 0.
        for (int i = dirs.size() - 1; i >= 0; i--) {
            pathItems.add(new PathItem(dirs.get(i).getName(), dirs.get(i).getPath()));
        }
        pathAdapter.notifyDataSetChanged();
        // Scrolls to the last crumb, so the folder on screen stays visible in a long path.
        pathLayoutMgr.scrollToPosition(pathItems.size() - 1);

        folderItems.clear();
        // listFiles gives null for a folder that cannot be read; then the list just stays empty.
        File[] children = new File(path).listFiles();
        if (children != null) {
            // Sorted by name ignoring case, so "apps" comes before "Music".
            Arrays.sort(children, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (int i = 0; i < children.length; i++) {
                File child = children[i];
                // Only folders are listed, because the user is picking a destination; names
                // starting with "." are left out unless showHidden is set.
                if (child.isDirectory() && (showHidden || !child.getName().startsWith("."))) {
                    // "-1" is the size value DirectoryLoadTask also uses for a folder.
                    FileItem item = new FileItem(child.getAbsolutePath(), child.getName(), "-1",
                            DateUtils.formatDate(child.lastModified()),
                            DirectoryLoadTask.permissionOf(child));
                    item.setBgColor(bgColor);
                    folderItems.add(item);
                }
            }
        }
        folderAdapter.notifyDataSetChanged();
    }

    /**
     * Moves or copies the files into the folder shown, unless it lies inside one of them
     */
    private void confirm() {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            paths.add(files.get(i).getAbsolutePath());
        }
        for (int i = 0; i < paths.size(); i++) {
            // The added "/" keeps a sibling with the same prefix allowed: for a selected
            // "/sdcard/A", the folder "/sdcard/A/B" is refused but "/sdcard/AB" passes.
            if (currentPath.equals(paths.get(i)) || currentPath.startsWith(paths.get(i) + "/")) {
                Toast.makeText(context, taskType == 581 ? R.string.move_failed : R.string.copy_failed,
                        Toast.LENGTH_SHORT).show();
                // On a refused destination the dialog stays open, so the user can pick another
                // folder.
                return;
            }
        }
        if (taskType == 581) {
            // The move gets the File objects and the destination as its execute argument; the copy
            // below gets path strings through intent extras.
            new MoveTask(files, context, listFrag).execute(currentPath);
        } else {
            Intent copyService = new Intent(context, CopyService.class);
            copyService.putExtra("COPY_DIRECTORY", currentPath);
            copyService.putExtra("FILE_PATHS", paths);
            context.startService(copyService);
            // Progress and the end come back through the progress manager's receivers
            listFrag.getmOptionUtils().getProgressManager().showCopyDialog();
            listFrag.getmOptionUtils().getProgressManager().getCopyDialog().show();
        }
        // dismiss() does not fire the cancel listener, so refreshList is not called after a
        // started task.
        dialog.dismiss();
    }
}
