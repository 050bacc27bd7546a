package com.lorrono.filemanager.common;

/**
 * Fixed colours and mount points shared by the screens.
 */
public class ColorPalette {

    /**
     * Home page buttons, in HomeFrag's order: images, audio, videos, documents, apks, new files.
     */
    public static final int[] colors = {
            0xFFFB8C00, // images: orange
            0xFFE53935, // audio: red
            0xFF8E24AA, // videos: purple
            0xFF1E88E5, // documents: blue
            0xFF7CB342, // apks: light green
            0xFF00897B  // new files: teal
    };

    /**
     * Background of a selected list row on the dark theme.
     */
    public static final int COLOR_CLICK_DARK = 0xFF546E7A;
    /**
     * Background of a selected list row on the light theme.
     */
    public static final int COLOR_CLICK_LIGHT = 0xFFBBDEFB;

    /**
     * Mount points tried for a USB drive when none is found under /storage.
     */
    public static final String USB_PATH = "/storage/usbdisk";
    /**
     * The second mount point of the pair. It is a fixed path and nothing here checks that it
     * exists.
     */
    public static final String USB_PATH_ALT = "/mnt/usb_storage";
}
