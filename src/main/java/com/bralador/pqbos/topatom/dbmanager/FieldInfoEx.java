/*
 * Holds one field description: table, field, type, display text and proper-variable name. Loading
 * reads them from the archive in that fixed order after the base data. Until then they default to
 * "" and type -1, and storing writes only the base data.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class FieldInfoEx extends CObjectX {
	public FieldInfoEx(){
		m_strTable="";
		m_strField="";
		m_nType=-1;
		m_strText="";
		m_strPropervar="";
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		if( ar.isStored() == false ){
			m_strTable = ar.toStringX();
			m_strField = ar.toStringX();
			m_nType = ar.toInt();
			m_strText = ar.toStringX();
			m_strPropervar = ar.toStringX();
		}
	}

	public String m_strTable;
	public String m_strField;
	public int m_nType;
	public String m_strText;
	public String m_strPropervar;
}
