/*
 * Carries the metadata of an attached file together with its content as an InputStream, and writes
 * or reads them in a fixed field order. Three constructors cover an empty attachment, one built
 * from a path, size and stream, and one built from a name, size string, index, modification text
 * and link. serialize sends SerializeConverter archives to their own overload and handles every
 * other CArchiveX inline, turning the stream into a length-prefixed byte array on store and back
 * into a ByteArrayInputStream on read.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.serialize.SerializeConverter;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class AttachData implements ISerializeX, Serializable{

	private static final long serialVersionUID = 1L;

	private String m_strFullPath;
	private String m_strFileName;
	private String m_strFileSize;
	private String m_strAttachAttrib;
	private int m_nFileIndex;
	private boolean m_bDocumentFile;
	private boolean m_bVersionCheck;
	private boolean m_bFTPSave;
	private int m_nDocVersion;
	private int m_nLastVersion;
	private long m_lFileSize;
	private int m_nAttachStatus;
	private boolean m_bChanged;
	private boolean m_bExchangeData;
	private boolean m_bUpdateMode;
	private String m_strDocTitle;
	private String m_strDocKey;
	private String m_strDocVer;
	private String m_strDocPK;
	private int m_nDBIndex;
	private int m_nSpecial;
	private String m_strDocType;
	private boolean m_bFromDB;
	/**
	 * Content stream, set by the constructor or setMemData and replaced by a new stream whenever
	 * data is read from an archive.
	 */
	private InputStream m_objMemData;

	/**
	 * Assigned only by the five-argument constructor; the other constructors leave these two
	 * fields null.
	 */
	private String m_strLastModify;
	private String m_strLink;
	
	/**
	 * File index starts at -1 and the database index at 1, matching the other constructors.
	 */
	public AttachData(){
		m_strFullPath = "";
		m_strFileName = "";
		m_strFileSize = "";
		m_strAttachAttrib = "";
		m_nFileIndex = -1;
		m_bDocumentFile = false;
		m_bVersionCheck = false;
		m_bFTPSave = false;
		m_nDocVersion = 0;
		m_nLastVersion = 0;
		m_lFileSize = 0;
		m_nAttachStatus = 0;
		m_bChanged = false;
		m_bExchangeData = false;
		m_bUpdateMode = false;
		m_strDocTitle = "";
		m_strDocKey = "";
		m_strDocVer = "";
		m_strDocPK = "";
		m_nDBIndex = 1;
		m_nSpecial = 0;
		m_strDocType = "";
		m_bFromDB = false;
		m_objMemData = null;
	}
	
	public AttachData(String strFullPath, long lFileSize, InputStream objInputStream){
		m_strFileName = "";
		m_strFileSize = "";
		m_strAttachAttrib = "";
		m_nFileIndex = -1;
		m_bDocumentFile = false;
		m_bVersionCheck = false;
		m_bFTPSave = false;
		m_nDocVersion = 0;
		m_nLastVersion = 0;
		m_nAttachStatus = 0;
		m_bChanged = false;
		m_bExchangeData = false;
		m_bUpdateMode = false;
		m_strDocTitle = "";
		m_strDocKey = "";
		m_strDocVer = "";
		m_strDocPK = "";
		m_nDBIndex = 1;
		m_nSpecial = 0;
		m_strDocType = "";
		m_bFromDB = false;
		m_strFullPath = strFullPath;
		if(!StringLib.isEmpty(strFullPath)){
			// Keeps the text after the last backslash: "C:\docs\a.txt" gives "a.txt", and a path
			// with no backslash is kept whole because lastIndexOf returns -1.
			m_strFileName = strFullPath.substring(strFullPath.lastIndexOf("\\") + 1);
		}
		m_lFileSize = lFileSize;
		m_strFileSize = TypeX.toString(lFileSize);
		m_objMemData = objInputStream;
	}
	
	public AttachData(String strFileName, String strFileSize, int nFileIndex, String strLastModify, String strLink){
		m_strFullPath = "";
		m_strFileName = strFileName;
		m_strFileSize = "";
		m_strAttachAttrib = "";
		m_nFileIndex = nFileIndex;
		m_bDocumentFile = false;
		m_bVersionCheck = false;
		m_bFTPSave = false;
		m_nDocVersion = 0;
		m_nLastVersion = 0;
		m_nAttachStatus = 0;
		m_bChanged = false;
		m_bExchangeData = false;
		m_bUpdateMode = false;
		m_strDocTitle = "";
		m_strDocKey = "";
		m_strDocVer = "";
		m_strDocPK = "";
		m_nDBIndex = 1;
		m_nSpecial = 0;
		m_strDocType = "";
		m_bFromDB = false;
		m_objMemData = null;
		m_strFileSize = strFileSize;
		// The size is stored twice: the string as given and the long parsed from it by
		// TypeX.toLong.
		m_lFileSize = TypeX.toLong(strFileSize);
		
		m_strLastModify = strLastModify;
		m_strLink = strLink;
	}

	/**
	 * The store and read branches below list the same sixteen values in the same order, so any
	 * change must be made to both.
	 */
	public void serialize(CArchiveX objArchiveX) throws PQSerializeException {
		if(TypeX.isKindOf(objArchiveX, SerializeConverter.class)){
			serialize((SerializeConverter) objArchiveX);
			return;
		}
		
		if(objArchiveX.isStored()){
			objArchiveX.addValue(m_nAttachStatus);
			objArchiveX.addValue(m_nDBIndex);
			objArchiveX.addValue(m_strDocKey);
			objArchiveX.addValue(m_strDocPK);
			objArchiveX.addValue(m_strDocTitle);
			objArchiveX.addValue(m_strDocType);
			objArchiveX.addValue(m_bDocumentFile);
			objArchiveX.addValue(m_strDocVer);
			objArchiveX.addValue(m_nDocVersion);
			objArchiveX.addValue(m_bExchangeData);
			objArchiveX.addValue(m_strFileName);
			// The stream is copied to memory in 2048-byte chunks and written as its length
			// followed by the bytes; a null stream writes just 0. The stream is left at its end
			// and not closed, and an IOException is wrapped in a PQSerializeException.
			try {
				if(m_objMemData != null){
					ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
					byte[] buff = new byte[2048];
					int lengthRead = 0;
					while((lengthRead = m_objMemData.read(buff, 0, buff.length)) != -1){
						byteOut.write(buff, 0, lengthRead);
					}
					byte[] arrBinary = byteOut.toByteArray();
					objArchiveX.addValue(arrBinary.length);
					objArchiveX.addValue(arrBinary);
				}else{
					objArchiveX.addValue(0);
				}
			} catch (IOException objIOException) {
				throw PQSerializeException.create(this, "", objIOException);
			}
			objArchiveX.addValue(m_strFullPath);
			objArchiveX.addValue(m_lFileSize);
			objArchiveX.addValue(m_nSpecial);
			objArchiveX.addValue(m_strFileSize);
			objArchiveX.addValue(m_nFileIndex);
		}else{
			m_nAttachStatus = objArchiveX.toInt();
			m_nDBIndex = objArchiveX.toInt();
			m_strDocKey = objArchiveX.toStringX();
			m_strDocPK = objArchiveX.toStringX();
			m_strDocTitle = objArchiveX.toStringX();
			m_strDocType = objArchiveX.toStringX();
			m_bDocumentFile = objArchiveX.toBoolean();
			m_strDocVer = objArchiveX.toStringX();
			m_nDocVersion = objArchiveX.toInt();
			m_bExchangeData = objArchiveX.toBoolean();
			m_strFileName = objArchiveX.toStringX();
			// The bytes are wrapped in a ByteArrayInputStream so getMemData returns a readable
			// stream positioned at the start.
			byte[] arrBinary = objArchiveX.toByteArray();
			m_objMemData = new ByteArrayInputStream(arrBinary);
			m_strFullPath = objArchiveX.toStringX();
			m_lFileSize = objArchiveX.toInt64();
			m_nSpecial = objArchiveX.toInt();
			m_strFileSize = objArchiveX.toStringX();
			m_nFileIndex = objArchiveX.toInt();
		}
	}
	
	/**
	 * This layout passes the stream to the converter as is and has no file index, so it carries
	 * one value fewer than the plain archive layout.
	 */
	public void serialize(SerializeConverter objArchiveX) throws PQSerializeException {
		
		if(objArchiveX.isStored()){

			objArchiveX.addValue(m_nAttachStatus);
			objArchiveX.addValue(m_nDBIndex);
			objArchiveX.addValue(m_strDocKey);
			objArchiveX.addValue(m_strDocPK);
			objArchiveX.addValue(m_strDocTitle);
			objArchiveX.addValue(m_strDocType);
			objArchiveX.addValue(m_bDocumentFile);
			objArchiveX.addValue(m_strDocVer);
			objArchiveX.addValue(m_nDocVersion);
			objArchiveX.addValue(m_bExchangeData);
			objArchiveX.addValue(m_strFileName);
			objArchiveX.addValue(m_objMemData);
			objArchiveX.addValue(m_strFullPath);
			objArchiveX.addValue(m_lFileSize);
			objArchiveX.addValue(m_nSpecial);
			objArchiveX.addValue(m_strFileSize);

		}else{

			m_nAttachStatus = objArchiveX.toInt();
			m_nDBIndex = objArchiveX.toInt();
			m_strDocKey = objArchiveX.toStringX();
			m_strDocPK = objArchiveX.toStringX();
			m_strDocTitle = objArchiveX.toStringX();
			m_strDocType = objArchiveX.toStringX();
			m_bDocumentFile = objArchiveX.toBoolean();
			m_strDocVer = objArchiveX.toStringX();
			m_nDocVersion = objArchiveX.toInt();
			m_bExchangeData = objArchiveX.toBoolean();
			m_strFileName = objArchiveX.toStringX();
			m_objMemData = objArchiveX.toStream();
			m_strFullPath = objArchiveX.toStringX();
			m_lFileSize = objArchiveX.toInt64();
			m_nSpecial = objArchiveX.toInt();
			m_strFileSize = objArchiveX.toStringX();
		}
	}

	public int getFileIndex(){
		return m_nFileIndex;
	}
	
	public String getFileName(){
		return m_strFileName;
	}
	
	public String getFileFullPath(){
		return m_strFullPath;
	}
	
	public void setFullPath(String strFilePath){
		m_strFullPath = strFilePath;
	}
	
	public String getFileSize(){
		return m_strFileSize;
	}

	public String getLink(){
		return m_strLink;
	}

	public String getLastModify(){
		return m_strLastModify;
	}

	/**
	 * Returns the held stream itself, so reading from it moves the position seen by a later store.
	 */
	public InputStream getMemData(){
		return m_objMemData;
	}
	
	public void setMemData(InputStream inputStream){
		m_objMemData = inputStream;
	}

	/**
	 * Returns false for every class argument.
	 */
	@Override
	public boolean isKindOf(Class objClass) {
		return false;
	}
}
