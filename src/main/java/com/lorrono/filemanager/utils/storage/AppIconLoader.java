package com.lorrono.filemanager.utils.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Icons of installed apps and of apk files.
 */
public class AppIconLoader {

    /**
     * The icon of an apk file when nameOrPath is a file, else of the installed package of that
     * name; null when there is none.
     */
    public static Bitmap getAppIcon(Context context, String nameOrPath) {
        PackageManager pm = context.getPackageManager();
        Drawable icon;
        // Only an existing regular file takes the archive branch; a folder or a missing path is
        // looked up as a package name.
        if (new File(nameOrPath).isFile()) {
            PackageInfo info = pm.getPackageArchiveInfo(nameOrPath, 0);
            // getPackageArchiveInfo gives null for a file it cannot read as an apk.
            if (info == null || info.applicationInfo == null) return null;
            ApplicationInfo appInfo = info.applicationInfo;
            // The icon is read from the archive itself, which is not installed.
            appInfo.sourceDir = nameOrPath;
            appInfo.publicSourceDir = nameOrPath;
            icon = appInfo.loadIcon(pm);
        } else {
            try {
                icon = pm.getApplicationIcon(nameOrPath);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return toBitmap(icon);
    }

    // Adaptive and vector icons are not BitmapDrawables, so they are drawn into a bitmap.
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) return null;
        // A BitmapDrawable without a bitmap falls through and is drawn like any other drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap is returned and stays shared with it.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a ColorDrawable, report -1; at least 1
        // keeps createBitmap from throwing.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
