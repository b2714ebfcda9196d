/*
 * Script-facing wrapper around one query result. setResult and setColumnName supply the rows and
 * column names. get_Property answers the row count, column count and value type. get_Value reads
 * one cell as text.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.library.ArrayLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Result set of a script SQL command: rows of values with their column names.
 * value(row, col) reads a cell, where col is a column index or name; Count is the row count.
 */
public class CRSetServer extends CExeServer
{
	private Object[][]	m_arRows;
	private String[]	m_arColName;

	public CRSetServer(CScriptDoc objDoc)
	{
		super(objDoc);
	}

	public void setResult(Object[][] arRows)		{ m_arRows = arRows; }
	public void setColumnName(String[] arColName)	{ m_arColName = arColName; }

	@Override
	public boolean isValidServer()
	{
		return true;
	}

	@Override
	public int get_Property(int nPropID, CVariantX[] arParams, CVariantX objRet)
	{
		switch (nPropID) {
		case 202:
			// A result that has not been set yet counts as zero rows, and the same holds for
			// columns below.
			objRet.setValue(m_arRows != null ? m_arRows.length : 0);
			return 0;
		case 220:
			objRet.setValue(m_arColName != null ? m_arColName.length : 0);
			return 0;
		case 204:
			objRet.setValue(1083);
			return 0;
		default:
			return 3;
		}
	}

	@Override
	public int get_Value(CVariantX[] arParams, CVariantX objRet)
	{
		// slot 0 holds the argument count: row, then column
		if (arParams == null || arParams.length < 3 || arParams[0].toInt() < 2)
			return 9;

		objRet.setValue("");
		int nRow = getRealIndex(arParams[1].toInt());
		// A string argument (type 3) is looked up by column name. A name that is not found fails
		// the bounds check below, leaving "".
		int nCol = (3 == arParams[2].getType() && m_arColName != null)
				? ArrayLib.search(m_arColName, arParams[2].toStringX())
				: getRealIndex(arParams[2].toInt());

		// A cell out of range, or a row shorter than the column index, returns "" with status 0,
		// not an error.
		if (m_arRows != null && 0 <= nRow && nRow < m_arRows.length
				&& 0 <= nCol && nCol < m_arRows[nRow].length)
			objRet.setValue(TypeX.toString(m_arRows[nRow][nCol]));
		return 0;
	}

	private int getRealIndex(int nIndex)
	{
		// Example: in an EBL script, value(1, 1) reads cell [0][0]. Index 0 stays 0, and negative
		// indexes pass through unchanged.
		return (m_objDoc != null && m_objDoc.isEBLSource() && nIndex > 0) ? nIndex - 1 : nIndex;
	}
}
