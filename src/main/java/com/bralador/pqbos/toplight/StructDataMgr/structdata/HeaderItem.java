/*
 * Name and value pair for one header, stored as given, even when null, and never changed
 * afterwards.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata;

public class HeaderItem
{
	private String m_strName = "";
	private String m_strValue = "";

	
	public HeaderItem(String name, String value)
	{
		m_strName = name;
		m_strValue = value;
	}

	public String getName()
	{
		return m_strName;
	}

	public String getValue()
	{
		return m_strValue;
	}

}
