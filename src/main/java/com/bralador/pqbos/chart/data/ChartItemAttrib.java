/*
 * Holds the settings of one chart item: where its data comes from, its title and name, and how it
 * is charted. ChartItemAttribList fills one per ";"-separated record, and ChartFunction reads its
 * category and function code. The Y range fields start at 0 to 100 unless a record sets them.
 */
package com.bralador.pqbos.chart.data;

public class ChartItemAttrib
{
	private int m_nDBIndex;
	private String m_strTableName;
	private String m_strFieldName;
	
	private String m_strDBName;
	private String m_strItemName;
	private String m_strDataType;
	private String m_strItemTitle;
	private String m_strHidden;
	
	/**
	 * Kept as text: "1" marks an item that ChartFunction aggregates, and ChartItemAttribList moves
	 * a "0" item to the front.
	 */
	private String m_strChartCategory;
	/**
	 * Aggregate code read by ChartFunction: 1 sum, 2 count, 3 average, 4 maximum, 5 minimum; other
	 * values give 0.
	 */
	private int m_nChartFunction;
	private int m_nChartType;
	
	private int m_nDataSize;
	
	private int m_nYRangeLow = 0;
	private int m_nYRangeHigh = 100;
	private int m_nYLowType = 0;
	private int m_nYLowValue = 0;
	
	public String getHidden()
	{
		return m_strHidden;
	}
	
	public int getDataSize()
	{
		return m_nDataSize;
	}
	
	public int getDBIndex()
	{
		return m_nDBIndex;
	}
	
	public String getChartCategory()
	{
		return m_strChartCategory;
	}
	
	public int getChartFunction()
	{
		return m_nChartFunction;
	}
	
	public int getChartType()
	{
		return m_nChartType;
	}
	
	public String getDataType()
	{
		return m_strDataType;
	}
	
	public String getDBName()
	{
		return m_strDBName;
	}
	
	public String getFieldName()
	{
		return m_strFieldName;
	}
	
	public String getItemName()
	{
		return m_strItemName;
	}
	
	public String getItemTitle()
	{
		return m_strItemTitle;
	}
	
	public String getTableName()
	{
		return m_strTableName;
	}
	
	public void setHidden(String strParam)
	{
		m_strHidden = strParam;
	}
	
	public void setDataSize(int nParam)
	{
		m_nDataSize = nParam;
	}
	
	public void setDBIndex(int nParam)
	{
		m_nDBIndex = nParam;
	}
	
	public void setChartCategory(String strParam)
	{
		m_strChartCategory = strParam;
	}
	
	public void setChartFunction(int nParam)
	{
		m_nChartFunction= nParam;
	}
	
	public void setChartType(int nParam)
	{
		m_nChartType = nParam;
	}
	
	public void setDataType(String strParam)
	{
		m_strDataType = strParam;
	}
	
	public void setDBName(String strParam)
	{
		m_strDBName = strParam;
	}
	
	public void setFieldName(String strParam)
	{
		m_strFieldName = strParam;
	}
	
	public void setItemName(String strParam)
	{
		m_strItemName = strParam;
	}
	
	public void setItemTitle(String strParam)
	{
		m_strItemTitle = strParam;
	}
	
	public void setTableName(String strParam)
	{
		m_strTableName = strParam;
	}
	
	
	/**
	 * Copies only the item name, title, category, function and chart type. The source fields, data
	 * type, size, hidden flag and Y range fields keep their own values.
	 */
	public void cloneValue(ChartItemAttrib oParam)
	{
		m_strItemName = oParam.getItemName();
		m_strItemTitle = oParam.getItemTitle();
		m_strChartCategory = oParam.getChartCategory();
		m_nChartFunction = oParam.getChartFunction();
		m_nChartType = oParam.getChartType();
		
	}
	
	public int getYRangeLow()
	{
		return m_nYRangeLow;
	}
	
	public void setYRangeLow(int nYRangeLow)
	{
		this.m_nYRangeLow = nYRangeLow;
	}
	
	public int getYRangeHigh()
	{
		return m_nYRangeHigh;
	}
	
	public void setYRangeHigh(int nYRangeHigh)
	{
		this.m_nYRangeHigh = nYRangeHigh;
	}
	
	public int getYLowType()
	{
		return m_nYLowType;
	}
	
	public void setYLowType(int nYLowType)
	{
		this.m_nYLowType = nYLowType;
	}
	
	public int getYLowValue()
	{
		return m_nYLowValue;
	}
	
	public void setYLowValue(int nYLowValue)
	{
		this.m_nYLowValue = nYLowValue;
	}
	
}
