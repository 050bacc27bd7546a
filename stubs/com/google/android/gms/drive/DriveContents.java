// Stand-in for Google Play services' DriveContents (not served here; sign-in services are not
// rebuilt).
package com.google.android.gms.drive;

import java.io.OutputStream;

/**
 * The bytes of a file to be created; what is written is kept in memory until the file is made.
 */
public interface DriveContents {
    OutputStream getOutputStream();
}
