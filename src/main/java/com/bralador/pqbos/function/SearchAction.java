/*
 * Prepares query text for searches on one document. The document's SQL model converts the query
 * first. Common SQL is then replaced with the DBMS form, local databases get the SQLite
 * conversion, and atom variable names are substituted from the document last. The model and cursor
 * handler are captured from the document when the object is built.
 */
package com.bralador.pqbos.function;

import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.toplight.LightJDoc;

public class SearchAction {
	protected LightJDoc m_objDoc;
	protected SQLModel m_objSQLModel = null;
	protected CursorHandler m_objCursorHandler = null;
	private String m_strModelUID = null;
	
	public SearchAction(LightJDoc doc){
		m_objDoc = doc;
		m_objSQLModel = doc.getSQLModel();
		m_objCursorHandler = doc.getCursorHandler();
	}
	
	public String getModelUID(){
		// Computed once from the hash of the frame name and then cached. Equal names give equal
		// IDs, different names can collide, and a later rename is not reflected.
		if (m_strModelUID == null){
			String strName = m_objDoc.getFrameAttrib().getName();
			m_strModelUID = String.valueOf(strName.hashCode());
		}
		return m_strModelUID;
	}
	
	protected String replaceQuery(String strQuery, boolean bIsLocalDB, int iDBIndex){
		// 공통 쿼리가 있다면 DBMS 쿼리로 Replace 합니다.
		if( SqlQueryLib.isCommonSQL( strQuery ) )
			strQuery = SqlQueryLib.getDBMSQuery( strQuery, m_objSQLModel, iDBIndex );
		
		// Because substitution runs after both conversions, substituted values pass through
		// neither of them.
		if( bIsLocalDB )
			strQuery = SqlQueryLib.convertSqliteCustomQuery( strQuery );
		return SqlQueryLib.replaceAtomVarName(strQuery, m_objDoc, false);
	}
	
	public String getPreProcessedQuery( String strQuery, int iDBIndex ){
		// iDBIndex 로 로컬 DB 여부를 판단해서 쿼리문을 변환합니다.
		if (m_objSQLModel != null)
			return replaceQuery(m_objSQLModel.convertQuery(strQuery, iDBIndex), m_objSQLModel.isLocalDB(iDBIndex), iDBIndex);
		else
			return "";
	}
}
