/*
 * Uploads each path in the shared "key_list_file_arr" list to a chosen Drive folder, one file at a
 * time, on the IntentService worker thread. start queues the work. onHandleIntent connects a Drive
 * client with blocking calls, decodes the saved folder id and hands each file to upload, which
 * fills new Drive contents and creates the file. The static listener, set through setListener,
 * gets one result per handled intent.
 */
package com.lorrono.filemanager.drive;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;
import com.lorrono.filemanager.actionbar.CrudUtils;
import com.lorrono.filemanager.activity.MainActivity;
import com.lorrono.filemanager.storage.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Uploads the files stored under "key_list_file_arr" into the Drive folder the user picked (its
 * encoded id saved as "DRIVE_FOLDER_ENCODE_ID"), then tells the listener how it went.
 */
public class DriveService extends IntentService {

    private static final String TAG = "DriveService";

    /**
     * Told when the upload session ends; it may be called off the UI thread.
     */
    public interface OnFinishSession {
        void onFinishUpload(boolean isDone);
    }

    /**
     * Shared by every run of the service; when it is null the result is not reported.
     */
    private static OnFinishSession listener = null;

    public DriveService() {
        super("DriveService");
    }

    public static void setListener(OnFinishSession onFinishSession) {
        listener = onFinishSession;
    }

    public static void start(Context context) {
        context.startService(new Intent(context, DriveService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Read from MainActivity's static prefs when the intent is handled, not when start was
        // called.
        ArrayList<String> paths = MainActivity.prefs.getListString("key_list_file_arr");
        String encodedId = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("DRIVE_FOLDER_ENCODE_ID", null);

        GoogleApiClient client = new GoogleApiClient.Builder(this)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .build();
        // Blocking is allowed here because onHandleIntent runs off the UI thread. A failed
        // connection or no saved folder makes the result false with no upload; with a good
        // connection and an empty path list it stays true.
        boolean allDone = client.blockingConnect().isSuccess() && encodedId != null;
        if (allDone) {
            DriveFolder folder = DriveId.decodeFromString(encodedId).asDriveFolder();
            // A failed file only clears allDone, so the rest are still tried; e.g. with three
            // files and the second failing, the first and third are uploaded and false is
            // reported.
            for (int i = 0; i < paths.size(); i++) {
                if (!upload(client, folder, new File(paths.get(i)))) {
                    allDone = false;
                }
            }
        }
        // Runs whether or not the connection succeeded.
        client.disconnect();

        if (listener != null) {
            listener.onFinishUpload(allDone);
        }
    }

    /**
     * Creates one file in the folder with the file's bytes
     *
     * @return true if Drive reports the file created
     */
    private boolean upload(GoogleApiClient client, DriveFolder folder, File file) {
        // await blocks until Drive hands out empty contents to fill.
        DriveApi.DriveContentsResult contentsResult = Drive.DriveApi.newDriveContents(client).await();
        if (!contentsResult.getStatus().isSuccess()) {
            Log.e(TAG, "no Drive contents for " + file);
            return false;
        }
        try {
            OutputStream out = contentsResult.getDriveContents().getOutputStream();
            InputStream in = new FileInputStream(file);
            // The inner finally closes the input file even when writing fails; the IOException
            // then reaches the outer catch and the file counts as failed.
            try {
                CrudUtils.writeStream(in, out);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + file, e);
            return false;
        }
        // A name without an extension, such as README, is sent as application/octet-stream.
        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                .setTitle(file.getName())
                .setMimeType(AppUtils.getMimeType(file, "application/octet-stream"))
                .build();
        DriveFolder.DriveFileResult fileResult = folder.createFile(client, changeSet,
                contentsResult.getDriveContents()).await();
        return fileResult.getStatus().isSuccess();
    }
}
