/*
 * Tree node read recursively from an archive in this order: name, value type code, data type code,
 * child nodes (only for value types 1, 2 or 3), then variable name. Attributes follow from version
 * 2, and a condition list follows from version 3 for value type 1 only. Children are always built
 * as XmlDataNode. Any part absent from the archive stays null.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

public class XmlDataNode implements IStructDataNode {
	private	String	m_strName;

	private CObArray m_ValueList;
	
	private String m_strVariable;
	
	private	int	m_ValueType;
	private	int	m_DataType;
	
	// version 2 이상
	private	ArrayList<MapEntry> m_Attributes;
	private ArrayList<MapEntry> m_ConditionList;

	@Override
	public void serialize(CArchiveX pArX) throws PQSerializeException {
		if (pArX.isStored() == false) {
			int nVersion = pArX.getVersion("XmlDataNode");
			m_strName = pArX.toStringX();
			m_ValueType = pArX.toInt();
			m_DataType = pArX.toInt();
			// For other value types no child count is read and m_ValueList stays null, so the node
			// acts as a leaf.
			if ((2 == this.m_ValueType) ||
				(3 == this.m_ValueType) ||
				(1 == this.m_ValueType)) {
				int nLen = pArX.toInt();
				m_ValueList = new CObArray();
				for (int i = 0; i < nLen; i++) {
					IStructDataNode oXmlData = new XmlDataNode();
					oXmlData.serialize(pArX);
					m_ValueList.add(oXmlData);
				}
			}
			m_strVariable = pArX.toStringX();
			
			if (1 < nVersion) {
				int nLen = pArX.toInt();
				m_Attributes = new ArrayList<MapEntry>();
				for (int i = 0; i < nLen; i++) {
					MapEntry oMapEntry = new MapEntry();
					oMapEntry.serialize(pArX);
					m_Attributes.add(oMapEntry);
				}
			}
			// Conditions require both version 3 or higher and value type 1. Any other node leaves
			// the list null.
			if ((2 < nVersion) && (1 == m_ValueType)) {
				int nLen = pArX.toInt();
				m_ConditionList = new ArrayList<MapEntry>();
				for (int i = 0; i < nLen; i++) {
					MapEntry oMapEntry = new MapEntry();
					oMapEntry.serialize(pArX);
					m_ConditionList.add(oMapEntry);
				}				
			}
		}
	}

	@Override
	public String getKey() {
		return m_strName;
	}
	@Override
	public CObArray getValueList() {
		return m_ValueList;
	}
	@Override
	public String getVariable() {
		return m_strVariable;
	}
	@Override
	public int getValueType() {
		return m_ValueType;
	}
	@Override
	public ArrayList<MapEntry> getAttribute() {
		return m_Attributes;
	}
	@Override
	public ArrayList<MapEntry> getConditionList() {
		return m_ConditionList;
	}
	@Override
	public int getDataType() {
		return m_DataType;
	}



	// Dummy
	@Override
	public int DataLength() {
		return 0;
	}

	@Override
	public void copyTo(IStructDataNode pDataNode) {
	}
}
