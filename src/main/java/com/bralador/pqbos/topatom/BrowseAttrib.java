/*
 * Reads the attributes that browse-like atoms share, on top of the LandAttrib data: the column
 * atoms, summary text, row height, header font and colours, a flag word, and version-dependent
 * condition, sort and group-by strings. The last part of the stream is a list of row colour
 * conditions. Subclasses such as ChartAttrib read their own fields after this, so the order here
 * fixes where their data starts. The column list is also the source for getFieldList.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.BROWSECOND_INFO;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * Attributes shared by the browse-like atoms: the column list, the header look, the search
 * condition, sort and group-by, summary info and the colour conditions of rows.
 */
public class BrowseAttrib extends LandAttrib
{
	/**
	 * Each element is cast to BrowseAtom by getFieldList and by the list view, so only BrowseAtom
	 * objects may be stored here.
	 */
	protected CObArray		m_oaBrowseAtom = new CObArray();	// BrowseAtom columns
	/**
	 * Holds BROWSECOND_INFO objects built in serialize, not plain strings, so readers must cast
	 * the elements.
	 */
	protected CStringArray	m_saCondition = new CStringArray();	// BROWSECOND_INFO entries

	protected String		m_strSumInfo = "";
	protected String		m_strDefaultCond = "";
	protected String		m_strSort = "";
	protected String		m_strGroupBy = "";
	protected String		m_strOrgDefaultCond = "";
	protected String		m_strOrgSort = "";
	protected String		m_strOrgGroupBy = "";

	/**
	 * The default of 100 applies only until serialize reads the stored height.
	 */
	protected int			m_nItemHeight = 100;				// row height in percent
	protected Font			m_fontHeader;
	protected Color			m_objHeaderFontColor;
	protected Color			m_objHeaderBackColor;

	protected boolean		m_bDirectExec;
	protected boolean		m_bAllLoad;
	protected boolean		m_bCheckBoxes;
	protected boolean		m_bHeaderHidden;
	protected boolean		m_bIndexScrollBar;
	protected boolean		m_bGridLines;
	protected boolean		m_bFullRowSelect;

	public CObArray getBrowseAtoms()				{ return m_oaBrowseAtom; }
	public CStringArray getCondition()				{ return m_saCondition; }
	public String getSumInfo()						{ return m_strSumInfo; }
	public String getDefaultCondition()				{ return m_strDefaultCond; }
	public int getItemHeight()						{ return m_nItemHeight; }
	public Font getHeaderFont()						{ return m_fontHeader; }
	public Color getHeaderFontColor()				{ return m_objHeaderFontColor; }
	public Color getHeaderBackColor()				{ return m_objHeaderBackColor; }
	public boolean getIsDirectExec()				{ return m_bDirectExec; }
	public boolean getIsAllLoad()					{ return m_bAllLoad; }
	public boolean getIsCheckBoxes()				{ return m_bCheckBoxes; }
	public void setIsCheckBoxes(boolean b)			{ m_bCheckBoxes = b; }
	public boolean getIsHeaderHidden()				{ return m_bHeaderHidden; }
	public boolean isIndexScrollBar()				{ return m_bIndexScrollBar; }

	/** The table fields of the columns, in column order. */
	public String[] getFieldList()
	{
		// The array has one slot per column. An empty column list gives an empty array, not null.
		String[] arField = new String[m_oaBrowseAtom.size()];
		for (int i = 0; i < arField.length; i++)
			arField[i] = ((BrowseAtom)m_oaBrowseAtom.get(i)).getField();
		return arField;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

		if (!ar.isStored())
		{
			// The version is taken before any reads because it decides which optional strings
			// follow the flag word.
			int nVersion = ar.getVersion("__CAttrib");

			// The column atoms are stored first, so they are read before the summary text and the
			// header look.
			m_oaBrowseAtom.serialize(ar);
			m_strSumInfo = ar.toStringX();
			m_nItemHeight = ar.toInt();
			m_fontHeader = ar.toFont();
			// Each colour is stored as a single int and is wrapped in a new Color object.
			m_objHeaderFontColor = new Color(ar.toInt());
			m_objHeaderBackColor = new Color(ar.toInt());

			// flag bits: 1 direct exec, 2 all load, 4 check boxes, 8 header hidden,
			// 16 index scroll bar, 32 full row select
			int nFlag = ar.toUInt();
			// Example: a flag of 0x0A sets all-load and header-hidden and clears the rest. The
			// 0x40 bit and up are ignored.
			m_bDirectExec		= (nFlag & 0x01) != 0;
			m_bAllLoad			= (nFlag & 0x02) != 0;
			m_bCheckBoxes		= (nFlag & 0x04) != 0;
			m_bHeaderHidden		= (nFlag & 0x08) != 0;
			m_bIndexScrollBar	= (nFlag & 0x10) != 0;
			m_bFullRowSelect	= (nFlag & 0x20) != 0;

			// From version 122 on, the condition, sort and group-by strings are kept here
			// instead of in the grid attributes; the originals exist after version 109.
			if (122 <= nVersion)
			{
				// The group-by string is read before the condition and the sort here, which is a
				// different order from the three originals below.
				m_strGroupBy = ar.toStringX();
				m_strDefaultCond = ar.toStringX();
				m_strSort = ar.toStringX();
			}
			// A version of 122 or later passes both tests, so six strings are read. Version 115
			// reads only the three originals. Version 109 or lower reads none.
			if (109 < nVersion)
			{
				m_strOrgDefaultCond = ar.toStringX();
				m_strOrgSort = ar.toStringX();
				m_strOrgGroupBy = ar.toStringX();
			}

			// The list is replaced on each load, so conditions from an earlier load are not kept.
			m_saCondition = new CStringArray();
			// The count comes before the entries. A count of 0 or less leaves the list empty.
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
			{
				// Each entry is stored as a condition text followed by two colour ints, row colour
				// first and then cell colour.
				BROWSECOND_INFO objInfo = new BROWSECOND_INFO();
				objInfo.strCond = ar.toStringX();
				objInfo.objColor = new Color(ar.toInt());
				objInfo.objCellColor = new Color(ar.toInt());
				m_saCondition.add(objInfo);
			}
		}
	}
}
