/*
 * Name and value request parameter, built directly or loaded from an archive along with a
 * struct-data flag. serialize acts only when loading and reads version, name, value and flag in
 * that order.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * The Class RequestData.
 */
public class RequestData implements ISerializeX
{
	
	/** The m_str name. */
	private String m_strName ;
	
	/** The m_str value. */
	private String m_strValue;
	
	/**
	 * Set only by serialize; both constructors leave it false, and no getter exposes it.
	 */
	private boolean m_bIsStructData;


	public RequestData()
	{
		
	}
	
	
	public RequestData(String strName, String strValue)
	{
		m_strName = strName;
		m_strValue = strValue;
	}


	@Override
	public void serialize(CArchiveX xar) throws PQSerializeException
	{
		if (xar.isStored() == false)
		{
			// The version is read to advance the stream; the layout after it is the same for every
			// version.
			xar.getVersion("_RequestData");
			m_strName = xar.toStringX();
			m_strValue = xar.toStringX();
			m_bIsStructData = xar.toBoolean();
		}
		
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
