package com.bralador.pqandroid.sensor;

/**
 * Process-wide switch that makes the sensor managers ignore events while locked.
 */
public class SensorStatus {

	private static boolean s_bSensorLock = false;

	public static boolean isSensorLock() {
		return s_bSensorLock;
	}

	public static void setSensorLock() {
		s_bSensorLock = true;
	}

	public static void setSensorUnlock() {
		s_bSensorLock = false;
	}
}
