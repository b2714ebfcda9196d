/*
 * An EditText that clips to the atom mask and records its visible bounds and colour for the
 * subclass's own background painting.
 */
package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.EditText;

import com.bralador.pqbos.topatom.Atom;

/**
 * An EditText that draws an atom; see AtomView for onDraw(Canvas, Atom). It keeps what the
 * subclass needs to paint its own background: the background colour it was given, the border
 * style, and the visible bounds (m_objBoundsRect, set on each onDraw(Canvas, Atom), following the
 * text scroll; null before the first draw).
 */
public class EditTextAtomView extends EditText {
	protected Rect m_objBoundsRect = null;
	protected RectF m_objBoundsRectF = null;
	protected int m_nBackgroundColor;
	private int m_nBorderStyle = 0;

	public EditTextAtomView(Context context) {
		super(context);
	}

	protected void onDraw(Canvas canvas, Atom objAtom) {
		AtomView.clipToMask(canvas, objAtom);

		// Bounds are in scrolled content coordinates, which the canvas also uses here. With
		// scrollY 40 and height 100, the rectangle spans 40..140, matching what is on screen.
		int nLeft = getScrollX();
		int nTop = getScrollY();
		m_objBoundsRect = new Rect(nLeft, nTop, nLeft + getWidth(), nTop + getHeight());
		// A float copy is kept for drawing calls that take RectF. Both are reallocated on every
		// draw.
		m_objBoundsRectF = new RectF(m_objBoundsRect);
	}

	@Override
	public void setBackgroundColor(int nColor) {
		// Recorded before forwarding, so subclasses can read the colour that the base View does
		// not expose.
		m_nBackgroundColor = nColor;
		super.setBackgroundColor(nColor);
	}

	public int getBorderStyle() {
		return m_nBorderStyle;
	}

	public void setBorderStyle(int nBorderStyle) {
		// Only stored; nothing here draws a border from it.
		m_nBorderStyle = nBorderStyle;
	}
}
