/*
 * Loads one node of a JSON-layout structure from a CArchiveX archive, much as ByteDataNode does.
 * Children are read recursively only for value types 2 and 3, no byte length is stored, and
 * whether the tag is present depends on the archive version. serialize acts only when loading, and
 * its reads must follow the archive's field order.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

public class JsonDataNode implements IStructDataNode
{
	private String m_strName;  // Name
	private String m_strTag;  // Tag
	private int m_ValueType;  // Value Type
	private int m_DataType;  // Data Type
	private String m_strVariable; // Binding Value
	private CObArray m_ValueList;

	
	@Override
	public void serialize(CArchiveX xar) throws PQSerializeException
	{
		if (xar.isStored() == false)
		{
			// The version decides below whether a tag field follows the variable.
			int nVersion = xar.getVersion("JsonDataNode");

			m_strName = xar.toStringX();
			m_ValueType = xar.toInt();
			m_DataType = xar.toInt();
			// Value types 2 and 3 carry a list of child nodes
			if (2 == m_ValueType || 3 == m_ValueType)
			{
			    // Each child reads its own fields from the same stream, so subtrees are read
			    // depth-first; other value types leave m_ValueList null.
			    int nCount = xar.toInt();
			    m_ValueList = new CObArray();
			    for(int nIndex = 0; nIndex < nCount; nIndex++)
			    {
			        JsonDataNode subNode = new JsonDataNode();
			        subNode.serialize(xar);
			        m_ValueList.add(subNode);
			    }
			}
			
			m_strVariable = xar.toStringX();
			// Only versions above 1 store a tag; for older data the name is used, so a version 1
			// node named "id" gets tag "id".
			if(nVersion > 1)
			{
			    m_strTag = xar.toStringX();
			}
			else
			{
			    m_strTag = m_strName;
			}
		}
		
	}
	
	@Override
	public String getKey()
	{
		return m_strName;
	}
	
	@Override
	public CObArray getValueList()
	{
		return m_ValueList;
	}
	
	@Override
	public String getVariable()
	{
		return m_strVariable;
	}
	
	@Override
	public int getValueType()
	{
		return m_ValueType;
	}
	
	@Override
	public int getDataType()
	{
		return m_DataType;
	}
	
	/**
	 * JSON nodes carry no length in the archive, so this is always 0.
	 */
	@Override
	public int DataLength()
	{
		return 0;
	}
	
	
	@Override
	public void copyTo(IStructDataNode tgt)
	{
	}
	
	
	@Override
	public ArrayList<MapEntry> getAttribute()
	{
		return null;
	}
	
	
	@Override
	public ArrayList<MapEntry> getConditionList()
	{
		return null;
	}
}
