// Stand-in for Google Play services' OpenFileActivityBuilder (not served here; sign-in services
// are not rebuilt): the folder picker is another app's screen.
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Builds the intent sender of the Drive folder picker: an activity intent with the action
 * ACTION_PICK_FOLDER and the MIME types in EXTRA_MIME_TYPES. The screen that answers it returns
 * the chosen folder as a DriveId in the extra "response_drive_id".
 */
public class OpenFileActivityBuilder {

    private static final String ACTION_PICK_FOLDER = "com.google.android.gms.drive.action.PICK_FOLDER";
    private static final String EXTRA_MIME_TYPES = "mime_types";

    private String[] mMimeTypes;

    OpenFileActivityBuilder() {
    }

    public OpenFileActivityBuilder setMimeType(String[] mimeTypes) {
        mMimeTypes = mimeTypes;
        return this;
    }

    /**
     * The client must be connected.
     */
    public IntentSender build(GoogleApiClient apiClient) {
        if (!apiClient.isConnected()) {
            throw new IllegalStateException("Client must be connected");
        }
        // The real builder opens Google Play services' own picker, but here any app that answers
        // this action does.
        Intent intent = new Intent(ACTION_PICK_FOLDER);
        intent.putExtra(EXTRA_MIME_TYPES, mMimeTypes);
        return PendingIntent.getActivity(apiClient.getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender();
    }
}
