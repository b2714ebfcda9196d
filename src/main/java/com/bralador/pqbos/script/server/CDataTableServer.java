/*
 * Lets scripts read and edit the JBinDataTable in m_objDataTable, with numeric ids routed to
 * property reads, get_Value lookups or raw_ArrayFunc row edits. A row read returns a
 * CDataRowServer over a one-row copy from getRowTable, and a column-name read may return a
 * CDataColServer. Single cells are written into the result variant by JBinDataTableHelper. Row
 * edits rebuild rowData as a new array one longer or shorter and set rowCount to its length.
 * Script indexes pass through getRealIndex on entry and getRealReturnIndex on exit.
 */
package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class CDataTableServer extends CDataServer {

	/**
	 * Null means no table; isValidServer tests it, and removeAll, dropServer and attach replace
	 * it.
	 */
	protected JBinDataTable m_objDataTable = null;

	public CDataTableServer(CScriptDoc objDoc, JBinDataTable dataTable,
			int nReserved, boolean oneBase) {
		super(objDoc, oneBase);
		m_objDataTable = dataTable;
	}

	public CDataTableServer(CScriptDoc objDoc, JBinDataTable dataTable,
			boolean oneBase) {
		super(objDoc, oneBase);
		m_objDataTable = dataTable;
	}

	public CDataTableServer(CScriptDoc objDoc, JBinDataTable objDataTable,
			boolean bDeep, boolean oneBase) {
		super(objDoc, oneBase);
		m_objDataTable = null;
		attach(objDataTable, bDeep);
	}

	public CDataTableServer(CScriptDoc objDoc, boolean oneBase) {
		super(objDoc, oneBase);
		m_objDataTable = null;
	}

	/**
	 * Ids 1/202 give the row count, 5/220 the column count, 6/204 a fixed value and 0/203 an
	 * indexed lookup; other ids return 3.
	 */
	public int getProperty(int nPropID, CVariantX[] obj_array_param,
			CVariantX objRet) throws PQScriptException {

		switch (nPropID) {
		case 1:
		case 202:
			return get_Property(202, obj_array_param, objRet);
		case 5:
		case 220:
			return get_Property(220, obj_array_param, objRet);
		case 6:
		case 204:
			return get_Property(204, obj_array_param, objRet);
		case 0:
		case 203:
			return get_Value(obj_array_param, objRet);
		}

		return 3;
	}

	public int get_Property(int nPropID, CVariantX[] obj_array_param,
			CVariantX objRet) {

		objRet.setValue(0);
		switch (nPropID) {
		case 220:
			objRet
					.setValue((this.m_objDataTable != null && this.m_objDataTable.colCount > 0) ? this.m_objDataTable.colCount
							: 0);
			break;
		case 202:
			objRet
					.setValue((this.m_objDataTable != null) ? this.m_objDataTable.rowCount
							: 0);
			break;

		case 204:
			objRet.setValue(1083);
			break;
		default:
			return 3;
		}
		return 0;
	}

	/**
	 * obj_array_param[0] holds how many indexes follow (1 or 2); argument shapes not matched below
	 * leave objRet as "" and still return 0.
	 */
	public int get_Value(CVariantX[] obj_array_param, CVariantX objRet) {
		if ((obj_array_param == null) || (1 > obj_array_param.length)) {
			return 9;
		}
		objRet.setValue("");

		int nType = obj_array_param[0].toInt();

		// One integer selects a whole row: with one-basing, 3 becomes row 2, wrapped as a
		// CDataRowServer at index 0 of a one-row copy, and a row past the end gives that server a
		// null table.
		if ((nType == 1)
				&& (obj_array_param[1].getType() == 1)) {
			int nRowIndex = getRealIndex(obj_array_param[1].toInt());

			JBinDataTable objSubTable = getRowTable(nRowIndex);
			objRet.setValue(new CDataRowServer(this.m_objDoc, objSubTable,
					isOneBase()));
		} else if ((nType == 1)
				&& (obj_array_param[1].getType() != 1)) {
			String strColName = obj_array_param[1].toStringX();
			// With exactly one row a column name yields that cell; otherwise it yields a column
			// server over the table from getTableByColumnName, or objRet stays "" when that is
			// null.
			if (1 == this.m_objDataTable.rowCount) {
				JBinDataTableHelper dataTableHelper = new JBinDataTableHelper(this.m_objDataTable);
				dataTableHelper.setReturnValue(objRet, 0, strColName);
			} else {
				JBinDataTable pDataTable = JBinDataTableHelper
						.getTableByColumnName(this.m_objDataTable,
								strColName);
				if (pDataTable != null)
					objRet.setValue(new CDataColServer(this.m_objDoc,
							pDataTable, true, isOneBase()));
			}
		} else if ((nType == 2)
				&& (obj_array_param[1].getType() == 1)
				&& (obj_array_param[2].getType() == 1)) {
			int nRow = getRealIndex(obj_array_param[1].toInt());
			int nCol = getRealIndex(obj_array_param[2].toInt());
			JBinDataTableHelper dataTableHelper = new JBinDataTableHelper(this.m_objDataTable);
			dataTableHelper.setReturnValue(objRet, nRow, nCol);
		} else if ((nType == 2)
				&& (obj_array_param[1].getType() == 1)
				&& (obj_array_param[2].getType() != 1)) {
			int nRow = getRealIndex(obj_array_param[1].toInt());
			String strCol = obj_array_param[2].toStringX();
			JBinDataTableHelper dataTableHelper = new JBinDataTableHelper(this.m_objDataTable);
			dataTableHelper.setReturnValue(objRet, nRow, strCol);
		} else if ((nType == 2)
				&& (obj_array_param[1].getType() != 1)
				&& (obj_array_param[2].getType() == 1)) {
			int nCol = getRealIndex(obj_array_param[2].toInt());
			String strRow = obj_array_param[1].toStringX();
			JBinDataTableHelper dataTableHelper = new JBinDataTableHelper(this.m_objDataTable);
			dataTableHelper.setReturnValue(objRet, nCol, strRow);
		}
		return 0;
	}

	public int setProperty(int nPropID, CVariantX[] obj_array_param,
			CVariantX objRet) throws PQScriptException {

		// Writes to 202 and 220 reach set_Property, which accepts only 204, so they return 3.
		switch (nPropID) {
		case 0:
		case 203:
			return set_Value(obj_array_param, objRet);
		case 1:
		case 202:
			return set_Property(202, obj_array_param, objRet);
		case 6:
		case 204:
			return set_NULL_EX(204, obj_array_param, objRet);
		case 5:
		case 220:
			return set_Property(220, obj_array_param, objRet);
		}

		return 3;
	}

	/**
	 * As in the row server, 2, 3 and 4 stand for 216, 217 and 218, and unmatched ids fall back to
	 * getProperty.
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

	/**
	 * Returns 0 with no change when no table is set, 3 for unknown ids, 9 when arguments are
	 * missing and 7 when a row cannot be added.
	 */
	public int raw_ArrayFunc(int nFuncID, CVariantX[] obj_array_param,
			CVariantX objRet) {
		int nResult = 0;

		if (!isValidServer())
			return 0;
		switch (nFuncID) {
		default:
			return 3;
		case 216:
			if ((obj_array_param == null) || (1 > obj_array_param.length)) {
				return 9;
			}
			CStringArray arrayString = new CStringArray();
			int nRow = 0;
			int nType = obj_array_param[0].toInt();
			// Type 1 appends obj_array_param[1] as a row; type 2 places obj_array_param[2] at
			// position obj_array_param[1]. With one-basing and 4 rows, position 2 inserts at index
			// 1 and reports 2, while position 9 appends at index 4 and reports 5.
			if (1 == nType) {
				obj_array_param[1].toStringArray(arrayString);
				nRow = addRow(arrayString);
			} else if (2 == nType) {
				obj_array_param[2].toStringArray(arrayString);
				int nIndex = getRealIndex(obj_array_param[1].toInt());

				if ((-1 < nIndex) && (nIndex < this.m_objDataTable.rowCount)) {
					nRow = insertRow(nIndex, arrayString);
				} else
					nRow = addRow(arrayString);
			} else {
				nRow = -1;
			}
			// addRow and insertRow both return the new row's index, shifted if one-based.
			int index = getRealReturnIndex(nRow);
			objRet.setValue(index);
			if (nRow == -1) {
				return 7;
			}
			break;

		case 217:
			if ((obj_array_param == null) || (1 > obj_array_param.length)) {
				return 9;
			}
			// Deletes obj_array_param[2] rows when obj_array_param[0] exceeds 1, and one row
			// otherwise.
			int nIndex = getRealIndex(obj_array_param[1].toInt());
			int nDeleteCount = 1;
			if (1 < obj_array_param[0].toInt()) {
				nDeleteCount = obj_array_param[2]
						.toInt();
			}
			// Removing at the same index takes consecutive rows, since later rows shift down; with
			// 5 rows, index 3 and count 4 remove rows 3 and 4 and then stop. A count of 0 or less
			// removes nothing.
			for (int i = 0; i < nDeleteCount; i++) {
				if ((nIndex < 0) || (nIndex >= this.m_objDataTable.rowCount)) {
					break;
				}
				removeRow(nIndex);
			}
			break;
		case 218:
			// The table is null after this, so later raw_ArrayFunc calls return 0 and do nothing.
			removeAll();
		}

		return nResult;
	}

	public void removeAll() {
		if (this.m_objDataTable == null)
			return;
		this.m_objDataTable.dispose();
		this.m_objDataTable = null;
	}

	/**
	 * Copies the existing row references into an array one longer and puts the new values last;
	 * with 3 rows the new row gets index 3. Needs a non-null table.
	 */
	private int addRow(CStringArray arrayString) {
		int nCount = this.m_objDataTable.rowCount + 1;
		Object[][] obj_array_string = new Object[nCount][];
		for (int i = 0; i < this.m_objDataTable.rowCount; i++) {
			obj_array_string[i] = this.m_objDataTable.rowData[i];
		}
		String[] obj_array_aa2_string = arrayString.toStringArray();
		obj_array_string[(obj_array_string.length - 1)] = obj_array_aa2_string;

		this.m_objDataTable.rowCount = obj_array_string.length;
		this.m_objDataTable.rowData = obj_array_string;

		return this.m_objDataTable.rowCount - 1;
	}

	/**
	 * Adds one CStringArray per row, padded with "" up to colCount.
	 */
	private void getObArrayX(CObArrayX objList) {
		for (int i = 0; i < this.m_objDataTable.rowCount; i++) {
			CStringArray arrayString = new CStringArray();
			for (int j = 0; j < this.m_objDataTable.colCount; j++) {
				if (j < this.m_objDataTable.rowData[i].length)
					arrayString.add(this.m_objDataTable.rowData[i][j]);
				else {
					arrayString.add("");
				}
			}
			objList.add(arrayString);
		}
	}

	/**
	 * A null argument keeps the current table; otherwise the current one is disposed before the
	 * copyOf result replaces it. Always returns true.
	 */
	public boolean attach(JBinDataTable objDataTable, boolean bDeep) {
		if (objDataTable == null)
			return true;
		dropServer();
		this.m_objDataTable = JBinDataTableHelper
				.copyOf(objDataTable);

		return true;
	}

	public boolean isValidServer() {
		return this.m_objDataTable != null;
	}

	/**
	 * Exact, case-sensitive match against colName.
	 */
	public boolean containsColumnName(String strCol) {
		String[] arrayString = this.m_objDataTable.colName;
		for (String strQ : arrayString) {
			if (strQ.equals(strCol)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Appends the rows to objList, clearing it first when bClear is set; with no table or no list
	 * nothing changes. Always returns true.
	 */
	public boolean dettach(CObArrayX objList, boolean bClear) {
		if ((this.m_objDataTable == null) || (objList == null))
			return true;
		if (bClear)
			objList.clear();
		getObArrayX(objList);

		return true;
	}

	/**
	 * Returns null when nRow is at or past rowCount; the copy shares the column metadata arrays
	 * but gets its own row array of colCount cells, with short rows padded with "".
	 */
	private JBinDataTable getRowTable(int nRow) {
		if (nRow >= this.m_objDataTable.rowCount)
			return null;
		JBinDataTable objTable = new JBinDataTable();

		objTable.colCount = this.m_objDataTable.colCount;
		objTable.colName = this.m_objDataTable.colName;
		objTable.colType = this.m_objDataTable.colType;
		objTable.colNullable = this.m_objDataTable.colNullable;

		objTable.rowData = new String[1][];
		objTable.rowData[0] = new String[objTable.colCount];

		for (int i = 0; i < this.m_objDataTable.colCount; i++) {
			if (i < this.m_objDataTable.rowData[nRow].length)
				objTable.rowData[0][i] = this.m_objDataTable.rowData[nRow][i];
			else
				objTable.rowData[0][i] = "";
		}
		objTable.rowCount = 1;

		return objTable;
	}

	/**
	 * Returns the held table itself, so changes made through it affect this server.
	 */
	public JBinDataTable getDataTable() {
		return this.m_objDataTable;
	}

	/**
	 * Returns -1 outside 0..rowCount-1; with rows r0, r1, r2 and index 1 the result is r0, new,
	 * r1, r2.
	 */
	private int insertRow(int nIndex, CStringArray arrayString) {
		int nOldCount = this.m_objDataTable.rowCount;
		Object[][] obj_array_string = new Object[this.m_objDataTable.rowCount + 1][];
		String[] obj_array_aa2_string = null;

		if ((-1 >= nIndex) || (nIndex >= nOldCount)) {
			return -1;
		}
		obj_array_aa2_string = arrayString.toStringArray();
		for (int i = 0; i < obj_array_string.length; i++) {
			if (i < nIndex) {
				obj_array_string[i] = this.m_objDataTable.rowData[i];
			} else if (i == nIndex) {
				obj_array_string[i] = obj_array_aa2_string;
			} else if (i > nIndex) {
				obj_array_string[i] = this.m_objDataTable.rowData[(i - 1)];
			}
		}
		this.m_objDataTable.rowCount = obj_array_string.length;
		this.m_objDataTable.rowData = obj_array_string;

		return nIndex;
	}

	/**
	 * Returns -1 for an index out of range; with rows r0 to r3, removing index 1 leaves r0, r2,
	 * r3.
	 */
	private int removeRow(int nIndex) {
		int nOldCount = this.m_objDataTable.rowCount;
		if ((nIndex < 0) || (nOldCount <= nIndex)) {
			return -1;
		}
		Object[][] obj_array_string = new Object[nOldCount - 1][];
		for (int i = 0; i < obj_array_string.length; i++) {
			if (i < nIndex) {
				obj_array_string[i] = this.m_objDataTable.rowData[i];
			} else {
				// rows after the removed one shift down by one
				obj_array_string[i] = this.m_objDataTable.rowData[(i + 1)];
			}
		}
		this.m_objDataTable.rowCount = obj_array_string.length;
		this.m_objDataTable.rowData = obj_array_string;

		return nIndex;
	}

	/**
	 * Appends row by row, so with colCount 3 and every row present, cell (1, 2) sits 5 places
	 * after where appending began.
	 */
	public void getStringArrayData(CStringArray arrayString) {
		// Short rows are padded with "" so each row adds colCount cells.
		for (int i = 0; i < this.m_objDataTable.rowCount; i++)
			try {
				for (int j = 0; j < this.m_objDataTable.colCount; j++)
					if (j < this.m_objDataTable.rowData[i].length)
						arrayString.addTail(this.m_objDataTable.rowData[i][j]);
					else
						arrayString.addTail("");
			} catch (Exception ex) {
				// a missing row adds one empty cell
				arrayString.addTail("");
			}
	}

	public int set_Property(int nPropID, CVariantX[] obj_array_param,
			CVariantX objRet) {
		// 204 is accepted with no change; every other id returns 3.
		if (nPropID == 204) {
			return 0;
		}
		return 3;
	}

	/**
	 * Same disposal as removeAll; attach calls it before replacing the table.
	 */
	protected void dropServer() {
		if (this.m_objDataTable == null)
			return;
		this.m_objDataTable.dispose();
		this.m_objDataTable = null;
	}
}
