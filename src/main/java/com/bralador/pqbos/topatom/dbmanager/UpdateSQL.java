/*
 * Adds an UPDATE query's value text and its modified counterpart to the shared query definition;
 * both are read right after the base fields.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class UpdateSQL extends SQLMaster {
	private String 		m_strValue;
	private String 		m_strModifyValue;

	/**
	 * m_strModifyValue starts as null, but both getters map null to an empty string.
	 */
	public UpdateSQL() {
		m_strValue = "";
	}
	
	public String getValue() {
		return m_strValue == null ? "" : m_strValue;  
	}
	public String getModifyValue() {
		return m_strModifyValue == null ? "" : m_strModifyValue;
	}
	public void setModifyValue(String strModifyValue) {
		m_strModifyValue = strModifyValue;
	}
	

	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		if (!ar.isStored()) {
			
			m_strValue = ar.toStringX();
			m_strModifyValue = ar.toStringX();
		}
	}
}
