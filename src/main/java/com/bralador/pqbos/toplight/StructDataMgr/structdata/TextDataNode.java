/*
 * Leaf node that reads a name, a variable and a tag from an archive. It has no children,
 * attributes or conditions, so its list getters return null and its numeric getters return 0. The
 * search in StructDataObject therefore never descends into it.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

public class TextDataNode implements IStructDataNode {
	// name - 고유ID
	private	String	m_strName;
	// tag - tag명
	private	String	m_strTag;
	// variable - 변수명
	private String m_strVariable;

	@Override
	public void serialize(CArchiveX pArX) throws PQSerializeException {
		if (pArX.isStored() == false) {
			int nVer = pArX.getVersion("TextDataNode");
			m_strName = pArX.toStringX();
			m_strVariable = pArX.toStringX();
			// Archives at version 1 or below have no tag field, so the tag falls back to the name.
			if (1 < nVer) {
				m_strTag = pArX.toStringX();
			} else {
				m_strTag = this.m_strName;
			}
		}
	}
	@Override
	public String getKey() {
		return this.m_strName;
	}
	@Override
	public String getVariable() {
		return this.m_strVariable;
	}
	@Override
	public int DataLength() {
		return 0;
	}
	@Override
	public void copyTo(IStructDataNode pDataNode) {
	}
	@Override
	public ArrayList<MapEntry> getConditionList() {
		return null;
	}
	@Override
	public ArrayList<MapEntry> getAttribute() {
		return null;
	}
	@Override
	public int getDataType() {
		return 0;
	}
	@Override
	public CObArray getValueList() {
		return null;
	}
	@Override
	public int getValueType() {
		return 0;
	}

}
