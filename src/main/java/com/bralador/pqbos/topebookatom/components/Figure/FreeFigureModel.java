/*
 * Draws a free-form figure through a list of points read from the archive. serialize reads a flag,
 * then a count, then that many x,y integer pairs. drawItem scales each point by
 * GraphicLib.s_fScale. A fill is drawn only for type 20, using a closed path through the points.
 * The outline is drawn as separate segments joining each point to the next and does not close back
 * to the first point.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class FreeFigureModel extends FigureModelBase {
	private int m_nFigureType;

	public FreeFigureModel(int nFigureType) {
		m_nFigureType = nFigureType;
	}

	private Point[] m_DrawPoints = null;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if(!ar.isStored()) {
			boolean bClosed = ar.toBoolean();
			
			int nDrawPoint = ar.toInt();
			List<Point> drawPoints = new ArrayList<Point>();
			
			// A count of zero or less skips the loop and leaves an empty array rather than null.
			for(int i=0; i<nDrawPoint; i++){
				int nX = ar.toInt();
				int nY = ar.toInt();
				Point point = new Point(nX, nY);
				drawPoints.add(point);
			}
			m_DrawPoints = drawPoints.toArray(new Point[drawPoints.size()]);
		}
	}

	private Path path;
	
	@Override
	public void drawItem(Paint p, Canvas canvas, Rect rect, EBookFigureAttrib att) {
		if(canvas == null)
			return;
		
		path = new Path();
		// An empty or unread point list leaves the path empty, so the fill draws nothing.
		if ((m_DrawPoints != null) && (m_DrawPoints.length > 0)) {
			for(int i=0; i<m_DrawPoints.length; i++) {
				Point point = m_DrawPoints[i];
				int nX = (int)(point.x * GraphicLib.s_fScale);
				int nY = (int)(point.y * GraphicLib.s_fScale);
				if(i==0)
					path.moveTo(nX, nY);
				else
					path.lineTo(nX, nY);
			}
			path.close();
		}

		if(att.isBrushFill() && (m_nFigureType == 20)) {
			GraphicLib.setBrushStyle(p, att.getBrush(att.getBrushKey()));
			canvas.drawPath(path, p);
		}
		if(att.isPenFill()) {
			GraphicLib.setPenStyle(p, att.getPen(att.getPenKey()));
			// drawLines takes four floats per segment, and each point i makes a segment to point
			// i+1. The last point makes a zero-length segment to itself. For example, points
			// (0,0),(10,0),(10,10) give 0,0,10,0 then 10,0,10,10 then 10,10,10,10.
			float []points = new float[m_DrawPoints.length*4];
			for(int i=0, nIndex = 0; i<m_DrawPoints.length; i++, nIndex += 4){
				points[nIndex] = m_DrawPoints[i].x*GraphicLib.s_fScale;
				points[nIndex+1] = m_DrawPoints[i].y*GraphicLib.s_fScale;
				if((i+1) < m_DrawPoints.length){
					points[nIndex+2] = m_DrawPoints[i+1].x*GraphicLib.s_fScale;
					points[nIndex+3] = m_DrawPoints[i+1].y*GraphicLib.s_fScale;
				}else{
					points[nIndex+2] = m_DrawPoints[i].x*GraphicLib.s_fScale;
					points[nIndex+3] = m_DrawPoints[i].y*GraphicLib.s_fScale;
				}
			}
			canvas.drawLines(points, p);
		}
	}
}
