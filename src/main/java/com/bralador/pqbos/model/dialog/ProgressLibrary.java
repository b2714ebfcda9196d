/*
 * Shows or hides the shared EngineWaitDialog for a context. Both methods reach it through
 * getInstance, so they act on the same dialog only when given the same context.
 */
package com.bralador.pqbos.model.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * Shows and hides the engine wait dialog around a long task of a screen. It shows only over a
 * running activity.
 */
public class ProgressLibrary {

	public static void showProgressBar(Context context) {
		if (!(context instanceof Activity) || ((Activity)context).isFinishing())
			return;
		EngineWaitDialog objDialog = EngineWaitDialog.getInstance(context);
		// The isShowing check keeps repeated calls from showing the dialog twice.
		if (!objDialog.isShowing())
			objDialog.show();
	}

	public static void destroyProgressBar(Context context) {
		EngineWaitDialog objDialog = EngineWaitDialog.getInstance(context);
		if (objDialog.isShowing())
			objDialog.dismiss();
	}
}
