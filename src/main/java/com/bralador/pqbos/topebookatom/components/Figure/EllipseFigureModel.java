/*
 * Draws an ellipse inscribed in the figure rectangle, filled and/or outlined as the attribute
 * flags say, with any outline drawn after the fill.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;

public class EllipseFigureModel extends FigureModelBase {
	@Override
	public void drawItem(Paint p, Canvas canvas, Rect rect, EBookFigureAttrib att) {
		if(canvas == null)
			return;
		
		if(att.isBrushFill()) {
			GraphicLib.setBrushStyle(p, att.getBrush(att.getBrushKey()));
			// A 360-degree sweep with useCenter false gives the whole oval with no lines to the
			// centre. The Rect is turned into a RectF because drawArc takes float bounds.
			canvas.drawArc (new RectF(rect), 0,360, false, p);
		}
		if(att.isPenFill()) {
			GraphicLib.setPenStyle(p, att.getPen(att.getPenKey()));
			canvas.drawArc (new RectF(rect), 0,360, false, p);
		}		
	}
}
