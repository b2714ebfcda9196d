/*
 * Loads one node of a byte-layout structure from a CArchiveX archive and exposes it through
 * IStructDataNode. serialize acts only when loading. It reads the name, value type, data type and
 * byte length, then, for value types 1 to 3, a child count and the children, recursively. It then
 * reads the binding variable and tag. The reads must follow the archive's field order.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

public class ByteDataNode implements IStructDataNode
{
	private String m_strName;  // Name
	private String m_strTag;  // Tag
	private int m_ValueType;  // Value Type
	private int m_DataType;  // Data Type
	private String m_strVariable;  // Binding Variable
	private CObArray m_ValueList;

	/**
	 * Byte length read from the archive and returned by DataLength.
	 */
	private int m_nDataLength;  

	
	@Override
	public void serialize(CArchiveX xar) throws PQSerializeException
	{
		if (xar.isStored() == false)
		{
			// The version is read to advance the stream but not used, so every version is read
			// with one layout.
			xar.getVersion("ByteDataNode");

			m_strName = xar.toStringX();
			m_ValueType = xar.toInt();
			m_DataType = xar.toInt();
			m_nDataLength = xar.toInt();
			
			// Value types 1, 2 and 3 carry a list of child nodes
			if (2 == m_ValueType || 
					3 == m_ValueType || 
					1 == m_ValueType)
			{
			    // The count comes before the children, and each child takes its own fields from
			    // the same stream, so nested nodes are read depth-first. For other value types
			    // m_ValueList stays null.
			    int nCount = xar.toInt();
			    m_ValueList = new CObArray();
			    for(int nIndex = 0; nIndex < nCount; nIndex++)
			    {
			        ByteDataNode subNode = new ByteDataNode();
			        subNode.serialize(xar);
			        m_ValueList.add(subNode);
			    }
			}
			
			// Variable and tag follow all children, so they are read only after the whole subtree.
			m_strVariable = xar.toStringX();
			m_strTag = xar.toStringX();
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
	
	@Override
	public int DataLength()
	{
		return m_nDataLength;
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
