/*
 * Adapts a grid control into an editable data grid. createFixedGridCell fills the first fixed row
 * with one label per browse column. Data rows are inserted into or removed from the table layout,
 * each carrying a status flag. Public row numbers include the fixed rows, so addRow and deleteRow
 * subtract m_nFixedRow to reach the table child index, while getGridRow takes that child index
 * directly. Removed rows that were not new are kept in a list with flag 3 until removeAllRow
 * clears it.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.DBGridExAttrib;
import com.bralador.pqbos.topatom.control.grid.GridCell;
import com.bralador.pqbos.topatom.control.grid.GridControl;
import com.bralador.pqbos.topatom.control.grid.GridFixedCell;
import com.bralador.pqbos.topatom.control.grid.GridTableRow;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

/**
 * 편집 그리드(DBGridEx) 아톰의 뷰. 고정 머리글 행에 열 이름을 두고, 자료 행마다 상태 표시
 * (0 그대로, 1 추가, 2 수정, 3 삭제)를 가진 행을 더하거나 지운다. 행 번호는 고정 행을 포함한 번호이다.
 */
public class DBGridExofAtom extends GridControl
{
	private Context					m_objActivity;
	private DBGridExAttrib			m_objAttrib;
	/**
	 * Holds rows removed by deleteRow whose flag was not 1. getDeleteRows returns this same list
	 * object.
	 */
	private ArrayList<GridTableRow>	m_alDeleteRow = new ArrayList<GridTableRow>();

	public DBGridExofAtom(Context context)
	{
		super(context);
	}

	public void setActivity(Context objActivity)
	{
		m_objActivity = objActivity;
	}

	public void setLandStyle(Attrib objAttrib)
	{
		m_objAttrib = (DBGridExAttrib) objAttrib;
		// createFixedGridCell styles header cells with the font stored here, so setLandStyle must
		// run first.
		m_objFont = objAttrib.getFont(objAttrib.getFontKey());
		setBackgroundColor(m_objAttrib.getBackgroundColor().getRGB());
	}

	public void resetLayout(DBGridExAttrib objAttrib)
	{
		setLandStyle(objAttrib);
		requestLayout();
	}

	/** 고정 행/열을 만들고 첫 고정 행에 열 이름을 넣는다. */
	public void createFixedGridCell(DBGridExAttrib objAttrib)
	{
		// At least one fixed row is forced, because the column labels always go into fixed row 0.
		setFixedGridCell(Math.max(1, objAttrib.getFixedRow()), objAttrib.getFixedCol());
		CObArray arBrowseAtoms = objAttrib.getBrowseAtoms();
		for (int i = 0; i < arBrowseAtoms.getCount(); i++)
		{
			BrowseAtom atom = (BrowseAtom) arBrowseAtoms.getAt(i);
			GridCell cell = addFixedRowCell(0);
			// When no cell comes back, this column gets no label, font, colors or width.
			if (cell == null)
				continue;
			cell.setValue(atom.getColumLabel());
			TextView tv = (TextView) cell;
			GraphicLib.setFontStyle(tv, m_objFont);
			tv.setTextColor(objAttrib.getFixedForeColor().getRGB());
			tv.setBackgroundColor(objAttrib.getFixedBackColor().getRGB());
			// Column width is scaled by the shared screen factor and truncated. For example, width
			// 80 at scale 1.5 gives 120 pixels.
			tv.setWidth((int) (atom.getColumnWidth() * GraphicLib.s_fScale));
			setCellHeight(tv);
		}
	}

	public GridFixedCell getFixedHeaderCell(int nColIndex)
	{
		LinearLayout row = getFixedRow(0);
		// Takes a column index within fixed row 0. A negative index also yields null, because
		// getChildAt returns null for it.
		return (row != null && nColIndex < row.getChildCount()) ? (GridFixedCell) row.getChildAt(nColIndex) : null;
	}

	/** 자료 행 수 (고정 행 제외) */
	public int getRowSize()
	{
		return getTableGridLayout().getChildCount();
	}

	public GridTableRow getGridRow(int nDataRow)
	{
		TableLayout table = getTableGridLayout();
		return (0 <= nDataRow && nDataRow < table.getChildCount()) ? (GridTableRow) table.getChildAt(nDataRow) : null;
	}

	public String[] getRowValue(int nRow)
	{
		return getRowData(nRow);
	}

	/**
	 * 행을 더한다. nRow 가 -1 이면 끝에, 아니면 그 행 번호 자리에 넣는다.
	 */
	public void addRow(ArrayList<String> arRow, int nTextColor, int nRow, int nFlag)
	{
		TableLayout table = getTableGridLayout();
		// Clamps the position into the table. With 1 fixed row and 5 data rows, nRow 3 inserts at
		// child 2, nRow 0 at child 0, and nRow 99 appends at child 5.
		int nDataRow = (nRow < 0) ? table.getChildCount() : Math.min(Math.max(0, nRow - m_nFixedRow), table.getChildCount());

		GridTableRow row = new GridTableRow(getContext());
		row.setFlag(nFlag);
		// The row is prepared before insertion. The fill loop below then finds its cells through
		// the grid row number once the row is in the table.
		createGridRow(row);
		table.addView(row, nDataRow);

		// Converts back to a grid row number, since getCell counts fixed rows too. Values beyond
		// the row's cells are skipped when getCell returns null.
		int nGridRow = nDataRow + m_nFixedRow;
		for (int i = 0; i < arRow.size(); i++)
		{
			GridCell cell = getCell(nGridRow, i);
			if (cell == null)
				continue;
			cell.setValue(arRow.get(i));
			((TextView) cell).setTextColor(nTextColor);
		}
	}

	public void addRowData(int nRow, CStringArray objArray)
	{
		ArrayList<String> arRow = new ArrayList<String>();
		for (int i = 0; i < objArray.getCount(); i++)
			arRow.add((String) objArray.getAt(i));
		// Rows added this way are appended in black with flag 1, so deleting them later does not
		// queue them for deletion.
		addRow(arRow, Color.BLACK, -1, 1);
	}

	/**
	 * 행 번호 nRow 의 행을 지운다. 저장된 적 있는 행은 지운 행 목록에 남겨 저장 때 삭제한다.
	 */
	public boolean deleteRow(int nRow)
	{
		int nDataRow = nRow - m_nFixedRow;
		GridTableRow row = getGridRow(nDataRow);
		if (row == null)
			return false;
		getTableGridLayout().removeView(row);
		// Fixed columns are indexed by the grid row number itself. For example, with 1 fixed row,
		// nRow 4 removes table child 3 but child 4 of each fixed column.
		for (int i = 0; i < m_nFixedCol; i++)
		{
			LinearLayout col = getFixedColumn(i);
			if (col != null && nRow < col.getChildCount())
				col.removeViewAt(nRow);
		}
		// Rows with flag 1 are discarded outright. Any other row is marked 3 and kept for
		// getDeleteRows.
		if (1 != row.getFlag())
		{
			row.setFlag(3);
			m_alDeleteRow.add(row);
		}
		return true;
	}

	public ArrayList<GridTableRow> getDeleteRows()
	{
		return m_alDeleteRow;
	}

	@Override
	public void removeAllRow()
	{
		// Also clears pending deletions, so rows removed before a full reset are not reported
		// afterwards.
		super.removeAllRow();
		m_alDeleteRow.clear();
	}
}
