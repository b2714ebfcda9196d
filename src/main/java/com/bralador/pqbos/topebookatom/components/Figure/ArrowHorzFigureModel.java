/*
 * Draws a horizontal block arrow inside the figure rectangle: pointing right for type 13, pointing
 * left for type 14 and with a head at both ends for type 17. Any other type leaves the path empty,
 * so nothing visible is drawn. The head width and the shaft inset come from one 64-bit value that
 * serialize reads, and drawItem dereferences both points, so serialize must run before drawItem.
 * drawItem builds a fresh Path on each call, scales the sizes by GraphicLib.s_fScale, then fills
 * and/or outlines the path as the attribute flags say.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class ArrowHorzFigureModel extends FigureModelBase {
	private int m_nFigureType;

	public ArrowHorzFigureModel(int nFigureType) {
		m_nFigureType = nFigureType;
	}

	private Point m_ArrowSizePoint;
	private Point m_LineSizePoint;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if(!ar.isStored()) {
			// Four unsigned 16-bit fields are packed from high to low: arrow x, arrow y, line x,
			// line y. For example 0x0014000A00050008 gives an arrow of (20,10) and a line of
			// (5,8).
			long dwData = ar.toInt64();
			
			m_ArrowSizePoint = new Point((int)((dwData >> 48) & 0x0000ffff), (int)((dwData >> 32) & 0x0000ffff));
			m_LineSizePoint = new Point((int)((dwData >> 16) & 0x0000ffff), (int)((dwData >> 0) & 0x0000ffff));
		}
	}

	private Path path;
	
	@Override
	public void drawItem(Paint p, Canvas canvas, Rect rect, EBookFigureAttrib att) {
		if(canvas == null)
			return;
		
		path = new Path();

		// Archive sizes are scaled into drawing units and the cast truncates, so an arrow width of
		// 20 at a scale of 1.5 becomes 30.
		int nArrowWidth = (int)(m_ArrowSizePoint.x * GraphicLib.s_fScale);
		int nArrowHeight = (int)(m_ArrowSizePoint.y * GraphicLib.s_fScale);
		int nLineWidth = (int)(m_LineSizePoint.x * GraphicLib.s_fScale);
		int nLineHeight = (int)(m_LineSizePoint.y * GraphicLib.s_fScale);
		if(m_nFigureType == 13)
		{
			// The tip sits at the right edge, halfway down. The head spans the full height, and
			// the shaft is inset by nLineHeight at top and bottom and runs left to x=2.
			path.moveTo(rect.right, rect.height()/2);
			path.lineTo(rect.right - nArrowWidth, 0);
			path.lineTo(rect.right - nArrowWidth, nLineHeight);
			path.lineTo(2, nLineHeight);
			path.lineTo(2, rect.height() - nLineHeight);
			path.lineTo(rect.right - nArrowWidth, rect.height() - nLineHeight);
			path.lineTo(rect.right - nArrowWidth, rect.height());
			path.lineTo(rect.right, rect.height()/2);
			path.close();
		}else if(m_nFigureType == 14)
		{			
			// This mirrors type 13: the tip is at x=2, the head ends at nArrowWidth and the shaft
			// runs on to rect.right.
			path.moveTo(2, rect.height()/2);
			path.lineTo(nArrowWidth, 0);
			path.lineTo(nArrowWidth, nLineHeight);
			path.lineTo(rect.right, nLineHeight);
			path.lineTo(rect.right, rect.height() - nLineHeight);
			path.lineTo(nArrowWidth, rect.height() - nLineHeight);
			path.lineTo(nArrowWidth, rect.height());
			path.lineTo(2, rect.height()/2);
			path.close();
		}else if(m_nFigureType == 17)
		{
			// A head sits at each end, one from x=2 to nArrowWidth and one from rect.right -
			// nArrowWidth to rect.right, joined by a shaft inset by nLineHeight.
			path.moveTo(2, rect.height()/2);
			path.lineTo(nArrowWidth, 0);
			path.lineTo(nArrowWidth, nLineHeight);
			path.lineTo(rect.right - nArrowWidth, nLineHeight);
			path.lineTo(rect.right - nArrowWidth, 0);
			path.lineTo(rect.right, rect.height()/2);
			path.lineTo(rect.right - nArrowWidth, rect.height());
			path.lineTo(rect.right - nArrowWidth, rect.height() - nLineHeight);
			path.lineTo(nArrowWidth, rect.height() - nLineHeight);
			path.lineTo(nArrowWidth, rect.height());
			path.lineTo(2, rect.height()/2);
			path.close();
		}
			
		// Fill and outline are independent. When both flags are set, the same path is drawn twice
		// with the shared Paint, first in brush style and then in pen style, so the outline lies
		// on top of the fill.
		if(att.isBrushFill()) {
			GraphicLib.setBrushStyle(p, att.getBrush(att.getBrushKey()));
			canvas.drawPath(path, p);
		}
		if(att.isPenFill()) {
			GraphicLib.setPenStyle(p, att.getPen(att.getPenKey()));
			canvas.drawPath(path, p);
		}
	}
}
