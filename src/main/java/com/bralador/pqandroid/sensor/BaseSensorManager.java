/*
 * Samples orientation or accelerometer events at a throttled rate and calls actionAcceleration(x,
 * y, z) when all three axes change by more than the configured thresholds. The usual order is:
 * construct with an Activity, call setSensorManager for the interval and thresholds, then call
 * registerSensorListener(true). The Activity must implement SensorEventListener and forward its
 * events to onSensorChanged, because the listener is registered as the Activity itself. Subclasses
 * override actionAcceleration to react.
 */
package com.bralador.pqandroid.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.bralador.pqcore.library.TypeX;

import java.util.List;

public class BaseSensorManager {

	protected SensorManager			m_sensorManager = null;
		
	/**
	 * Time of the last sampled reading. Both sensor branches share it, so the two event types
	 * throttle each other.
	 */
	protected long 					m_lLastTime;
	protected float 					m_fLastX = 0;
	protected float 					m_fLastY = 0;
	protected float 					m_fLastZ = 0;
	
	protected Activity				m_objActivity;
	
	/**
	 * Minimum gap in milliseconds between sampled readings. A reading must arrive strictly later
	 * than this after the previous one.
	 */
	protected long 					m_diffTime = 500;

	/**
	 * A reading triggers only when the change on every axis is strictly greater than its base
	 * value.
	 */
	protected float 					m_fBaseX = 0;
	protected float					m_fBaseY = 0;
	protected float 					m_fBaseZ = 0;
	
	protected int                   m_nRepeat = 0;
	
	public BaseSensorManager(Activity objActivity) {
		m_objActivity = objActivity;
		
		initSensorManager();
	}
	
	protected void initSensorManager() {
		m_sensorManager = (SensorManager)m_objActivity.getSystemService(Context.SENSOR_SERVICE);
	}
	
	/**
	 * Resets the last-sample time, so the first reading after this call waits at least lTime ms.
	 * Without this call m_lLastTime stays 0, and the first event always passes the time check.
	 */
	public void setSensorManager(long lTime, float fBaseX, float fBaseY, float fBaseZ) {
		m_diffTime = lTime;
	 
	    m_fBaseX = fBaseX;
		m_fBaseY = fBaseY;
		m_fBaseZ = fBaseZ;
		
		m_lLastTime = System.currentTimeMillis();
	}
	
	/**
	 * Registers only the first orientation sensor, and does nothing if none exists. The cast
	 * throws ClassCastException if the Activity is not a SensorEventListener. Unregistering
	 * removes the Activity from every sensor.
	 */
	public void registerSensorListener(boolean bRegister) {
		if (m_sensorManager != null) 
		{
			if (bRegister) 
			{
				List<Sensor> listSensor = m_sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		
				if(listSensor.size() > 0) {
					m_sensorManager.registerListener(
							(SensorEventListener)m_objActivity, 
							listSensor.get(0), 
							SensorManager.SENSOR_DELAY_NORMAL);
				}
			} 
			else
			{
				m_sensorManager.unregisterListener((SensorEventListener)m_objActivity);
			}
		}
	}
	
	public void onSensorChanged(SensorEvent objEvent) {
		// All events are ignored while SensorStatus reports a lock, and neither the timestamp nor
		// the stored values change.
		if (SensorStatus.isSensorLock())
			return;
		
		switch (objEvent.sensor.getType()) {
			case Sensor.TYPE_ORIENTATION:
				long lCurTime = System.currentTimeMillis();
				
				long gabOfTime = (lCurTime - m_lLastTime);
				// Example: with m_diffTime 500, an event 400 ms after the last sample is dropped,
				// while one 600 ms after is processed.
				if (gabOfTime > m_diffTime) {
					
					// orientation values are taken in the order pitch, roll, azimuth
					float x = objEvent.values[SensorManager.DATA_Y];
					float y = objEvent.values[SensorManager.DATA_Z];
					float z = objEvent.values[SensorManager.DATA_X];
	
					// Zero stored values mean nothing has been sampled yet, so the first reading
					// only primes the stored values. Example with bases of 10: last (20,30,40) and
					// new (35,45,10) give changes of 15, 15 and 30, which all exceed 10, so the
					// action fires.
					if ((0 != m_fLastX) && (0 != m_fLastY) && (0 != m_fLastZ) &&
						(m_fBaseX < Math.abs(m_fLastX - x)) &&
						(m_fBaseY < Math.abs(m_fLastY - y)) &&
						(m_fBaseZ < Math.abs(m_fLastZ - z)))
					{
						String strX = TypeX.toString((double) x);
						String strY = TypeX.toString((double) y);
						String strZ = TypeX.toString((double) z);

						
						Log.i("Model_Sensor", " X : " + strX + " Y : " + strY + " Z : " + strZ + " Change : " + Math.abs(m_fLastZ - z));
						// The action fires only when z is below 300; larger readings are logged
						// but ignored.
						if (300 > z) {
							Log.i("ModelSensor", " X : " + strX + " Y : " + strY + " Z : " + strZ + " Change : " + Math.abs(m_fLastZ - z));
							actionAcceleration(x, y, z);
						}
					}
					
					// The stored values update on every sampled reading, whether or not it fired,
					// so each change is measured between consecutive samples.
					m_fLastX = x;
					m_fLastY = y;
					m_fLastZ = z;
					
					m_lLastTime = lCurTime;
				}
				
				break;
				
			case Sensor.TYPE_ACCELEROMETER:
				long lNowTime = System.currentTimeMillis();
				long lDiffOfTime = lNowTime - m_lLastTime;
				if (lDiffOfTime > m_diffTime) {
					m_lLastTime = lNowTime; 
	
					float x = objEvent.values[0];
					float y = objEvent.values[1];
					float z = objEvent.values[2];
					
					// There is no zero check here, so the first sample is compared against zeros
					// and can fire at once. The action also requires m_nRepeat to be 0.
					if ((m_fBaseX < Math.abs(m_fLastX - x)) &&
						(m_fBaseY < Math.abs(m_fLastY - y)) &&
						(m_fBaseZ < Math.abs(m_fLastZ - z)) &&
						(0 == m_nRepeat)) {
						actionAcceleration(x, y, z);
						Log.i("ModelSensor", "change : " + Math.abs(m_fLastZ - z));
					}
					m_fLastX = x;
					m_fLastY = y;
					m_fLastZ = z;
					
					if (2 <= m_nRepeat) {
						m_nRepeat = 0;
					}
				}
				
				break;
		}
	}

	public void onAccuracyChanged(Sensor objEvent, int nAccuracy) {
		
	}
	
	protected void actionAcceleration() {
		
	}
	
	protected void actionAcceleration(float x, float y, float z) {
		
	}
}
