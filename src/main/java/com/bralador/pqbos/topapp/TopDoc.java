/*
 * Holds document-level metadata: file path, extension, version, a registration number, an
 * index-to-key string array and a serial number. Setting the file path also takes a page number
 * out of page-file names and writes it into the static EbookInfo.s_nDrawingPage. serialize handles
 * loading only: it reads the __TDoc version and, depending on it, reads a count and the serial
 * number. Storing writes nothing.
 */
package com.bralador.pqbos.topapp;

import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class TopDoc implements ISerializeX {

	/////////<Members>////////
	private String               m_strFilePath;
	private String               m_strFileExtension;
	protected int                 m_dwVersion;

	private String               m_strDBRegNumber;
	protected CStringArray        m_saDBIndexToKey;
	protected String             m_strOriginalDocumentSerialNumber;

	/////////<Methods>////////

	public TopDoc()
	{
	    // Starts with an empty serial number and an empty key array, so archives too old to carry
	    // a serial number still leave non-null values.
	    m_strOriginalDocumentSerialNumber = "";
	    m_saDBIndexToKey = new CStringArray();
	}

	public String getFilePath() {
		return m_strFilePath;
	}
	/**
	 * filepath must not be null, since it is split right away.
	 */
	public void setFilePath(String filepath) {
		m_strFilePath = filepath;

		// page files end in "QEBP"; the page number follows the first four characters of the name
		String[] path = m_strFilePath.split("/");
		if(path.length > 0) {
			String filename = path[path.length - 1];
			// Example: "/a/b/page0012.QEBP" yields "page0012" before the first dot, and the text
			// after its first four characters, "0012", parses to 12. A non-numeric remainder makes
			// parseInt throw NumberFormatException.
			if(filename.endsWith("QEBP")) {
				String[] values = filename.split("\\." );
				if(values.length > 0) {
					String pagenumstr = values[0];
					if(pagenumstr.length() > 4) {
						// This writes a static value shared across the program, not a field of
						// this document.
						EbookInfo.s_nDrawingPage = Integer.parseInt(pagenumstr.substring(4));
					}
				}
			}
		}

	}
	public String getFileExtension() {
		return m_strFileExtension;
	}
	public void setFileExtension(String fileextension) {
		m_strFileExtension = fileextension;
	}
	public int getDwVersion() {
	    return m_dwVersion;
	}
	public void setDwVersion(int dwVersion)
	{
		m_dwVersion = dwVersion;
	}

	public String getDBRegNumber() {
		return m_strDBRegNumber;
	}
	public void setDBRegNumber(String DBRegNumber) {
		m_strDBRegNumber = DBRegNumber;
	}

	public CStringArray getDBIndexToKey() {
	    return m_saDBIndexToKey;
	}
	/**
	 * Keeps the passed array object itself as the key array returned by getDBIndexToKey.
	 */
	public void setDBIndex(CStringArray strDBIndex)
	{
		m_saDBIndexToKey = strDBIndex;
	}

	public String getSerialNumber() {
		return m_strOriginalDocumentSerialNumber;
	}
	public void setSerialNumber(String docSeralNumber) {
		m_strOriginalDocumentSerialNumber = docSeralNumber;
	}

	///////////////////////////////////////////////////////////////////////////
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Storing writes nothing. On load, version 100 reads only the count, 101 and above also
		// reads the serial number, and below 100 nothing is read.
		if (ar.isStored()) {
		} else {
			int nVer = ar.getVersion("__TDoc");

			if(100 <= nVer) {
				// The database count is read and then discarded.
				@SuppressWarnings("unused")
				int nDBCount = ar.toInt();
			}

			if(101 <= nVer) {
				m_strOriginalDocumentSerialNumber = ar.toStringX();
			}
		}
	}

	public Object MakeServiceParameter() {
		return null;
	}

	public Object GetEnterpriseService() {
		return null;
	}
}
