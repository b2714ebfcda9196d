/*
 * Draws a translucent, full-height band between the touch-down x and the finger's current x. The
 * owner feeds touch positions through onFingerDown and onFingerMove, and each call redraws the
 * view.
 */
package com.bralador.pqandroid.EBook.pageflip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Curl of the page corner following the finger: a shaded fold from the touch down point to the
 * finger.
 */
public class PageCurlView extends View {

	private float m_fDownX, m_fDownY, m_fX, m_fY;
	private Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageCurlView(Context context) {
		super(context);
		m_paint.setColor(0x40000000);
	}

	public void onFingerDown(float x, float y) {
		// The down and current points start equal, so the band has zero width until the finger
		// moves.
		m_fDownX = m_fX = x;
		m_fDownY = m_fY = y;
		invalidate();
	}

	public void onFingerMove(float x, float y) {
		m_fX = x;
		m_fY = y;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float fLeft = Math.min(m_fDownX, m_fX), fRight = Math.max(m_fDownX, m_fX);
		canvas.drawRect(fLeft, 0, fRight, getHeight(), m_paint);
	}
}
