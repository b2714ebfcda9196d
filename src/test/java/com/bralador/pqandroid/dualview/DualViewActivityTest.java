package com.bralador.pqandroid.dualview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The second screens close when the device is shaken while they are in front. */
@RunWith(RobolectricTestRunner.class)
public class DualViewActivityTest {

	/** Opens the screen on a device with an orientation sensor, then turns the device twice, 0.6 s apart. */
	private static Activity shake(Class<? extends Activity> screen) throws InterruptedException {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).create();
		SensorManager manager = (SensorManager)controller.get().getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(manager).addSensor(sensor);
		controller.start().resume();
		assertFalse(controller.get().isFinishing());
		for (float f : new float[] { 10, 40 }) {
			Thread.sleep(600);	// the sensor reads the wall clock and skips readings closer than 0.5 s
			shadowOf(manager).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { f, f, f }).build());
		}
		return controller.get();
	}

	@Test
	public void aShakeClosesTheModelScreen() throws Exception {
		assertTrue(shake(DualViewActivity.class).isFinishing());
	}

	@Test
	public void aShakeClosesTheBrowseScreen() throws Exception {
		assertTrue(shake(DualBrowseActivity.class).isFinishing());
	}
}
