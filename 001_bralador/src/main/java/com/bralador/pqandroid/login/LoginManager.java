package com.bralador.pqandroid.login;

import android.app.Activity;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.LoginService;

/**
 * Runs the login of a project app through LoginDialog and reports the result to the launcher.
 */
public class LoginManager
{
	private final Activity m_objActivity;
	private final EnvironmentInfo m_objEnvironmentInfo;
	private final LoginDialog m_objLoginDialog;

	public LoginManager(Activity activity, EnvironmentInfo environmentInfo)
	{
		m_objActivity = activity;
		m_objEnvironmentInfo = environmentInfo;
		LoginService loginService = new LoginService(HttpClientInfo.getHttpClient(), environmentInfo.getProjectCode(), environmentInfo.getServerUrl(),
				environmentInfo.getServerPort(), environmentInfo.getSSL(), environmentInfo.isSSL());
		m_objLoginDialog = new LoginDialog(activity, this, loginService, environmentInfo.getProjectName(), environmentInfo);
	}

	/** Logs in without asking when auto login is set, otherwise shows the login dialog. */
	public void executeLogin()
	{
		if (m_objEnvironmentInfo.getAutoLogin())
			m_objLoginDialog.executeAutoLogin();
		else
			m_objLoginDialog.showDialog();
	}

	/** Logs in again with the stored account when the server session ended; sets the server-changed flag. */
	public void executeSessionLogin()
	{
		m_objLoginDialog.executeAutologinAgain();
	}

	public void executeAutologinAgain()
	{
		m_objLoginDialog.executeAutologinAgain();
	}

	/** Tells the user how the session login ended. */
	public void showMessageDialog()
	{
		int nMessage = m_objEnvironmentInfo.isServerChanged() ? R.string.login_msg_session_renewed : R.string.login_msg_session_expired;
		new LauncherDialogBuilder(m_objActivity).showMessageDialog(m_objActivity.getText(R.string.msg_alarm), m_objActivity.getText(nMessage), null);
	}

	public void loginSuccesss(String strDeptInfos)
	{
		UserInfo.setLoginResult("");
		// the local login's state (data sources, user) is what the model activity builds its SQL model on
		if (m_objEnvironmentInfo.isLocalTopcomm())
			LauncherApplication.getInstance().setStateManager(DataService.getLocalService().getStateManager());
		if (m_objActivity instanceof MenuFileActivity)
			((MenuFileActivity)m_objActivity).loginSucceses(m_objEnvironmentInfo.getProjectName());
	}

	public void loginFailed()
	{
		if (m_objActivity instanceof MenuFileActivity)
			((MenuFileActivity)m_objActivity).loginFailed(m_objEnvironmentInfo.getProjectName());
	}

	/** Puts the phone number and device id where models read global values. */
	public void addPhoneGlobalInfo()
	{
		PhoneManager phoneManager = new PhoneManager();
		CScriptApp.addGlobalInfo("PHONE_NUMBER", phoneManager.getPhoneNumber(m_objActivity));
		CScriptApp.addGlobalInfo("DEVICE_ID", phoneManager.getDeviceID(m_objActivity));
	}
}
