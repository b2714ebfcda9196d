package com.bralador.pqandroid.model;

import android.app.Activity;

/**
 * Ends the engine: finishes every stacked activity and the caller, then ends the process so the
 * next start begins with fresh static state.
 */
public class KillApplication {

	/** Exit requested by the user or the script. */
	public static void requestKillApplication(Activity activity) {
		activity.moveTaskToBack(true);
		killProcess(activity);
	}

	/** Exit after another launcher was started to take over. */
	public static void requestKillLauncher(Activity activity) {
		killProcess(activity);
	}

	private static void killProcess(Activity activity) {
		ActivityStack.closeAllActivity();
		if (!activity.isFinishing())
			activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
