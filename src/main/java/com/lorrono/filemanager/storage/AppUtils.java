package com.lorrono.filemanager.storage;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.lorrono.filemanager.R;
import com.lorrono.filemanager.model.FileItem;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Sizes as text, and opening files and apps in other apps.
 */
public class AppUtils {

    /**
     * Sizes beyond the last unit stay in TB, for example "2048 TB".
     */
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Bytes as text in 1024 steps, e.g. "0 B", "512 B", "1.5 MB".
     */
    public static String formatSize(long size) {
        // Negative values also give "0 B". File.length() is 0 for a missing file.
        if (size <= 0) return "0 B";
        double value = size;
        int unit = 0;
        // Example: 1572864 bytes becomes 1536 KB, which becomes 1.5 MB.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // "0.#" shows at most one decimal and drops ".0", so 1024 shows as "1 KB". The decimal
        // sign follows the default locale, for example "1,5 MB".
        return new DecimalFormat("0.#").format(value) + " " + UNITS[unit];
    }

    /**
     * MIME type of a file from its extension, the given unknown type when there is none.
     */
    public static String getMimeType(File file, String unknown) {
        // A name without an extension, or one MimeTypeMap does not know, gives null, and then the
        // given unknown type is returned.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                FileItem.extensionOf(file.getName()));
        return mime == null ? unknown : mime;
    }

    /**
     * Opens the file in an app that views its MIME type, or any type when the extension is
     * unknown; a toast tells when no app can open it.
     */
    public static void openFile(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), getMimeType(file, "*/*"));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only the case with no matching app is caught here.
            Toast.makeText(context, context.getString(R.string.no_app_to_open), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The app's page in the Play Store app, or on the Play Store site without that app.
     */
    public static void openInPlayStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Shows a dialog with the name, package, version and size of the app whose apk is at
     * sourceDir.
     */
    public static void openAppDetails(Context context, String sourceDir) {
        PackageManager pm = context.getPackageManager();
        File apk = new File(sourceDir);
        // The file name is kept as the title when neither lookup finds the apk.
        String name = apk.getName();
        String packageName = null;
        String version = null;

        ApplicationInfo appInfo = null;
        List<ApplicationInfo> installed = pm.getInstalledApplications(0);
        for (ApplicationInfo ai : installed) {
            // The apk path is matched against both the public and the private path of each
            // installed app.
            if (sourceDir.equals(ai.publicSourceDir) || sourceDir.equals(ai.sourceDir)) {
                appInfo = ai;
                break;
            }
        }
        if (appInfo != null) {
            name = appInfo.loadLabel(pm).toString();
            packageName = appInfo.packageName;
            try {
                version = pm.getPackageInfo(packageName, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                version = null;
            }
        } else {
            // Not installed under this path: read the apk itself.
            PackageInfo info = pm.getPackageArchiveInfo(sourceDir, 0);
            if (info != null) {
                packageName = info.packageName;
                version = info.versionName;
                if (info.applicationInfo != null) {
                    // An archive's ApplicationInfo has no paths until they are set. loadLabel
                    // reads the label from the apk at these paths.
                    info.applicationInfo.sourceDir = sourceDir;
                    info.applicationInfo.publicSourceDir = sourceDir;
                    name = info.applicationInfo.loadLabel(pm).toString();
                }
            }
        }

        StringBuilder message = new StringBuilder();
        if (packageName != null) {
            message.append(context.getString(R.string.app_package)).append(": ")
                    .append(packageName).append('\n');
        }
        if (version != null) {
            message.append(context.getString(R.string.version)).append(": ")
                    .append(version).append('\n');
        }
        // A missing apk has length 0, so it shows "0 B".
        message.append(context.getString(R.string.app_size)).append(": ")
                .append(formatSize(apk.length())).append('\n');
        message.append(context.getString(R.string.app_path)).append(": ").append(sourceDir);

        // context has to be an activity, because a dialog cannot be shown from the application
        // context.
        new AlertDialog.Builder(context)
                .setTitle(name)
                .setMessage(message.toString())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
