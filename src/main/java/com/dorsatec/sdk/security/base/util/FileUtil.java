/*
 * File helpers for writing a stream to a file and checking that a path exists.
 */
package com.dorsatec.sdk.security.base.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * Also true for a directory, not only for a file.
	 */
	public boolean existSDFile(String fileName) {
		return new File(fileName).exists();
	}

	/**
	 * Writes the stream to path/fileName, making the folders; the written file, or null when there
	 * is no stream or it could not be written.
	 */
	public File write2SDCARDFromInputStream(String path, String fileName, InputStream input) {
		if (input == null) {
			return null;
		}
		File file = new File(path, fileName);
		// The parent folders are made first so the open works on a fresh path. If they can't be
		// made, the open fails with an IOException and the method gives null.
		file.getParentFile().mkdirs();
		try {
			OutputStream output = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int read;
				while ((read = input.read(buffer)) != -1) {
					output.write(buffer, 0, read);
				}
			} finally {
				output.close();
				input.close();
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
