/*
 * Runs the upload item of the "more" pop-up three times on one activity. With no account it
 * expects a setup dialog. With an account and a folder selected it expects a warning and no
 * picker. With one file it expects the folder picker, whose result is then delivered by hand. The
 * recorded service intent is run through DriveService, and the test ends on the uploaded toast,
 * the copy on disk and an empty selection.
 */
package com.lorrono.filemanager;

import static com.lorrono.filemanager.FileOpsTest.more;
import static com.lorrono.filemanager.FileOpsTest.openStorage;
import static com.lorrono.filemanager.FileOpsTest.select;
import static com.lorrono.filemanager.FileOpsTest.text;
import static com.lorrono.filemanager.FileOpsTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.drive.DriveId;
import com.lorrono.filemanager.activity.MainActivity;
import com.lorrono.filemanager.drive.DriveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DriveUploadTest {

    @Test
    public void uploadAsksAnAccountRefusesFoldersAndUploadsIntoThePickedFolder() throws Exception {
        File storage = Host.mountStorage();
        write(new File(storage, "one.txt"), "one");
        new File(storage, "docs").mkdirs();
        MainActivity a = openStorage();
        select(a, "one.txt");
        more(a, R.id.menu_upload_gg_drive);
        Dialog setup = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.cloud_title), text(setup, R.id.about_dialog_title));
        setup.findViewById(R.id.about_dialog_negative).performClick();

        // The shadow AccountManager makes this account visible to the app, so later uploads get
        // past the setup dialog.
        shadowOf(AccountManager.get(a)).addAccount(new Account("me@example.com", "com.google"));
        select(a, "docs", "one.txt");
        more(a, R.id.menu_upload_gg_drive);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.warning_upload), text(warning, R.id.about_dialog_message));
        warning.findViewById(R.id.about_dialog_positive).performClick();
        // No picker request follows the confirmed warning while a folder is in the selection.
        assertNull(shadowOf(a).getLastIntentSenderRequest());

        select(a, "one.txt");
        more(a, R.id.menu_upload_gg_drive);
        Host.waitFor(() -> shadowOf(a).getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest picker = shadowOf(a).getLastIntentSenderRequest();
        assertEquals(198, picker.requestCode);
        // The result reuses the picker's request code, and its extra carries the picked folder as
        // a DriveId.
        shadowOf(a).callOnActivityResult(198, Activity.RESULT_OK, new Intent()
                .putExtra("response_drive_id", DriveId.decodeFromString("DriveId:folder1")));
        Intent service = shadowOf(a).getNextStartedService();
        assertNotNull(a.getPackageManager().resolveService(service, 0));
        // Robolectric only records started services, so the recorded intent is run through the
        // service by hand.
        Robolectric.buildService(DriveService.class, service).create().startCommand(0, 1);
        FileOpsTest.waitToast(a.getString(R.string.uploaded));
        // The folder part of the picked DriveId, folder1, is expected as a folder in the copy's
        // path under the app's files folder.
        assertEquals("one", FileOpsTest.read(new File(a.getFilesDir(), "drive/folder1/one.txt")));
        assertTrue(FileOpsTest.frag(a).getArrPathsSelected().isEmpty());
    }
}
