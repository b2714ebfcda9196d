/*
 * Key and value strings loaded from an archive: serialize reads two objects, key first, casting
 * each to String, so a non-String object throws ClassCastException. Storing writes nothing.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class MapEntry implements ISerializeX
{
	private String m_strKey;
	private String m_strValue;

	
	@Override
	public void serialize(CArchiveX xar) throws PQSerializeException
	{
		if (xar.isStored() == false)
		{
			m_strKey = (String)xar.toObject();
			m_strValue = (String)xar.toObject();
		}
		
	}

	
	public String getKey()
	{
		return m_strKey;
	}
	
	public String getValue()
	{
		return m_strValue;
	}
}
