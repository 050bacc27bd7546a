// Part of the stand-in for Google Play services' Drive (not served here; sign-in services are not
// rebuilt): the Drive store keeps each folder as the directory files/drive/<resource id>/ of the
// app, so an upload can be seen there.
package com.google.android.gms.drive;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The calls run at once; their pending results are already complete.
 */
final class DriveStore {

    private DriveStore() {
    }

    private static Status status(GoogleApiClient apiClient) {
        return new Status(apiClient.isConnected()
                ? ConnectionResult.SUCCESS : ConnectionResult.SIGN_IN_REQUIRED);
    }

    private static <R extends Result> PendingResult<R> completed(final R result) {
        return new PendingResult<R>() {
            @Override
            public R await() {
                return result;
            }
        };
    }

    static final class DriveApiImpl implements DriveApi {

        @Override
        public OpenFileActivityBuilder newOpenFileActivityBuilder() {
            return new OpenFileActivityBuilder();
        }

        @Override
        public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient apiClient) {
            final Status status = status(apiClient);
            final DriveContents contents = status.isSuccess() ? new Contents() : null;
            return completed(new DriveContentsResult() {
                @Override
                public Status getStatus() {
                    return status;
                }

                @Override
                public DriveContents getDriveContents() {
                    return contents;
                }
            });
        }
    }

    /**
     * The bytes written, held until a file is created from them.
     */
    static final class Contents implements DriveContents {

        private final ByteArrayOutputStream mBytes = new ByteArrayOutputStream();

        @Override
        public OutputStream getOutputStream() {
            return mBytes;
        }
    }

    static final class Folder implements DriveFolder {

        private final String mResourceId;

        Folder(String resourceId) {
            mResourceId = resourceId;
        }

        @Override
        public PendingResult<DriveFileResult> createFile(GoogleApiClient apiClient,
                                                         MetadataChangeSet changeSet,
                                                         DriveContents driveContents) {
            Status status = status(apiClient);
            if (status.isSuccess()) {
                status = write(new File(apiClient.getContext().getFilesDir(),
                                "drive" + File.separator + mResourceId),
                        changeSet.getTitle(), ((Contents) driveContents).mBytes.toByteArray());
            }
            final Status result = status;
            return completed(new DriveFileResult() {
                @Override
                public Status getStatus() {
                    return result;
                }
            });
        }

        private static Status write(File folder, String title, byte[] bytes) {
            if (!folder.isDirectory() && !folder.mkdirs()) {
                return new Status(ConnectionResult.INTERNAL_ERROR);
            }
            try {
                // A file whose title is already in the folder is overwritten here, since the title
                // is the file name, whereas Drive keeps two files with the same title as separate
                // files.
                FileOutputStream out = new FileOutputStream(new File(folder, title));
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                return new Status(ConnectionResult.INTERNAL_ERROR);
            }
            return new Status(ConnectionResult.SUCCESS);
        }
    }
}
