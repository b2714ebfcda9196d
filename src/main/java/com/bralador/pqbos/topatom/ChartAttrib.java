/*
 * Reads chart settings after all BrowseAttrib data: data source, reference variable, titles,
 * positions, multi mode, Y axis number format, eight colour ints, a flag word and the chart item
 * list. ChartAtom reads the items through getChartItems and the rest through the getters and
 * public fields. The defaults below apply only to a ChartAttrib that was never loaded.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * Chart settings: where the data comes from (0 own query, 1 a browse), titles, axis and legend
 * look, and the chart items (';' separated item descriptions).
 */
public class ChartAttrib extends BrowseAttrib
{
	private int				m_nChartDataType;
	private String			m_strRefChartVar = "";
	private String			m_strChartTitle = "";
	private String			m_strXAxisTitle = "";
	private String			m_strYAxisTitle = "";
	private int				m_nTitlePosition;
	private int				m_nLegendPosition;
	private int				m_nMulti;
	private boolean			m_bChartDirectExec;
	private boolean			m_bNullToZero;
	private boolean			m_bXaxisLabelStaggered;
	/**
	 * On load this is replaced by flag bit 0x08, so a stored flag without that bit turns the
	 * legend off even though the default is true.
	 */
	private boolean			m_bLegend = true;
	private CStringArray	m_saChartItem = new CStringArray();

	/**
	 * These public fields are read directly by chart code outside this class.
	 */
	public boolean			m_bShowDivideFactor;
	public int				m_nYaxisDivideFactor;
	public int				m_nYAxisDecimal;
	public int				m_nYaxisScaleStyle;

	public Color			m_colorXAxis = new Color(0, 0, 0);
	public Color			m_YaxisGridLineColor = new Color(192, 192, 192);
	public Color			m_colorFontTitle = new Color(0, 0, 0);
	public Color			m_colorFontXAxis = new Color(0, 0, 0);
	public Color			m_colorFontYAxis = new Color(0, 0, 0);
	public Color			m_colorFontXAxisTitle = new Color(0, 0, 0);
	public Color			m_colorFontYAxisTitle = new Color(0, 0, 0);
	public Color			m_colorFontLegend = new Color(0, 0, 0);

	public int getChartDataType()			{ return m_nChartDataType; }
	public String getRefChartVar()			{ return m_strRefChartVar; }
	public String getChartTitle()			{ return m_strChartTitle; }
	public String getXAxisTitle()			{ return m_strXAxisTitle; }
	public String getYAxisTitle()			{ return m_strYAxisTitle; }
	public int getTitlePosition()			{ return m_nTitlePosition; }
	public int getLegendPosition()			{ return m_nLegendPosition; }
	public int getMulti()					{ return m_nMulti; }
	public boolean isDirectExec()			{ return m_bChartDirectExec; }
	public boolean isNullToZero()			{ return m_bNullToZero; }
	public boolean isXaxisLabelStaggered()	{ return m_bXaxisLabelStaggered; }
	public boolean isLegend()				{ return m_bLegend; }
	public CStringArray getChartItems()		{ return m_saChartItem; }

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// BrowseAttrib reads the column list, conditions and the rest first, so the chart fields
		// always follow them in the stream.
		super.serialize(ar);

		if (!ar.isStored())
		{
			// The order is fixed: eight ints and strings, then the decimal places, scale style and
			// divide factor, then eight colours. Swapping any two lines corrupts every later
			// value.
			m_nChartDataType	= ar.toInt();
			m_strRefChartVar	= ar.toStringX();
			m_strChartTitle		= ar.toStringX();
			m_strXAxisTitle		= ar.toStringX();
			m_strYAxisTitle		= ar.toStringX();
			m_nTitlePosition	= ar.toInt();
			m_nLegendPosition	= ar.toInt();
			m_nMulti			= ar.toInt();
			m_nYAxisDecimal		= ar.toInt();
			m_nYaxisScaleStyle	= ar.toInt();
			m_nYaxisDivideFactor = ar.toInt();

			// Each colour is one int in the order X axis line, grid line, then six font colours
			// ending with the legend.
			m_colorXAxis			= new Color(ar.toInt());
			m_YaxisGridLineColor	= new Color(ar.toInt());
			m_colorFontTitle		= new Color(ar.toInt());
			m_colorFontXAxis		= new Color(ar.toInt());
			m_colorFontYAxis		= new Color(ar.toInt());
			m_colorFontXAxisTitle	= new Color(ar.toInt());
			m_colorFontYAxisTitle	= new Color(ar.toInt());
			m_colorFontLegend		= new Color(ar.toInt());

			// flag bits: 1 direct exec, 2 null as zero, 4 staggered x labels, 8 legend,
			// 16 show divide factor
			int nFlag = ar.toUInt();
			// Example: a flag of 0x09 turns on direct exec and the legend, and leaves
			// null-as-zero, staggered labels and the divide factor off.
			m_bChartDirectExec		= (nFlag & 0x01) != 0;
			m_bNullToZero			= (nFlag & 0x02) != 0;
			m_bXaxisLabelStaggered	= (nFlag & 0x04) != 0;
			m_bLegend				= (nFlag & 0x08) != 0;
			m_bShowDivideFactor		= (nFlag & 0x10) != 0;

			// The chart items are the last data in the stream. ChartAtom needs at least two of
			// them before it will draw.
			m_saChartItem.serialize(ar);
		}
	}
}
