/*
 * Closes the Activity when the base class detects a large enough movement. The Activity passed in
 * must be a DualViewActivity, or the cast fails.
 */
package com.bralador.pqandroid.sensor;

import android.app.Activity;

import com.bralador.pqandroid.dualview.DualViewActivity;

public class DualViewSensor extends BaseSensorManager {

	public DualViewSensor(Activity objActivity) {
		super(objActivity);
	}
	
	protected void actionAcceleration(float x, float y, float z) {
		DualViewActivity objDualViewActivity = (DualViewActivity)m_objActivity;
		objDualViewActivity.finish();
	}
}
