/*
 * Loads a saved document from a file or an open stream into a LightJDoc. Both entry points unwrap
 * the raw bytes through FileLib into a DataInputStream and hand it to one deserializer. The
 * deserializer configures a CArchiveX archive and a new document, then lets the document read
 * itself. The flip-view flag is instance state and must be set before a read to affect it.
 */
package com.bralador.pqandroid.file;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.RuntimeClasses;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileReader {

	/**
	 * Only a true value is passed on to the document; false leaves the document's own default.
	 */
	private boolean m_bIsFlipView = false;
	
	public FileReader() {
	}
	
	public void setIsFlipView(boolean p_bValue) {m_bIsFlipView = p_bValue;}
	
	public LightJDoc readFile(File file, EnvironmentInfo environmentInfo) throws PQSerializeException, FileNotFoundException
	{
		// The file stream and the stream returned by FileLib are closed once reading ends.
		FileInputStream fileStream = new FileInputStream(file);
		DataInputStream dataStream = null;
		try {
			// Ebook files go through FileLib.readStream and all others through readArchiveStream;
			// a null stream from either makes the method return null.
			if (environmentInfo.isEbook())
				dataStream = FileLib.readStream(fileStream);
			else
				dataStream = FileLib.readArchiveStream(fileStream);

			if (dataStream != null)
				return deserializeQpgModel(dataStream, environmentInfo);

			return null;
		} finally {
			// Closed in reverse order of opening, each on its own, so an IOException while closing
			// one does not stop the other or hide an exception from deserialization.
			closeQuietly(dataStream);
			closeQuietly(fileStream);
		}
	}  

	private static void closeQuietly(Closeable p_Stream) {
		if (p_Stream == null)
			return;
		try {
			p_Stream.close();
		} catch (IOException e) {
			// nothing more to do
		}
	}
	
	public LightJDoc readRawStream(InputStream inStream, EnvironmentInfo p_EnvInfo) throws PQSerializeException {
		// Unlike readFile, the ebook flag does not change how the stream is unwrapped, and this
		// method closes neither inStream nor the derived stream, which stay with the caller.
		DataInputStream dataStream = FileLib.readArchiveStream(inStream);

		if (dataStream != null)
			return deserializeQpgModel(dataStream, p_EnvInfo);

		return null;
	}

	private LightJDoc deserializeQpgModel(DataInputStream dataStream, EnvironmentInfo environmentInfo) throws PQSerializeException
	{
		CArchiveX ar = new CArchiveX();
		ar.setStored(false);

		LightJDoc displayDoc = new LightJDoc(environmentInfo);
		displayDoc.setContext(LauncherApplication.getInstance().getApplicationContext(), LauncherApplication.getInstance().getApplicationContext());

		if (environmentInfo.isEbook())
			displayDoc.setFrameAttrib(EbookInfo.s_DMTFrameAttrib);

		if (m_bIsFlipView)
			displayDoc.setIsFlipView(true);
		
		// The load buffer and class table are attached before serializeVersionMap and serialize,
		// which read from the archive in that order.
		ar.setLoadBuffer(dataStream);

		RuntimeClasses runtimeClasses = new RuntimeClasses();
		ar.setRuntimeClassList(runtimeClasses.ms_pIDToClass);

		// version map serialization
		ar.serializeVersionMap();

		// serialize the document
		displayDoc.serialize(ar);
		
		return displayDoc;
	}
	
}
