/*
 * Contract shared by every structured data node, so that services can archive, copy and inspect
 * nodes of any kind without knowing their concrete class.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

/**
 * One node of the data sent to or received from an external service (text, XML, JSON, bytes).
 */
public interface IStructDataNode extends ISerializeX {
	String getKey();
	String getVariable();
	CObArray getValueList();
	int getValueType();
	int getDataType();
	int DataLength();
	void copyTo(IStructDataNode tgt);
	ArrayList<MapEntry> getAttribute();
	ArrayList<MapEntry> getConditionList();
}
