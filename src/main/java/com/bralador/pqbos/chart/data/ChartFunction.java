package com.bralador.pqbos.chart.data;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

public class ChartFunction
{
	/**
	 * Selected cell values in row order: with two chosen columns, rows (A,3) and (B,5) become
	 * A,3,B,5.
	 */
	private ArrayList<String> m_alColValue = new ArrayList<String>();
	private ArrayList<String> m_alColAttrib = new ArrayList<String>();
	/**
	 * Number of chosen columns, used as the stride through m_alColValue.
	 */
	private int m_nColSize;
	/**
	 * Chart item settings indexed by the column index passed to getFunctionResult; only the
	 * three-argument constructor sets this.
	 */
	private ArrayList<ChartItemAttrib> m_alTempItemList;
	
	public ChartFunction()
	{
		
	}
	
	public ChartFunction(JBinDataTable oTable, ArrayList<ChartItemAttrib> alItem, ArrayList<Integer> alColumnIndex)
	{
		m_alTempItemList = alItem;
		
		extractData(oTable, alColumnIndex);
	}
	
	private void extractData(JBinDataTable oTable, ArrayList<Integer> alColumnIndex)
	{
		int nRowCount = oTable.rowCount;
		Object[] row = null;
		
		
		String strAttrib = "";
		int nColIndex = 0;
		
		for(int i = 0; i < nRowCount; i++)
		{
			row = oTable.rowData[i];
			for(int j = 0; j < alColumnIndex.size(); j++)
			{
				nColIndex = alColumnIndex.get(j);
				strAttrib = oTable.colName[nColIndex];
				// Each cell is cast to String, so the chosen columns must hold text.
				m_alColValue.add((String)row[nColIndex]);
				m_alColAttrib.add(strAttrib);
			}
		}
		
		m_alColValue.trimToSize();
		m_alColAttrib.trimToSize();
		m_nColSize = alColumnIndex.size();
		
	}
	///////////////// chart function ////////////////////
	public double getFunctionResult(String strKey, int nColIndex)
	{
		// Only items with chart category "1" are aggregated; any other category, or a function
		// code outside 1 to 5, returns 0.
		double dValue = 0;
		ChartItemAttrib objChartItemAttrib = m_alTempItemList.get(nColIndex);
		
		if(objChartItemAttrib.getChartCategory().equals("1"))
		{
			switch (objChartItemAttrib.getChartFunction())
			{
			case 1:
				dValue = functionSum(strKey); // sum
				break;
			case 2:
				dValue = functionCount(strKey); // count
				break;
			case 3:
				dValue = functionAvg(strKey); // avg
				break;
			case 4:
				dValue = functionMax(strKey); // max
				break;
			case 5:
				dValue = functionMin(strKey); // min
				break;
			}
		}
		
		return dValue;
	}

	private double functionSum(String strKey)
	{
		// One slot per row, with the key taken from the first chosen column (offset 0) and the
		// value from the second (offset 1). With stride 2 and values A,3,B,5,A,7, the keys are
		// A,B,A and the values 3,5,7, so the sum for A is 10.
		String strCol[] = new String[m_alColValue.size() / m_nColSize];
		String strVal[] = new String[m_alColValue.size() / m_nColSize];
		double dParam;
		
		for (int j = 0, k = 0; j < m_alColValue.size() && k < m_alColValue.size(); j++)
		{
			strCol[j] = m_alColValue.get(k);
			k += m_nColSize;
		}
		
		for (int j = 0, k = 1; j < m_alColValue.size() && k < m_alColValue.size(); j++)
		{
			strVal[j] = m_alColValue.get(k);
			k += m_nColSize;
		}
		
		dParam = 0;
		for (int k = 0; k < strCol.length; k++)
		{
			if (strCol[k].equals(strKey))
			{
				dParam += TypeX.toDouble(strVal[k]);
			}
		}
		
		return dParam;
	}

