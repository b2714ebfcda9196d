/*
 * A lazily created single instance holding two contexts that the app sets and that other classes,
 * such as ApplicationInfo, read back.
 */
package com.bralador.pqandroid.application;

import android.content.Context;
import android.content.res.Resources;

/**
 * Holds the application context and the activity in front, for code that has no Context of its own.
 */
public class ContextApplication {

	private static ContextApplication s_objInstance = null;

	private Context m_objApplicationContext = null;
	private Context m_objActivityContext = null;

	/**
	 * Synchronized, so concurrent first callers share one instance.
	 */
	public static synchronized ContextApplication getInstance() {
		if (s_objInstance == null) {
			s_objInstance = new ContextApplication();
		}
		return s_objInstance;
	}

	public void setApplicationContext(Context context) {
		m_objApplicationContext = context;
	}

	public Context getApplicationContext() {
		return m_objApplicationContext;
	}

	public void setActivityContext(Context context) {
		m_objActivityContext = context;
	}

	public Context getActivityContext() {
		return m_objActivityContext;
	}

	public Resources getResources() {
		// setApplicationContext must have been called first; with no context stored, this throws
		// NullPointerException.
		return m_objApplicationContext.getResources();
	}
}
