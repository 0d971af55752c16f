/*
 * Reads a whole file, given by its full path, into a byte array, and returns null if the file
 * cannot be opened or read.
 */
package com.ixlavik.intelligenceportal.utils.crypto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class FileLoader {

	/**
	 * 按照全路径读取文件内容，以Bytes返回
	 */
	public static byte[] readBytes(final String filename) {
		try {
			File file = new File(filename);
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Copies the file in 1024-byte chunks: read returns -1 at end of file, and each write
			// copies only the len bytes that read filled.
			byte[] b = new byte[1024];
			int len = 0;
			while ((len = fis.read(b)) != -1) {
				bos.write(b, 0, len);
			}
			bos.close();
			fis.close();
			return bos.toByteArray();
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (final IOException e) {
			e.printStackTrace();
			return null;
		}
	}

}
