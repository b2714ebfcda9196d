/*
 * Draws a speech balloon as one outline. The body shape is chosen by figure type and merged with a
 * triangular tail. The tail's apex is the tail point, offset from the atom's top-left corner and
 * scaled to the screen. The tail point is read from the archive after the base figure data. The x
 * and y tail types are derived from its signs and are not stored.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Speech balloon: type 9 square, 10 round square, 11 and 12 (thought) ellipse, with a tail to
 * a point given in the atom's coordinates (it may lie outside the atom). Tail x type 0 means the
 * tail leaves on the left, 1 on the right; tail y type 0 below or beside, 1 above.
 */
public class SpeechBalloonFigureModel extends FigureModelBase {

	private int m_nFigureType;
	private Point m_TailPoint = new Point(0, 0);

	public SpeechBalloonFigureModel(int nFigureType) {
		m_nFigureType = nFigureType;
	}

	public int getFigureType() { return m_nFigureType; }
	public Point getTailPoint() { return m_TailPoint; }
	/**
	 * For example, tail point (-20, 30) gives x type 0 and y type 0, and (15, -40) gives x type 1
	 * and y type 1. A zero x counts as right.
	 */
	public int getTailXType() { return m_TailPoint.x < 0 ? 0 : 1; }
	public int getTailYType() { return m_TailPoint.y < 0 ? 1 : 0; }

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			// x is read before y, matching the archive order.
			int x = ar.toInt();
			m_TailPoint = new Point(x, ar.toInt());
		}
	}

	@Override
	public void drawItem(Paint p, Canvas canvas, Rect rect, EBookFigureAttrib att) {
		if (canvas == null)
			return;

		RectF body = new RectF(rect);
		Path path = new Path();
		// Types 11 and 12, and any other value, all fall through to the ellipse.
		if (m_nFigureType == 9)
			path.addRect(body, Path.Direction.CW);
		else if (m_nFigureType == 10)
			path.addRoundRect(body, body.width() / 8, body.height() / 8, Path.Direction.CW);
		else
			path.addOval(body, Path.Direction.CW);

		// tail: a triangle from the middle of the body to the tail point
		float fTailX = rect.left + m_TailPoint.x * GraphicLib.s_fScale;
		float fTailY = rect.top + m_TailPoint.y * GraphicLib.s_fScaleY;
		Path tail = new Path();
		// The tail base spans a quarter of the body width around the body's centre. For example,
		// with rect (0,0,200,100), scale 1 and tail (-20,130), the base runs from (75,50) to
		// (125,50) and the apex is at (-20,130).
		tail.moveTo(body.centerX() - body.width() / 8, body.centerY());
		tail.lineTo(fTailX, fTailY);
		tail.lineTo(body.centerX() + body.width() / 8, body.centerY());
		tail.close();
		// The union merges tail and body into one path, so the pen draws a single outline with no
		// seam across the tail base.
		path.op(tail, Path.Op.UNION);

		// The fill is drawn before the pen so the outline stays on top; each is drawn only when
		// its own flag is set.
		if (att.isBrushFill()) {
			GraphicLib.setBrushStyle(p, att.getBrush(att.getBrushKey()));
			canvas.drawPath(path, p);
		}
		if (att.isPenFill()) {
			GraphicLib.setPenStyle(p, att.getPen(att.getPenKey()));
			canvas.drawPath(path, p);
		}
	}
}
