/*
 * Draws a pentagon stretched to fit the figure rectangle. The apex is at the top centre, the two
 * side corners touch the left and right edges, and the base corners are inset from each side by a
 * fixed fraction of the width. The shape is filled and/or outlined by the attribute flags.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;

public class PentagonFigureModel extends FigureModelBase {
	private Path path;
	
	@Override
	public void drawItem(Paint p, Canvas canvas, Rect rect, EBookFigureAttrib att) {
		if(canvas == null)
			return;
		// CosValue works out to sin(36°) × 0.618..., about 0.363, and sets the height of the side
		// corners, so bottom=100 puts them at y=36.
		double CosValue = Math.sin(Math.toRadians(36)) *  61.80339887498948482045868343656;
		CosValue /= (double)100;
		
		path = new Path();
		path.moveTo(rect.right/2, 0);
		path.lineTo(0, (int)(rect.bottom * CosValue));
		// The base corners are inset by 0.19098 of the width on each side, so right=200 places
		// them at x 38 and 162.
		path.lineTo((int)(rect.right * 0.19098300562505258), rect.bottom);
		path.lineTo(rect.right -  (int)(rect.right * 0.19098300562505258), rect.bottom);
		path.lineTo(rect.right, (int)(rect.bottom * CosValue));
		path.lineTo(rect.right/2, 0);
		path.close();
		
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
