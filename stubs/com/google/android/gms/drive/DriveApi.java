// Stand-in for Google Play services' DriveApi (not served here; sign-in services are not rebuilt).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * The Drive calls: the folder picker, and new contents to fill before creating a file.
 */
public interface DriveApi {

    OpenFileActivityBuilder newOpenFileActivityBuilder();

    /**
     * Empty contents to write a new file's bytes into; a failed status when the client is not
     * connected.
     */
    PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient apiClient);

    interface DriveContentsResult extends Result {
        DriveContents getDriveContents();
    }
}
