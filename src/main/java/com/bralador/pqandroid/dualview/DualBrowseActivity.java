/*
 * Reuses DualViewActivity's whole lifecycle and only swaps in DualBrowseSensor, which the base
 * class creates in onCreate and registers while the activity is in front.
 */
package com.bralador.pqandroid.dualview;

import com.bralador.pqandroid.sensor.BaseSensorManager;
import com.bralador.pqandroid.sensor.DualBrowseSensor;

/**
 * Second screen of a model browse (title in _BKMODELNAME, browse reference in BKMODELREFVARINFO); it listens to the orientation sensor through
 * DualBrowseSensor while in front.
 */
public class DualBrowseActivity extends DualViewActivity {

	@Override
	protected BaseSensorManager createSensor() {
		return new DualBrowseSensor(this);
	}
}
