package com.lorrono.filemanager.utils.common;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.actionbar.CrudUtils;
import com.lorrono.filemanager.fragment.ListFrag;
import com.lorrono.filemanager.ui.material.AboutDialog;

/**
 * Cloud accounts on the device, and the dialog shown when there is none.
 */
public class DriveAccess {

    public static boolean hasDropbox(Context context) {
        return hasAccount(context, "com.dropbox.android.account");
    }

    public static boolean hasOneDrive(Context context) {
        return hasAccount(context, "com.microsoft.skydrive");
    }

    public static boolean hasBox(Context context) {
        return hasAccount(context, "com.box.android");
    }

    public static boolean hasGoogleDrive(Context context) {
        // "com.google" is the Google account type, which is the one checked for Drive.
        return hasAccount(context, "com.google");
    }

    /**
     * True when at least one account of the type is on the device.
     */
    private static boolean hasAccount(Context context, String type) {
        return AccountManager.get(context).getAccountsByType(type).length > 0;
    }

    /**
     * Tells that no cloud account is set up and offers to add a Google account; cancelling
     * resets the list.
     */
    public static void showCloudSetup(final Context context, final ListFrag listFrag) {
        final AboutDialog dialog = new AboutDialog(context,
                CrudUtils.getString(context, R.string.cloud_title),
                CrudUtils.getString(context, R.string.cloud_message));
        // context must be an Activity, because this listener casts it for addAccount.
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an activity given, the account manager opens the sign-in screen itself
                AccountManager.get(context).addAccount("com.google", null, null, null,
                        (Activity) context, null, null);
                // Closes at once; the sign-in result is not waited for.
                dialog.dismiss();
            }
        });
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listFrag.refreshList();
                dialog.dismiss();
            }
        });
        // Set after the listener, which is the call that makes the button visible.
        dialog.setNegativeLabel(CrudUtils.getString(context, R.string.cancel));
        dialog.show();
    }
}
