package com.bralador.pqandroid.menu;

import android.util.Log;

import com.bralador.pqbos.toplight.RuntimeClasses;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MenuReader {

	/**
	 * Copies the whole stream into memory so deserialization runs from a byte array; reading
	 * continues until the end of the stream. Returns null when reading throws.
	 */
	private DataInputStream readStream(InputStream stream) {

		DataInputStream dataInputStream = null;

		try {

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int retlen;

			while ((retlen = stream.read(chunk, 0, chunk.length)) != -1)
				out.write(chunk, 0, retlen);

			byte[] byBuffer = out.toByteArray();

			ByteArrayInputStream in;

			in = new ByteArrayInputStream(byBuffer);
			dataInputStream = new DataInputStream(in);
		}
		catch (IOException e) {
			Log.e("File Reader:", e.getMessage());
		}

		return dataInputStream;
	}

	/**
	 * Returns null when the file cannot be opened.
	 */
	public MenuDoc readFile(File file) {

		MenuDoc returnDoc = null;

		try {
			InputStream is = new FileInputStream(file);
			DataInputStream dataIs = readStream(is);

			if (dataIs != null)
				returnDoc = deserializeMenuModel(dataIs);
		}
		catch (FileNotFoundException fnfe) {}

		return returnDoc;
	}

	public MenuDoc readRawStream(InputStream is) {

		DataInputStream dataIs = readStream(is);

		if (dataIs != null) {
			return deserializeMenuModel(dataIs);
		}

		return null;
	}

	public DataInputStream getInpuStream(File file) {
		DataInputStream is = null;
		try {
			is = readStream(new FileInputStream(file));
		}
		catch (FileNotFoundException fnfe) {}
		return is;
	}

	/**
	 * Always returns a MenuDoc, even when loading fails; failures are only printed, so a caller
	 * can get a partly filled document.
	 */
	private MenuDoc deserializeMenuModel(DataInputStream dataIs) {

		CArchiveX ar = new CArchiveX();

		// Marks the archive as loading rather than storing before the buffer and class list are
		// attached.
		ar.setStored(false);
		MenuDoc doc = new MenuDoc();

		try {
			ar.setLoadBuffer(dataIs);

			// The version map is read before the document, so this order must match the stored
			// layout.
			ar.setRuntimeClassList(new RuntimeClasses().ms_pIDToClass);
			ar.serializeVersionMap();
			doc.serialize(ar);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return doc;
	}
}
