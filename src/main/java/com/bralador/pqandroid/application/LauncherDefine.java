/*
 * Static flags, version numbers and constant names shared across the launcher. Setters store
 * values and getters read them back, with no checks.
 */
package com.bralador.pqandroid.application;

/**
 * Launcher-wide flags and names, set while MenuFileActivity starts and from pqandroid.properties.
 */
public class LauncherDefine {

	/** Package prefix of every model executor app; the app name follows it. */
	public static final String APP_ROOT_PACKAGE_NAME = "com.bralador.modelexecutor80.";

	public static final String PRODUCT_CODE = "LAUNCHER80";
	public static final String PRODUCT_NAME = "Model Launcher";

	/**
	 * These are public and mutable, so any class can change them at runtime.
	 */
	public static boolean isEnableShortcut = false;
	public static boolean isEnableGoogleStore = false;
	public static boolean isShowEndLogo = true;

	/**
	 * All false or 0 until the startup code sets them.
	 */
	private static boolean s_bSmartLauncher = false;
	private static boolean s_bRunAsLauncher = false;
	private static int s_nAPKExecutorVersion = 0;
	private static int s_nLauncherVersion = 0;

	/** Launcher_Version 80 in the manifest meta-data marks the smart launcher. */
	public static void initLauncherStatus(boolean bSmartLauncher) {
		s_bSmartLauncher = bSmartLauncher;
	}

	public static boolean isSmartLauncher() {
		return s_bSmartLauncher;
	}

	/** Set when the launcher itself was started, not one user app. */
	public static void runAsLauncher() {
		s_bRunAsLauncher = true;
	}

	public static boolean isMbizPackage(String strPackageName) {
		// True only for a non-null name that starts with the prefix, trailing dot included, such
		// as com.bralador.modelexecutor80.FightSimulator_1385354829. The bare prefix without its
		// dot gives false.
		return strPackageName != null && strPackageName.startsWith(APP_ROOT_PACKAGE_NAME);
	}

	public static void setAPKExecutorVersion(int nVersion) {
		s_nAPKExecutorVersion = nVersion;
	}

	public static int getAPKExecutorVersion() {
		return s_nAPKExecutorVersion;
	}

	public static void setIsLauncher_Version(int nVersion) {
		s_nLauncherVersion = nVersion;
	}

	public static int getIsLauncher_Version() {
		return s_nLauncherVersion;
	}
}
