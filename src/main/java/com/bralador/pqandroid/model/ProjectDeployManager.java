/*
 * Deploys the app's bundled model archive, license properties and project properties into the
 * project directory on first run or after an app update. checkProjectDirectory first compares
 * deploy.properties in the app files directory with the installed "versionCode_versionName". Only
 * when that matches does it compare the package and createdate keys of the deployed
 * project.properties with the bundled raw resource. Any mismatch triggers a redeploy: the folder
 * is wiped, the archive is unzipped through a temp file, the property files are written, and the
 * version marker is rewritten so the next check passes. After a successful unzip, with
 * LauncherDefine.getAPKExecutorVersion() below 1, an older layout under the deploy path is
 * cleared.
 */
package com.bralador.pqandroid.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.PropertyLib;
import com.bralador.lib.library.ZipLibEx;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class ProjectDeployManager {

	private String m_strProjectName;

	private String m_strVersionInfo = "";
	private Context m_context;

	public ProjectDeployManager(Context context) {
		m_context = context;
		m_strProjectName = m_context.getString(R.string.project_name);
		
		try {
			// The name is encoded with the platform default charset and decoded as UTF-8; the
			// checked exception has to be caught even though UTF-8 is a required charset.
			m_strProjectName = new String(m_strProjectName.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}

		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// For example, versionCode 12 and versionName "1.3" give "12_1.3"; if the package
			// lookup fails, the value stays "".
			m_strVersionInfo = info.versionCode + "_" + info.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	public void checkProjectDirectory() {
		// Because of short-circuit evaluation, the property comparison runs only when the version
		// marker already matches.
		if(!checkProjectDeploy() || checkProjectPropertiesFile() == false) {
			threadDeploy();
		}
	}
	
	private boolean checkProjectDeploy() {
		File propFile = new File(m_context.getFilesDir(), "deploy.properties");
		if(propFile.exists()) {
			byte[] fileData = FileLib.getByteArray(propFile);
			String szVersion = new String(fileData);
			// The marker holds the bytes written by createDeployPropertiesFile, so a match means
			// the last deploy came from this exact app version; case is ignored.
			if(szVersion.equalsIgnoreCase(m_strVersionInfo)) {
				return true;
			}
		}
		return false;
	}

	private boolean checkProjectPropertiesFile() {
		File projectPropFile = new File(FileLib.getProjectPropertiesPath(m_strProjectName));
		if(projectPropFile.exists()) {
			try {
				PropertyLib srcProp = new PropertyLib(projectPropFile);
				String strSrcBundleID = getPackageName(srcProp);
				String strSrcCreateDate = getApkCreateDate(srcProp);
				// Both the package and the createdate keys must match the bundled copy; a
				// PropertyLibException from either file counts as a mismatch and leads to a
				// redeploy.
				PropertyLib destProp = new PropertyLib(m_context.getResources().openRawResource(R.raw.project_properties));
				String strDestBundleID = getPackageName(destProp);
				String strDestCreateDate = getApkCreateDate(destProp);
				if(strSrcCreateDate.equals(strDestCreateDate) && strSrcBundleID.equals(strDestBundleID)) {
					return true;
				}
			} catch (PropertyLibException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	private String getApkCreateDate(PropertyLib proppertyLib) {
		return proppertyLib.getString("com.bralador.pqandroid.project.createdate");
	}
	
	private String getPackageName(PropertyLib proppertyLib) {
		return proppertyLib.getString("com.bralador.pqandroid.project.package");
	}
	
	private void threadDeploy() {
		Resources res = m_context.getResources();
		// Any result above -1 counts as success here, and only then is the old-layout cleanup
		// considered.
		if(deployProcOfLauncher(res.openRawResource(R.raw.model_archive), res.openRawResource(R.raw.license_properties), res.openRawResource(R.raw.project_properties)) > -1) {
			if ( LauncherDefine.getAPKExecutorVersion() < 1 ) {
				deleteOldVersionProjectDirectory();
			}
		}
	}
	
	private int deployProcOfLauncher(InputStream in, InputStream licenseIn, InputStream propertyIn) {
		File projectFolder = new File(FileLib.getProjectPath(m_strProjectName));
		// The whole project folder is removed before unzipping, so no files from an earlier
		// deployment survive.
		FileLib.deleteFile(projectFolder);
		projectFolder.mkdirs();
		int nResult = -1;
		try {
			// Any leftover temp file is deleted and recreated, so the archive is copied into an
			// empty file; after deploy it is removed whatever the result.
			File tempFile = new File(FileLib.getTempPath(), m_strProjectName + ".temp");
			if(tempFile.exists()) {
				tempFile.delete();
			}
			tempFile.createNewFile();
			FileLib.writeFile(tempFile, in);
			nResult = deploy(projectFolder, tempFile, propertyIn, licenseIn);
			tempFile.delete();
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("ExecuteActivity", "failed createNewFile from " + m_strProjectName);
		}
		return nResult;
	}
	
	/**
	 * Returns the unzip result only. Nothing further is written after a failed unzip, and
	 * deploy.properties is skipped if writing the properties throws first.
	 */
	private int deploy(File aimFolder, File archiveFile, InputStream projectInputPropertyStream, InputStream licenseInputPropertyStream) {
		int nResult = -1;
		try {

			// When archiveFile is null, the unzip is skipped and the result stays -1, but the
			// property files and the marker are still written.
			if(archiveFile != null) {
				aimFolder.mkdirs();
				nResult = deployArchive(archiveFile, aimFolder);
				if(nResult < 0) {
					return nResult;
				}
			}

			if(licenseInputPropertyStream != null) {
				File dest = new File(aimFolder, "license.properties");
				FileLib.writeFile(dest, licenseInputPropertyStream);
			}

			if(projectInputPropertyStream != null) {
				File dest = new File(aimFolder, "project.properties");
				FileLib.writeFile(dest, projectInputPropertyStream);
			}

			// The marker is written last, so its presence shows that the unzip and both property
			// writes got through.
			createDeployPropertiesFile();

		} catch(Exception e) { 
			e.printStackTrace();
		}
		return nResult;
	}

	private int deployArchive(File archiveFile, File destDir) {
		return ZipLibEx.unzip(archiveFile.getAbsolutePath(), destDir.getAbsolutePath());
	}

	private void createDeployPropertiesFile() throws IOException {
		File propFile = new File(m_context.getFilesDir(), "deploy.properties");
		propFile.createNewFile();
		FileLib.writeFile(propFile, m_strVersionInfo.getBytes());
	}
	
	private void deleteOldVersionProjectDirectory () {
		File projectFolder = new File(FileLib.getDeployPath() + "/" + m_strProjectName);
		File[] fileList = projectFolder.listFiles();
		// Example: entries [project.properties, res] qualify and are all deleted, then an empty
		// project.properties is created; a lone project.properties, an empty folder or a missing
		// folder (listFiles null) does not qualify.
		if ( isOldVersionProjectDirectory(fileList) == true ) {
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
		if ( files != null && files.length > 1 ) {
			for ( File file : files ) {
				if ( file.getName().equals("project.properties") == true ) {
					return true;
				}
			}
		}
		
		return false;
	}
}
