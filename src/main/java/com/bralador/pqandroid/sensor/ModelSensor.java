/*
 * Turns a detected movement into a script action on the MapModelActivity's document, passing the
 * three axis values as strings. The Activity passed in must be a MapModelActivity.
 */
package com.bralador.pqandroid.sensor;

import android.app.Activity;
import android.content.res.Resources;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqcore.library.TypeX;

public class ModelSensor extends BaseSensorManager {
	Resources m_resR = null;
	
	public ModelSensor(Activity objActivity) {
		super(objActivity);
		m_resR = objActivity.getResources();
	}
	
	protected void actionAcceleration(float x, float y, float z) { 
		// Arguments are passed in the order x, y, z, each converted with TypeX.
		String[] argument = new String[3];
		argument[0] = TypeX.toString(x);
		argument[1] = TypeX.toString(y);
		argument[2] = TypeX.toString(z);
	
		MapModelActivity modelActivity = (MapModelActivity)m_objActivity;
		// 45: shaking event
		modelActivity.getDocument().executeScriptAction(-1, 45, argument, true);
	}

}
