/*
 * Draws header text on a grey background. When an order is set, it adds a small filled triangle
 * near the right edge, pointing up for ascending and down for descending. Only column headers get
 * the long-press listener, which reports the cell's position among its parent's children as the
 * column.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralador.pqbos.model.event.GridEvent;
import com.bralador.pqbos.model.event.GridEventListener;

/**
 * Header cell of a fixed row or column. A column header shows the sort order with a small
 * triangle and reports a long press as event 5 with its column index.
 */
public class GridFixedCell extends TextView implements GridCell
{
	private int		m_nOrderBy;		// 1 ascending, -1 descending, 0 none
	private String	m_strOrigin = "";

	public GridFixedCell(Context context, final GridEventListener listener, boolean bColumnHeader)
	{
		super(context);
		setSingleLine();
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFFDCDCDC);
		if (bColumnHeader) {
			setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// Without a listener or a ViewGroup parent the press is not consumed, so
					// normal long-click handling continues.
					if (listener == null || !(getParent() instanceof ViewGroup))
						return false;
					int nCol = ((ViewGroup)getParent()).indexOfChild(GridFixedCell.this);
					listener.gridEventOccured(new GridEvent(GridFixedCell.this, 5, nCol, null));
					return true;
				}
			});
		}
	}

	/**
	 * Does not redraw by itself; the new triangle appears at the next draw.
	 */
	public void setOrderBy(int nOrderBy)	{ m_nOrderBy = nOrderBy; }

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (m_nOrderBy == 0)
			return;
		// The triangle side s is a quarter of the height. The triangle sits half a side in from
		// the right edge and is centred vertically: for height 40 and width 200, s is 10, x is 185
		// and y is 20.
		float s = getHeight() / 4f;
		float x = getWidth() - s * 1.5f;
		float y = getHeight() / 2f;
		Path path = new Path();
		// Ascending puts the base along y+s/2 and the tip at y-s/2, so it points up on screen.
		// Descending swaps the base and the tip.
		if (m_nOrderBy > 0) {
			path.moveTo(x, y + s / 2);
			path.lineTo(x + s, y + s / 2);
			path.lineTo(x + s / 2, y - s / 2);
		} else {
			path.moveTo(x, y - s / 2);
			path.lineTo(x + s, y - s / 2);
			path.lineTo(x + s / 2, y + s / 2);
		}
		path.close();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Uses the current text colour, so the triangle matches the header label.
		paint.setColor(getCurrentTextColor());
		canvas.drawPath(path, paint);
	}

	public void setValue(String strValue)
	{
		m_strOrigin = strValue == null ? "" : strValue;
		setText(m_strOrigin);
	}

	public String getValue()		{ return getText().toString(); }
	public String getOrigin()		{ return m_strOrigin; }
	public void setLinkMovement(boolean bLink) {
	}
}
