/*
 * Holds the shared parts of a stored SQL query definition (database index, table, where text,
 * query name, and modified table and where text) and loads them from an archive. Subclasses call
 * super.serialize first, so these fields come before their own in the archive.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class SQLMaster extends CObjectX {
	private int 		m_nDBIndex;
	private String 		m_strTable;
	private String 		m_strWhere;
	private String 		m_strQueryName;
	private String 		m_strModifyTable;
	private String 		m_strModifyWhere;
	
	
	public String getQueryName() {
		return m_strQueryName;
	}
	public void setQueryName(String strQueryName) {
		m_strQueryName = strQueryName;
	}
	public int getDBIndex() {
		return m_nDBIndex;
	}
	public String getModifyTable() {
		return m_strModifyTable;
	}
	public void setModifyTable(String strModifyTable) {
		m_strModifyTable = strModifyTable;
	}
	public String getModifyWhere() {
		return m_strModifyWhere;
	}
	public void setModifyWhere(String strModifyWhere) {
		m_strModifyWhere = strModifyWhere;
	}
	
	
	/**
	 * Reads only when the archive is not in store mode. The six values must be read in this order,
	 * after the base object's data, because each toInt or toStringX call takes the next item from
	 * the stream.
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		if (!ar.isStored()) {
			m_nDBIndex = ar.toInt();

			m_strTable = ar.toStringX();
			m_strWhere = ar.toStringX();
			
			m_strQueryName = ar.toStringX();
			
			m_strModifyTable = ar.toStringX();
			m_strModifyWhere = ar.toStringX();
		} 
	}
}
