package com.lorrono.filemanager.utils.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lorrono.filemanager.R;

/**
 * Shows the screens in R.id.content_main. Lists and the app manager go on the back stack, so the
 * back key (FragmentActivity.onBackPressed pops it) returns to the screen before them. The home
 * page is shown without the back stack: the double-back exit there is MainActivity's job.
 */
public class FragmentNavigator {

    private static final String KEY_PATH_FOLDER = "key_path_folder";
    private static final String KEY_MEDIA_TYPE = "media_type";

    /**
     * Called as each screen is created; traces how deep the history is that it joins.
     */
    public static void setup(FragmentManager fm) {
        // Only traces the depth; it changes nothing.
        LogUtils.log("FragmentNavigator: new screen, back stack " + fm.getBackStackEntryCount());
    }

    /**
     * Runs before MainActivity decides what back does. It only brings the manager up to date:
     * a screen committed a moment ago becomes the one findFragmentById answers, so the home page
     * check looks at what is shown. It does not pop; the caller's back handling does that once.
     */
    public static void handleBack(FragmentManager fm) {
        fm.executePendingTransactions();
        LogUtils.log("FragmentNavigator: back, back stack " + fm.getBackStackEntryCount());
    }

    /**
     * Shows a screen with the given arguments; back returns to the screen before it.
     */
    public static void showFragment(FragmentManager fm, Fragment fragment, Bundle args) {
        // Arguments must be set before the fragment is added.
        fragment.setArguments(args);
        // An unnamed entry, so each back press pops one screen. The commit runs later;
        // handleBack's executePendingTransactions makes it current.
        fm.beginTransaction()
                .replace(R.id.content_main, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Shows a list screen for a folder path or a media type (1 images, 2 videos, 3 documents,
     * 4 apks, 5 audio, 6 new files; -1 for a folder). It goes on the back stack unless isRoot is
     * true, which starts the screen without a way back to the one before.
     */
    public static void replaceFragment(FragmentManager fm, Fragment fragment, String path,
                                       int mediaType, boolean isRoot) {
        Bundle args = new Bundle();
        // Both keys are always set: a media list also carries its path, and a folder list carries
        // -1.
        args.putString(KEY_PATH_FOLDER, path);
        args.putInt(KEY_MEDIA_TYPE, mediaType);
        // Both branches use the same arguments; only the back stack entry differs.
        if (isRoot) {
            fragment.setArguments(args);
            fm.beginTransaction().replace(R.id.content_main, fragment).commit();
        } else {
            showFragment(fm, fragment, args);
        }
    }
}
