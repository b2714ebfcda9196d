/*
 * Draws an isosceles triangle that fills the given rectangle, with its apex at the top middle and
 * its base along the bottom edge. It then fills and outlines it with the figure's brush and pen.
 * drawTriangle can append a fixed-size triangle to the same path afterwards.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;

/**
 * @역할 : 삼각형 도형 그리기
 * @extends FigureModelBase
 */
public class TriangleFigureModel extends FigureModelBase {
    private final int TriangleSize = 100;
    private final int degree_of_triangle = 60;
    private final float radian_of_triangle = (float)Math.toRadians(degree_of_triangle);
    private Path path;

    public TriangleFigureModel() {
    }

    @Override
    public void drawItem(Paint paint, Canvas canvas, Rect rect, EBookFigureAttrib objAttr) {
        if(canvas==null)
            return;

        path = new Path();

        // Coordinates start at 0,0 and use only the rectangle's size, not rect.left or rect.top. A
        // 200x100 rectangle gives apex (100,0) and base corners (0,100) and (200,100).
        path.moveTo((rect.right - rect.left)/2,0);
        path.lineTo(0,rect.bottom - rect.top);
        path.lineTo(rect.right - rect.left,rect.bottom - rect.top);
        path.lineTo((rect.right - rect.left)/2,0);
        path.close();

        if(objAttr.isBrushFill()) {
            GraphicLib.setBrushStyle(paint, objAttr.getBrush(objAttr.getBrushKey()));
            canvas.drawPath(path,paint);
        }

        if(objAttr.isPenFill()) {
            GraphicLib.setPenStyle(paint, objAttr.getPen(objAttr.getPenKey()));
            canvas.drawPath(path, paint);
        }

    }

    /**
     * Appends to the path created by the last drawItem call, so it needs drawItem to have run
     * first. From (x, y-50) the legs are (-50, 86.6), (100, 0) and (-50, -86.6), which closes on
     * the start. A fourth leg repeats the first.
     */
    public void drawTriangle(float x, float y) {
        path.moveTo(x,y - 50);
        path.rLineTo((float)Math.cos(radian_of_triangle) * -TriangleSize,(float)Math.sin(radian_of_triangle) * TriangleSize);
        path.rLineTo(TriangleSize,0);
        path.rLineTo(-TriangleSize/2,(float)Math.sin(radian_of_triangle) * -TriangleSize);
        path.rLineTo((float)Math.cos(radian_of_triangle) * -TriangleSize,(float)Math.sin(radian_of_triangle) * TriangleSize);
    }

}
