/*
 * Draws one rounded bar per colour, centred horizontally. Nothing is drawn until play, and stop
 * hides the bars and resets state. Between the beginning and end of speech, RMS updates set a
 * shared level that scales every bar by its own maximum height; otherwise the level is 0 and the
 * bars are dots. The number of bars comes from the colour array; heights are reused cyclically.
 */
package com.bralador.pqbos.topverbalatom.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Row of round bars showing recognition: idle bars are dots, while speech is heard each bar
 * stretches with the sound level up to its own maximum height.
 */
public class RecognitionProgressView extends View {

	private int[]	m_arColors = { 0xFF3164D7 };
	private int[]	m_arMaxHeightsDp = { 60 };
	private float	m_fLevel = 0f;
	private boolean	m_bPlaying = false;
	private boolean	m_bSpeech = false;
	private Paint	m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RecognitionProgressView(Context context) {
		super(context);
	}

	public void setColors(int[] arColors) { m_arColors = arColors; }
	public void setBarMaxHeightsInDp(int[] arHeights) { m_arMaxHeightsDp = arHeights; }

	public void play() {
		m_bPlaying = true;
		invalidate();
	}

	public void stop() {
		m_bPlaying = false;
		m_bSpeech = false;
		m_fLevel = 0f;
		invalidate();
	}

	public void setBeginningOfSpeech() { m_bSpeech = true; }

	public void setEndOfSpeech() {
		m_bSpeech = false;
		m_fLevel = 0f;
		invalidate();
	}

	public void setRmsChanged(Float rmsdB) {
		// RMS values arriving outside speech are ignored, so the bars stay as dots between
		// utterances. The same 0..1 mapping as DecibelView is used.
		if (m_bSpeech)
			m_fLevel = Math.max(0f, Math.min(1f, (rmsdB + 2f) / 12f));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!m_bPlaying)
			return;
		float fDensity = getResources().getDisplayMetrics().density;
		int nCount = m_arColors.length;
		float fBarWidth = 10 * fDensity, fSpacing = 8 * fDensity;
		// This centres the row. With width 300 px, density 2 and 5 colours: bar 20, gap 16, row
		// 5·20+4·16 = 164, start (300−164)/2 = 68.
		float fStart = (getWidth() - nCount * fBarWidth - (nCount - 1) * fSpacing) / 2f;
		float fCenterY = getHeight() / 2f;
		for (int i = 0; i < nCount; i++) {
			// The modulo lets a shorter height list repeat. With heights {60, 40} and 5 bars, the
			// bars use 60,40,60,40,60 dp.
			float fMax = m_arMaxHeightsDp[i % m_arMaxHeightsDp.length] * fDensity;
			// The height is never below the bar width. At level 0, with corner radius half the
			// width, each bar is a circle.
			float fHeight = Math.max(fBarWidth, fMax * m_fLevel);
			float fLeft = fStart + i * (fBarWidth + fSpacing);
			m_paint.setColor(m_arColors[i]);
			canvas.drawRoundRect(new RectF(fLeft, fCenterY - fHeight / 2, fLeft + fBarWidth, fCenterY + fHeight / 2),
					fBarWidth / 2, fBarWidth / 2, m_paint);
		}
	}
}
