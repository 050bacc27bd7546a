package com.lorrono.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorrono.filemanager.activity.MainActivity;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app: prepares a storage folder with a few folders and files, launches MainActivity
 * inside Robolectric (its host here) and saves a screenshot of the window.
 * Run: mvn -q test-compile exec:exec
 */
public class Start {

    public static void main(String[] args) {
        File target = new File(args.length > 0 ? args[0] : "target");
        // The window runs in Robolectric's own class loader, so the path goes by a property.
        System.setProperty("start.screenshot", new File(target, "screenshot.png").getAbsolutePath());
        Result result = JUnitCore.runClasses(Window.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /** The app's window inside Robolectric. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Window {
        @org.junit.Test
        public void show() throws Exception {
            File storage = Host.mountStorage();
            for (String dir : new String[]{"DCIM/Camera", "Download", "Movies", "Music", "Pictures", "Documents"}) {
                new File(storage, dir).mkdirs();
            }
            write(new File(storage, "Documents/notes.txt"), "Shopping list\n");
            write(new File(storage, "Download/report.pdf"), "%PDF-1.4\n");
            write(new File(storage, "Music/song.mp3"), "ID3");
            write(new File(storage, "readme.txt"), "Welcome\n");
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            File screenshot = new File(System.getProperty("start.screenshot"));
            Host.screenshot(activity, screenshot);
            System.out.println("Screenshot: " + screenshot.getPath());
        }
    }
}
