/*
 * Presents a single column of a JBinDataTable to scripts, building on CDataTableServer. action
 * sends the array codes to raw_ArrayFunc, which only checks validity and returns 0, and passes
 * other codes on to getProperty. Paired property codes map to the row count (1/202), a type
 * constant (6/204) and a cell value (0/203). get_Value reads column 0 of the row chosen by the
 * inherited getRealIndex, and dropServer disposes the table.
 */
package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

public class CDataColServer extends CDataTableServer {
	public CDataColServer(CScriptDoc pDoc, boolean bEBLSource) {
		super(pDoc, bEBLSource);
		// Starts from an empty table so that the row count reads 0 before any data is set.
		m_objDataTable = new JBinDataTable();
	}

	public CDataColServer(CScriptDoc pDoc, JBinDataTable pTable, boolean bEBLSource, boolean  bChkDelete) {
		super(pDoc, pTable, bEBLSource, bChkDelete);
	}
	
	@Override
	public int action(int code, CVariantX[] vArgs, CVariantX vReturn) throws PQScriptException {
		switch(code) {
		case 26:
		case 164:
			return raw_ArrayFunc(164, vArgs, vReturn);

		case 2:
			return raw_ArrayFunc(216, vArgs, vReturn);
		case 3:
			return raw_ArrayFunc(217, vArgs, vReturn);
		case 4:
			return raw_ArrayFunc(218, vArgs, vReturn);

		case 216:
			return raw_ArrayFunc(216, vArgs, vReturn);
		case 217:
			return raw_ArrayFunc(217, vArgs, vReturn);
		case 218:
			return raw_ArrayFunc(218, vArgs, vReturn);
		}

		return getProperty(code, vArgs, vReturn);
	}

	@Override
	public int getProperty(int code, CVariantX[] vArgs, CVariantX vReturn) throws PQScriptException {
		switch(code) {
		case 0:
			return get_Value(vArgs, vReturn);
		case 1:
			return get_Property(202, vArgs, vReturn);
		case 6:
			return get_Property(204, vArgs, vReturn);

		case 202:
			return get_Property(202, vArgs, vReturn);
		case 203:
			return get_Value(vArgs, vReturn);
		case 204:
			return get_Property(204, vArgs, vReturn);
		}
		return 3;
	}

	@Override
	public int setProperty(int code, CVariantX[] vArgs, CVariantX vReturn) throws PQScriptException {
		switch(code) {
		case 0:
			return set_Value(vArgs, vReturn);
		case 1:
			return set_Property(202, vArgs, vReturn);
		case 6:
			return set_NULL_EX(204, vArgs, vReturn);

		case 202:
			return set_Property(202, vArgs, vReturn);
		case 203:
			return set_Value(vArgs, vReturn);
		case 204:
			return set_NULL_EX(204, vArgs, vReturn);
		}
		return 3;
	}

	@Override
	protected void dropServer() {
		if(m_objDataTable != null) {
			// The table is disposed and the field nulled, which is why get_Property checks for
			// null before reading the row count.
			m_objDataTable.dispose();
			m_objDataTable = null;
		}
	}

	@Override
	public boolean isValidServer() {
		return super.isValidServer();
	}

	@Override
	public int get_Value(CVariantX[] vArgs, CVariantX vReturn) {
		if(vArgs == null || 1 > vArgs.length)
			return 9;

		vReturn.setValue("");
		// A value is read only for exactly one argument with type code 1. An index outside the row
		// range leaves the preset empty string.
		if(vArgs[0].toInt()==1 && vArgs[1].getType() == 1) {
			int nIndex = getRealIndex(vArgs[1].toInt());
			if(-1 < nIndex && nIndex < m_objDataTable.rowCount) {
				JBinDataTableHelper objHelper = new JBinDataTableHelper(m_objDataTable);
				objHelper.setReturnValue(vReturn, nIndex, 0);
			}
		}

		return 0;
	}

	@Override
	public int get_Property(int code, CVariantX[] vArgs, CVariantX vReturn) {
		vReturn.setValue(0);

		switch(code) {
		case 202:
			vReturn.setValue((m_objDataTable != null)? m_objDataTable.rowCount : 0);
			break;
		case 204:
			vReturn.setValue(1083);	// type identifier of a data table column
			break;
		default:
			return 3;
		}

		return 0;
	}

	@Override
	public int raw_ArrayFunc(int code, CVariantX[] vArgs, CVariantX vReturn) {
		if(! isValidServer())
			return 0;

		return 0;
	}

	@Override
	public int set_Property(int code, CVariantX[] vArgs, CVariantX vReturn) {
		switch(code) {
		case 204:
			// Setting 204 is accepted as a no-op; every other code returns 3.
			return 0;
		default:
			return 3;
		}
	}

	@Override
	public int set_Value(CVariantX[] vArgs, CVariantX vReturn) {
		// Assigning through codes 0 and 203 always reports 3, and the table is never changed.
		return 3;
	}
}
