/*
 * Custom view that sizes itself from its rectangle offset and the text metrics of a private paint
 * copy, and draws its one string there. On request it runs a short up-and-back translation.
 * Callers place each character with setRect and start the wave per character.
 */
package com.bralador.lib.animation.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * One character of a text wave: drawn with its own paint with the baseline at the top-left of
 * its rectangle, and lifted once by the wave height when animated.
 */
public class SingleTextView extends View
{
	private final String m_strText;
	private final Paint m_objPaint;
	private Rect m_objRect = new Rect();

	public SingleTextView(Context context, String strText, Paint paint)
	{
		super(context);
		m_strText = strText;
		// Copied so later changes to the caller's paint do not alter this character.
		m_objPaint = new Paint(paint);
	}

	public void setRect(Rect rect)
	{
		m_objRect = rect;
		// requestLayout is needed because the measured size depends on the rectangle's left and
		// top.
		requestLayout();
	}

	/** Moves the character up by nWaveHeight pixels and back. */
	public void startAnimation(int nWaveHeight)
	{
		Animation wave = new TranslateAnimation(0, 0, 0, -nWaveHeight);
		wave.setDuration(150);
		// One reverse repeat moves the text up over 150 ms and back over another 150 ms, ending
		// where it started.
		wave.setRepeatCount(1);
		wave.setRepeatMode(Animation.REVERSE);
		startAnimation(wave);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int nWidth = m_objRect.left + (int) Math.ceil(m_objPaint.measureText(m_strText));
		// The baseline sits at top, so the height reaches down only by the descent: top 40 and
		// descent 9.2 give ceil 10, a height of 50.
		int nHeight = m_objRect.top + (int) Math.ceil(m_objPaint.descent());
		setMeasuredDimension(nWidth, nHeight);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawText(m_strText, m_objRect.left, m_objRect.top, m_objPaint);
	}
}
