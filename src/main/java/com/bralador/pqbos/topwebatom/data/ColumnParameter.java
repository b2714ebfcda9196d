/*
 * A column's property variable, referenced property variable, model name and embedded model name,
 * read from a CArchiveX archive in that order.
 */
package com.bralador.pqbos.topwebatom.data;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class ColumnParameter extends CObjectX {

	private String m_strProperVar   = "";
	private String m_strRefProperVar= "";
	private String m_strModelName   = "";
	private String m_strModelEmbedded = ""; 
	
	public ColumnParameter (){
	}
	
	/**
	 * 모델명
	 */
	public String getModelName () { return m_strModelName.replace("\\", "\\\\"); }

	/**
	 * 프로퍼티 변수명
	 */
	public String getProperVar () { return m_strProperVar; }
	
	/**
	 * 참조 프로퍼티 변수명
	 */
	public String getRefProperVar () { return m_strRefProperVar; }
	
	/**
	 * embedded 모델명
	 */
	public String getEmbedModelName () { return m_strModelEmbedded; }
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		// The archive's recorded version decides which fields are present.
		int nVer = ar.getVersion("__ColumnParameter");
		
		m_strProperVar    = ar.toStringX();
		m_strRefProperVar = ar.toStringX();
		m_strModelName    = ar.toStringX();  

		// The embedded model name exists only from version 100 on; older archives leave it as the
		// empty string.
		if (100 <= nVer) {
			m_strModelEmbedded = ar.toStringX();
		}
		
	}
	
}
