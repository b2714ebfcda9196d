package com.bralador.pqbos.chart.data;

import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

/**
 * List of chart item settings rebuilt from ";"-separated records, with X-axis items moved to the
 * front.
 */
public class ChartItemAttribList
{
	private ArrayList <ChartItemAttrib> m_alItemAttribList = new ArrayList<ChartItemAttrib>();
	/*****************************************************************************
	 * 
	 * Chart의 설정 이력(";" 구분 문자열)을 ChartItemAttrib 목록으로 다시 얻어온다.
	 * 
	 *****************************************************************************/
	public ChartItemAttribList(){
		
	}
	
	public ChartItemAttribList(ArrayList alDataList)
	{
		makeItemAttribList(alDataList);
	}
	
	private void makeItemAttribList(ArrayList alDataList)
	{		
		ChartItemAttrib oTemp;
		String[] aVal;
		
		for(int i = 0; i< alDataList.size(); i++)
		{
			oTemp = new ChartItemAttrib();
			// Fields: 0 table, 1 field, 2 DB index, 3 item name, 4 title, 5 category, 6 function,
			// 7 chart type; index 8 is not read. Fewer than eight fields throws.
			aVal = alDataList.get(i).toString().trim().split(";");
			
			
			oTemp.setTableName(aVal[0]);
			oTemp.setFieldName(aVal[1]);
			oTemp.setDBIndex(Integer.parseInt(aVal[2]));
			oTemp.setItemTitle(aVal[4]);
			oTemp.setItemName(aVal[3]);
			
			oTemp.setChartCategory(aVal[5]);
			oTemp.setChartFunction(TypeX.toInt(aVal[6]));
			oTemp.setChartType(TypeX.toInt(aVal[7]));
			
			// More than 9 fields means 9 to 11 are present; more than 12 means 12 is present,
			// and 13 to 15 are optional: an absent range high keeps its default of 100, the
			// others are read as an empty string.
			if(9 < aVal.length)
			{
				oTemp.setDBName(aVal[9]);
				oTemp.setDataType(aVal[10]);
				oTemp.setDataSize(Integer.parseInt(aVal[11]));
				
				if(12 < aVal.length)
				{
					oTemp.setYRangeLow(TypeX.toInt(aVal[12]));
					if(13 < aVal.length)
						oTemp.setYRangeHigh(TypeX.toInt(aVal[13]));
					oTemp.setYLowType(TypeX.toInt(14 < aVal.length? aVal[14] : ""));
					oTemp.setYLowValue(TypeX.toInt(15 < aVal.length? aVal[15] : ""));
				}
			}
			
			m_alItemAttribList.add(oTemp);
			
		}
		
		//X축 데이터가 설정되어 있는 경우 처음 위치를 이동한다..
		for(int i = 0; i < m_alItemAttribList.size(); i++)
		{
			// Category "0" marks X-axis items; each one is moved to index 0, so with several of
			// them the last one found ends up first.
			if(m_alItemAttribList.get(i).getChartCategory().equals("0"))
			{
				if(i > 0)
				{
					oTemp = m_alItemAttribList.get(i);
					m_alItemAttribList.remove(i);
					m_alItemAttribList.add(0, oTemp);
				}
			}
		}

	}
	
	public ArrayList<ChartItemAttrib> getItemAttribList()
	{
		return m_alItemAttribList;
	}
}
