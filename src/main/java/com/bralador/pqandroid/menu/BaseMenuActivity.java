package com.bralador.pqandroid.menu;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.bralador.pqbos.environment.EnvironmentInfo;

/**
 * Base of the launcher activities: holds the environment of the app being run.
 */
public class BaseMenuActivity extends FragmentActivity {

	protected EnvironmentInfo m_objEnvironmentInfo = null;

	protected Handler m_handler = null;

	public EnvironmentInfo getEnvironmentInfo() {
		return m_objEnvironmentInfo;
	}

	public void setEnvironmentInfo(EnvironmentInfo objEnvironmentInfo) {
		m_objEnvironmentInfo = objEnvironmentInfo;
	}

	public void exitProgramActivity() {
		finish();
	}

	protected void destroyProgressDialog() {
	}
}
