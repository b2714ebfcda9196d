/*
 * Deploys a project with a fixed name from the app assets. The asset model.zip is copied into the
 * project directory and unzipped there, and deploy.properties in the files directory then records
 * "versionCode_versionName". checkProjectDirectory redeploys when that marker is missing or
 * different, or when the project's properties file does not exist. It then returns a Bundle with
 * BKOPENEXECUTOR set to true and the project name. The constructor publishes the name through
 * ApplicationInfo.setProjectName. A separate integer "VersionCode" in the "ResourceVersion"
 * preferences can be read (default 0) and written.
 */
package com.bralador.pqandroid.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.ZipLibEx;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.define.ApplicationInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceDeployManager {

	private String m_strProjectName = "ManTong";
	private String m_strVersionInfo = "";
	private Context m_context;

	public ResourceDeployManager(Context context) {
		m_context = context;

		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			m_strVersionInfo = info.versionCode + "_" + info.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		ApplicationInfo.setProjectName(m_strProjectName);
	}

	public Bundle checkProjectDirectory() {
		if(!checkProjectDeploy() || checkProjectPropertiesFile() == false) {
			threadDeploy();
		}

		Bundle bundle = new Bundle();
		bundle.putBoolean("BKOPENEXECUTOR", true);
		bundle.putString("BKPROJECTNAME", m_strProjectName);

		return bundle;
	}

	private boolean checkProjectDeploy() {
		File propFile = new File(m_context.getFilesDir(), "deploy.properties");
		if(propFile.exists()) {
			byte[] fileData = FileLib.getByteArray(propFile);
			String szVersion = new String(fileData);
			if(szVersion.equalsIgnoreCase(m_strVersionInfo)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the existence of the file is checked here; its keys are not compared.
	 */
	private boolean checkProjectPropertiesFile() {
		File projectPropFile = new File(FileLib.getProjectPropertiesPath(m_strProjectName));
		if(projectPropFile.exists()) {
			return true;
		}
		return false;
	}

	private void createDeployPropertiesFile() throws IOException {
		File propFile = new File(m_context.getFilesDir(), "deploy.properties");
		propFile.createNewFile();
		FileLib.writeFile(propFile, m_strVersionInfo.getBytes());
	}

	/**
	 * The marker is written only after readResourceFile returns true. If creating the marker
	 * throws IOException, the old-layout cleanup is skipped.
	 */
	private void threadDeploy() {
		try {
			if(readResourceFile()) {
				createDeployPropertiesFile();
				if ( LauncherDefine.getAPKExecutorVersion() < 1 ) {
					deleteOldVersionProjectDirectory();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void deleteOldVersionProjectDirectory () {
		File projectFolder = new File(FileLib.getDeployPath() + "/" + m_strProjectName);
		File[] fileList = projectFolder.listFiles();
		if (isOldVersionProjectDirectory(fileList) == true ) {
			for ( File file : fileList ) {
				FileLib.deleteFile(file);
			}

			File createFile = new File(projectFolder, "project.properties");
			try {
				createFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isOldVersionProjectDirectory (File[] files) {
		// At least two entries are needed, one of them named project.properties; a missing folder
		// gives null and does not qualify.
		if ( files != null && files.length > 1 ) {
			for ( File file : files ) {
				if ( file.getName().equals("project.properties") == true ) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * The result is true whenever the method returns normally, whatever the unzip produced.
	 */
	public boolean readResourceFile() {
		InputStream is = null;
		try {
			is = m_context.getApplicationContext().getAssets().open("model.zip");
		} catch (IOException e1) {
			Log.e("///////", "get Assets Failed");
		}

		FileOutputStream os = null;
		try {
			File projectFolder = new File(FileLib.getProjectPath(m_strProjectName));
			if(projectFolder.exists() == false) {
				projectFolder.mkdirs();
			}

			os = new FileOutputStream(FileLib.getProjectPath(m_strProjectName) + "/model.zip");
		} catch (FileNotFoundException e) {
			Log.e("///////", "InputStream Failed :" + e);
		}

		int nLength=0;
		byte[] buf=new byte[1024];
		try {
			// Copies in 1 KB chunks until read returns -1 at end of stream.
			while((nLength=is.read(buf))>0){
				os.write(buf, 0, nLength);
			}	
		} catch (IOException e1) {
			Log.e("///////", "OutputStream Failed");
		}

		File projectFolder = new File(FileLib.getProjectPath(m_strProjectName));
		// FileOutputStream writes without buffering, so the copied zip is complete on disk before
		// it is unzipped, even though the streams are closed afterwards.
		ZipLibEx.unzip(FileLib.getProjectPath("ManTong") + "/model.zip", projectFolder.getAbsolutePath());

		try {
			os.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return true;
	}

	public int getUpdateVersionCode() {
		SharedPreferences appPrefs = m_context.getSharedPreferences("ResourceVersion", Context.MODE_PRIVATE);
		return appPrefs.getInt("VersionCode", 0);
	}

	public void setUpdateVersionCode(int nVersion) {
		SharedPreferences appPrefs = m_context.getSharedPreferences("ResourceVersion", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsPrivateEditor = appPrefs.edit();
		prefsPrivateEditor.putInt("VersionCode", nVersion);
		prefsPrivateEditor.commit();
	}
}
