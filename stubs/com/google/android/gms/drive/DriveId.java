// Stand-in for Google Play services' DriveId (not served here; sign-in services are not rebuilt).
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Names a Drive resource by its resource id. Encoded as "DriveId:" followed by the resource id.
 */
public class DriveId implements Parcelable {

    private static final String PREFIX = "DriveId:";

    private final String mResourceId;

    DriveId(String resourceId) {
        mResourceId = resourceId;
    }

    public String getResourceId() {
        return mResourceId;
    }

    public String encodeToString() {
        return PREFIX + mResourceId;
    }

    /**
     * The DriveId of a string made by encodeToString.
     */
    public static DriveId decodeFromString(String s) {
        if (!s.startsWith(PREFIX)) {
            throw new IllegalArgumentException("Invalid DriveId: " + s);
        }
        return new DriveId(s.substring(PREFIX.length()));
    }

    /**
     * The folder this id names, in the Drive store.
     */
    public DriveFolder asDriveFolder() {
        return new DriveStore.Folder(mResourceId);
    }

    @Override
    public String toString() {
        return encodeToString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mResourceId);
    }

    public static final Creator<DriveId> CREATOR = new Creator<DriveId>() {
        @Override
        public DriveId createFromParcel(Parcel source) {
            return new DriveId(source.readString());
        }

        @Override
        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };
}
