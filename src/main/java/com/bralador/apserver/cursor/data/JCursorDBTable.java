/*
 * Serializable holder whose public fields callers set directly. TABLE starts as an empty
 * JBinDataTable, so it is not null when first read.
 */
package com.bralador.apserver.cursor.data;

import com.bralador.apserver.common.db.data.JBinDataTable;

import java.io.Serializable;

/** One page of a cursor: the rows read, the record count, and whether rows remain. */
public class JCursorDBTable implements Serializable
{
	private static final long serialVersionUID = 0L;

	public JBinDataTable TABLE = new JBinDataTable();
	public int CURSOR_RECORD = 0;
	public int CURSOR_POSITION = 0;
	public boolean CURSOR_REMAIN = false;
}
