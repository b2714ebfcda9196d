/*
 * Reads a zip archive held in memory and returns the bytes of one file entry, reading only the
 * entries it keeps.
 */
package com.bralador.lib.library;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipLib
{
	/**
	 * Unpacks a zipped model held in memory: the entry of that name, or else the first file
	 * entry of the archive.
	 *
	 * @throws IOException when the data is not a zip archive or holds no file
	 */
	public static byte[] unzipModel(String strEntryName, byte[] data) throws IOException
	{
		byte[] first = null;
		ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(data));
		try {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				if (entry.isDirectory())
					continue;
				boolean bNamed = entry.getName().equals(strEntryName);
				// Entries are read only when needed: the first file fills the fallback, and a
				// later match replaces it and stops the scan. With entries a, b and model and the
				// name "model", a is read, b is skipped and model is read. A null name never
				// matches, so the first file is returned.
				if (first == null || bNamed) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					int n;
					while ((n = zin.read(buf)) > 0)
						out.write(buf, 0, n);
					first = out.toByteArray();
					if (bNamed)
						break;
				}
			}
		} finally {
			zin.close();
		}
		if (first == null)
			throw new IOException("no model in archive");
		return first;
	}
}
