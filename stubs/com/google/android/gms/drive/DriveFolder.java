// Stand-in for Google Play services' DriveFolder (not served here; sign-in services are not
// rebuilt).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * A Drive folder, got from DriveId.asDriveFolder().
 */
public interface DriveFolder {

    /**
     * Writes the contents as a file named by the change set's title into the folder; a failed
     * status when the client is not connected or the file cannot be written.
     */
    PendingResult<DriveFileResult> createFile(GoogleApiClient apiClient,
                                              MetadataChangeSet changeSet,
                                              DriveContents driveContents);

    interface DriveFileResult extends Result {
    }
}
