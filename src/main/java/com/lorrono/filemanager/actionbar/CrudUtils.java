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
import android.webkit.MimeTypeMap;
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
     * Asks a name and creates the file or folder in the current folder. The dialog stays open
     * while the name is empty or taken.
     */
    private void showCreateDialog(final boolean isFolder) {
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint(isFolder ? R.string.fileops_folder_name : R.string.fileops_file_name);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(isFolder ? R.string.fileops_new_folder : R.string.fileops_new_file)
                .setView(input)
                .setPositiveButton(R.string.fileops_create, null)
                .setNegativeButton(R.string.fileops_cancel, null)
                .create();
        dialog.show();
        // Set after show, so a refused name does not close the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = input.getText().toString().trim();
                if (!isNameFree(listFrag.getmCurrentPath(), name)) {
                    return;
                }
                File file = new File(listFrag.getmCurrentPath(), name);
                boolean created;
                if (isFolder) {
                    created = file.mkdir();
                } else {
                    try {
                        created = file.createNewFile();
                    } catch (IOException e) {
                        created = false;
                    }
                }
                if (created) {
                    listFrag.getFab().getMenu().close(true);
                    listFrag.loadList();
                } else {
                    Toast.makeText(activity, R.string.not_allowed, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Refuses an empty name or one already taken in the folder, with a message.
     */
    private boolean isNameFree(String folder, String name) {
        if (name.length() == 0) {
            Toast.makeText(activity, R.string.fileops_name_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (new File(folder, name).exists()) {
            Toast.makeText(activity, activity.getString(R.string.fileops_name_taken, name),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Checks whether an action can write where it acts. A selected item needs a writable parent
     * folder (moving, deleting, renaming change the parent); the current folder, checked as the
     * paste destination, must be writable itself.
     *
     * @return true if any path cannot be written there
     */
    public boolean isRestricted(ArrayList<String> paths) {
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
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
        File file = new File(folder, name);
        String base = name;
        String ext = "";
        int dot = name.lastIndexOf('.');
        if (!isFolder && dot > 0) {
            base = name.substring(0, dot);
            ext = name.substring(dot);
        }
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, base + " (" + i + ")" + ext);
        }
        return file;
    }

    /**
     * Sends a progress broadcast whose "percent" extra is "name#NN". The receivers split the text
     * at every '#', so a '#' in the name goes as the full-width sign '\uFF03', which looks alike.
     */
    public static void sendProgress(Context context, String action, String name, int percent) {
        Intent intent = new Intent(action);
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
        if (dialog != null) {
            dialog.show();
        }
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File first = new File(paths.get(0));
                String base = first.getName();
                int dot = base.lastIndexOf('.');
                if (!first.isDirectory() && dot > 0) {
                    base = base.substring(0, dot);
                }
                File zip = getFreeFile(new File(destFolder), base + ".zip", false);
                long total = 0;
                for (int i = 0; i < paths.size(); i++) {
                    total += sizeOf(new File(paths.get(i)));
                }
                long[] done = new long[]{0};
                ZipOutputStream out = null;
                try {
                    out = new ZipOutputStream(new FileOutputStream(zip));
                    for (int i = 0; i < paths.size(); i++) {
                        File file = new File(paths.get(i));
                        zipEntry(context, out, file, file.getName(), total, done);
                    }
                    out.close();
                    out = null;
                } catch (IOException e) {
                    Log.e(TAG, "zip failed", e);
                    closeQuietly(out);
                    zip.delete();
                }
                sendFinish(context, "reloadZip");
            }
        }).start();
    }

    /**
     * Writes a file, or a folder and everything under it, as entries named from entryName
     */
    private static void zipEntry(Context context, ZipOutputStream out, File file, String entryName,
                                 long total, long[] done) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(entryName + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    zipEntry(context, out, children[i], entryName + "/" + children[i].getName(),
                            total, done);
                }
            }
        } else {
            ZipEntry entry = new ZipEntry(entryName);
            entry.setTime(file.lastModified());
            out.putNextEntry(entry);
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                int lastPercent = -1;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    done[0] += read;
                    int percent = percentOf(done[0], total);
                    if (percent != lastPercent) {
                        sendProgress(context, "progressZip", file.getName(), percent);
                        lastPercent = percent;
                    }
                }
                if (lastPercent == -1) {
                    // An empty file still shows up in the dialog
                    sendProgress(context, "progressZip", file.getName(), percentOf(done[0], total));
                }
            } finally {
                in.close();
            }
            out.closeEntry();
        }
    }

    /**
     * Extracts a zip into destFolder on a background thread. Entries that would land outside the
     * folder ("../") are skipped. Progress goes out as "progressExtract", the end as
     * "reloadExtract".
     */
    public void extractArchive(final String zipPath, final String destFolder, ProgressDialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ZipFile zipFile = null;
                try {
                    zipFile = new ZipFile(zipPath);
                    String destRoot = new File(destFolder).getCanonicalPath() + File.separator;
                    int count = zipFile.size();
                    int index = 0;
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        index++;
                        File out = new File(destFolder, entry.getName());
                        if (!out.getCanonicalPath().startsWith(destRoot)) {
                            Log.w(TAG, "entry outside the folder skipped: " + entry.getName());
                            continue;
                        }
                        if (entry.isDirectory()) {
                            out.mkdirs();
                        } else {
                            out.getParentFile().mkdirs();
                            InputStream in = zipFile.getInputStream(entry);
                            try {
                                writeStream(in, new FileOutputStream(out));
                            } finally {
                                in.close();
                            }
                        }
                        sendProgress(context, "progressExtract", out.getName(),
                                percentOf(index, count));
                    }
                } catch (IOException e) {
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
                sendFinish(context, "reloadExtract");
            }
        }).start();
    }

    /**
     * Writes everything the stream gives into out, then closes out
     */
    public static void writeStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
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
     * Whole percent of done over total, 100 when there is nothing to count
     */
    private static int percentOf(long done, long total) {
        return total <= 0 ? 100 : (int) (done * 100 / total);
    }

    /**
     * Renames the selected item (the rename item is only offered for one) with the name the user
     * types; the dialog starts with the current name and stays open while the new one is empty
     * or taken.
     */
    public void renameItems(ArrayList<String> paths) {
        final File file = new File(paths.get(0));
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setText(file.getName());
        // Select the name without its extension, ready to type over
        int dot = file.getName().lastIndexOf('.');
        input.setSelection(0, !file.isDirectory() && dot > 0 ? dot : file.getName().length());
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.fileops_rename)
                .setView(input)
                .setPositiveButton(R.string.fileops_rename, null)
                .setNegativeButton(R.string.fileops_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listFrag.refreshList();
                    }
                })
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = input.getText().toString().trim();
                if (!isNameFree(file.getParent(), name)) {
                    return;
                }
                if (!file.renameTo(new File(file.getParentFile(), name))) {
                    Toast.makeText(activity, R.string.not_allowed, Toast.LENGTH_SHORT).show();
                }
                listFrag.refreshList();
                listFrag.loadList();
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows name, path, size, date and, for a file, its MD5 (the details item is only offered
     * for one item)
     */
    public void showDetails(ArrayList<String> paths) {
        File file = new File(paths.get(0));
        AppUtils appUtils = new AppUtils();
        long size = file.isDirectory() ? StorageUtils.getFolderSize(file) : file.length();
        String message = activity.getString(R.string.fileops_detail_name, file.getName()) + "\n"
                + activity.getString(R.string.fileops_detail_path, file.getAbsolutePath()) + "\n"
                + activity.getString(R.string.fileops_detail_size, appUtils.formatSize(size)) + "\n"
                + activity.getString(R.string.fileops_detail_date, DateUtils.formatDate(file.lastModified()));
        if (file.isFile()) {
            String md5;
            try {
                md5 = FileHasher.digestFileHex(file.getAbsolutePath());
            } catch (Exception e) {
                md5 = "-";
            }
            message += "\n" + activity.getString(R.string.fileops_detail_md5, md5);
        }
        new AboutDialog(activity, getString(activity, R.string.fileops_details), message).show();
    }

    /**
     * Opens a file in another app
     *
     * @param chooser true to let the user choose the app every time ("open with"), false for the
     *                plain view intent
     */
    public void openFile(File file, Context context, boolean chooser) {
        if (!chooser) {
            AppUtils.openFile(file, context);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
        context.startActivity(Intent.createChooser(intent, getString(context, R.string.fileops_open_with)));
    }

    /**
     * MIME type of a file from its extension, any type when unknown
     */
    private static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    name.substring(dot + 1).toLowerCase());
        }
        return type == null ? "*/*" : type;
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
            intent.setType(getMimeType(file));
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
        activity.startActivity(Intent.createChooser(intent, getString(activity, R.string.fileops_share_via)));
    }
}
