/*
 * Copies a file into the shared pictures folder under a new, time-stamped name and returns the
 * copy's path, or null when any read or write fails.
 */
package com.hyphenate.easeui.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class FileUtils {

	/** Copies the file into the public pictures folder: the copy's path, or null. */
	public static String copyFile(String path) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The millisecond prefix keeps copies of the same file apart, so /a/cat.png becomes, for
		// example, 12345_cat.png.
		File target = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName());
		// The folder must exist before Files.copy runs; if mkdirs cannot make it, the copy throws
		// and null is returned.
		dir.mkdirs();
		try (InputStream in = new FileInputStream(path)) {
			// With no copy options this throws when the target already exists, which also ends in
			// null.
			Files.copy(in, target.toPath());
			return target.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
