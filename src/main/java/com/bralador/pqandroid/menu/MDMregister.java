package com.bralador.pqandroid.menu;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.phone.PhoneManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Device management (MDM) registration: checks that the MDM and message apps are installed,
 * downloads their APKs from the app server, and builds the registration request.
 */
public class MDMregister {

	private static final String MDM_PACKAGE = "com.mbiz.mdm";
	private static final String MESSAGE_PACKAGE = "com.mbiz.message";

	private final MenuFileActivity m_objActivity;

	public MDMregister(MenuFileActivity activity) {
		m_objActivity = activity;
	}

	public boolean checkMDM() {
		return isInstalled(MDM_PACKAGE);
	}

	public boolean checkMESSAGE() {
		return isInstalled(MESSAGE_PACKAGE);
	}

	private boolean isInstalled(String strPackageName) {
		try {
			m_objActivity.getPackageManager().getPackageInfo(strPackageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Downloads the APK from {server}/ups/{fileName} into the deploy folder, then installs it. */
	public void downloadMDM(final String strFileName) {
		final String strUrl = m_objActivity.getEnvironmentInfo().getServerAddress() + "/ups/" + strFileName;
		new Thread() {
			public void run() {
				try {
					InputStream is = new URL(strUrl).openStream();
					try {
						FileLib.writeFile(new File(FileLib.getDeployDir(), strFileName), is);
					} finally {
						is.close();
					}
					m_objActivity.runOnUiThread(new Runnable() {
						public void run() {
							m_objActivity.installMDM(strFileName);
						}
					});
				} catch (Exception e) {
					Log.e("MDMregister", "download failed: " + strUrl);
				}
			}
		}.start();
	}

	/** POST body of the registration: user, device and phone. */
	public String getPostInfo() {
		EnvironmentInfo env = m_objActivity.getEnvironmentInfo();
		PhoneManager phoneManager = new PhoneManager();
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("userId=").append(URLEncoder.encode(env.getUserId(), "UTF-8"));
			sb.append("&projectName=").append(URLEncoder.encode(env.getProjectName(), "UTF-8"));
			sb.append("&deviceId=").append(URLEncoder.encode(phoneManager.getDeviceID(m_objActivity), "UTF-8"));
			sb.append("&phoneNumber=").append(URLEncoder.encode(phoneManager.getPhoneNumber(m_objActivity), "UTF-8"));
			sb.append("&model=").append(URLEncoder.encode(Build.MODEL, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
