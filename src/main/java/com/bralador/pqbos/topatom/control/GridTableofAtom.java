/*
 * Lays out a table atom as a GridLayout. Cell size comes from the atom's scaled rectangle divided
 * evenly by the attribute's row and column counts. Each loaded cell becomes a bordered TextView
 * spanning its row and column ranges. setLandStyle must run before createTableLayout, which reads
 * the attribute it stores.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.GridTable;
import com.bralador.pqbos.topatom.GridTableAttrib;

/**
 * 표 아톰의 뷰. 속성의 행/열 수로 칸을 나누고, 칸 정보(행, 열, 행 합침, 열 합침)대로 테두리 칸을 놓는다.
 */
public class GridTableofAtom extends FrameLayout
{
	private GridTable		m_objAtom;
	private GridTableAttrib	m_objAttrib;

	public GridTableofAtom(Context context, GridTable objAtom)
	{
		super(context);
		m_objAtom = objAtom;
	}

	public void setLandStyle(Attrib objAttrib)
	{
		m_objAttrib = (GridTableAttrib) objAttrib;
	}

	public void createTableLayout(Context context)
	{
		removeAllViews();
		// Counts below 1 are raised to 1, so the divisions below never divide by zero.
		int nRows = Math.max(1, m_objAttrib.getnRowsLength());
		int nCols = Math.max(1, m_objAttrib.getnColsLength());
		Rect rc = GraphicLib.getScaleRect(m_objAtom.getRect());
		// Integer division drops remainders. For example, a 301-pixel width over 3 columns gives
		// 100-pixel cells and leaves 1 pixel unused.
		int nCellWidth = rc.width() / nCols;
		int nCellHeight = rc.height() / nRows;

		GridLayout grid = new GridLayout(context);
		grid.setRowCount(nRows);
		grid.setColumnCount(nCols);
		for (GridTableAttrib.LoadCellInfo cell : m_objAttrib.getM_LoadCellList())
		{
			// Spans below 1 count as 1, so every cell takes at least one grid slot.
			int nRowSpan = Math.max(1, cell.getnRowspan());
			int nColSpan = Math.max(1, cell.getnColspan());
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			GradientDrawable border = new GradientDrawable();
			border.setColor(Color.WHITE);
			// Each cell draws its own 1-pixel gray edge on white.
			border.setStroke(1, Color.GRAY);
			tv.setBackground(border);

			GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
				GridLayout.spec(cell.getnRowIndex(), nRowSpan), GridLayout.spec(cell.getnColIndex(), nColSpan));
			// Size is the cell size times the span. For example, a 2-column span of 100-pixel
			// cells is 200 pixels wide.
			lp.width = nCellWidth * nColSpan;
			lp.height = nCellHeight * nRowSpan;
			grid.addView(tv, lp);
		}
		addView(grid);
	}
}
