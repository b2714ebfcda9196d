/*
 * Loads a count-prefixed list of structure data objects from an archive and finds one by its name.
 * Only the loading branch does anything; when the archive is storing, the list is left untouched.
 * If no load has happened, the list is null.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.ArrayList;
import java.util.Iterator;

public class StructDataManager implements ISerializeX {
	private ArrayList<StructDataObject> m_alStructDataList; // ArrayList<StructDataObject>

	@Override
	public void serialize(CArchiveX pArX) throws PQSerializeException {
		// Reads the count first and then that many objects in order, so the archive must hold them
		// back to back.
		if (pArX.isStored() == false) {
			pArX.getVersion("StructData_Mgr");
			int nLen = pArX.toInt();
			m_alStructDataList = new ArrayList<StructDataObject>();
			for (int i = 0; i < nLen; i++) {
				StructDataObject oStructDataObject = new StructDataObject();
				oStructDataObject.serialize(pArX);
				this.m_alStructDataList.add(oStructDataObject);
			}
		}
	}
	
	/**
	 * Scans the list in order and returns the first object whose name equals the argument, or null
	 * if none does. The list must already be loaded, and nameService must not be null.
	 */
	public StructDataObject findStructDataObject(String nameService) {
		StructDataObject ret = null;
		Iterator<StructDataObject> iter = m_alStructDataList.iterator();
		while(iter.hasNext()) {
			StructDataObject sdo = iter.next();
			if(nameService.equals(sdo.getName())) {
				ret = sdo;
				break;
			}
		}
		return ret;
	}

}
