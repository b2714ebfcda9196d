/*
 * A menu entry's link: its key, a parameter string and a link type, read from a CArchiveX archive
 * after the base class's fields.
 */
package com.bralador.pqbos.topwebatom.data;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class MenuParameter extends CObjectX {

	private String m_strMenuKey   = "";
	private String m_strParameter = "";
	private int    m_nLinkType = 0;
	
	public MenuParameter () {		
	}
	
	/**
	 * 링크 타입
	 */
	public int  getLinkType() { return m_nLinkType; }	
	
	/**
	 * BackupKey
	 */
	public String getMenuKey () { return m_strMenuKey; }
	
	/** 
	 * Parameter
	 */
	public String getParameter() { return m_strParameter; }
	

	@Override
	public void serialize (CArchiveX ar) throws PQSerializeException {
		super.serialize (ar);
		
		m_strMenuKey   = ar.toStringX();
		// menu path, read and skipped
		ar.toStringX();
		m_strParameter = ar.toStringX();
		m_nLinkType = ar.toInt();
		
	}

}
