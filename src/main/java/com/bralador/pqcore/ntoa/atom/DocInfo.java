/*
 * Describes a document through a type code, URL, number, table and field names, database and form
 * settings, a file format and optional binary data, and writes or reads them through a CArchiveX.
 * The setters fill groups of fields, setFileName derives the format from an extension, and
 * calculateReadSize turns the current string lengths into the size written first on store. On
 * read, the version map stored alongside the fields decides whether the format string is present.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class DocInfo implements ISerializeX{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Version key registered on store and looked up on read; as it is protected, subclasses can
	 * replace it before serializing.
	 */
	protected String __VersionKey = "__DocInfo2";
	
	protected int m_nReadSize;
	protected int m_nDocInfoType;
	protected String m_strURL;
	protected String m_strDocNum;
	protected String m_strTable;
	protected String m_strField;
	protected String m_strDocInfoField;
	protected int m_nDBIndex;
	protected int m_nSeri;
	protected int m_nDataKind;
	protected int m_nDocKind;
	
	protected String m_strMainDLL;
	protected String m_strFrmName;
	protected String m_strDLL;
	protected String m_strSubject;
	
	protected String m_strFileFormat;
	protected byte[] m_arByteData;
	
	public DocInfo(){
		m_nReadSize = -1;
		m_nDocInfoType = -1;
		m_strURL = "";
		m_strDocNum = "";
		m_strTable = "";
		m_strField = "";
		m_strDocInfoField = "";
		m_nDBIndex= -1;
		m_nSeri = -1;
		m_nDataKind = -1;
		m_nDocKind = -1;
		
		m_strMainDLL = "";
		m_strFrmName = "";
		m_strDLL = "";
		m_strSubject = "";
		m_strFileFormat = "";
		m_arByteData = null;
	}
	
	public void setDocNum(String strDocNum){
		m_strDocNum = strDocNum;
	}
	
	public void setDocInfoField(String strDocInfoField){
		m_strDocInfoField = strDocInfoField;
	}
	
	public String getDocInfoField(){
		return m_strDocInfoField;
	}
	
	public void setDocInfo1Value(int nDocInfoType, String strURL, String strDocNum, String strTable, 
			String strField, String strDocInfoField){
		m_nDocInfoType = nDocInfoType;
		m_strURL = strURL;
		m_strDocNum = strDocNum;
		m_strTable = strTable;
		m_strField = strField;
		m_strDocInfoField = strDocInfoField;
	}
	
	public void setDocInfo2Value(int nDBIndex, int nSeri, int nDataKind, int nDocKind, String strMainDLL,
			String strFrmName, String strDLL, String strSubject){
		m_nDBIndex = nDBIndex;
		m_nSeri = nSeri;
		m_nDataKind = nDataKind;
		m_nDocKind = nDocKind;
		
		m_strMainDLL = strMainDLL;
		m_strFrmName = strFrmName;
		m_strDLL = strDLL;
		m_strSubject = strSubject;
	}
	
	public void setBinaryData(byte[] bBinary){
		m_arByteData = bBinary;
	}
	
	/**
	 * Keeps only the text after the last dot: "report.final.pdf" gives "pdf", and a name without a
	 * dot is kept whole because lastIndexOf returns -1. A null name throws NullPointerException.
	 */
	public void setFileName(String strFileName){
		m_strFileFormat = strFileName.substring(strFileName.lastIndexOf('.') + 1);
	}
	
	/**
	 * Adds 2 plus the byte length in the platform default charset for each of the ten strings to
	 * the fixed terms 26 and 16; with every string empty the result is 26 + 20 + 16 = 62. Call it
	 * after the setters so the value matches the strings being stored.
	 */
	public void calculateReadSize(){
		m_nReadSize = 26 + (2 + m_strURL.getBytes().length) + (2 + m_strDocNum.getBytes().length)
				+ (2 + m_strTable.getBytes().length) + (2 + m_strField.getBytes().length)
				+ (2 + m_strDocInfoField.getBytes().length) +
				16 +
				(2 + m_strMainDLL.getBytes().length) +
				(2 + m_strFrmName.getBytes().length) +
				(2 + m_strDLL.getBytes().length) +
				(2 + m_strSubject.getBytes().length) + 
				(2 + m_strFileFormat.getBytes().length);
	}
	
	public String getSubject(){
		return m_strSubject;
	}
	
	public String getFileFormat(){
		return m_strFileFormat;
	}
	
	public int getDataKind(){
		return m_nDataKind;
	}
	
	/**
	 * The read size is written as it stands, so it is -1 unless calculateReadSize ran; the version
	 * map follows setVersion so the reader can look the version up.
	 */
	@Override
	public void serialize(CArchiveX objArchiveX) throws PQSerializeException {
		if(objArchiveX.isStored()){
			objArchiveX.addValue(m_nReadSize);
			objArchiveX.setVersion(__VersionKey, 100);
			objArchiveX.serializeVersionMapPlain();
			objArchiveX.addValue(m_nDocInfoType);
			objArchiveX.addValue(m_strURL);
			objArchiveX.addValue(m_strDocNum);
			objArchiveX.addValue(m_strTable);
			objArchiveX.addValue(m_strField);
			objArchiveX.addValue(m_strDocInfoField);
			objArchiveX.addValue(m_nDBIndex);
			objArchiveX.addValue(m_nSeri);
			objArchiveX.addValue(m_nDataKind);
			objArchiveX.addValue(m_nDocKind);
			objArchiveX.addValue(m_strMainDLL);
			objArchiveX.addValue(m_strFrmName);
			objArchiveX.addValue(m_strDLL);
			objArchiveX.addValue(m_strSubject);
			objArchiveX.addValue(m_strFileFormat);
			objArchiveX.addValue(m_arByteData);
		}else{
			m_nReadSize = objArchiveX.toInt();
			objArchiveX.serializeVersionMapPlain();
			m_nDocInfoType = objArchiveX.toInt();
			// Looked up only after the version map has been read; below 100 the file format keeps
			// its previous value, empty after construction.
			int nDocInfo2Version = objArchiveX.getVersion(__VersionKey);
			m_strURL = objArchiveX.toStringX();
			m_strDocNum = objArchiveX.toStringX();
			m_strTable = objArchiveX.toStringX();
			m_strField = objArchiveX.toStringX();
			m_strDocInfoField = objArchiveX.toStringX();
			m_nDBIndex = objArchiveX.toInt();
			m_nSeri = objArchiveX.toInt();
			m_nDataKind = objArchiveX.toInt();
			m_nDocKind = objArchiveX.toInt();
			m_strMainDLL = objArchiveX.toStringX();
			m_strFrmName = objArchiveX.toStringX();
			m_strDLL = objArchiveX.toStringX();
			m_strSubject = objArchiveX.toStringX();
			
			// 버전 100 이상에서만 파일 형식을 읽는다.
			if(100 <= nDocInfo2Version){
				m_strFileFormat = objArchiveX.toStringX();
			}
		}
	}
}
