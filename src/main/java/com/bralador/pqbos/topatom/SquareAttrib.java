/*
 * Holds a text atom's display settings: font key, title, alignments, a numeric period, comma and
 * non-zero flags, and link details. When reading from the archive, serialize loads these fields in
 * a fixed order, keeps a snapshot of the first title and derives the period from the prime string.
 * assignCopy copies only part of the fields.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;

public class SquareAttrib extends LookAttrib {
	private int m_nFontKey = 0;
	private String m_strTitle = "";
	private int m_nAlignment = 0;
	private int m_nLineAlignment = 0;
	private String m_strPrime = "";
	private int m_nPrime = 0;
	private int m_nPeriod = 0;
	private boolean m_bInsertComma = false;
	private boolean m_bNotZero = false;
	private int m_nLinkType;
	private String m_strFormName;
	private String m_strFormFullPath;
	private String m_strUrlPath;
	private boolean m_bIsNewWindow;
	private String m_strDataToConn;
	/**
	 * Title as loaded. Later setTitle calls do not change it.
	 */
	private String m_sInitTitleValue;
	protected boolean m_bCheckTableName = false;
	
	public String getTitle() {
		return m_strTitle;
	}
	
	public void setTitle(String strTitle) {
		m_strTitle = strTitle;
	}
	
	public int getFontKey() {
		return m_nFontKey;
	}

	public void setFontKey(int nKey) {
		m_nFontKey = nKey;
	}
	
	public int getAlign() {
		return m_nAlignment;
	}
	
	public int getLineAlign() {
		return m_nLineAlignment;
	}

	public boolean getIsInsertComma() {
		return m_bInsertComma;
	}
	
	public boolean getIsNotZero() {
		return m_bNotZero;
	}
	
	public int getPeriod() {
		return m_nPeriod;
	}
		
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		// Fields are read only when the archive is loading (not storing), and the read order must
		// match the archive layout.
		if(!ar.isStored()) {
			m_nFontKey = ar.toInt();
 			m_strTitle = ar.toStringX();
 			// Initial title value
 			m_sInitTitleValue = m_strTitle;
 			m_nAlignment = ar.toInt();

 			m_nLineAlignment = ar.toInt();
 			m_strPrime = ar.toStringX();
 			m_bInsertComma = ar.toBoolean();
 			m_bNotZero = ar.toBoolean();

 			// Must run after m_strPrime is read, because the period is derived from that string.
 			setNumericPeriod();
		
			// Link information (newer archive versions)
			if(105 < ar.getVersion("__CAttrib")) {
				m_nLinkType = ar.toInt();
				m_strFormName = ar.toStringX();
				m_strFormFullPath = ar.toStringX();
				m_strUrlPath = ar.toStringX();
				m_bIsNewWindow = ar.toBoolean();
				m_strDataToConn = ar.toStringX();
			}

		}
	}
	
	/**
	 * Copies the font key, title, alignments and the two flags, then the base fields. The prime,
	 * period, link fields and initial title are not copied. pSource must be a SquareAttrib, or the
	 * cast throws.
	 */
	public boolean assignCopy(Attrib pSource) {
		SquareAttrib pLook = (SquareAttrib)pSource;			
				
		m_nFontKey = pLook.getFontKey();
		m_strTitle = pLook.getTitle();
		m_nAlignment = pLook.getAlign();
		m_nLineAlignment = pLook.getLineAlign();
		m_bInsertComma = pLook.getIsInsertComma();
		m_bNotZero = pLook.getIsNotZero();

		return (super.assignCopy(pSource));
	}	
	
	// Numeric period: a number or the name of a global value.
	private void setNumericPeriod() {
		try{
		if (m_strPrime.length() > 0)
		{
			if(m_strPrime.matches("[0-9]+")){
				m_nPrime = TypeX.toInt(m_strPrime);
				m_nPeriod = m_nPrime;
			}else{
				m_nPrime = TypeX.toInt(CScriptApp.lookupGlobalInfo(m_strPrime));
				m_nPeriod = m_nPrime;
			}
		}
		}catch (Exception e){
		    e.printStackTrace();
		}
	}

	// Original title value
	public String getInitTitleValue() {
		return m_sInitTitleValue;
	}
}
