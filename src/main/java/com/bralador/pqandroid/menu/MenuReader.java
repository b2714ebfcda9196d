/*
 * Turns a menu file or a raw stream into a MenuDoc: each source is wrapped by FileLib.readStream,
 * and the resulting DataInputStream goes to deserializeMenuModel, which loads it through a
 * CArchiveX archive. getInpuStream stops after the wrapping step and hands the stream back unread.
 */
package com.bralador.pqandroid.menu;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.toplight.RuntimeClasses;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class MenuReader {

	/**
	 * Returns null when the file cannot be opened or when readStream yields null.
	 */
	public MenuDoc readFile(File file) {

		MenuDoc returnDoc = null;

		try {
			InputStream is = new FileInputStream(file);
			DataInputStream dataIs = FileLib.readStream(is);

			if (dataIs != null)
				returnDoc = deserializeMenuModel(dataIs);
		}
		catch (FileNotFoundException fnfe) {}

		return returnDoc;
	}

	public MenuDoc readRawStream(InputStream is) {

		DataInputStream dataIs = FileLib.readStream(is);

		if (dataIs != null) {
			return deserializeMenuModel(dataIs);
		}

		return null;
	}

	public DataInputStream getInpuStream(File file) {
		DataInputStream is = null;
		try {
			is = FileLib.readStream(new FileInputStream(file));
		}
		catch (FileNotFoundException fnfe) {}
		return is;
	}

	/**
	 * The archive is given its buffer, class list and version map before doc.serialize reads from
	 * it; on any exception the stack trace is printed and the partly filled doc is still returned,
	 * so this method never returns null.
	 */
	private MenuDoc deserializeMenuModel(DataInputStream dataIs) {

		CArchiveX ar = new CArchiveX();

		ar.setStored(false);
		MenuDoc doc = new MenuDoc();

		try {
			ar.setLoadBuffer(dataIs);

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
