package com.hyphenate.easeui.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/** Copies the file into the public pictures folder: the copy's path, or null. */
	public static String copyFile(String path) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File target = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName());
		dir.mkdirs();
		try {
			copyStream(new FileInputStream(path), target);
			return target.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Writes the stream into the file, and closes it. */
	public static void copyStream(InputStream in, File target) throws IOException {
		try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = input.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		}
	}
}
