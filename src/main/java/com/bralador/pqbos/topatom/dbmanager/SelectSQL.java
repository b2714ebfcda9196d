/*
 * Adds the parts of a SELECT to the shared query definition: field, ORDER BY, GROUP BY, UNION and
 * HAVING text, each with a modified counterpart, plus two field index arrays, a table alias map
 * and distinct and union-all flags. The clause getters return an empty string in place of null, so
 * callers can concatenate without checks. serialize reads these values after the base fields and
 * checks archive version numbers before reading the newer items.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;

public class SelectSQL extends SQLMaster {
	/**
	 * Both flags start false and stay false when the archive's __DM version is 103 or lower,
	 * because the flag word is not read then.
	 */
	protected boolean m_bDistinct;
	protected boolean m_bUnionAll;
	
	private String 		m_strField;
	private String 		m_strOrderBy;
	private CObArray 	m_waFieldIndex;
	private String 		m_strModifyField;
	private String 		m_strModifyGroup;
	private String 		m_strModifyOrder;
	private CObArray 	m_waModifyFieldIndex;
	private String 		m_strGroupBy;
	private String 		m_strUnion;
	private String 		m_strHaving;
	private String 		m_strModifyUnion;
	private String 		m_strModifyHaving;
	/**
	 * Created in the constructor, so getTableAliasMap returns a map even before a load; it stays
	 * empty for archives whose __CAtom version is 101 or lower.
	 */
	private CMapStringToString m_mapTableAlias;
	
	
	public SelectSQL() {
		m_bDistinct = false;
		m_bUnionAll = false;
		m_mapTableAlias = new CMapStringToString();
	}
	
	
	public String getField() {
		return m_strField == null ? "" : m_strField;
	}
	public String getOrderBy() {
		return m_strOrderBy == null ? "" : m_strOrderBy; 
	}
	public String getGroupBy() {
		return m_strGroupBy == null ? "" : m_strGroupBy;
	}
	public String getUnion() {
		return m_strUnion == null ? "" : m_strUnion;
	}
	public String getHaving() {
		return m_strHaving == null ? "" : m_strHaving;
	}
	public String getModifyField() {
		return m_strModifyField == null ? "" : m_strModifyField;
	}
	public void setModifyField(String strModifyField) {
		m_strModifyField = strModifyField;
	}
	public String getModifyOrderBy() {
		return m_strModifyOrder == null ? "" : m_strModifyOrder;
	}
	public void setModifyOrderBy(String strModifyOrderBy) {
		m_strModifyOrder = strModifyOrderBy;
	}
	public String getModifyGroupBy() {
		return m_strModifyGroup == null ? "" : m_strModifyGroup;
	}
	public void setModifyGroupBy(String strModifyGroupBy) {
		m_strModifyGroup = strModifyGroupBy;
	}
	public String getModifyUnion() {
		return m_strModifyUnion == null ? "" : m_strModifyUnion;
	}
	public void setModifyUnion(String strModifyUnion) {
		m_strModifyUnion = strModifyUnion;
	}
	public String getModifyHaving() {
		return m_strModifyHaving == null ? "" : m_strModifyHaving;
	}
	public void setModifyHaving(String strModifyHaving) {
		m_strModifyHaving = strModifyHaving;
	}
	public CMapStringToString getTableAliasMap() {
		return m_mapTableAlias;
	}
	
	
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		if (!ar.isStored()) {
			int nVersion = ar.getVersion("__CAtom");
			
			m_strField        = ar.toStringX();
			m_strOrderBy      = ar.toStringX();
			m_strGroupBy      = ar.toStringX();
			m_strUnion        = ar.toStringX();
			m_strModifyField  = ar.toStringX();
			m_strModifyGroup  = ar.toStringX();
			m_strModifyOrder  = ar.toStringX();
			m_strModifyUnion  = ar.toStringX();
			
			// The index arrays are created on the first load and reused on later loads before
			// CObArray.serialize reads their contents.
			if(m_waFieldIndex == null)
				m_waFieldIndex = new CObArray();
			m_waFieldIndex.serialize(ar);
			
			if(m_waModifyFieldIndex == null)
				m_waModifyFieldIndex = new CObArray();
			m_waModifyFieldIndex.serialize(ar);
			
			if(101 < nVersion)
				m_mapTableAlias.serialize(ar);
			
			// A second version number, kept under __DM, controls the trailing items: above 103 a
			// flag word follows, and above 104 the HAVING pair follows as well.
			nVersion = ar.getVersion("__DM");
			if(103 < nVersion) {
				int nFlag = ar.toInt();
				// Bit 0 sets distinct and bit 1 sets union all, so a flag of 3 sets both and 2
				// sets only union all.
				m_bDistinct = (nFlag & 0x00000001) != 0;
				m_bUnionAll = (nFlag & 0x00000002) != 0;
			}
			if(104 < nVersion) {
				m_strHaving = ar.toStringX();
				m_strModifyHaving = ar.toStringX();
			}
		}
	}

}
