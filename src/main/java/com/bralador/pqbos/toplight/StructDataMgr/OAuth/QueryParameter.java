/*
 * Holds one name and value of an OAuth request, both fixed at construction and read for signing,
 * sorting and the header.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

/**
 * One name/value parameter of an OAuth request.
 */
public class QueryParameter {
	private String m_strName;
	private String m_strValue;

	public QueryParameter(String strName, String strValue) {
		m_strName = strName;
		m_strValue = strValue;
	}

	public String getName()		{ return m_strName; }
	public String getValue()	{ return m_strValue; }
}
