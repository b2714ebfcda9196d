/*
 * Closes the Activity when the base class detects a large enough movement. The Activity passed in
 * must be a DualBrowseActivity, or the cast fails.
 */
package com.bralador.pqandroid.sensor;

import android.app.Activity;

import com.bralador.pqandroid.dualview.DualBrowseActivity;

public class DualBrowseSensor extends BaseSensorManager {

	public DualBrowseSensor(Activity objActivity) {
		super(objActivity);
	}
	
	protected void actionAcceleration(float x, float y, float z) {
		DualBrowseActivity objDualBrowseActivity = (DualBrowseActivity)m_objActivity;
		objDualBrowseActivity.finish();
	}
}
