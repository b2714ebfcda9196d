/*
 * Holds chart points as three parallel lists, one value, column name and category per entry, with
 * a count that both add methods keep in step.
 */
package com.bralador.pqbos.chart.data;

import java.util.ArrayList;

public class CategoryDataSet {

	private ArrayList<Double> m_alData;
	private ArrayList<String> m_alColumn;
	private ArrayList<String> m_alCategory;
	private int m_nSize = 0;
	
	public CategoryDataSet(){
		m_alData = new ArrayList<Double>();
		m_alColumn = new ArrayList<String>();
		m_alCategory = new ArrayList<String>();
	}
	
	public void addValue(double dParam, String strColName, String strCatName){
		m_alData.add(dParam);
		m_alColumn.add(strColName);
		m_alCategory.add(strCatName);
		m_nSize++;
	}
	
	public void addNull(String strColName, String strCatName){
		// A missing value is stored as 0.0, so getData cannot tell it apart from a real zero.
		m_alData.add(0.0);
		m_alColumn.add(strColName);
		m_alCategory.add(strCatName);
		m_nSize++;
	}
	
	public int getSize(){
		return m_nSize;
	}
	
	//true:데이터 존재O false:데이터 존재X
	public boolean getIsData(int nIndex){
		boolean bVal = false;
		try {
			m_alData.get(nIndex);
			bVal = true;
		} catch(Exception e){
			bVal = false;
		}
		return bVal;
	}	
	
	public Double getData(int nIndex){
		return m_alData.get(nIndex);
	}
	
	public String getCategory(int nIndex){
		return m_alCategory.get(nIndex); 
	}
	
	public String getColumn(int nIndex){
		return m_alColumn.get(nIndex); 
	}
	
	public boolean isContainCategory(String strCatName){
		return m_alCategory.contains(strCatName);
		
	}
	
	public void setData(int nIndex, double dVal){
		// An index at or past the end is ignored rather than appended.
		if( nIndex < m_alData.size())
			m_alData.set(nIndex, dVal);
	}
	
}
