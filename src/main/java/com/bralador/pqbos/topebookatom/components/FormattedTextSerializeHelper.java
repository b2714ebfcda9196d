/*
 * Turns formatted texts read from an archive into files in the temp folder's "rtf" subfolder and
 * returns their paths. It also reads the key/font tables of old texts into a map the caller
 * supplies. The name the caller passes becomes the file name, so loading the same name again
 * overwrites the earlier file.
 */
package com.bralador.pqbos.topebookatom.components;

import com.bralador.lib.library.FileLib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Loads the formatted texts kept in the document (RTF and its XAML twin) into files under the
 * temp folder, where the text views read them.
 */
public class FormattedTextSerializeHelper {

	/** Fonts of old formatted texts, by key. */
	public static class FontInfo {
		public HashMap<Integer, Font> m_mapFont = new HashMap<Integer, Font>();
	}

	/** Font count, then key and font pairs. */
	public static void SerializeLoadFontMap(CArchiveX ar, FontInfo objInfo) throws PQSerializeException {
		// Pairs are put in the order they are read. A repeated key keeps the later font, and the
		// map is not cleared first, so entries from earlier calls remain.
		int nCount = ar.toInt();
		for (int i = 0; i < nCount; i++) {
			int nKey = ar.toInt();
			objInfo.m_mapFont.put(nKey, ar.toFont());
		}
	}

	/** Reads an RTF text and returns the path of its file, or "" when the text is empty. */
	public static String SerializeLoadRTF(CArchiveX ar, String strName) throws PQSerializeException {
		return saveText(ar.toByteArray(), strName + ".rtf");
	}

	/** Reads a XAML text and returns the path of its file, or "" when the text is empty. */
	public static String SerializeLoadXaml(CArchiveX ar, String strName) throws PQSerializeException {
		return saveText(ar.toByteArray(), strName + ".xml");
	}

	private static String saveText(byte[] arData, String strFileName) throws PQSerializeException {
		// Null or empty data creates no file, so "" tells the caller there is no text.
		if (arData == null || arData.length == 0)
			return "";
		File dir = new File(FileLib.getTempDir(), "rtf");
		dir.mkdirs();
		File file = new File(dir, strFileName);
		try {
			FileLib.writeFile(file, arData);
		} catch (IOException e) {
			// The IO failure is rethrown as a serialize exception, so loading stops the same way
			// it does for other archive errors.
			throw PQSerializeException.create(FormattedTextSerializeHelper.class, "formatted text file", e);
		}
		return file.getAbsolutePath();
	}
}
