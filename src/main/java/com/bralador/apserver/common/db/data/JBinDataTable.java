/*
 * Serializable result table whose public fields callers fill directly. The sizing constructor
 * allocates column arrays of colCount entries and a rowCount by colCount grid. The other
 * constructors leave every array at length zero, so the fields are never null on a new table.
 */
package com.bralador.apserver.common.db.data;

import java.io.Serializable;

/**
 * Query result table exchanged with the data server: column names, types and nullability, and
 * the rows as an Object[rowCount][colCount] array.
 */
public class JBinDataTable implements Serializable
{
	private static final long serialVersionUID = 0L;

	public String tableName = "";
	public int rowCount = 0;
	public int colCount = 0;
	public String[] colName = new String[0];
	public String[] colType = new String[0];
	public boolean[] colNullable = new boolean[0];
	public Object[][] rowData = new Object[0][];
	/** Procedure parameter rows returned with the result. */
	public String[][] param = new String[0][];

	public JBinDataTable()
	{
	}

	public JBinDataTable(String strTableName)
	{
		tableName = strTableName;
	}

	public JBinDataTable(String strTableName, int nRowCount, int nColCount)
	{
		tableName = strTableName;
		rowCount = nRowCount;
		colCount = nColCount;
		colName = new String[nColCount];
		colType = new String[nColCount];
		colNullable = new boolean[nColCount];
		// Cells start as null, and rowData[r][c] holds column c of row r, so nRowCount 3 and
		// nColCount 2 give three rows of two null cells.
		rowData = new Object[nRowCount][nColCount];
	}

	/** Releases the rows; the table is left empty. */
	public void dispose()
	{
		// Column names, types, nullability and colCount are kept, so the same header can be filled
		// again with new rows.
		rowData = new Object[0][];
		rowCount = 0;
	}
}
