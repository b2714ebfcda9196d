/*
 * Builds the file and folder names that DMTFrame and EbookInfo use for an extracted ebook.
 */
package com.bralador.pqandroid.EBook;

import com.bralador.pqcore.library.StringLib;

import java.util.Locale;

/**
 * Names inside an extracted ebook: its page files are "page0001.QEBP", "page0002.QEBP", ... in a
 * folder named after the ebook.
 */
public class EBookZipHelper {

	public static String GetPageEntryName(int nPage) {
		// Pads to four digits, so 12 gives page0012.QEBP; Locale.ROOT keeps the digits ASCII.
		return String.format(Locale.ROOT, "page%04d.QEBP", nPage);
	}

	/** Folder of the pages of the ebook strQEBName under strRootPath, ending with "/". */
	public static String getPagePath(String strRootPath, String strQEBName) {
		return strRootPath + StringLib.getQEBCutExtension(strQEBName) + "/";
	}
}
