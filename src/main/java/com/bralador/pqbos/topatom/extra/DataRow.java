/*
 * Holds one row as two parallel string arrays of equal length, one for the loaded values and one
 * for the edited values. Every slot starts as "" and null input is stored as "", so the getters
 * never return null. Loading a value through setColOriginValue sets both arrays. Editing through
 * setDataChange touches only the current array and may mark the row "U".
 */
package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.library.TypeX;

/**
 * One data row of a scroll: the values loaded from the database, the values as edited now, the
 * row's current position and its save flag ("" unchanged, "I" insert, "U" update, "D" delete).
 */
public class DataRow
{
	private String[]	m_saOrigin;
	private String[]	m_saValue;
	private int			m_nCurIndex;
	private String		m_strFlag = "";

	/**
	 * The column count is fixed here; later writes outside 0..nColSize-1 are ignored and reads
	 * there give "".
	 */
	public DataRow(int nIndex, int nColSize)
	{
		m_nCurIndex = nIndex;
		m_saOrigin = new String[nColSize];
		m_saValue = new String[nColSize];
		for (int i = 0; i < nColSize; i++) {
			m_saOrigin[i] = "";
			m_saValue[i] = "";
		}
	}

	public int getColSize()					{ return m_saValue.length; }
	public String getFlag()					{ return m_strFlag; }
	public void setFlag(String strFlag)		{ m_strFlag = strFlag; }
	public int getCurIndex()				{ return m_nCurIndex; }
	public void setCurIndex(int nIndex)		{ m_nCurIndex = nIndex; }

	/** The serial number the row was loaded with, kept in column 0 of the original values. */
	public int getOriginIndex()				{ return TypeX.toInt(getColOrigin(0)); }

	public String getColOrigin(int nCol)
	{
		return (nCol >= 0 && nCol < m_saOrigin.length) ? m_saOrigin[nCol] : "";
	}

	public String getColValue(int nCol)
	{
		return (nCol >= 0 && nCol < m_saValue.length) ? m_saValue[nCol] : "";
	}

	/** Sets the loaded value of a column; the current value follows it. */
	public void setColOriginValue(int nCol, String strValue)
	{
		// Out-of-range columns are ignored. The flag is left as it is, so reloading does not clear
		// an edit mark.
		if (nCol < 0 || nCol >= m_saOrigin.length)
			return;
		m_saOrigin[nCol] = strValue == null ? "" : strValue;
		m_saValue[nCol] = m_saOrigin[nCol];
	}

	/** Sets the current value of a column; an unchanged row whose value now differs becomes "U". */
	public void setDataChange(int nCol, String strValue)
	{
		if (nCol < 0 || nCol >= m_saValue.length)
			return;
		m_saValue[nCol] = strValue == null ? "" : strValue;
		// The flag changes only while it is "". An "I" or "D" row keeps its flag, and a "U" row
		// stays "U" even when its value is set back. Example: origin "5", value set to "7" gives
		// "U"; setting "5" again still leaves "U".
		if (m_strFlag.length() == 0 && !m_saValue[nCol].equals(m_saOrigin[nCol]))
			m_strFlag = "U";
	}
}
