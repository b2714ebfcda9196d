/*
 * A browse list view that adds helpers on top of BrowseListView: switching cells and headers
 * between one and several lines, collecting the visible columns' headers and cell texts for Excel
 * export, and building "field = 'value'" load conditions from the columns. All helpers use the
 * BrowseAtom of each column to decide visibility, fields and keys.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Rect;
import android.widget.TextView;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.ReportBrowseAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * Browse 아톰의 목록 뷰: 줄바꿈 전환, 엑셀 내보내기, 연결 검색 조건 만들기.
 */
public class BrowseofAtom extends BrowseListView
{
	public BrowseofAtom(Context context)
	{
		super(context);
	}

	/** 모든 셀을 여러 줄로 보여준다. */
	public void setMultiLineAutoWrap(Browse objBrowse)
	{
		setCellSingleLine(false);
	}

	/** 머리글 칸의 줄바꿈을 켜거나 끈다. 머리글이 아직 없으면(createControl 중) 할 일이 없다. */
	public void setAutoWrapHeaderControl(ReportBrowseAttrib objAttrib, Rect rcBrowse, boolean bAutoWrap)
	{
		// The header check is repeated on every pass, so a missing header simply gives no
		// iterations. requestLayout still runs.
		for (int nCol = 0; m_columnHeader != null && nCol < getColumnCount(); nCol++)
		{
			ColumnItemView item = getColumnItemView(nCol);
			if (item != null)
				item.setSingleLine(!bAutoWrap);
		}
		requestLayout();
	}

	/** 모든 셀을 한 줄로 보여준다. */
	public void setSingleLineAutoWrap(Browse objBrowse)
	{
		setCellSingleLine(true);
	}

	private void setCellSingleLine(boolean bSingle)
	{
		int nColumn = getColumnCount();
		for (int nRow = 0; nRow < getDataRowCount(); nRow++)
		{
			for (int nCol = 0; nCol < nColumn; nCol++)
			{
				TextView tv = getListViewSubItem(nRow, nCol);
				if (tv != null)
					tv.setSingleLine(bSingle);
			}
		}
		requestLayout();
	}

	/** 보이는 열의 머리글 이름을 한 줄로 더한다. */
	public void getExcelFieldName(CObArray arExcelFieldName, boolean isSimSeg, Browse objBrowse)
	{
		CStringArray saHeader = new CStringArray();
		// Hidden columns are skipped, so the header row lines up with the rows made by
		// getExcelData.
		for (int nCol = 0; nCol < getColumnCount(); nCol++)
		{
			BrowseAtom atom = getBrowseAtom(nCol);
			if (atom != null && atom.isVisible())
				saHeader.add(atom.getColumLabel());
		}
		arExcelFieldName.add(saHeader);
	}

	/** nRow 행부터 보이는 열(최대 nColumn 개)의 표시 값을 한 행씩 더한다. */
	public void getExcelData(CObArray arExcelData, int nRow, int nColumn, boolean isSimSeg)
	{
		// A negative start row is treated as 0. A start row beyond the last row adds nothing.
		for (int i = Math.max(0, nRow); i < getDataRowCount(); i++)
		{
			CStringArray saRow = new CStringArray();
			// nColumn counts only visible columns. With five visible columns and nColumn 3, each
			// row takes the first three.
			for (int nCol = 0; nCol < getColumnCount() && saRow.getCount() < nColumn; nCol++)
			{
				BrowseAtom atom = getBrowseAtom(nCol);
				if (atom == null || !atom.isVisible())
					continue;
				TextView tv = getListViewSubItem(i, nCol);
				// A missing cell is exported as an empty string so the row keeps its width.
				saRow.add(tv != null ? tv.getText().toString() : "");
			}
			arExcelData.add(saRow);
		}
	}

	/**
	 * 연결 검색 조건을 "테이블.필드 = '값'" 형태로 더한다. nRow 가 -1 이면 선택 행을 쓴다.
	 * strKey 가 있으면 그 변수를 가진 열만, 값은 objOper 아톰(있으면)의 값을 쓴다.
	 */
	public void getLoadItemList(CObArray arConstraintInfo, int nRow, Browse objBrowse, String strKey, Atom objOper)
	{
		if (nRow < 0)
			nRow = getSelectRowIndex();
		for (int nCol = 0; nCol < getColumnCount(); nCol++)
		{
			BrowseAtom atom = getBrowseAtom(nCol);
			if (atom == null || StringLib.isEmpty(atom.getField()))
				continue;
			// With a key, a column matches when the key text contains its browse variable, so
			// "CODE,NAME" matches a column with variable CODE. Without a key, only load-field
			// columns count.
			if (strKey != null ? StringLib.isEmpty(atom.getBrowseVar()) || !strKey.contains(atom.getBrowseVar()) : !atom.isLoadField())
				continue;

			String strValue = null;
			// The operand atom's value is used for every matching column, whatever the row.
			if (objOper != null)
				strValue = objOper.getValue();
			else if (nRow >= 0)
			{
				TextView tv = getListViewSubItem(nRow, nCol);
				if (tv != null)
					strValue = tv.getText().toString();
			}
			// With no operand and no selected row, the value stays null and the column adds no
			// condition.
			if (strValue == null)
				continue;

			String strField = StringLib.isEmpty(atom.getTable()) ? atom.getField() : atom.getTable() + "." + atom.getField();
			CStringArray saCond = new CStringArray();
			// Single quotes are doubled, so the value it's becomes 'it''s'. Each condition goes
			// into its own one-element array.
			saCond.add(strField + " = '" + strValue.replace("'", "''") + "'");
			arConstraintInfo.add(saCond);
		}
	}
}
