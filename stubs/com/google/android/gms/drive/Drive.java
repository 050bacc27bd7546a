// Stand-in for Google Play services' Drive (not served here; sign-in services are not rebuilt):
// the Drive store keeps each folder as a directory under the app's files, files/drive/<resource id>/.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

/**
 * The Drive api to build a GoogleApiClient with, its scopes, and its calls (DriveApi).
 */
public final class Drive {

    public static final Api API = new Api();
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final Scope SCOPE_APPFOLDER =
            new Scope("https://www.googleapis.com/auth/drive.appdata");
    public static final DriveApi DriveApi = new DriveStore.DriveApiImpl();

    private Drive() {
    }
}
