/*
 * Adds an input mode and a list of parameters to a grid attribute. When loading, serialize reads
 * the version and the mode after the base fields, but it passes the parameter list to the archive
 * in both directions.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class StructureGridAttrib extends LandAttrib {

	// 입력모드 ( 0 : 1열씩, 1 : 1행씩 )
	private int m_nParameterMode = 0;
	// Parameter List
	private CObArray m_ltParameterList = new CObArray();
	
	public int getParameterMode() {
		return m_nParameterMode;
	}

	public void setParameterMode(int nParameterMode) {
		m_nParameterMode = nParameterMode;
	}

	public CObArray getParameterList() {
		return m_ltParameterList;
	}

	public void setParameterList(CObArray ltParameterList) {
		m_ltParameterList = ltParameterList;
	}

	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		if(!ar.isStored()) {
			//Version check
			ar.getVersion("__StructureAttrib");
			
			m_nParameterMode = ar.toInt();	// 0 : 1열씩, 1 : 1행씩 
		}
		// Parameter list serialize.
		m_ltParameterList.serialize(ar);
	}
}
