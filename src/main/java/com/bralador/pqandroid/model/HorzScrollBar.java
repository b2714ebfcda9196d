package com.bralador.pqandroid.model;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller inside ScrollPanel; its scroll bar is hidden like the panel's own.
 */
public class HorzScrollBar extends HorizontalScrollView {

	public HorzScrollBar(Context context) {
		super(context);
		setSmoothScrollingEnabled(true);
		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
	}
}
