/*
 * Recursive removal of a file tree.
 */
package com.mideren.happyKisekaeHome.Util;

import java.io.File;

public class FileUtil {
	/**
	 * Removes a file, or a folder with everything in it. A missing file is no error.
	 */
	public static void deleteFile(File file) {
		// listFiles gives null for a plain or missing file, which ends the recursion; children go
		// first because a folder that still holds files is not removed.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
