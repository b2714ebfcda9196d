/*
 * SQLMaster subtype for inserts that also holds field and value lists, their update-time
 * counterparts and a select text, read after the SQLMaster data. The four list getters turn null
 * into "", but getSelect can return null because m_strSelect has no initial value.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class InsertSQL extends SQLMaster {
	private String m_strField = "";
	private String m_strValue = "";
	private String m_strModifyField = "";
	private String m_strModifyValue = "";
	private String m_strSelect;

	public String getField() {
		return m_strField == null ? "" : m_strField;
	}

	public String getValue() {
		return m_strValue == null ? "" : m_strValue;
	}

	public String getSelect() {
		return m_strSelect;
	}

	public String getModifyField() {
		return m_strModifyField == null ? "" : m_strModifyField;
	}

	public void setModifyField(String strModifyField) {
		this.m_strModifyField = strModifyField;
	}

	public String getModifyValue() {
		return m_strModifyValue == null ? "" : m_strModifyValue;
	}

	public void setModifyValue(String m_strModifyValue) {
		this.m_strModifyValue = m_strModifyValue;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			int nVer = ar.getVersion("__DM");
			m_strField = ar.toStringX();
			m_strValue = ar.toStringX();
			m_strModifyField = ar.toStringX();
			m_strModifyValue = ar.toStringX();
			// The select text exists only in "__DM" versions above 103; older archives leave it
			// null.
			if (103 < nVer) {
				m_strSelect = ar.toStringX();
			}
		}
	}
}
