/*
 * Holds one parameter name and its default value, both empty strings by default. When the archive
 * is loading, serialize reads the "__StructureItem" version and then the name and default value in
 * that order.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class StructureGridItem extends CObjectX {

	private String m_strParameterName = "";	// Parameter Name
	private String m_strDefaultValue = "";	// Parameter Default Value

	public StructureGridItem() {
	}
	
	public StructureGridItem(String strParameterName, String strDefaultValue) {
		m_strParameterName = strParameterName;
		m_strDefaultValue = strDefaultValue;
	}
	
	public String getParameterName() {
		return m_strParameterName;
	}

	public void setParameterName(String strParameterName) {
		m_strParameterName = strParameterName;
	}

	public String getDefaultValue() {
		return m_strDefaultValue;
	}

	public void setDefaultValue(String strDefaultValue) {
		m_strDefaultValue = strDefaultValue;
	}
	
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		// When storing, this class writes nothing beyond the base serialize.
		if(!ar.isStored()) {
			//Version check
			ar.getVersion("__StructureItem");
			
			m_strParameterName = ar.toStringX();
			m_strDefaultValue = ar.toStringX();
		}
	}
}
