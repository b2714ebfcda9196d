/*
 * Draws a vertical block arrow inside the figure rectangle: pointing up for type 15, pointing down
 * for type 16 and with a head at both ends for type 18. Any other type leaves the path empty. The
 * head length and the shaft inset come from one 64-bit value that serialize reads, and drawItem
 * dereferences both points, so serialize must run before drawItem. Each draw builds a new Path
 * from sizes scaled by GraphicLib.s_fScale, then fills and/or outlines it as the attribute flags
 * say.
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

public class ArrowVertFigureModel extends FigureModelBase {
	private int m_nFigureType;

	public ArrowVertFigureModel(int nFigureType) {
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

		// Archive sizes are scaled into drawing units and the cast truncates, so a line width of 8
		// at a scale of 1.5 becomes 12.
		int nArrowWidth = (int)(m_ArrowSizePoint.x * GraphicLib.s_fScale);
		int nArrowHeight = (int)(m_ArrowSizePoint.y * GraphicLib.s_fScale);
		int nLineWidth = (int)(m_LineSizePoint.x * GraphicLib.s_fScale);
		int nLineHeight = (int)(m_LineSizePoint.y * GraphicLib.s_fScale);
		if(m_nFigureType == 15)
		{
			// The tip is at the top centre. The head's base spans the full width at
			// y=nArrowHeight, and the shaft is inset by nLineWidth on both sides and runs down to
			// the bottom.
			path.moveTo(rect.right/2, 2);
			path.lineTo(2, nArrowHeight);
			path.lineTo(nLineWidth, nArrowHeight);
			path.lineTo(nLineWidth, rect.height());
			path.lineTo(rect.right - nLineWidth, rect.height());
			path.lineTo(rect.right - nLineWidth, nArrowHeight);
			path.lineTo(rect.right, nArrowHeight);
			path.lineTo(rect.right/2, 2);
			path.close();
		}else if(m_nFigureType == 16)
		{			
			// This mirrors type 15: the tip is at the bottom centre, the head's base sits
			// nArrowHeight above the bottom and the shaft runs up to y=2.
			path.moveTo(rect.right/2, rect.height());
			path.lineTo(2, rect.height() - nArrowHeight);
			path.lineTo(nLineWidth, rect.height() - nArrowHeight);
			path.lineTo(nLineWidth, 2);
			path.lineTo(rect.right - nLineWidth, 2);
			path.lineTo(rect.right - nLineWidth, rect.height() - nArrowHeight);
			path.lineTo(rect.right, rect.height() - nArrowHeight);
			path.lineTo(rect.right/2, rect.height());
			path.close();
		}else if(m_nFigureType == 18)
		{
			// A head sits at top and at bottom, each nArrowHeight tall, joined by a shaft inset by
			// nLineWidth from the left and right edges.
			path.moveTo(rect.right/2, 0);
			path.lineTo(2, nArrowHeight);
			path.lineTo(nLineWidth, nArrowHeight);
			path.lineTo(nLineWidth, rect.height() - nArrowHeight);
			path.lineTo(2, rect.height()-nArrowHeight);
			path.lineTo(rect.right/2, rect.height());
			path.lineTo(rect.right, rect.height() - nArrowHeight);
			path.lineTo(rect.right - nLineWidth, rect.height() - nArrowHeight);
			path.lineTo(rect.right - nLineWidth, nArrowHeight);
			path.lineTo(rect.right, nArrowHeight);
			path.lineTo(rect.right/2, 0);
			path.close();
		}
			
		// Fill and outline are independent. When both flags are set, the same path is drawn twice,
		// brush style first and pen style second, so the outline lies over the fill.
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
