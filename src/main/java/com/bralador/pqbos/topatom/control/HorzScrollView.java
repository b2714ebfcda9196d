/*
 * Reports every horizontal scroll change of this view to one listener as a scroll event of type 2.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.widget.HorizontalScrollView;

import com.bralador.pqbos.model.ScrollEvent;
import com.bralador.pqbos.model.ScrollEventListener;

/**
 * 가로 스크롤 뷰. 스크롤되면 리스너에 이벤트 2(본문 이동)를 알린다.
 */
public class HorzScrollView extends HorizontalScrollView
{
	private ScrollEventListener m_eventScroll;

	public HorzScrollView(Context context)
	{
		super(context);
	}

	public void setScrollEventListener(ScrollEventListener eventScroll)
	{
		m_eventScroll = eventScroll;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, scrolling raises no event. A later setScrollEventListener call
		// replaces the earlier listener.
		if (m_eventScroll != null)
			m_eventScroll.scrollEventOccured(new ScrollEvent(this, 2));
	}
}
