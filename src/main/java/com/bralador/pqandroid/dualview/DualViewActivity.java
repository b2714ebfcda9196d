/*
 * Sets the title from the launching intent and creates its sensor object in onCreate. The sensor
 * is registered in onResume and unregistered in onPause, and sensor callbacks reaching the
 * activity are passed straight to that object.
 */
package com.bralador.pqandroid.dualview;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;

import com.bralador.pqandroid.sensor.BaseSensorManager;
import com.bralador.pqandroid.sensor.DualViewSensor;

/**
 * Second screen of a model (title in _BKMODELNAME); it listens to the orientation sensor through
 * DualViewSensor while in front.
 */
public class DualViewActivity extends Activity implements SensorEventListener {

	private BaseSensorManager m_objSensor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("_BKMODELNAME"));
		// A factory method, so subclasses can choose the sensor; it runs once per onCreate.
		m_objSensor = createSensor();
	}

	protected BaseSensorManager createSensor() {
		return new DualViewSensor(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_objSensor.registerSensorListener(true);
	}

	@Override
	protected void onPause() {
		// Unregistered before super.onPause, so no readings are handled once the activity leaves
		// the front.
		m_objSensor.registerSensorListener(false);
		super.onPause();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		m_objSensor.onSensorChanged(event);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		m_objSensor.onAccuracyChanged(sensor, accuracy);
	}
}
