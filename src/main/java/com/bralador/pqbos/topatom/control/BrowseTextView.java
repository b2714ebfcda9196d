/*
 * A list cell that draws a light grey vertical line at its right edge after the normal text
 * drawing, which separates it from the next column.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * 오른쪽에 세로 구분선을 긋는 목록 셀.
 */
public class BrowseTextView extends TextView
{
	private final Paint m_objLinePaint = new Paint();

	public BrowseTextView(Context context)
	{
		super(context);
		m_objLinePaint.setColor(Color.LTGRAY);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Using width - 1 puts the line on the view's last pixel column, inside its bounds.
		int x = getWidth() - 1;
		canvas.drawLine(x, 0, x, getHeight(), m_objLinePaint);
	}
}
