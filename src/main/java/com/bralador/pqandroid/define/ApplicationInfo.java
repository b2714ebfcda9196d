/*
 * Reads the app's package name and version code through ContextApplication, and stores a project
 * name that other code sets.
 */
package com.bralador.pqandroid.define;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bralador.pqandroid.application.ContextApplication;

/**
 * Identity of the deployed application as sent to the licence server.
 */
public class ApplicationInfo {

	/**
	 * Empty until setProjectName is called.
	 */
	private static String s_strProjectName = "";

	public static void setProjectName(String strProjectName) {
		s_strProjectName = strProjectName;
	}

	public static String getProjectName() {
		return s_strProjectName;
	}

	/** The package name of the running app. */
	public static String getAppID() {
		// ContextApplication's application context must be set before this call.
		return ContextApplication.getInstance().getApplicationContext().getPackageName();
	}

	/** The version code of the running app, "" when it can't be read. */
	public static String getAppVersion() {
		Context context = ContextApplication.getInstance().getApplicationContext();
		try {
			// versionCode is returned as a decimal string; for example, 3 gives "3".
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
