package com.lorrono.filemanager.actionbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.e.FileHasher;
import com.lorrono.filemanager.fragment.ListFrag;
import com.lorrono.filemanager.storage.AppUtils;
import com.lorrono.filemanager.storage.DateUtils;
import com.lorrono.filemanager.storage.StorageUtils;
import com.lorrono.filemanager.ui.material.AboutDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Create, rename, zip, extract, details, open and share actions of the file list.
 */
public class CrudUtils {

    private static final String TAG = "CrudUtils";

    private Activity activity = null;
    private ListFrag listFrag = null;

    public CrudUtils(Activity activity, ListFrag listFrag) {
        this.activity = activity;
        this.listFrag = listFrag;
    }

    /**
     * Reads a string resource
     */
    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Wires the floating "new file" and "new folder" buttons. The fab must exist, so this runs
     * after ListFrag has built it.
     */
    public void initCreateActions() {
        // getFab() must already return the built fab here, or this throws before any listener is
        // set.
        listFrag.getFab().getAddFileButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateDialog(false);
            }
        });
        listFrag.getFab().getAddFolderButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateDialog(true);
            }
        });
    }

    /**
     * Asks a name and creates the file or folder in the current folder.
     */
    private void showCreateDialog(final boolean isFolder) {
        EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint(isFolder ? R.string.folder_name : R.string.file_name);
        askName(isFolder ? R.string.new_folder : R.string.new_file,
                R.string.create, input, listFrag.getmCurrentPath(), null, new NameAction() {
                    @Override
                    public void onName(String name) {
                        // The file is made in the folder shown when the name is confirmed.
                        File file = new File(listFrag.getmCurrentPath(), name);
                        boolean created;
                        if (isFolder) {
                            created = file.mkdir();
                        } else {
                            try {
                                // createNewFile returns false when the name already exists. An
                                // IOException, such as an unwritable folder, counts as not
                                // created, so both cases give the same toast.
                                created = file.createNewFile();
                            } catch (IOException e) {
                                created = false;
                            }
                        }
                        // Only on success is the fab menu closed and the list reloaded; on failure
                        // the list stays as it was.
                        if (created) {
                            listFrag.getFab().getMenu().close(true);
                            listFrag.loadList();
                        } else {
                            Toast.makeText(activity, R.string.not_allowed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Takes a name accepted by askName
     */
    private interface NameAction {
        void onName(String name);
    }

    /**
     * Shows a dialog holding the name field. Its positive button hands the trimmed name to the
     * action and closes the dialog; an empty name or one already taken in the folder is refused
     * with a message and the dialog stays open.
     */
    private void askName(int titleRes, int positiveRes, final EditText input, final String folder,
                         DialogInterface.OnClickListener onCancel, final NameAction action) {
        // The positive button gets no listener here, because one given to the builder closes the
        // dialog on every press.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setView(input)
                .setPositiveButton(positiveRes, null)
                .setNegativeButton(R.string.cancel, onCancel)
                .create();
        // getButton returns null until the dialog is shown, so show must come before the listener
        // is attached.
        dialog.show();
        // Set after show, so a refused name does not close the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so "  " counts as empty and " a.txt " becomes "a.txt".
                String name = input.getText().toString().trim();
                if (name.length() == 0) {
                    Toast.makeText(activity, R.string.name_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The name is checked in the folder the caller passes: the current folder for
                // create, the parent for rename. Renaming to the unchanged name is refused too,
                // since that file exists.
                if (new File(folder, name).exists()) {
                    Toast.makeText(activity, activity.getString(R.string.name_taken, name),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The action runs before dismiss. The dialog closes even when the action fails;
                // the action reports that with its own toast.
                action.onName(name);
                dialog.dismiss();
            }
        });
    }

    /**
     * Checks whether an action can write where it acts. A selected item needs a writable parent
     * folder (moving, deleting, renaming change the parent); the current folder, checked as the
     * paste destination, must be writable itself.
     *
     * @return true if any path cannot be written there
     */
    public boolean isRestricted(ArrayList<String> paths) {
        // One unwritable path makes the whole set restricted; an empty list is never restricted.
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            // A path equal to the current folder is the paste destination, so the folder itself is
            // checked. getParentFile is null for a root such as "/", which counts as restricted.
            File target = paths.get(i).equals(listFrag.getmCurrentPath()) ? file : file.getParentFile();
            if (target == null || !target.canWrite()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells the user the action is not allowed and resets the selection
     */
    public void handleRestricted() {
        Toast.makeText(activity, R.string.not_allowed, Toast.LENGTH_SHORT).show();
        listFrag.refreshList();
    }

    /**
     * Returns a file in the folder whose name is not taken: the name itself, else "name (1).ext",
     * "name (2).ext" and so on. A folder's name is not split at its dot.
     */
    public static File getFreeFile(File folder, String name, boolean isFolder) {
        // Example: with "a.txt" taken, this gives "a (1).txt", then "a (2).txt". A leading dot is
        // no extension: ".bashrc" gives ".bashrc (1)", and folder "my.dir" gives "my.dir (1)".
        File file = new File(folder, name);
        String base = name;
        String ext = "";
        int dot = name.lastIndexOf('.');
        if (!isFolder && dot > 0) {
            base = name.substring(0, dot);
            ext = name.substring(dot);
        }
        // Counting always starts at 1 from the name given, so "a (1).txt" yields "a (1) (1).txt",
        // not "a (2).txt".
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, base + " (" + i + ")" + ext);
        }
        return file;
    }

    /**
     * Sends a progress broadcast whose "percent" extra is "name#NN". The receivers split the text
     * at every '#', so a '#' in the name goes as the full-width sign '\uFF03', which looks alike.
     */
    private static void sendProgress(Context context, String action, String name, int percent) {
        Intent intent = new Intent(action);
        // setPackage keeps the broadcast within this app's own receivers.
        intent.setPackage(context.getPackageName());
        intent.putExtra("percent", name.replace('#', '\uFF03') + "#" + percent);
        context.sendBroadcast(intent);
    }

    /**
     * Sends the broadcast that closes a progress dialog and reloads the list
     */
    public static void sendFinish(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Compresses the items (folders with their contents) into a new zip in destFolder on a
     * background thread. Progress goes out as "progressZip", the end as "reloadZip".
     */
    public void zipItems(final ArrayList<String> paths, final String destFolder, ProgressDialog dialog) {
        // The dialog is shown on the calling thread. The worker never touches it; the finish
        // broadcast is what closes it.
        dialog.show();
        // Broadcasts go through the application context, which outlives the activity.
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The zip is named after the first item: "photo.jpg" gives "photo.zip", folder
                // "my.dir" gives "my.dir.zip", with " (1)" and so on if taken. paths must not be
                // empty.
                File first = new File(paths.get(0));
                String base = first.getName();
                int dot = base.lastIndexOf('.');
                if (!first.isDirectory() && dot > 0) {
                    base = base.substring(0, dot);
                }
                File zip = getFreeFile(new File(destFolder), base + ".zip", false);
                // The total is measured before writing, so the percent is of source bytes read,
                // not of the zip's size.
                Progress progress = new Progress(context, "progressZip", totalSize(paths));
                ZipOutputStream out = null;
                try {
                    out = new ZipOutputStream(new FileOutputStream(zip));
                    for (int i = 0; i < paths.size(); i++) {
                        File file = new File(paths.get(i));
                        zipEntry(out, file, file.getName(), progress);
                    }
                    // Closed inside the try, so a failure while finishing the zip still counts as
                    // failed and removes the file.
                    out.close();
                    out = null;
                } catch (IOException e) {
                    Log.e(TAG, "zip failed", e);
                    closeQuietly(out);
                    // A failed zip is deleted rather than left half written. The finish broadcast
                    // below follows both success and an IOException.
                    zip.delete();
                }
                sendFinish(context, "reloadZip");
            }
        }).start();
    }

    /**
     * Writes a file, or a folder and everything under it, as entries named from entryName
     */
    private static void zipEntry(ZipOutputStream out, File file, String entryName,
                                 Progress progress) throws IOException {
        if (file.isDirectory()) {
            // A folder gets its own entry ending in "/", so an empty folder is kept in the zip.
            out.putNextEntry(new ZipEntry(entryName + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            // listFiles is null for an unreadable folder. Its contents are then left out, and the
            // folder stays as an empty entry.
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    zipEntry(out, children[i], entryName + "/" + children[i].getName(), progress);
                }
            }
        } else {
            ZipEntry entry = new ZipEntry(entryName);
            // Keeps the file's modified time in the entry.
            entry.setTime(file.lastModified());
            out.putNextEntry(entry);
            InputStream in = new FileInputStream(file);
            try {
                // Progress shows the file's own name, not its path inside the zip.
                copyStream(in, out, progress, file.getName());
            } finally {
                in.close();
            }
            out.closeEntry();
        }
    }

    /**
     * Extracts a zip into destFolder on a background thread. Progress goes out as
     * "progressExtract", the end as "reloadExtract".
     */
    public void extractArchive(final String zipPath, final String destFolder, ProgressDialog dialog) {
        dialog.show();
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ZipFile zipFile = null;
                try {
                    zipFile = new ZipFile(zipPath);
                    // Progress here counts entries, directories included, not bytes: the 3rd of 4
                    // entries sends 75.
                    int count = zipFile.size();
                    int index = 0;
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        index++;
                        // Entry names are taken as paths below destFolder, so nested names land in
                        // subfolders.
                        File out = new File(destFolder, entry.getName());
                        if (entry.isDirectory()) {
                            out.mkdirs();
                        } else {
                            // A file entry can come without a directory entry for its folder, so
                            // the folders are made first.
                            out.getParentFile().mkdirs();
                            InputStream in = zipFile.getInputStream(entry);
                            try {
                                // writeStream closes the output file; the entry's stream is closed
                                // in the finally.
                                writeStream(in, new FileOutputStream(out));
                            } finally {
                                in.close();
                            }
                        }
                        sendProgress(context, "progressExtract", out.getName(),
                                percentOf(index, count));
                    }
                } catch (IOException e) {
                    // An error stops extraction at that entry; files already written stay in
                    // destFolder.
                    Log.e(TAG, "extract failed", e);
                } finally {
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException e) {
                            Log.e(TAG, "close failed", e);
                        }
                    }
                }
                // Sent after success and after an IOException alike, so the dialog closes and the
                // list reloads either way.
                sendFinish(context, "reloadExtract");
            }
        }).start();
    }

    /**
     * Writes everything the stream gives into out, then closes out
     */
    public static void writeStream(InputStream in, OutputStream out) throws IOException {
        try {
            copyStream(in, out, null, null);
        } finally {
            out.close();
        }
    }

    /**
     * Writes everything the stream gives into out, closing neither. With a progress, the bytes
     * count as those of the named file.
     */
    public static void copyStream(InputStream in, OutputStream out, Progress progress, String name)
            throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // -1 means nothing sent yet for this file. Later values stop the same percent from being
        // sent again for every 8 KB chunk.
        int lastPercent = -1;
        // read returns -1 at the end of the stream. With a non-empty buffer it never returns 0, so
        // the > 0 test ends only there.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
            if (progress != null) {
                lastPercent = progress.add(name, read, lastPercent);
            }
        }
        if (progress != null && lastPercent == -1) {
            // An empty file still shows up in the dialog
            progress.add(name, 0, -1);
        }
    }

    /**
     * The bytes a task has written out of its total, sent as "name#NN" progress broadcasts
     */
    public static class Progress {

        private final Context context;
        private final String action;
        private final long total;
        private long done = 0;

        public Progress(Context context, String action, long total) {
            this.context = context;
            this.action = action;
            this.total = total;
        }

        /**
         * Adds read bytes of the named file and sends the whole percent done, unless it is
         * lastPercent, the one last sent for the file
         *
         * @return the percent now done
         */
        int add(String name, int read, int lastPercent) {
            // done adds up over all files of the task, so the percent is of the whole task.
            // Example: 250 of 1000 bytes gives 25.
            done += read;
            int percent = percentOf(done, total);
            // lastPercent starts at -1 for every file, so each new file's first chunk always sends
            // and the dialog shows the new name.
            if (percent != lastPercent) {
                sendProgress(context, action, name, percent);
            }
            return percent;
        }
    }

    private static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed", e);
            }
        }
    }

    /**
     * Size in bytes of a file, or of everything under a folder
     */
    private static long sizeOf(File file) {
        return file.isDirectory() ? StorageUtils.getFolderSize(file) : file.length();
    }

    /**
     * Size in bytes of all the files and folders
     */
    public static long totalSize(ArrayList<String> paths) {
        long total = 0;
        for (int i = 0; i < paths.size(); i++) {
            total += sizeOf(new File(paths.get(i)));
        }
        return total;
    }

    /**
     * Whole percent of done over total, 100 when there is nothing to count
     */
    private static int percentOf(long done, long total) {
        // done * 100 is computed in long, so 30 GB of 60 GB gives 50 without overflow. Fractions
        // truncate: 1500 of 4000 gives 37.
        return total <= 0 ? 100 : (int) (done * 100 / total);
    }

    /**
     * Renames the selected item (the rename item is only offered for one) with the name the user
     * types; the dialog starts with the current name.
     */
    public void renameItems(ArrayList<String> paths) {
        // Only the first path is used.
        final File file = new File(paths.get(0));
        EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setText(file.getName());
        // Select the name without its extension, ready to type over
        int dot = file.getName().lastIndexOf('.');
        // Example: "report.pdf" selects "report" (0 to 6). A folder or ".nomedia" selects the
        // whole name.
        input.setSelection(0, !file.isDirectory() && dot > 0 ? dot : file.getName().length());
        // Names are checked in the parent folder. Cancel refreshes the list to reset the
        // selection.
        askName(R.string.menu_rename, R.string.menu_rename, input, file.getParent(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listFrag.refreshList();
                    }
                }, new NameAction() {
                    @Override
                    public void onName(String name) {
                        // renameTo reports failure by returning false, not by throwing. The list
                        // is refreshed either way.
                        if (!file.renameTo(new File(file.getParentFile(), name))) {
                            Toast.makeText(activity, R.string.not_allowed, Toast.LENGTH_SHORT).show();
                        }
                        listFrag.refreshList();
                        listFrag.loadList();
                    }
                });
    }

    /**
     * Shows name, path, size, date and, for a file, its MD5 (the details item is only offered
     * for one item)
     */
    public void showDetails(ArrayList<String> paths) {
        File file = new File(paths.get(0));
        String message = activity.getString(R.string.detail_name, file.getName()) + "\n"
                + activity.getString(R.string.detail_path, file.getAbsolutePath()) + "\n"
                + activity.getString(R.string.detail_size, AppUtils.formatSize(sizeOf(file))) + "\n"
                + activity.getString(R.string.detail_date, DateUtils.formatDate(file.lastModified()));
        // isFile, so folders get no checksum line.
        if (file.isFile()) {
            String md5;
            try {
                // Any failure reading or hashing the file shows "-" in place of the sum.
                md5 = FileHasher.digestFileHex(file.getAbsolutePath());
            } catch (Exception e) {
                md5 = "-";
            }
            message += "\n" + activity.getString(R.string.detail_md5, md5);
        }
        new AboutDialog(activity, getString(activity, R.string.menu_details), message).show();
    }

    /**
     * Opens a file in another app, letting the user choose the app ("open with")
     */
    public void openFile(File file, Context context, boolean chooser) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), AppUtils.getMimeType(file, "*/*"));
        context.startActivity(Intent.createChooser(intent, getString(context, R.string.menu_open_with)));
    }

    /**
     * Shares the selected files (the caller refuses folders)
     */
    public void shareFiles() {
        ArrayList<String> paths = listFrag.getArrPathsSelected();
        Intent intent;
        if (paths.size() == 1) {
            File file = new File(paths.get(0));
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType(AppUtils.getMimeType(file, "*/*"));
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        } else {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (int i = 0; i < paths.size(); i++) {
                uris.add(Uri.fromFile(new File(paths.get(i))));
            }
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("*/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        activity.startActivity(Intent.createChooser(intent, getString(activity, R.string.share_via)));
    }
}
