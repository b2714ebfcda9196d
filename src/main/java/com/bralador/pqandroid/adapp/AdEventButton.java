/*
 * Adds one button at the bottom right of the activity's content the first time start is called;
 * after that, start and stop only toggle its visibility.
 */
package com.bralador.pqandroid.adapp;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bralador.pqandroid.R;

/**
 * Display-ad button floating over a model screen: shown by start, hidden by stop.
 */
public class AdEventButton {

	private final Activity m_objActivity;
	private Button m_button = null;

	public AdEventButton(Activity activity) {
		m_objActivity = activity;
	}

	public void startAdEventButton() {
		if (m_button == null) {
			m_button = new Button(m_objActivity);
			m_button.setText(R.string.ad_event_button);
			m_objActivity.addContentView(m_button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		}
		m_button.setVisibility(View.VISIBLE);
	}

	public void stopAdEventButton() {
		if (m_button != null) {
			// GONE rather than INVISIBLE, so the hidden button takes no layout space. Calling stop
			// before any start does nothing.
			m_button.setVisibility(View.GONE);
		}
	}
}
