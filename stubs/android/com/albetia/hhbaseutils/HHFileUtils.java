// Stand-in for the maker's base library (com.albetia.hhbaseutils): file sizes and deletes.
package com.albetia.hhbaseutils;

import java.io.File;

public class HHFileUtils {

	/** Size in bytes of a file, or of everything under a directory. */
	public static long getFileSize(String path) {
		return size(new File(path));
	}

	/** Deletes a file, or a directory with everything under it. */
	public static boolean deleteFile(String path) {
		return delete(new File(path));
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	private static long size(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += size(child);
		}
		return size;
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}
}
