/*
 * Holds one document entry: its code, serial, data type, document type, subject and pending
 * operation kind, plus a web URL and file path that can be attached later. The subject and
 * operation kind can change after construction; code, serial and the two type numbers cannot.
 */
package com.bralador.pqbos.topatom.control.signal;

public class DocumentDataItem {
	/**
	 * The OPERATION_* values name the operation kinds, but neither the constructor nor
	 * setOperationType checks that a value is one of them.
	 */
	public final static int OPERATION_NO = 0;
	public final static int OPERATION_INSERT = 1;
	public final static int OPERATION_UPDATE = 2;
	public final static int OPERATION_DELETE = 3;
	
	private String m_strCode;
	private int m_nSeiral;
	private int m_nDataType;
	private int m_nDocType;
	private String m_strSubject;
	
	private int m_nOperationType;
	
	/**
	 * The constructor does not set these two fields, so they stay null until setWebUrl or
	 * setFilePath is called.
	 */
	private String m_strWebUrl;
	private String m_strFilePath;
	
	public DocumentDataItem(String strCode, int nSeiral, int nDataType, int nDocType, String strSubject, int nOperationType) {
		m_strCode = strCode;
		m_nSeiral = nSeiral;
		m_nDataType = nDataType;
		m_nDocType = nDocType;
		m_strSubject = strSubject;
		
		m_nOperationType = nOperationType;
	}
	
	public String getCode() {
		return m_strCode;
	}
	
	public int getSerial() {
		return m_nSeiral;
	}
	
	public int getDataType() {
		return m_nDataType;
	}
	
	public int getDocType() {
		return m_nDocType;
	}
	
	public String getSubject() {
		return m_strSubject;
	}
	
	public int getOperationType() {
		return m_nOperationType;
	}
	
	public void setOperationType(int nOperationType) {
		m_nOperationType = nOperationType;
	}
	
	public void setSubject(String strSubject) {
		m_strSubject = strSubject;
	}
	
	public void setWebUrl(String strWebUrl) {
		m_strWebUrl = strWebUrl;
	}
	
	public String getWebUrl() {
		return m_strWebUrl;
	}
	
	public void setFilePath(String strFilePath) {
		m_strFilePath = strFilePath;
	}
	
	public String getFilePath() {
		return m_strFilePath;
	}
}
