// Stand-in for Google Play services' MetadataChangeSet (not served here; sign-in services are not
// rebuilt).
package com.google.android.gms.drive;

/**
 * The title of a file to create.
 */
public final class MetadataChangeSet {

    private final String mTitle;

    private MetadataChangeSet(Builder builder) {
        mTitle = builder.mTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public static class Builder {

        private String mTitle;

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * The Drive store keeps no MIME type: a file's type is its name's extension.
         */
        public Builder setMimeType(String mimeType) {
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(this);
        }
    }
}
