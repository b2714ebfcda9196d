/*
 * Loads a grid from the archive (sizes, then cell strings) and draws it, cell by cell, as outlined
 * rectangles with text. Sizes are in document units and are scaled by GraphicLib's global scale
 * factors. The drawn table's bottom right corner is placed at the base offset from setBaseOffset.
 */
package com.bralador.pqbos.topwebatom.office;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;

/**
 * Table of the office table atom: column widths, row heights and cell texts. It is drawn so that
 * its bottom right corner sits on the base offset.
 */
public class TableCore {

	private int[]		m_arColWidth = new int[0];
	private int[]		m_arRowHeight = new int[0];
	private String[][]	m_arCell = new String[0][0];
	private int			m_nBaseX, m_nBaseY;

	/** Rows, columns, the column widths, the row heights, then the cell texts row by row. */
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// Loading replaces all three arrays. With 2 rows and 3 columns, the archive holds 2, 3,
		// three widths, two heights and six strings.
		if (!ar.isStored()) {
			int nRows = ar.toInt();
			int nCols = ar.toInt();
			m_arColWidth = new int[nCols];
			m_arRowHeight = new int[nRows];
			m_arCell = new String[nRows][nCols];
			for (int c = 0; c < nCols; c++)
				m_arColWidth[c] = ar.toInt();
			for (int r = 0; r < nRows; r++)
				m_arRowHeight[r] = ar.toInt();
			for (int r = 0; r < nRows; r++)
				for (int c = 0; c < nCols; c++)
					m_arCell[r][c] = ar.toStringX();
		}
	}

	public void setBaseOffset(int x, int y) {
		m_nBaseX = x;
		m_nBaseY = y;
	}

	public void DrawItem(Paint paint, Canvas canvas, ObjectBrush brush) {
		if (canvas == null)
			return;
		// The factors are read at draw time, so a scale change takes effect on the next draw.
		float fScale = GraphicLib.s_fScale, fScaleY = GraphicLib.s_fScaleY;
		int nWidth = 0, nHeight = 0;
		for (int w : m_arColWidth) nWidth += w;
		for (int h : m_arRowHeight) nHeight += h;
		// Example: widths 50 and 50, baseX 200, scale 1.5 give left (200−100)·1.5 = 150 and right
		// 300, the scaled base point.
		float fLeft = (m_nBaseX - nWidth) * fScale, fTop = (m_nBaseY - nHeight) * fScaleY;

		// The background is filled only when a brush is given; the paint argument is used only for
		// this fill.
		if (brush != null) {
			GraphicLib.setBrushStyle(paint, brush);
			canvas.drawRect(fLeft, fTop, fLeft + nWidth * fScale, fTop + nHeight * fScaleY, paint);
		}
		// Grid and text use their own new paints, with default colour and width, on each draw, not
		// the caller's paint.
		Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
		line.setStyle(Paint.Style.STROKE);
		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setTextSize(12 * fScaleY);
		float y = fTop;
		for (int r = 0; r < m_arRowHeight.length; r++) {
			float x = fLeft, fRowH = m_arRowHeight[r] * fScaleY;
			for (int c = 0; c < m_arColWidth.length; c++) {
				float fColW = m_arColWidth[c] * fScale;
				canvas.drawRect(x, y, x + fColW, y + fRowH, line);
				if (m_arCell[r][c] != null)
					canvas.drawText(m_arCell[r][c], x + 2 * fScale, y + (fRowH + text.getTextSize()) / 2, text);
				x += fColW;
			}
			y += fRowH;
		}
	}
}
