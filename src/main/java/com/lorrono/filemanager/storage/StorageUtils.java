/*
 * Finds candidate storage root paths and measures storage space. getStorageDirectories builds its
 * path list from environment variables, the primary external storage directory and a probe for a
 * USB mount. The space methods read StatFs block counts for either the primary external storage or
 * a given path, and use the long-valued getters from JELLY_BEAN_MR2 on. Other helpers read total
 * RAM from ActivityManager, collect shortcut paths from a ShortcutSource and add up folder sizes
 * recursively. The class keeps no state besides constants.
 */
package com.lorrono.filemanager.storage;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.lorrono.filemanager.common.ColorPalette;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class StorageUtils {
	
	private final static String TAG = "StorageUtils";

	/**
	 * Compiled once and used to split the external storage path into folder names.
	 */
	private static final Pattern SLASH_PATTERN = Pattern.compile("/");

	/**
	 * Entries go in a fixed order: "/" when the flag is set, then the primary storage (plain, or
	 * emulated with a user id), then each SECONDARY_STORAGE entry, then a USB mount. Duplicates
	 * are checked only for the USB entry.
	 */
	public static List<String> getStorageDirectories(boolean includeEmulatedDirectory) {
		// Final set of paths
		final List<String> rv = new ArrayList<String>();

		// Root directory
		if(includeEmulatedDirectory){
			rv.add("/");
		}
		final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
		// All Secondary SD-CARDs (all exclude primary) separated by ":"
		final String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");
		// Primary emulated SD-CARD
		final String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");

		// Device has physical external storage; use plain paths.
		if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
			// phones: /storage/sdcard0
			if (TextUtils.isEmpty(rawExternalStorage)) {
				// Default used when EXTERNAL_STORAGE is unset or empty.
				rv.add("/storage/sdcard0");
			} else {
				rv.add(rawExternalStorage);
			}
		} else {
			// Device has emulated storage; external storage paths should have
			// userId burned into them.
			final String rawUserId;
			// Below JELLY_BEAN_MR1 no user-id folder is added to the emulated target.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				rawUserId = "";
			} else {
				final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				// Example: "/storage/emulated/0" splits into "", "storage", "emulated", "0", so
				// lastFolder is "0".
				final String[] folders = SLASH_PATTERN.split(path);
				final String lastFolder = folders[folders.length - 1];
				boolean isDigit = false;
				try {
					// The parse serves only as a numeric test. A last folder such as "sdcard"
					// throws, which leaves rawUserId empty.
					Integer.valueOf(lastFolder);
					isDigit = true;
				} catch (NumberFormatException ignored) {
				}
				rawUserId = isDigit ? lastFolder : "";
			}
			// /storage/emulated/0[1,2,...]
			if (TextUtils.isEmpty(rawUserId)) {
				rv.add(rawEmulatedStorageTarget);
			} else {
				// Example: EMULATED_STORAGE_TARGET "/storage/emulated" with user id "0" gives
				// "/storage/emulated/0".
				rv.add(rawEmulatedStorageTarget + File.separator + rawUserId);
			}
		}
		// Add all secondary storages
		if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
			// All Secondary SD-CARDs splited into array
			final String[] rawSecondaryStorages = rawSecondaryStoragesStr.split(File.pathSeparator);
			// The entries are added as given, with no check that they exist or are not already in
			// the list.
			Collections.addAll(rv, rawSecondaryStorages);
		}

		File usb = findUsbStorage();
		if (usb != null) {
			// Compares path strings, so the USB mount is not added twice when a secondary entry
			// already names it.
			if (!rv.contains(usb.getPath())) {
				rv.add(usb.getPath());
			}
		}
		return rv;
	}

	/**
	 * Returns the first child of /storage whose name contains "usb" in any case and which can be
	 * entered. The order is whatever listFiles gives. If listing fails or returns null, the
	 * exception is swallowed. The two ColorPalette paths are then tried in turn, and null is
	 * returned if neither one qualifies.
	 */
	private static File findUsbStorage() {
		File usbMount = null;
		File f = new File("/storage");
		try {
			File[] dirs = f.listFiles();
			for (File dir : dirs) {
				if(dir.exists() && dir.getName().toLowerCase().contains("usb") && dir.canExecute()){
					usbMount = dir;
					return usbMount;
				}
			}
		}catch (Exception ignore){}
		File usb = new File(ColorPalette.USB_PATH);
		if(usb.exists() && usb.canExecute()){
			return usb;
		}
		usb = new File(ColorPalette.USB_PATH_ALT);
		if(usb.exists() && usb.canExecute()){
			return usb;
		}
		return null;
	}

	static void checkStorageDirectories() {
		List<String> paths = getStorageDirectories(true);
		for (String path : paths) {
			File potentialRoot = new File(path);
			if (!"/storage/emulated/legacy".equals(path) && !"/storage/emulated/0".equals(path)
					&& !"/storage/sdcard1".equals(path) && !"/".equals(path)) {
				String name = potentialRoot.getName();
			}
			if (potentialRoot.isDirectory() && potentialRoot.canExecute()) {
			} else {
			}
		}
	}

	/**
	 * When shortcut.xml is missing from the app files directory, the source is asked to
	 * initShortcuts(true) before it is read. The source's entries come back in their own order.
	 * Any exception is printed, and whatever was collected up to that point is returned.
	 */
	public static List<String> getShortcutPaths(Context context, ShortcutSource shortcutSource) {
		List<String> paths = new ArrayList<>();
		try {
			File file = new File(context.getFilesDir() +"/shortcut.xml");
			// No saved shortcut file yet
			if(!file.exists()){
				shortcutSource.initShortcuts(true);
			}
			List<String> list = shortcutSource.getShortcuts();
			for (String str: list) {
				File f = new File(str);
				String name = f.getName();
				paths.add(str);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return paths;
	}

	/**
	 * Returns the device's total RAM in bytes, or 0 below JELLY_BEAN, where totalMem is not read.
	 */
	public static long getTotalMemory(Context context){
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		long totalMemory =0;
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN) {
			totalMemory = mi.totalMem;
		}
		return totalMemory;
	}

	/**
	 * Used space is total minus available bytes. Example: blocks of 4096 bytes, 1000 in total and
	 * 250 available, give 4,096,000 minus 1,024,000, which is 3,072,000. Returns -1 when external
	 * storage is not mounted.
	 */
	public static long getExternalUsedSpace() {
		long used_space = -1;
		boolean sdCardExist = isExternalStorageMounted();
		if (sdCardExist) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			// The older int getters are widened to long through the locals before multiplying.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				long blockSize = stat.getBlockSize();
				long totalBlocks = stat.getBlockCount();
				long availableBlocks = stat.getAvailableBlocks();
				used_space = totalBlocks * blockSize - availableBlocks * blockSize;
			} else {
				long blockSize = stat.getBlockSizeLong();
				long totalBlocks = stat.getBlockCountLong();
				long availableBlocks = stat.getAvailableBlocksLong();
				used_space = totalBlocks * blockSize - availableBlocks * blockSize;
			}
		}
		return used_space;
	}

	/**
	 * Block count times block size; -1 when external storage is not mounted.
	 */
	public static long getExternalTotalSpace() {
		long total_space = -1;
		boolean sdCardExist = isExternalStorageMounted();
		if (sdCardExist) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				long blockSize = stat.getBlockSize();
				long totalBlocks = stat.getBlockCount();
				total_space = totalBlocks * blockSize;

			} else {
				long blockSize = stat.getBlockSizeLong();
				long totalBlocks = stat.getBlockCountLong();
				total_space = totalBlocks * blockSize;
			}
		}
		return total_space;
	}

	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so a read-only mount returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * The used space of the secondary storage at secondaryStore, one of getStorageDirectories.
	 */
	public static long getSecondaryUsedSpace(String secondaryStore) {
		// Unlike the external variants, this does no mount check and never returns -1. The path is
		// handed straight to StatFs.
		File path = new File(secondaryStore);
		StatFs stat = new StatFs(path.toString());
		long secUsedSpace = 0;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long availableBlocks = stat.getAvailableBlocks();

			secUsedSpace = totalBlocks * blockSize - availableBlocks * blockSize;
		} else {
			long blockSize = stat.getBlockSizeLong();
			long totalBlocks = stat.getBlockCountLong();
			long availableBlocks = stat.getAvailableBlocksLong();
			secUsedSpace = totalBlocks * blockSize - availableBlocks * blockSize;
		}
		return secUsedSpace;

	}

	/**
	 * Same as getSecondaryUsedSpace, for the total space.
	 */
	public static long getSecondaryTotalSpace(String secondaryStore) {
		// Block count times block size for the given path, with the same version split as
		// getSecondaryUsedSpace.
		File path = new File(secondaryStore);
		StatFs stat = new StatFs(path.toString());
		long secTotalSpace = 0;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			secTotalSpace = totalBlocks * blockSize;
		} else {
			long blockSize = stat.getBlockSizeLong();
			long totalBlocks = stat.getBlockCountLong();
			secTotalSpace = totalBlocks * blockSize;
		}
		return secTotalSpace;

	}

	/**
	 * Adds the lengths of all files below f, recursing into anything that is not a plain file. A
	 * file, or a directory that can't be listed, makes listFiles return null and so counts as 0.
	 * Example: a folder holding a 100-byte file and a subfolder with a 50-byte file gives 150.
	 */
	public static long getFolderSize(File f) {
		long size = 0;
		File[] files = f.listFiles();
		if(files != null) {
			for (int i = 0; i < files.length; i++) {
				// Call recursively
				if (files[i].isFile())
					size += files[i].length();
				else
					size += getFolderSize(files[i]);
			}
		}

		return size;
	}
}
