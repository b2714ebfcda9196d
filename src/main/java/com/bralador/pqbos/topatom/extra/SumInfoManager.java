/*
 * Turns a stream of browse rows into subtotal and total rows. The constructor splits each
 * "label@field" entry into a label and a group column index, and marks which columns are summed.
 * getSumData is called once per data row in display order. It returns the break rows due before
 * that row and then adds the row to every entry's sums. getLastSumData closes everything at the
 * end and resets the state for the next run.
 */
package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

/**
 * Builds the summary rows of a browse. Each sum info entry is "label@groupField": a summary row
 * carrying the label is emitted whenever the group field's value changes, and at the end; an
 * entry without a group field gives only the final total. Sum fields are added up per entry.
 */
public class SumInfoManager
{
	/**
	 * m_arSum holds one running sum per entry and column; m_arGroupValue holds the group value
	 * each entry last saw, with null meaning no row yet.
	 */
	private String[]			m_arLabel;
	private int[]				m_arGroupCol;
	private ArrayList<String>	m_alFields;
	private boolean[]			m_arSumCol;
	private double[][]			m_arSum;
	private String[]			m_arGroupValue;

	public SumInfoManager(String[] arSumInfo, ArrayList<String> alFields, ArrayList<String> alSumFields)
	{
		int nInfo = arSumInfo.length;
		m_alFields = alFields;
		m_arLabel = new String[nInfo];
		m_arGroupCol = new int[nInfo];
		for (int i = 0; i < nInfo; i++) {
			// String.split drops trailing empty parts, so "Sub@" yields one part and no group. A
			// group field missing from alFields also gives -1, so the entry acts as a grand total.
			String[] arPart = arSumInfo[i].split("@");
			m_arLabel[i] = arPart[0];
			m_arGroupCol[i] = arPart.length > 1 ? alFields.indexOf(arPart[1]) : -1;
		}
		m_arSumCol = new boolean[alFields.size()];
		for (int i = 0; i < m_arSumCol.length; i++)
			m_arSumCol[i] = alSumFields.contains(alFields.get(i));
		// Reallocates the sums and group values, so the first row after a clear never triggers a
		// break.
		clearSumInfo();
	}

	public void clearSumInfo()
	{
		m_arSum = new double[m_arLabel.length][m_alFields.size()];
		m_arGroupValue = new String[m_arLabel.length];
	}

	/**
	 * Summary rows to show before the given data row (groups whose value changed, innermost
	 * first); the row is then added to the sums.
	 */
	public ArrayList<ArrayList<String>> getSumData(ArrayList<String> arRow)
	{
		ArrayList<ArrayList<String>> alResult = new ArrayList<ArrayList<String>>();
		// Walks from the last entry to the first, so later entries are emitted first when several
		// break on the same row. Example: entries ["Total", "Sub@dept"], fields [dept, amt], rows
		// (A,10), (A,5), (B,7). The row (B,7) returns [Sub, 15].
		for (int i = m_arLabel.length - 1; i >= 0; i--) {
			int nCol = m_arGroupCol[i];
			if (nCol < 0 || nCol >= arRow.size())
				continue;
			String strValue = arRow.get(nCol);
			// Both values are needed: the first row only records its group value, and a change
			// emits the sums gathered before this row is added.
			if (m_arGroupValue[i] != null && !m_arGroupValue[i].equals(strValue))
				alResult.add(makeSumRow(i));
			m_arGroupValue[i] = strValue;
		}
		// Every entry sums every row, the grand total included. In the example, Total reaches 22
		// after three rows.
		for (int i = 0; i < m_arLabel.length; i++) {
			for (int j = 0; j < m_arSumCol.length && j < arRow.size(); j++) {
				if (m_arSumCol[j])
					m_arSum[i][j] += TypeX.toDouble(StringLib.removeComma(arRow.get(j)));
			}
		}
		return alResult;
	}

	/** The summary rows that close all open groups and the totals; the sums start again. */
	public ArrayList<ArrayList<String>> getLastSumData()
	{
		ArrayList<ArrayList<String>> alResult = new ArrayList<ArrayList<String>>();
		for (int i = m_arLabel.length - 1; i >= 0; i--) {
			// Totals are always emitted, while group entries only if they ever saw a row. The
			// example ends with [Sub, 7] and then [Total, 22].
			if (m_arGroupCol[i] < 0 || m_arGroupValue[i] != null)
				alResult.add(makeSumRow(i));
		}
		clearSumInfo();
		return alResult;
	}

	/**
	 * Builds a row as wide as the field list. Summed columns carry the entry's sum, and the first
	 * non-summed column takes the label. The group value appears only in the group column, and
	 * only when that column is not the one that took the label.
	 */
	private ArrayList<String> makeSumRow(int nInfo)
	{
		ArrayList<String> alRow = new ArrayList<String>();
		boolean bLabel = false;
		for (int j = 0; j < m_arSumCol.length; j++) {
			if (m_arSumCol[j]) {
				alRow.add(StringLib.convertDoubleBigDecimal(m_arSum[nInfo][j]));
			} else if (!bLabel) {
				alRow.add(m_arLabel[nInfo]);
				bLabel = true;
			} else if (j == m_arGroupCol[nInfo]) {
				alRow.add(m_arGroupValue[nInfo]);
			} else {
				alRow.add("");
			}
			// Resets this entry's sums as they are written, so the next group starts from zero;
			// the group value itself is kept.
			m_arSum[nInfo][j] = 0;
		}
		return alRow;
	}
}
