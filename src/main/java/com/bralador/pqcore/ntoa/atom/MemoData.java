/*
 * Holds a memo's text, colors, creation time string, size, font size and author, and moves them
 * through an archive in one of two layouts. Plain CArchiveX archives get the base CObjectX data
 * followed by a versioned field list; a SerializeConverter is routed to its own overload, which
 * uses a different field order and writes no base data or version.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.serialize.SerializeConverter;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class MemoData extends CObjectX{

	private static final long serialVersionUID = 1L;

	public	String	m_strMemo;		//메모 내용
	public	int		m_nTextColor;	//글자색
	public	int		m_nBackColor;	//바탕색
	public	String	m_strDateTime;	//생성일시
	public	int		m_nSizeWidth;	//메모폭
	public	int		m_nSizeHeight;	//메모높이
	public	int		m_nFontSize;	//글씨크기
	public	String	m_strUserID;
	public	String	m_strUserName;
	
	/**
	 * Only the numeric fields are set; the strings stay null until assigned or read.
	 */
	public MemoData(){
		m_nTextColor = 0;
		m_nBackColor = 0;
		m_nSizeWidth = 0;
		m_nSizeHeight = 0;
		m_nFontSize = 0;
	}
	
	public MemoData(String strMemo, int nTextColor, int nBackColor, String strDateTime, int nSizeWidth, int nSizeHeight, int nFontSize, String strUserID, String strUserName){
		m_strMemo = strMemo;
		m_nTextColor = nTextColor;
		m_nBackColor = nBackColor;
		m_strDateTime = strDateTime;
		m_nSizeWidth = nSizeWidth;
		m_nSizeHeight = nSizeHeight;
		m_nFontSize = nFontSize;
		m_strUserID = strUserID;
		m_strUserName = strUserName;
	}
	
	/**
	 * The converter check comes first so converter archives never see the base class data or the
	 * version tag.
	 */
	public void serialize(CArchiveX objArchiveX) throws PQSerializeException {
		
		if(TypeX.isKindOf(objArchiveX, SerializeConverter.class)){
			serialize((SerializeConverter) objArchiveX);
			return;
		}
		
		super.serialize(objArchiveX);
		
		if(objArchiveX.isStored()){
			objArchiveX.setVersion("__CMemoData", 2);
			objArchiveX.addValue(m_strMemo);
			objArchiveX.addValue(m_nTextColor);
			objArchiveX.addValue(m_nBackColor);
			objArchiveX.addValue(m_strDateTime);
			objArchiveX.addValue(m_nSizeWidth);
			objArchiveX.addValue(m_nSizeHeight);
			objArchiveX.addValue(m_nFontSize);
			objArchiveX.addValue(m_strUserID);
			objArchiveX.addValue(m_strUserName);
		}else{
			m_strMemo = objArchiveX.toStringX();
			m_nTextColor = objArchiveX.toInt();
			m_nBackColor = objArchiveX.toInt();
			m_strDateTime = objArchiveX.toStringX();
			m_nSizeWidth = objArchiveX.toInt();
			m_nSizeHeight = objArchiveX.toInt();
			m_nFontSize = objArchiveX.toInt();
			// The store branch records version 2; archives at version 1 or lower carry no user
			// fields, which then keep their prior values, null after the default constructor.
			if(1 < objArchiveX.getVersion("__CMemoData")){
				m_strUserID = objArchiveX.toStringX();
				m_strUserName = objArchiveX.toStringX();
			}
		}
	}
	
	/**
	 * This field order differs from the plain archive layout and must stay identical between the
	 * store and read branches; all nine fields are always present.
	 */
	public void serialize(SerializeConverter objArchiveX) throws PQSerializeException {
		if(objArchiveX.isStored()){
			objArchiveX.addValue(m_nBackColor);
			objArchiveX.addValue(m_strDateTime);
			objArchiveX.addValue(m_nFontSize);
			objArchiveX.addValue(m_strMemo);
			objArchiveX.addValue(m_nSizeHeight);
			objArchiveX.addValue(m_nSizeWidth);
			objArchiveX.addValue(m_nTextColor);
			objArchiveX.addValue(m_strUserID);
			objArchiveX.addValue(m_strUserName);
		}else{
			m_nBackColor = objArchiveX.toInt();
			m_strDateTime = objArchiveX.toStringX();
			m_nFontSize = objArchiveX.toInt();
			m_strMemo = objArchiveX.toStringX();
			m_nSizeHeight = objArchiveX.toInt();
			m_nSizeWidth = objArchiveX.toInt();
			m_nTextColor = objArchiveX.toInt();
			m_strUserID = objArchiveX.toStringX();
			m_strUserName = objArchiveX.toStringX();
		}
	}
	
	public int getBackColor(){
		return m_nBackColor;
	}
	
	public int getFontSize(){
		return m_nFontSize;
	}
	
	public int getSizeHeight(){
		return m_nSizeHeight;
	}

	public int getSizeWidth(){
		return m_nSizeWidth;
	}

	public int getTextColor(){
		return m_nTextColor;
	}
	
	public String getDateTime(){
		return m_strDateTime;
	}
	
	public String getMemo(){
		return m_strMemo;
	}

	public String getUserID(){
		return m_strUserID;
	}

	public String getUserName(){
		return m_strUserName;
	}

	/**
	 * Returns false for every class argument.
	 */
	@Override
	public boolean isKindOf(Class objClass) {
		return false;
	}
}
