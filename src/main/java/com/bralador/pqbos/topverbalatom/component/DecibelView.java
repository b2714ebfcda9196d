/*
 * Draws a translucent circle whose radius follows the microphone level, only between the beginning
 * and the end of speech. Each setter triggers a redraw.
 */
package com.bralador.pqbos.topverbalatom.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Circle behind the microphone icon whose size follows the sound level while speech is heard.
 */
public class DecibelView extends View {

	private float	m_fLevel = 0f;
	private boolean	m_bSpeech = false;
	private Paint	m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DecibelView(Context context) {
		super(context);
		m_paint.setColor(0x403164D7);
	}

	public void setBeginningOfSpeech() {
		m_bSpeech = true;
		invalidate();
	}

	public void setEndOfSpeech() {
		m_bSpeech = false;
		m_fLevel = 0f;
		invalidate();
	}

	/** rmsdB runs from about -2 (silence) to 10 (loud). */
	public void setRmsChanged(Float rmsdB) {
		// The level is mapped linearly to 0..1 and clamped. For example, 4 dB gives (4+2)/12 =
		// 0.5, and 15 dB gives 1.
		m_fLevel = Math.max(0f, Math.min(1f, (rmsdB + 2f) / 12f));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!m_bSpeech)
			return;
		float fMax = Math.min(getWidth(), getHeight()) / 2f;
		// The radius runs from half of the largest inscribed circle (level 0) up to the full one
		// (level 1). Level 0.5 gives 0.75 of the maximum.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, fMax * (0.5f + 0.5f * m_fLevel), m_paint);
	}
}
