package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.widget.ScrollView;

import com.bralador.pqbos.model.ScrollEvent;
import com.bralador.pqbos.model.ScrollEventListener;

/**
 * Scroller of the fixed header columns; reports its moves as scroll event 4.
 */
public class GridVertScrollView extends ScrollView
{
	private ScrollEventListener m_eventScroll;

	public GridVertScrollView(Context context)
	{
		super(context);
		setVerticalScrollBarEnabled(false);
	}

	public void setScrollEventListener(ScrollEventListener listener)	{ m_eventScroll = listener; }

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (m_eventScroll != null)
			m_eventScroll.scrollEventOccured(new ScrollEvent(this, 4));
	}
}
