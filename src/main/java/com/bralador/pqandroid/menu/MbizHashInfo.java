package com.bralador.pqandroid.menu;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqbos.environment.EnvironmentInfo;

/**
 * Builds an EnvironmentInfo from the deployed properties files: the common pqandroid.properties,
 * and for an app also its project.properties.
 */
public class MbizHashInfo {

	public EnvironmentInfo getEngine() {
		EnvironmentInfo objEnvironmentInfo = new EnvironmentInfo();
		new EnvManager().initCommonProperties(FileLib.getDeployDir(), objEnvironmentInfo);
		return objEnvironmentInfo;
	}

	public EnvironmentInfo getApp(String strProjectName) {
		EnvironmentInfo objEnvironmentInfo = getEngine();
		objEnvironmentInfo.setProjectName(strProjectName);
		new EnvManager().initProjectProperties(FileLib.getProjectDir(strProjectName), objEnvironmentInfo);
		return objEnvironmentInfo;
	}
}
