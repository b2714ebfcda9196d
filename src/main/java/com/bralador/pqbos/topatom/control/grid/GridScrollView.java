/*
 * Nests a HorizontalScrollView inside this vertical ScrollView so the table added by addMainLayout
 * scrolls both ways. Inner scroll changes go out as scroll event 1 and outer ones as event 2, both
 * with this view as source. A downward scroll that reaches the bottom also raises grid event 6.
 * getScrollPos and setScrollPos treat the two offsets as one point.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.graphics.Point;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;

import com.bralador.pqbos.model.ScrollEvent;
import com.bralador.pqbos.model.ScrollEventListener;
import com.bralador.pqbos.model.event.GridEvent;
import com.bralador.pqbos.model.event.GridEventListener;

/**
 * Body scroller of a grid, scrolling both ways: a vertical scroll around a horizontal one that
 * holds the table. Horizontal moves are scroll event 1, vertical ones 2; reaching the bottom is
 * grid event 6.
 */
public class GridScrollView extends ScrollView
{
	private ScrollEventListener		m_eventScroll;
	private GridEventListener		m_eventGrid;
	private final HorizontalScrollView m_horzScroll;

	public GridScrollView(Context context)
	{
		super(context);
		// The inner scroller is the only direct child, which a ScrollView allows. The table goes
		// inside it, not here.
		m_horzScroll = new HorizontalScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				if (m_eventScroll != null)
					m_eventScroll.scrollEventOccured(new ScrollEvent(GridScrollView.this, 1));
			}
		};
		addView(m_horzScroll);
	}

	public void setScrollEventListener(ScrollEventListener listener)	{ m_eventScroll = listener; }
	public void setGridEventListener(GridEventListener listener)		{ m_eventGrid = listener; }

	public void addMainLayout(TableLayout layout)
	{
		m_horzScroll.addView(layout);
	}

	public Point getScrollPos()
	{
		return new Point(m_horzScroll.getScrollX(), getScrollY());
	}

	public void setScrollPos(int x, int y)
	{
		m_horzScroll.scrollTo(x, 0);
		// Keeps this view's own horizontal offset; x is applied only to the inner scroller.
		scrollTo(getScrollX(), y);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (m_eventScroll != null)
			m_eventScroll.scrollEventOccured(new ScrollEvent(this, 2));
		// Only downward moves count. With a child 2000 tall and this view 500 tall, event 6 fires
		// once t reaches 1500.
		if (m_eventGrid != null && t > oldt && getChildCount() > 0
				&& t + getHeight() >= getChildAt(0).getHeight())
			m_eventGrid.gridEventOccured(new GridEvent(this, 6, 0, null));
	}
}
