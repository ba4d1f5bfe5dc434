/*
 * Reads, writes and deletes the store's copies of a value in fixed hidden files, and encrypts and
 * decrypts the text kept in them. Version 3_3 keeps whole copies in two external files and one
 * cache file. Version 3_4 keeps one part per file across five folders; splitString and splitArray
 * cut and join the parts. Missing files read as "" and failed decryption gives "", so callers
 * treat "" as absent throughout.
 */
package com.dorsatec.sdk.security.deviceid;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The store's files and their encoding. Values are AES-GCM encrypted under the class key, the
 * random IV first, in Base64.
 */
public class NativeStoreStrategy {

	private static final byte[] STORE_KEY = { 0x63, 0x30, 0x76, 0x36, 0x5A, 0x33, 0x60, 0x75,
			0x58, 0x0E, 0x6d, 0x68, 0x51, 0x05, 0x64, 0x28 };

	/**
	 * The 12-byte GCM nonce that begins every stored value.
	 */
	private static final int IV_LENGTH = 12;

	/** Version 3_3 files under the external path. */
	private static final String[] FILES_3_3_EXTERNAL = { ".dstsys/.did33", "Android/.dstcfg/.did33" };

	/** Version 3_3 files under the cache dir. */
	private static final String[] FILES_3_3_CACHE = { ".did33" };

	/** The single file, under the external path, where the older version kept the plain uuid. */
	static final String OLD_UUID_FILE = ".dstsys/.uuid";

	/** Version 3_4 files under the root path, one per part. */
	private static final String[] FILES_3_4 = { ".dstsys/.did34", "Android/.dstcfg/.did34",
			"Music/.dstm/.did34", "Pictures/.dstp/.did34", "Download/.dstd/.did34" };

	/**
	 * Positions 0 and 1 pick the external files and position 2 picks the cache file; valid
	 * positions are 0 to 2. An empty base path gives null, which readFile reads as "" and
	 * writeFile skips.
	 */
	private static File file3_3(String externalPath, String cacheDir, int pos) {
		if (pos < FILES_3_3_EXTERNAL.length) {
			return "".equals(externalPath) ? null : new File(externalPath, FILES_3_3_EXTERNAL[pos]);
		}
		return "".equals(cacheDir) ? null : new File(cacheDir,
				FILES_3_3_CACHE[pos - FILES_3_3_EXTERNAL.length]);
	}

	public static ArrayList<String> getFileListValues3_3(String externalPath, String cacheDir) {
		ArrayList<String> values = new ArrayList<String>();
		for (int i = 0; i < FILES_3_3_EXTERNAL.length + FILES_3_3_CACHE.length; i++) {
			// One entry per position, in order, so index i matches pos i in saveFile3_3.
			values.add(readFile(file3_3(externalPath, cacheDir, i)));
		}
		return values;
	}

	public static void saveFile3_3(String externalPath, String cacheDir, String text, int pos) {
		writeFile(file3_3(externalPath, cacheDir, pos), text);
	}

	public static void deleteFileList3_3(String externalPath, String cacheDir) {
		for (int i = 0; i < FILES_3_3_EXTERNAL.length + FILES_3_3_CACHE.length; i++) {
			File file = file3_3(externalPath, cacheDir, i);
			if (file != null) {
				file.delete();
			}
		}
	}

	public static String getOldUUID(String externalPath) {
		// Reads the plain older file and trims surrounding whitespace; a missing file gives "".
		return readFile(new File(externalPath, OLD_UUID_FILE)).trim();
	}

	public static String getEncryptedString3_3(String value) {
		return encrypt(value);
	}

	/**
	 * Adds the decrypted value, or "" when it does not decrypt, to decoded; true when it decrypted
	 * to a non-empty value.
	 */
	public static boolean isLegalValue3_3(String value, ArrayList<String> decoded) {
		String plain = decrypt(value);
		// The result is added even when empty, so decoded stays aligned with the values being
		// checked.
		decoded.add(plain);
		return !"".equals(plain);
	}

	public static ArrayList<String> getFileListValues3_4(String rootPath) {
		ArrayList<String> values = new ArrayList<String>();
		for (String name : FILES_3_4) {
			values.add(readFile(new File(rootPath, name)));
		}
		return values;
	}

	public static void saveFile3_4(String rootPath, String text, int pos) {
		// pos indexes FILES_3_4 from 0 to 4, and part i from splitString belongs at pos i.
		writeFile(new File(rootPath, FILES_3_4[pos]), text);
	}

	public static void deleteFileList3_4(String rootPath) {
		for (String name : FILES_3_4) {
			new File(rootPath, name).delete();
		}
	}

	public static String encodeJSONVersion3_4(String content) {
		return encrypt(content);
	}

	public static String decodeJSONVersion3_4(String content) {
		return decrypt(content);
	}

	/**
	 * Cuts content into n parts that join back to it.
	 */
	public static String[] splitString(String content, int n) {
		String[] parts = new String[n];
		int length = content.length();
		for (int i = 0; i < n; i++) {
			// Integer division gives any remainder to the later parts. For example, "abcdefg" with
			// n 3 cuts at 0, 2, 4 and 7, giving "ab", "cd" and "efg". Some parts are empty when n
			// is greater than the length.
			parts[i] = content.substring(i * length / n, (i + 1) * length / n);
		}
		return parts;
	}

	/**
	 * The joined content when all n parts are there, copying them into original; else "".
	 */
	public static String splitArray(String[] parts, int n, String[] original) {
		// A shorter array, or any null or empty part among the first n, gives "" and leaves
		// original untouched, because the copy runs only after every check passes.
		if (parts.length < n) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < n; i++) {
			if (parts[i] == null || "".equals(parts[i])) {
				return "";
			}
			builder.append(parts[i]);
		}
		System.arraycopy(parts, 0, original, 0, n);
		return builder.toString();
	}

	private static String encrypt(String value) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			// A fresh random IV on each call, so the same value encrypts differently each time,
			// and no IV is reused under the one key.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(STORE_KEY, "AES"),
					new GCMParameterSpec(128, iv));
			byte[] sealed = cipher.doFinal(value.getBytes("utf-8"));
			// The output is the IV followed by the ciphertext with its 16-byte tag. A 5-byte value
			// gives 12+5+16 = 33 bytes, which is 44 Base64 characters.
			byte[] out = new byte[IV_LENGTH + sealed.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure gives "", the same as an absent value.
			return "";
		}
	}

	private static String decrypt(String value) {
		try {
			byte[] in = Base64.decode(value, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(STORE_KEY, "AES"),
					new GCMParameterSpec(128, in, 0, IV_LENGTH));
			return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "utf-8");
		} catch (Exception e) {
			// Bad Base64, too-short input or a failed tag check all give "".
			return "";
		}
	}

	/**
	 * The file's text, or "" when there is no file.
	 */
	private static String readFile(File file) {
		// A directory also reads as "".
		if (file == null || !file.isFile()) {
			return "";
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				// Decoded as UTF-8, the same charset writeFile uses.
				return out.toString("utf-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return "";
		}
	}

	private static void writeFile(File file, String text) {
		if (file == null) {
			return;
		}
		// The parent folders are made first. Write failures are printed and not reported to the
		// caller.
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// Replaces any content the file already had.
				out.write(text.getBytes("utf-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
