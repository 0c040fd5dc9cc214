/*
 * Saves and reloads one string in the app-private file "jsonData.txt". save overwrites the file,
 * and read gathers the whole file through a 1 KB buffer and decodes it as a string.
 */
package com.brinedor.keyboard.emoji.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileService {
	private final static String CACHE_FILE = "jsonData.txt";
	
	public static void save(Context context, String content) throws IOException {
		FileOutputStream fos = context.openFileOutput(CACHE_FILE, Context.MODE_PRIVATE);
		try {
			// getBytes uses the platform default charset, and read decodes with the same default,
			// so the two must stay paired.
			fos.write(content.getBytes());
		} finally {
			fos.close();
		}
	}

	public String read(Context cxt) throws IOException {
		// Throws FileNotFoundException, an IOException, when save has not run yet.
		FileInputStream in = cxt.openFileInput(CACHE_FILE);
		byte[] buff = new byte[1024];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int len;
		while ((len = in.read(buff)) != -1) {
			bos.write(buff, 0, len);
		}
		byte[] fullBuff = bos.toByteArray();
		bos.close();
		in.close();

		return new String(fullBuff);
	}
}
