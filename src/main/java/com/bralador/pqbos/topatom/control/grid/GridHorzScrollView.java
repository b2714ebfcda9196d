/*
 * Horizontal scroller for the fixed header rows that hides its own bar and reports every scroll
 * change as scroll event 3 to the listener.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.widget.HorizontalScrollView;

import com.bralador.pqbos.model.ScrollEvent;
import com.bralador.pqbos.model.ScrollEventListener;

/**
 * Scroller of the fixed header rows; reports its moves as scroll event 3.
 */
public class GridHorzScrollView extends HorizontalScrollView
{
	private ScrollEventListener m_eventScroll;

	public GridHorzScrollView(Context context)
	{
		super(context);
		setHorizontalScrollBarEnabled(false);
	}

	public void setScrollEventListener(ScrollEventListener listener)	{ m_eventScroll = listener; }

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		// No event is sent until a listener is set, and moves made before that are never reported.
		if (m_eventScroll != null)
			m_eventScroll.scrollEventOccured(new ScrollEvent(this, 3));
	}
}
