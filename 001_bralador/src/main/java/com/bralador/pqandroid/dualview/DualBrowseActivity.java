package com.bralador.pqandroid.dualview;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;

import com.bralador.pqandroid.sensor.DualBrowseSensor;

/**
 * Second screen of a model browse (title in _BKMODELNAME, browse reference in BKMODELREFVARINFO); it listens to the orientation sensor through
 * DualBrowseSensor while in front.
 */
public class DualBrowseActivity extends Activity implements SensorEventListener {

	private DualBrowseSensor m_objSensor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("_BKMODELNAME"));
		m_objSensor = new DualBrowseSensor(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_objSensor.registerSensorListener(true);
	}

	@Override
	protected void onPause() {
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
