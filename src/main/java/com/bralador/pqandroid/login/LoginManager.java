/*
 * Drives a project app's login and turns its result into the launcher's state. LoginDialog asks
 * for the login and calls back loginSuccesss or loginFailed. On success, the StateManager for the
 * model activity is taken from the local data service or rebuilt from the server's global info,
 * installed in LauncherApplication, and MenuFileActivity is told. Other activities get no
 * callback.
 */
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
import com.bralador.pqbos.service.GlobalInfoService;
import com.bralador.pqbos.service.LoginService;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.param.GlobalInfoParameter;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.DataSourceManager;
import com.bralador.pqcore.state.StateManager;

import java.util.ArrayList;
import java.util.Map;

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
		// The login and global-info services are built from the same project code, server, port
		// and SSL settings, so both talk to one server.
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
		// Makes the same call as executeAutologinAgain: both repeat the stored-account login
		// through the dialog.
		m_objLoginDialog.executeAutologinAgain();
	}

	public void executeAutologinAgain()
	{
		m_objLoginDialog.executeAutologinAgain();
	}

	/** Tells the user how the session login ended. */
	public void showMessageDialog()
	{
		// The message depends only on the server-changed flag, read from the environment when this
		// is called.
		int nMessage = m_objEnvironmentInfo.isServerChanged() ? R.string.login_msg_session_renewed : R.string.login_msg_session_expired;
		new LauncherDialogBuilder(m_objActivity).showMessageDialog(m_objActivity.getText(R.string.msg_alarm), m_objActivity.getText(nMessage), null);
	}

	public void loginSuccesss(String strDeptInfos)
	{
		// Any earlier login result is cleared before the new state is installed.
		UserInfo.setLoginResult("");
		// the login's state (data sources, user) is what the model activity builds its SQL model on:
		// the local login's own, or the one the data server hands back after a server login
		if (m_objEnvironmentInfo.isLocalTopcomm())
			LauncherApplication.getInstance().setStateManager(DataService.getLocalService().getStateManager());
		else {
			StateManager sm = makeServerState(strDeptInfos);
			// Without global info the login counts as failed and no state is installed.
			if (sm == null) {
				loginFailed();
				return;
			}
			LauncherApplication.getInstance().setStateManager(sm);
		}
		// Only MenuFileActivity is notified; in other activities the state is set without a
		// callback.
		if (m_objActivity instanceof MenuFileActivity)
			((MenuFileActivity)m_objActivity).loginSucceses(m_objEnvironmentInfo.getProjectName());
	}

	/**
	 * The state after a server login, from the server's global info: its values, the user, and a
	 * data source per database as LocalDBLogin makes them: TOP_COMM (index 0), then each login
	 * department the server lists (the user's own when none is left). A department comes as code, name, its
	 * settings "address,port,kind,type,database" and the owner of its tables.
	 */
	private StateManager makeServerState(String strDeptInfos)
	{
		GlobalInfoParameter param = new GlobalInfoService(HttpClientInfo.getHttpClient(), m_objEnvironmentInfo.getProjectCode(), m_objEnvironmentInfo.getServerUrl(),
				m_objEnvironmentInfo.getServerPort(), m_objEnvironmentInfo.getSSL(), m_objEnvironmentInfo.isSSL()).executeGlobalInfoService();
		if (param == null)
			return null;

		StateManager sm = new StateManager();
		for (Map.Entry<String, String> entry : param.getGlobalInfo().entrySet())
			sm.addGlobalInfo(entry.getKey(), entry.getValue());

		String strUserId = param.getUserId();
		String strPwd = param.getUserPassword();
		// The user's own department code, used when the requested list yields no known department.
		String strDepCode = sm.lookupGlobalInfo("DP_SCODE");
		ArrayList<String> alDepCode = new ArrayList<String>();
		// Example: strDeptInfos "D1,D9" where only D1 is in the server's department list gives
		// alDepCode [D1]; empty or null input gives none, and the user's DP_SCODE is used.
		for (String strCode : StringLib.isEmpty(strDeptInfos) ? new String[0] : strDeptInfos.split(","))
			if (findDepartment(param.getDepartmentList(), strCode) != null)
				alDepCode.add(strCode);
		String[] astrDepCode = alDepCode.isEmpty() ? new String[] { strDepCode } : alDepCode.toArray(new String[0]);
		DataSourceManager dsm = sm.getDataSourceManager();
		// index 0: TOP_COMM where the first login department's database is; index i: login department i
		for (int i = 0; i <= astrDepCode.length; i++) {
			String[] astrDep = findDepartment(param.getDepartmentList(), astrDepCode[Math.max(i - 1, 0)]);
			// Unknown departments and rows with fewer than four entries are skipped, which leaves
			// their index without a data source.
			if (astrDep == null || astrDep.length < 4)
				continue;
			// TOP_COMM takes only the address from the settings and uses TOP_COMM as its database;
			// the departments also use items 3 and 4.
			String[] astrSetting = astrDep[2].split(",");
			DataSourceInfo dsi = i == 0
					? new DataSourceInfo("TOP_COMM", "TOP_COMM", "", "TOP_COMM", 0, param.getDBKind(), astrSetting[0].trim(), "TOP_COMM", astrDep[3], strUserId, strPwd)
					: new DataSourceInfo(astrDep[0], astrDep[1], "", astrSetting[3].trim(), i, param.getDBKind(), astrSetting[0].trim(), astrSetting[4].trim(), astrDep[3], strUserId, strPwd);
			dsm.addDataSourceInfo(dsi.getModuleKey(), dsi);
		}

		// The user's login module key is empty when the manager has no login data source.
		DataSourceInfo dsiLogin = sm.getLoginDataSourceInfo();
		sm.setUserInfo(new com.bralador.pqcore.state.UserInfo(strUserId, sm.lookupGlobalInfo("USER_NAME"), strUserId, strPwd, strDepCode, sm.lookupGlobalInfo("DP_SNAME"),
				sm.lookupGlobalInfo("PS_CODE"), sm.lookupGlobalInfo("PS_NAME"), sm.lookupGlobalInfo("JOB_LEVEL"), "", "", dsiLogin == null ? "" : dsiLogin.getModuleKey(), ""));
		return sm;
	}

	private static String[] findDepartment(ArrayList<String[]> alDepartment, String strCode)
	{
		// Codes are compared trimmed on both sides and the first matching row wins; no match
		// returns null.
		for (String[] astrDep : alDepartment)
			if (astrDep[0].trim().equals(strCode.trim()))
				return astrDep;
		return null;
	}

	public void loginFailed()
	{
		// Reports by project name; other activities get nothing.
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
