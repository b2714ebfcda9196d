/*
 * Draws a right triangle in the figure rectangle. The right angle is at the top-left origin's
 * bottom corner: the legs run along the left and bottom edges, and the hypotenuse goes from the
 * top-left to the bottom-right.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;

public class RightTriangleFigureModel extends FigureModelBase {

	public RightTriangleFigureModel() {
		TriangleSize = 100;
		degree_of_triangle = 60;
		radian_of_triangle = (float) Math.toRadians(degree_of_triangle); 
	}
	
	private final int TriangleSize;
	private final int degree_of_triangle;
	private final float radian_of_triangle;

	private Path path;
	
	@Override
	public void drawItem(Paint p, Canvas canvas, Rect rect, EBookFigureAttrib att) {
		if(canvas == null)
			return;
		
		path = new Path();
		// The path starts at 0,0 and returns there before close(), so close() adds no extra edge.
		// The right angle lands at (0, rect.bottom).
		path.moveTo(0,0);
		path.lineTo(0, rect.bottom);
		path.lineTo(rect.right, rect.bottom);
		path.lineTo(0,0);
		path.close();
		
		// When both flags are set, the triangle is filled first and then outlined with the same
		// Paint, so the outline lies over the fill.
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
