/*
 * Draws a header cell as one line of text plus a sort arrow. setOrderBy chooses which of the two
 * bitmaps given to setBitmapOrderBy is painted at the right edge on the next draw.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * 목록 머리글의 한 칸. 정렬 방향(1 오름차순, -1 내림차순, 0 없음)을 오른쪽 끝에 그림으로 보여준다.
 */
public class ColumnItemView extends TextView
{
	private Bitmap	m_objBitmapAsc;
	private Bitmap	m_objBitmapDesc;
	private int		m_nOrderBy = 0;

	public ColumnItemView(Context context)
	{
		super(context);
		setSingleLine(true);
	}

	public void setBitmapOrderBy(Bitmap objBitmapAsc, Bitmap objBitmapDesc)
	{
		m_objBitmapAsc = objBitmapAsc;
		m_objBitmapDesc = objBitmapDesc;
	}

	public void setOrderBy(int nOrderBy)
	{
		// Does not call invalidate, so the arrow changes only when the view is next redrawn.
		m_nOrderBy = nOrderBy;
	}

	public int getOrderBy()
	{
		return m_nOrderBy;
	}

	public boolean getSelected()
	{
		return isSelected();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Any value other than 1 or -1 draws no arrow, and a null bitmap also draws nothing.
		Bitmap objBitmap = (1 == m_nOrderBy) ? m_objBitmapAsc : (-1 == m_nOrderBy) ? m_objBitmapDesc : null;
		if (objBitmap != null)
		{
			// Leaves a 2-pixel gap at the right edge. For example, a 100-pixel-wide cell and a
			// 16-pixel bitmap give x = 82.
			int x = getWidth() - objBitmap.getWidth() - 2;
			int y = (getHeight() - objBitmap.getHeight()) / 2;
			canvas.drawBitmap(objBitmap, x, y, new Paint());
		}
	}
}
