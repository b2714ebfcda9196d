/*
 * Draws a rectangle with rounded corners. The corner radius is read from the archive and is 20
 * until a read replaces it. It is scaled by GraphicLib.s_fScale at draw time, and the shape is
 * filled and/or outlined by the attribute flags.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class RoundSquareFigureModel extends FigureModelBase {
	private int m_CornerRadius = 20;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if(!ar.isStored()) {
			m_CornerRadius = ar.toInt(); 
		}
	}
	
	@Override
	public void drawItem(Paint p, Canvas canvas, Rect rect, EBookFigureAttrib att) {
		if(canvas == null)
			return;
		
		// The same radius is used for both x and y, so the corners are circular arcs. The cast
		// truncates after the float product, so a radius of 20 at a scale of 1.5 gives 30.
		int nCornerRadius = (int) ((float)m_CornerRadius * GraphicLib.s_fScale);
		
		if(att.isBrushFill()) {
			GraphicLib.setBrushStyle(p, att.getBrush(att.getBrushKey()));
			canvas.drawRoundRect(new RectF(rect), nCornerRadius, nCornerRadius,p);
		}
		if(att.isPenFill()) {
			GraphicLib.setPenStyle(p, att.getPen(att.getPenKey()));
			canvas.drawRoundRect(new RectF(rect), nCornerRadius, nCornerRadius,p);
		}
	}
}
