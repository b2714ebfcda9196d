/*
 * Holds one stored SQL statement as parsed pieces: edit and sub-query flags, SQL index, kind, DB
 * index, DSN, the value, field, table, where, order-by, group-by and union clauses, and three info
 * lists. Only loading fills them, in a fixed archive order; storing writes just the base data. The
 * constructor creates the three lists so serialize can read into them directly. Clause getters
 * return null for a manager that was never loaded.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class QueryManager extends CObjectX 
{

public QueryManager(){
	m_oaTableInfo= new CObArray();
	m_oaLinkInfo= new CObArray();
	m_oaFieldInfo= new CObArray();	
}

public int getSQLKind(){	return m_nSQLKind;			  }
public int getDBIndex(){	return m_nDBIndex;			  }
public String getValueStatement(){ return m_strValueStmt; }
public String getFieldStatement(){ return m_strFieldStmt; }
public String getTableStatement(){ return m_strTableStmt; }
public String getWhereStatement(){ return m_strWhereStmt; }
public String getOderByStatement(){ return m_strOrderByStmt; }
public String getGroupByStatement(){ return m_strGroupByStmt;}
public String getUnionStatement(){ return m_strUnionStmt;}

private boolean m_bUserEdit;
private int m_nSQLIndex;
private int m_nSQLKind;
private int m_nDBIndex;
private boolean m_bSubQuery;
private String m_strDSN;
private String m_strTableStmt;
private String m_strWhereStmt;
private String m_strFieldStmt;
private String m_strValueStmt;
private String m_strOrderByStmt;
private String m_strGroupByStmt;
private String m_strUnionStmt;

private CObArray m_oaTableInfo;
private CObArray m_oaLinkInfo;
private CObArray m_oaFieldInfo;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if(ar.isStored())
			return;
		// The read order must match the archive exactly. Kind is read after the DSN even though it
		// is declared before the DB index.
		m_bUserEdit=ar.toBoolean();
		m_nSQLIndex=ar.toInt();
		m_nDBIndex=ar.toInt();
		m_bSubQuery=ar.toBoolean();
		m_strDSN=ar.toStringX();
		m_nSQLKind=ar.toInt();
		m_strValueStmt=ar.toStringX();
		m_strFieldStmt=ar.toStringX();
		m_strTableStmt=ar.toStringX();
		m_strWhereStmt=ar.toStringX();
		m_strOrderByStmt=ar.toStringX();
		m_strGroupByStmt=ar.toStringX();
		m_strUnionStmt=ar.toStringX();
		m_oaTableInfo.serialize(ar);
		m_oaLinkInfo.serialize(ar);
		m_oaFieldInfo.serialize(ar);
	}
	
}
