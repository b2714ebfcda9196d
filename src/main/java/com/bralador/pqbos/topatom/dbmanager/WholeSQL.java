/*
 * Holds a whole SQL statement as one string, read after the shared query fields; getStatement
 * returns null until a load has run.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class WholeSQL extends SQLMaster {
	private String 		m_strStmt;
	

	public String getStatement() {
		return m_strStmt;
	}
	
	
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		if (!ar.isStored()) {
			
			m_strStmt = ar.toStringX();
		}
	}
	
}
