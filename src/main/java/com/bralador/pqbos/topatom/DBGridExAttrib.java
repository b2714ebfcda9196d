/*
 * Holds the display settings of a data grid: lists of column, date and popup items, layout
 * numbers, colours, three fonts and a set of feature switches. The constructor fills in defaults,
 * and serialize then replaces them with values read from an archive in a fixed order. Several of
 * those values are present only for certain archive versions. The getters hand back the fields as
 * they are, so colours read before any deserialization can be null.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;

public class DBGridExAttrib extends BrowseAttrib
{
	public DBGridExAttrib()
	{
		initTreeAttrib();
	}
	private CObArray m_palAttrib;
	private CObArray m_palDateAttrib;
	private CObArray m_plistGridItems;
	private CObArray m_plistPopInfo;
	private CObArray m_plistPopInitItems;
	private int m_nSelectType;
	private int m_nCellLine;
	private int m_nFixedCol;
	private int m_nFixedRow;
	private int m_nRowHeight;
	private int m_nFixHeight;
	private Color m_colorBackground;
	private Color m_colorGridLine;
	private Color m_colorCellBack;
	private Color m_colorFixedBack;
	private Color m_colorFixedFore;
	private Color m_colorSumBack;
	private Color m_colorSumFore;
	private Font m_font;
	private Font m_Headerfont;
	private Font m_SumFont;
	private boolean m_bCanSave;
	private boolean m_bSaveUserAtt;
	private boolean m_bAllSearch;
	private boolean m_bAutoWidth;
	private boolean m_bAutoHeight;
	private boolean m_bReadOnly;
	private boolean m_bShowStatusBar;
	private boolean m_bSortEnable;
	private boolean m_bColumnSwap;
	private boolean m_bFilterEnable;
	private boolean m_bScrollTooltip;
	private int m_nOpacity;
	protected CObArray m_oaBrowseImage;
	protected CObArray m_oaHeaderImage;
	protected CMapStringToString m_mapComboItems;
	/**
	 * Resets every collection to empty and the layout to one fixed row and column, with both
	 * heights set to 20. Colours become null and all three fonts are built from one string
	 * resource at size 9. Only m_bAutoHeight is reset among the switches; the others keep their
	 * current values.
	 */
	public void initTreeAttrib()
	{
		m_palAttrib = new CObArray();
		m_palDateAttrib = new CObArray();
		m_plistGridItems = new CObArray();
		m_plistPopInitItems = new CObArray();
		m_plistPopInfo = new CObArray();
		m_strDefaultCond = "";
		m_strSort = "";
		m_nSelectType = 0;
		m_nCellLine	= 2;
		m_nFixedCol	= 1;
		m_nFixedRow	= 1;
		m_nRowHeight = 20;
		m_nFixHeight = 20;
		m_colorBackground = null;
		m_colorFore = null;
		m_colorGridLine = null;
		m_colorCellBack = null;
		m_colorFixedBack = null;
		m_colorFixedFore = null;
		m_colorSumBack = null;
		m_colorSumFore = null;
		m_nOpacity = 100;
		// Needs the ContextApplication singleton to exist, so a grid attribute cannot be
		// constructed before the application is up.
		String strDefault = ContextApplication.getInstance().getResources().getString(R.string.font_attrib_1);
		m_font = new Font(strDefault, 0, 9);
		m_Headerfont = new Font(strDefault, 0, 9);
		m_SumFont = new Font(strDefault, 0, 9);
		m_bAutoHeight = false;
		m_oaBrowseImage = new CObArray();
		m_oaHeaderImage = new CObArray();
		m_mapComboItems = new CMapStringToString();
	}
	public CMapStringToString getComboItems()
	{
		return m_mapComboItems;
	}
	@Override
	public boolean getIsAllLoad()
	{
		return m_bAllSearch;
	}
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Only the reading direction is handled here; when the archive is storing, only the
		// superclass part runs.
		if (!ar.isStored())	{
			m_palAttrib.serialize(ar);
			m_palDateAttrib.serialize(ar);
			// The archive's version decides which optional blocks follow. For example, version 110
			// skips the grid-item list (110 ≥ 103), reads group-by, condition and sort (103 < 110
			// < 122), skips the backfill (110 > 109), and skips both the sum block and the image
			// block.
			int version = ar.getVersion("__CAttrib");
			if (103 > version) {
				m_plistGridItems.serialize(ar);
			}
			m_plistPopInitItems.serialize(ar);
			m_plistPopInfo.serialize(ar);
			if (122 > version) {
				// At exactly version 103 no group-by string is stored, so it is cleared rather
				// than read.
				if (103 < version) {
					m_strGroupBy = ar.toStringX();
				}
				else {
					m_strGroupBy = "";
				}
				m_strDefaultCond = ar.toStringX();
				m_strSort = ar.toStringX();
				// Older archives fill the original condition, sort and group-by only where they
				// are still empty, so values already set are kept.
				if (109 >= version) {
					if (StringLib.isEmpty(m_strOrgDefaultCond)) {
						m_strOrgDefaultCond = m_strDefaultCond;
					}
					if (StringLib.isEmpty(m_strOrgSort)) {
						m_strOrgSort = m_strSort;
					}
					if (StringLib.isEmpty(m_strOrgGroupBy)) {
						m_strOrgGroupBy = m_strGroupBy;
					}
				}
			}
			// These reads must stay in the archive's order; moving any of them shifts every later
			// value onto the wrong field.
			m_nSelectType = ar.toInt();
			m_nCellLine	= ar.toInt();
			m_nFixedCol	= ar.toInt();
			m_nFixedRow	= ar.toInt();
			m_nRowHeight = ar.toInt();
			// Colours are rebuilt from raw ints, so after a read they are never null.
			m_colorBackground = new Color(ar.toInt());
			m_colorFore =new Color(ar.toInt());
			m_colorGridLine = new Color(ar.toInt());
			m_colorCellBack = new Color(ar.toInt());
			m_colorFixedBack = new Color(ar.toInt());
			m_colorFixedFore = new Color(ar.toInt());
			m_nOpacity = ar.toInt();
			m_font = ar.toFont();
			m_Headerfont = ar.toFont();
			// Each switch is one bit. For example, 0x2011 turns on direct execution (0x1),
			// all-search (0x10) and the status bar (0x2000), and every other switch is off.
			int nFlag = ar.toUInt();
			m_bDirectExec = (0 != (nFlag & 0x1) ? true : false);
			m_bReadOnly = (0 != (nFlag & 0x2) ? true : false);
			m_bAllSearch = (0 != (nFlag & 0x10) ? true : false);
			m_bCanSave = (0 != (nFlag & 0x200) ? true : false);
			m_bSaveUserAtt = (0 != (nFlag & 0x400) ? true : false);
			m_bAutoWidth = (0 != (nFlag & 0x800) ? true : false);
			m_bAutoHeight = (0 != (nFlag & 0x1000) ? true : false);
			m_bShowStatusBar = (0 != (nFlag & 0x2000) ? true : false);
			m_bSortEnable = (0 != (nFlag & 0x4000) ? true : false);
			m_bColumnSwap = (0 != (nFlag & 0x8000) ? true : false);
			m_bFilterEnable = (0 != (nFlag & 0x10000) ? true : false);
			m_bScrollTooltip = (0 != (nFlag & 0x20000) ? true : false);
			// Archives at 112 or below have no sum block, so the sum colours stay null and the sum
			// font stays at its default.
			if (112 < version) {
				m_colorSumBack = new Color(ar.toInt());
				m_colorSumFore = new Color(ar.toInt());
				m_SumFont = ar.toFont();
			}

			// Version 122 exactly reads neither the three strings above nor this image block,
			// because both tests are strict.
			if (122 < version) {
				m_oaBrowseImage.serialize(ar);
				m_oaHeaderImage.serialize(ar);
				m_mapComboItems.serialize(ar);
			}
		}
	}
	public int getFixedCol()
	{
		return m_nFixedCol;
	}
	public int getFixedRow()
	{
		return m_nFixedRow;
	}
	public boolean getShowStatusBar()
	{
		return m_bShowStatusBar;
	}
	public Color getFixedForeColor()
	{
		return m_colorFixedFore;
	}
	public Color getGridLineColor()
	{
		return m_colorGridLine;
	}
	public void setGridLineColor(Color color)
	{
		m_colorGridLine = color;
	}
	public Color getBackgroundColor()
	{
		return m_colorBackground;
	}
	public Color getCellBackColor()
	{
		return m_colorCellBack;
	}
	public void setCellBackColor(Color color)
	{
		m_colorCellBack = color;
	}
	public Color getFixedBackColor()
	{
		return m_colorFixedBack;
	}
	public void setFixedBackColor(Color color)
	{
		m_colorFixedBack = color;
	}
	public CObArray getDateItems()
	{
		return m_palDateAttrib;
	}
}
