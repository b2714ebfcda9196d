/*
 * Checks whether the package manager can resolve the model activity and, if it cannot, tells the
 * user in an alarm dialog that names the project; the boolean tells the caller whether to go on.
 */
package com.bralador.pqandroid.license;

import android.app.Activity;
import android.content.Intent;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;

/**
 * Checks that the model engine is installed: the engine activity must be declared by this app.
 */
public class EngineDeployManager
{
	private final Activity m_objActivity;
	private final EnvironmentInfo m_objEnvironmentInfo;

	public EngineDeployManager(Activity activity, EnvironmentInfo environmentInfo)
	{
		m_objActivity = activity;
		m_objEnvironmentInfo = environmentInfo;
	}

	public boolean checkInstallEngineApk()
	{
		Intent intent = new Intent(m_objActivity, MapModelActivity.class);
		// With no flags, resolveActivity returns null when nothing matches the explicit class.
		if (m_objActivity.getPackageManager().resolveActivity(intent, 0) != null)
			return true;

		// The dialog has no listener, so false is returned without waiting for it to close.
		new LauncherDialogBuilder(m_objActivity).showMessageDialog(m_objActivity.getText(R.string.msg_alarm),
				m_objActivity.getText(R.string.launcher_msg_engine_not_installed) + " (" + m_objEnvironmentInfo.getProjectName() + ")", null);
		return false;
	}
}
