/*
 * Exposes one row of a JBinDataTable to scripts: a read names a column by index or by name and
 * takes the cell at the row held in m_nRowIndex, and a name first passes through the alias map in
 * m_hmNameList. Dispatch follows the table server's action, getProperty and setProperty pattern,
 * and row edits reuse the inherited raw_ArrayFunc.
 */
package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.HashMap;

public class CDataRowServer extends CDataTableServer {
	/**
	 * Row of m_objDataTable that reads address; CDataTableServer.get_Value builds a one-row table
	 * and uses the constructor that sets this to 0.
	 */
	private int m_nRowIndex = -1;
	/**
	 * Maps a name given by the script to the column name actually looked up; names not in the map
	 * are used as given.
	 */
	public HashMap<String,String> m_hmNameList= new HashMap<String,String>();

	public CDataRowServer(CScriptDoc objSrcDoc, JBinDataTable objDataTable,	int nRowIndex, boolean bOneBase) {
		super(objSrcDoc, objDataTable, 1, bOneBase);
		m_nRowIndex = nRowIndex;
	}

	public CDataRowServer(CScriptDoc objSrcDoc, JBinDataTable objDataTable, boolean bOneBase) {
		super(objSrcDoc, objDataTable, 1, bOneBase);
		m_nRowIndex = 0;
	}

	public CDataRowServer(CScriptDoc objSrcDoc, boolean bOneBase) {
		super(objSrcDoc, bOneBase);
		this.m_objDataTable = null;
	}

	/**
	 * Ids 2, 3 and 4 are short forms of 216, 217 and 218; any other id is treated as a property
	 * read.
	 */
	public int action(int nActionID, CVariantX[] obj_array_param, CVariantX objRet) throws PQScriptException {
		switch (nActionID) {
		case 2:
			return raw_ArrayFunc(216, obj_array_param, objRet);
		case 3:
			return raw_ArrayFunc(217, obj_array_param, objRet);
		case 4:
			return raw_ArrayFunc(218, obj_array_param, objRet);
		}

		switch (nActionID) {
		case 216:
			return raw_ArrayFunc(216, obj_array_param, objRet);
		case 217:
			return raw_ArrayFunc(217, obj_array_param, objRet);
		case 218:
			return raw_ArrayFunc(218, obj_array_param, objRet);
		}

		return getProperty(nActionID, obj_array_param, objRet);
	}

	public int getProperty(int nPropID, CVariantX[] obj_array_param,
			CVariantX objRet) throws PQScriptException {
		switch (nPropID) {
		case 1:
		case 202:
			return get_Property(202, obj_array_param, objRet);
		case 6:
		case 204:
			return get_Property(204, obj_array_param, objRet);
		case 0:
		case 203:
			return get_Value(obj_array_param, objRet);
		}

		return 3;
	}

	public int setProperty(int nPropID, CVariantX[] obj_array_param,
			CVariantX objRet) throws PQScriptException {
		switch (nPropID) {
		case 1:
		case 202:
			return set_Property(202, obj_array_param, objRet);
		case 6:
		case 204:
			return set_NULL_EX(204, obj_array_param, objRet);
		case 0:
		case 203:
			return set_Value(obj_array_param, objRet);
		}

		return 3;
	}

	/**
	 * Unlike the table server, 202 reports the column count, not the row count, and is 0 when no
	 * table is set.
	 */
	public int get_Property(int nPropID, CVariantX[] obj_array_param,
			CVariantX objRet) {
		objRet.setValue(0);
		switch (nPropID) {
		case 204:
			objRet.setValue(1083);
			break;
		case 202:
			objRet.setValue((this.m_objDataTable != null) ? this.m_objDataTable.colCount : 0);
			break;
		default:
			return 3;
		}
		return 0;
	}

	public int get_Value(CVariantX[] obj_array_param, CVariantX objRet) {
		if ((obj_array_param != null) && (1 <= obj_array_param.length)) {
			objRet.setValue("");
			int nType = obj_array_param[0].toInt();
			// An integer second argument is a column index and is converted to zero-based when
			// the server is one-based.
			if ((nType == 1)
					&& (obj_array_param[1].getType() == 1)) {
				int nCol = getRealIndex(obj_array_param[1].toInt());
				JBinDataTableHelper dataTableHelper = new JBinDataTableHelper(
						this.m_objDataTable);
				dataTableHelper.setReturnValue(objRet, this.m_nRowIndex, nCol);
			} else if ((nType == 1)
					&& (obj_array_param[1].getType() != 1)) {
				String strColName = obj_array_param[1].toStringX();
				if (this.m_hmNameList.containsKey(strColName))
				{
					strColName=this.m_hmNameList.get(strColName);
				}
				JBinDataTableHelper dataTableHelper = new JBinDataTableHelper(this.m_objDataTable);
				dataTableHelper.setReturnValue(objRet, this.m_nRowIndex,strColName);
			}
			return 0;
		}
		return 9;
	}
	
	public void setNameInfo(HashMap<String,String> hmNameList)
	{
		// Stores the caller's map itself, so later changes the caller makes to it are seen by
		// get_Value.
		this.m_hmNameList=hmNameList;
	}

	/**
	 * Always true, so the inherited raw_ArrayFunc never takes its early return here, even when no
	 * table is set.
	 */
	public boolean isValidServer() {
		return true;
	}
}
