/*
 * A frame holding a LineView that fills it. LineView first runs AtomView's onDraw with the atom,
 * then draws a horizontal or vertical line through the middle using the attrib's pen. No line
 * appears until setLandStyle supplies the attrib. invalidate and controlInvalidate also redraw the
 * inner view.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.VHLine;
import com.bralador.pqbos.topview.AtomView;

/**
 * 가로/세로 직선 아톰의 뷰. 안쪽 뷰가 아톰의 drawItem 으로 선을 그린다.
 */
public class VHLineofAtom extends FrameLayout
{
	private VHLine	m_objAtom;
	private Attrib	m_objAttrib;
	private View	m_wndView;
	/**
	 * -1 until setScrollPosition is called.
	 */
	private int		m_nScrollRow = -1;
	private int		m_nScrollCol = -1;

	public VHLineofAtom(Context context, VHLine objAtom)
	{
		super(context);
		m_objAtom = objAtom;
		createImageView(context);
	}

	public void createImageView(Context context)
	{
		m_wndView = new LineView(context);
		addView(m_wndView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setLandStyle(Attrib objAttrib)
	{
		m_objAttrib = objAttrib;
	}

	public void setScrollPosition(int nRow, int nCol)
	{
		m_nScrollRow = nRow;
		m_nScrollCol = nCol;
	}

	/** 그려진 뒤 안쪽 뷰를 다시 그리게 한다. */
	public void controlInvalidate()
	{
		// postInvalidate may be called from a thread other than the UI thread.
		if (m_wndView != null)
			m_wndView.postInvalidate();
	}

	@Override
	public void invalidate()
	{
		super.invalidate();
		// Redraws the inner view as well, since the line is drawn there and not in this frame.
		if (m_wndView != null)
			m_wndView.invalidate();
	}

	private class LineView extends AtomView
	{
		public LineView(Context context)
		{
			super(context);
		}

		@Override
		public void onDraw(Canvas canvas)
		{
			super.onDraw(canvas, m_objAtom);
			if (m_objAttrib == null)
				return;
			// For example, a 100x20 horizontal view gives a line from (0,10) to (99,10).
			Rect rect = new Rect(0, 0, getWidth() - 1, getHeight() - 1);
			// 선은 두께만큼 넓힌 사각형의 가운데를 지난다.
			if (m_objAtom.isHorizontalLine)
				rect.top = rect.bottom = getHeight() / 2;
			else
				rect.left = rect.right = getWidth() / 2;
			Paint paint = new Paint();
			// Colour and width come from the attrib's pen, applied to the paint.
			GraphicLib.setPenStyle(paint, m_objAttrib.getPen(m_objAttrib.getPenKey()));
			canvas.drawLine(rect.left, rect.top, rect.right, rect.bottom, paint);
		}
	}
}