	private double functionCount(String strKey)
	{
		String strCol[] = new String[m_alColValue.size() / m_nColSize];
		String strVal[] = new String[m_alColValue.size() / m_nColSize];
		double dParam;
		
		for (int j = 0, k = 0; j < m_alColValue.size() && k < m_alColValue.size(); j++)
		{
			strCol[j] = m_alColValue.get(k);
			k += m_nColSize;
		}
		
		for (int j = 0, k = 1; j < m_alColValue.size() && k < m_alColValue.size(); j++)
		{
			strVal[j] = m_alColValue.get(k);
			k += m_nColSize;
		}
		
		dParam = 0;
		for (int k = 0; k < strCol.length; k++)
		{
			if (strCol[k].equals(strKey))
			{
				// Counts matching rows without reading their values.
				dParam++;
			}
		}
		
		return dParam;
	}

	private double functionAvg(String strKey)
	{
		String strCol[] = new String[m_alColValue.size() / m_nColSize];
		String strVal[] = new String[m_alColValue.size() / m_nColSize];
		double dParam;
		
		for (int j = 0, k = 0; j < m_alColValue.size() && k < m_alColValue.size(); j++)
		{
			strCol[j] = m_alColValue.get(k);
			k += m_nColSize;
		}
		
		for (int j = 0, k = 1; j < m_alColValue.size() && k < m_alColValue.size(); j++)
		{
			strVal[j] = m_alColValue.get(k);
			k += m_nColSize;
		}
		
		dParam = 0;
		int nCnt = 0;
		for (int k = 0; k < strCol.length; k++)
		{
			if (strCol[k].equals(strKey))
			{
				nCnt += 1;
				dParam += TypeX.toDouble(strVal[k]);
			}
		}
		
		// Mean of the matching values, so 3 and 7 for A give 5; with no matching row, 0.0/0 gives
		// NaN.
		return dParam = dParam / nCnt;
	}

	private double functionMax(String strKey)
	{
		String strCol[] = new String[m_alColValue.size() / m_nColSize];
		String strVal[] = new String[m_alColValue.size() / m_nColSize];
		double dParam = 0;
		
		for (int j = 0, k = 0; j < m_alColValue.size() && k < m_alColValue.size(); j++)
		{
			strCol[j] = m_alColValue.get(k);
			k += m_nColSize;
		}
		
		for (int j = 0, k = 1; j < m_alColValue.size() && k < m_alColValue.size(); j++)
		{
			strVal[j] = m_alColValue.get(k);
			k += m_nColSize;
		}
		
		// Seeds the result with the first matching value so the comparison starts from real data;
		// if no row matches, the result stays 0.
		for (int k = 0; k < strCol.length; k++)
		{
			if (strCol[k].equals(strKey))
			{
				dParam = TypeX.toDouble(strVal[k]);
				break;
			}
			
			dParam = 0;
		}
		
		// Keeps the largest matching value, so 3 and 7 give 7.
		for (int k = 0; k < strCol.length; k++)
		{
			if (strCol[k].equals(strKey))
			{
				if (dParam < TypeX.toDouble(strVal[k]))
				{
					dParam = TypeX.toDouble(strVal[k]);
				}
			}
		}
		
		return dParam;
	}

	private double functionMin(String strKey)
	{
		String strCol[] = new String[m_alColValue.size() / m_nColSize];
		String strVal[] = new String[m_alColValue.size() / m_nColSize];
		double dParam = 0;
		
		for (int j = 0, k = 0; j < m_alColValue.size() && k < m_alColValue.size(); j++)
		{
			strCol[j] = m_alColValue.get(k);
			k += m_nColSize;
		}
		
		for (int j = 0, k = 1; j < m_alColValue.size() && k < m_alColValue.size(); j++)
		{
			strVal[j] = m_alColValue.get(k);
			k += m_nColSize;
		}
		
		// As in functionMax, the first matching value is the seed, so a minimum above 0 is not
		// pulled down to 0.
		for (int k = 0; k < strCol.length; k++)
		{
			if (strCol[k].equals(strKey))
			{
				dParam = TypeX.toDouble(strVal[k]);
				break;
			}
			
			dParam = 0;
		}
		
		// Keeps the smallest matching value, so 3 and 7 give 3.
		for (int k = 0; k < strCol.length; k++)
		{
			if (strCol[k].equals(strKey))
			{
				// Like the other helpers this uses TypeX.toDouble to convert the value text.
				if (dParam > TypeX.toDouble(strVal[k]))
				{
					dParam = TypeX.toDouble(strVal[k]);
				}
			}
		}
		
		return dParam;
	}
	//////////////////////////////////////////////////////////////////////
}
