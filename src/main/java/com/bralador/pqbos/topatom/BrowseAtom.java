/*
 * Holds one browse column's settings as read from an archive: texts first, then eight integers,
 * then a flag word that is split into five booleans. Nothing is read when the archive is being
 * written. Visibility starts from the stored display-or-hide value, and setVisible can change it
 * later.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * One column of a browse: its variable, label, table field, data type and display settings.
 */
public class BrowseAtom extends CObjectX
{
	private String	m_strBrowseVar = "";
	private String	m_strColumnLabel = "";
	private String	m_strTable = "";
	private String	m_strField = "";
	private String	m_strType = "";
	private String	m_strDisplay = "";	// display pattern, e.g. "$USER:..", "$DATE:..", "$LEVEL:.."

	private int		m_nColumnWidth;
	private int		m_nRealLen;
	private int		m_nFieldLength;
	private int		m_nAlignType;
	private int		m_nPeriod;			// decimal places of a numeric column
	private int		m_nHeaderRowIndex;
	private int		m_nHeaderColIndex;
	/**
	 * Because isVisible is derived from this on load, any nonzero value hides the column. A tree
	 * level of 2, for example, gives a hidden column.
	 */
	private int		m_nDisplayOrHide;	// 0 shown, otherwise hidden (a tree keeps its level here)

	private boolean	m_bLoadField;
	private boolean	m_bSumCheck;
	private boolean	m_bSameDataHide;
	private boolean	m_bParent;
	private boolean	m_bChild;
	/**
	 * After serialize this is recomputed from m_nDisplayOrHide, so anything set before loading is
	 * replaced.
	 */
	private boolean	m_bVisible = true;	// the visibility asked for by the user
	/**
	 * Not read by serialize, so it stays 0 until setOrderBy is called.
	 */
	private int		m_nOrderBy;			// 1 ascending, -1 descending, 0 none

	public String getBrowseVar()			{ return m_strBrowseVar; }
	public String getColumLabel()			{ return m_strColumnLabel; }
	public void setColumnLabel(String str)	{ m_strColumnLabel = str; }
	public String getTable()				{ return m_strTable; }
	public String getField()				{ return m_strField; }
	public String getType()					{ return m_strType; }
	public String getDisplay()				{ return m_strDisplay; }

	public int getColumnWidth()				{ return m_nColumnWidth; }
	public void setColumnWidth(int n)		{ m_nColumnWidth = n; }
	public int getRealLen()					{ return m_nRealLen; }
	public void setRealLen(int n)			{ m_nRealLen = n; }
	public int getFieldLength()				{ return m_nFieldLength; }
	public void setFieldLength(int n)		{ m_nFieldLength = n; }
	public int getAlignType()				{ return m_nAlignType; }
	public void setAlignType(int n)			{ m_nAlignType = n; }
	public int getPeriod()					{ return m_nPeriod; }
	public int getHeaderRowIndex()			{ return m_nHeaderRowIndex; }
	public int getHeaderColIndex()			{ return m_nHeaderColIndex; }
	public int getDisplayOrHide()			{ return m_nDisplayOrHide; }
	public void setDisplayOrHide(int n)		{ m_nDisplayOrHide = n; }
	public int getOrderBy()					{ return m_nOrderBy; }
	public void setOrderBy(int n)			{ m_nOrderBy = n; }

	public boolean isLoadField()			{ return m_bLoadField; }
	public boolean isSumCheck()				{ return m_bSumCheck; }
	public boolean isSameDataHide()			{ return m_bSameDataHide; }
	public boolean isParent()				{ return m_bParent; }
	public boolean isChild()				{ return m_bChild; }
	public boolean isVisible()				{ return m_bVisible; }
	public void setVisible(boolean b)		{ m_bVisible = b; }

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// The base object's data comes first in the stream, so it must be read before this class's
		// fields.
		super.serialize(ar);

		if (!ar.isStored())
		{
			// The read order must match the stream exactly: six strings, then eight ints, then the
			// flag word. Moving any line shifts every later value.
			m_strBrowseVar		= ar.toStringX();
			m_strColumnLabel	= ar.toStringX();
			m_strTable			= ar.toStringX();
			m_strField			= ar.toStringX();
			m_strType			= ar.toStringX();
			m_strDisplay		= ar.toStringX();
			m_nColumnWidth		= ar.toInt();
			m_nRealLen			= ar.toInt();
			m_nFieldLength		= ar.toInt();
			m_nAlignType		= ar.toInt();
			m_nPeriod			= ar.toInt();
			m_nHeaderRowIndex	= ar.toInt();
			m_nHeaderColIndex	= ar.toInt();
			m_nDisplayOrHide	= ar.toInt();

			// flag bits: 1 load field, 2 sum, 4 hide repeated data, 8 tree parent, 16 tree child
			int nFlag = ar.toUInt();
			// Example: a flag of 9 (1 + 8) gives a load-field column that is also a tree parent,
			// with the other three flags false.
			m_bLoadField	= (nFlag & 1) != 0;
			m_bSumCheck		= (nFlag & 2) != 0;
			m_bSameDataHide	= (nFlag & 4) != 0;
			m_bParent		= (nFlag & 8) != 0;
			m_bChild		= (nFlag & 16) != 0;

			// A stored value of 0 gives a visible column. Any other value, such as 3, gives a
			// hidden one.
			m_bVisible = (m_nDisplayOrHide == 0);
		}
	}
}
