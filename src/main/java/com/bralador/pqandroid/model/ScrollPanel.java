/*
 * A vertical ScrollView that works with a HorzScrollBar for horizontal scrolling. The constructor
 * runs initScrollPanel, which enables smooth scrolling, hides the vertical bar and fading edge,
 * and applies wrap-content parameters. It then obtains the horizontal bar from the overridable
 * createHorzScrollBar.
 */
package com.bralador.pqandroid.model;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.ScrollView;

import com.bralador.pqbos.topatom.utils.LayoutUtils;

public class ScrollPanel extends ScrollView {
	
	protected HorzScrollBar m_horzScroll;

	public ScrollPanel(Context context) {
		super(context);
		initScrollPanel(context);
	}
	
	public HorzScrollBar getHorzScrollBar() {
		return m_horzScroll;
	}	
	
	protected void initScrollPanel(Context context) {
		setSmoothScrollingEnabled(true);
		setVerticalScrollBarEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(this);
		m_horzScroll = createHorzScrollBar(context);		
	}
	
	/**
	 * This is called during the super constructor chain, so an override runs before the subclass's
	 * own fields are initialized.
	 */
	protected HorzScrollBar createHorzScrollBar(Context context) {
		return new HorzScrollBar(context);
	}

	public void addMainLayout(View layoutView) {
	    addView(layoutView);
	}
	
	public void removeMainLayout(View View) {
		m_horzScroll.removeView(View);
	}

	/**
	 * The point is split between the two views: for example, (40, 120) scrolls this view to y 120
	 * and the horizontal bar to x 40.
	 */
	protected void setPostDelayScroll(Point objPoint) {
		scrollTo(0, objPoint.y);
		m_horzScroll.scrollTo(objPoint.x, 0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
