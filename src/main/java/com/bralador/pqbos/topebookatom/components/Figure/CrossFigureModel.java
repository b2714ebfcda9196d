/*
 * Draws a plus-shaped cross inside the figure rectangle as one closed path that starts at the top
 * centre. Each arm covers the middle half of the width or the height. The shape is filled and/or
 * outlined according to the attribute flags.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;

public class CrossFigureModel extends FigureModelBase {
	private Path path;
	
	@Override
	public void drawItem(Paint p, Canvas canvas, Rect rect, EBookFigureAttrib att) {
		if(canvas == null)
			return;
		path = new Path();
		// The integer division in rect.right/4*3 divides before it multiplies. With right=100 and
		// bottom=80, the arm edges fall at x 25 and 75 and at y 20 and 60. With right=102, the
		// division gives 25*3=75 rather than 76.
		path.moveTo(rect.right/2, 2);
		path.lineTo(rect.right/4, 2);
		path.lineTo(rect.right/4, rect.bottom/4);
		path.lineTo(2, rect.bottom/4);
		path.lineTo(2, rect.bottom/4*3);
		path.lineTo(rect.right/4, rect.bottom/4*3);
		path.lineTo(rect.right/4, rect.bottom);
		path.lineTo(rect.right/4*3, rect.bottom);
		path.lineTo(rect.right/4*3, rect.bottom/4*3);
		path.lineTo(rect.right, rect.bottom/4*3);
		path.lineTo(rect.right, rect.bottom/4);
		path.lineTo(rect.right/4*3, rect.bottom/4);
		path.lineTo(rect.right/4*3, 0);
		path.lineTo(rect.right/2, 0);
		path.close();
		
		// When both flags are set, the path is filled first and then outlined with the same Paint,
		// so the outline is on top.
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
