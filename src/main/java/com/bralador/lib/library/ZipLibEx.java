/*
 * Extracts every entry of an archive file into a destination folder, reusing one buffer. It
 * reports how many files were written, or -1 on any read or write error, in which case files
 * already written stay on disk.
 */
package com.bralador.lib.library;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipLibEx
{
	/**
	 * Extracts a zip archive into a folder, creating folders as needed.
	 *
	 * @return the number of files written, or -1 when the archive could not be read
	 */
	public static int unzip(String strZipPath, String strDestDir)
	{
		int nCount = 0;
		byte[] buf = new byte[8192];
		try {
			File destDir = new File(strDestDir);
			// The trailing separator keeps a sibling folder such as dest2 from passing the prefix
			// test for dest.
			String strDestRoot = destDir.getCanonicalPath() + File.separator;
			ZipInputStream zin = new ZipInputStream(new FileInputStream(strZipPath));
			try {
				ZipEntry entry;
				while ((entry = zin.getNextEntry()) != null) {
					File target = new File(destDir, entry.getName());
					// entries that would land outside the destination folder are skipped
					if (!target.getCanonicalPath().startsWith(strDestRoot))
						continue;
					if (entry.isDirectory()) {
						target.mkdirs();
						continue;
					}
					// Archives need not list folder entries before their files, so each file's
					// parent folder is created here.
					target.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(target);
					try {
						int n;
						while ((n = zin.read(buf)) > 0)
							out.write(buf, 0, n);
					} finally {
						out.close();
					}
					nCount++;
				}
			} finally {
				zin.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return nCount;
	}
}
