/*
 * Loads and saves the launcher's settings in key/value property files under a root directory.
 * Values are copied into a shared EnvironmentInfo and into static fields of UserInfo,
 * LicenseDefine and LauncherDefine. Each public init/save method first records the EnvironmentInfo
 * it is given, then calls readProperties or a saveProperties overload. Those open the file through
 * PropertyLib; saves also create it first and write it back with store. The common file uses the
 * prefix com.bralador.pqandroid. and the project file com.bralador.pqandroid.project.; some values
 * are encrypted with SecurityLib and optionally hex-encoded, and reading undoes this in reverse
 * order.
 */
package com.bralador.pqandroid.environment;

import android.util.Log;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.PropertyLib;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqandroid.store.entity.StoreProduct;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.File;
import java.io.IOException;

public class EnvManager {
	/**
	 * Target of every read and source of every save; it is replaced on each public init/save call,
	 * so the private save helpers only see the object passed to the most recent of those calls.
	 */
	private EnvironmentInfo m_objEnvironmentInfo;

	public EnvManager() {
	}

	/**
	 * isCommon true makes readProperties also load the market, developer, update-check, MOS and
	 * display keys, besides the keys shared with the project file.
	 */
	public void initCommonProperties(File rootFile, EnvironmentInfo environmentInfo) {
		m_objEnvironmentInfo = environmentInfo;
		readProperties(rootFile, "pqandroid.properties", "com.bralador.pqandroid.", true);
	}

	/**
	 * A null project name makes saveProperties write the common-file set: gmail id and password,
	 * IMEI, SSL flag and MOS date check, plus department info.
	 */
	public void saveCommonProperties(File rootFile, EnvironmentInfo environmentInfo) {
		m_objEnvironmentInfo = environmentInfo;
		saveProperties(rootFile, "pqandroid.properties", null, "com.bralador.pqandroid.");
	}

	/**
	 * The flag picks one group of keys; with the null project name used here, the five-argument
	 * saveProperties handles codes 0 to 5 and 7.
	 */
	public void saveCommonProperties(File rootFile, EnvironmentInfo environmentInfo, int flag) {
		m_objEnvironmentInfo = environmentInfo;
		saveProperties(rootFile, "pqandroid.properties", null, "com.bralador.pqandroid.", flag);
	}

	/**
	 * isCommon false means only market.uri is read on the non-common branch, and it is stored with
	 * setAppMarket rather than setMarketAddress.
	 */
	public void initProjectProperties(File rootFile, EnvironmentInfo environmentInfo) {
		m_objEnvironmentInfo = environmentInfo;
		readProperties(rootFile, "project.properties", "com.bralador.pqandroid.project.", false);
	}

	/**
	 * A non-null project name writes the security and Hexa flags, the name, the app update date
	 * and the department info.
	 */
	public void saveProjectProperties(File rootFile, EnvironmentInfo environmentInfo) {
		m_objEnvironmentInfo = environmentInfo;
		saveProperties(rootFile, 
				"project.properties", 
				m_objEnvironmentInfo.getProjectName(), 
				"com.bralador.pqandroid.project.");
	}

	/**
	 * With a non-null project name only flags 6 (user login) and 3 (database setting) change any
	 * key; any other flag still stores the file as read.
	 */
	public void saveProjectProperties(File rootFile, EnvironmentInfo environmentInfo, int flag) {
		m_objEnvironmentInfo = environmentInfo;
		saveProperties(rootFile, 
				"project.properties", 
				m_objEnvironmentInfo.getProjectName(), 
				"com.bralador.pqandroid.project.", 
				flag);
	}

	/**
	 * Writes the product's version under its package name; in develop mode it also writes the key
	 * packageName + "_test" with value "0", for example pkg_test=0.
	 */
	public void saveStoreProperties(File rootFile, StoreProduct storeProduct, boolean isDevelopMode) {
		String versions = storeProduct.getVersion();
		String packageName = storeProduct.getPackageName();

		saveStoreProperties(rootFile, "store.properties", packageName, versions);
		if (isDevelopMode) {
			saveStoreProperties(rootFile, "store.properties", packageName + "_test", "0");
		}
	}

	/**
	 * Returns the value stored under APP_ROOT_PACKAGE_NAME followed by packageName, or "-1" when
	 * the file, the entry or its value is missing.
	 */
	public String initStoreProperties(File rootFile, String packageName) {
		return readStoreProperties(rootFile, "store.properties", packageName, 
				LauncherDefine.APP_ROOT_PACKAGE_NAME);
	}

	/**
	 * If the file is absent or PropertyLib cannot load it, only an error is logged and
	 * m_objEnvironmentInfo keeps its values. The security and Hexa flags are read first because
	 * they decide whether later values are hex-decoded and decrypted.
	 */
	public void readProperties(File rootFile, String propertiesName, String prefix, boolean isCommon) {
		File contentsFile = new File(rootFile, propertiesName);

		PropertyLib propertyLib = null;

		if (contentsFile.exists()) {
			try {
				propertyLib = new PropertyLib(contentsFile);
			} catch (PropertyLibException e) {
				Log.e("EvnManager", "Can't read project.properties file.");
			}
		}

		if (null != propertyLib) {
			String strVal = null;

			strVal = propertyLib.getString(prefix + "security");
			boolean isSecurity = strVal.equals("true");
			m_objEnvironmentInfo.setSecurity(isSecurity);

			strVal = propertyLib.getString(prefix + "Hexa");
			boolean isHexa = strVal.equals("true");
			m_objEnvironmentInfo.setHexa(isHexa);

			// Keys in this branch exist only in the common file; the else branch reads the one
			// project-only key.
			if (isCommon) {
				String strGamilID = propertyLib.getString(prefix + "user.gmail.id");
				String strGmailPass = propertyLib.getString(prefix + "user.gmail.pass");
				String strDeveloperAddress = propertyLib.getString(prefix + "developer.uri");
				String strUpdateDateCheck = propertyLib.getString(prefix + "updatecheck.date");
				String strEnableUpdate = propertyLib.getString(prefix + "updatecheck.enable");
				String strDeveloperMode = propertyLib.getString(prefix + "developer.mode");
				String strEnableReport = propertyLib.getString(prefix + "report.enable");
				String strMarketUrl = propertyLib.getString(prefix + "market.uri");
				String strMarketLicense = propertyLib.getString(prefix + "market.license");
				String strFixedSize = propertyLib.getString(prefix + "fixedsize.enable");
				String strDisplayMode = propertyLib.getString(prefix + "displaymode.enable");
				String strMOSLicenseNumber = propertyLib.getString(prefix + "mos.licensenumber"); 
				String strMOSDateCheck = propertyLib.getString(prefix + "mos.datechecke");
				String strDisplaySetting = propertyLib.getString(prefix + "display.mode");
				String strLicenseUri = propertyLib.getString(prefix + "license.uri");

				// Market values are decoded when the security flag is set or when either value
				// contains { or }, so such values are decrypted even when security is false. Hex
				// decoding comes before decrypt, the reverse of the encrypt-then-hex order used
				// when saving.
				if (isSecurity || strMarketLicense.contains("{") || strMarketLicense.contains("}")
						|| strMarketUrl.contains("{") || strMarketUrl.contains("}")) {
					if (isHexa){
						strMarketUrl = SecurityLib.convertHexToString(strMarketUrl);
						strMarketLicense = SecurityLib.convertHexToString(strMarketLicense);
					}
					strMarketUrl = SecurityLib.decrypt(strMarketUrl, "property007");
					strMarketLicense = SecurityLib.decrypt(strMarketLicense, "property007");
				}

				// Empty entries are skipped so values already held by UserInfo and
				// m_objEnvironmentInfo are kept.
				if (!StringLib.isEmpty(strGamilID)) {
					UserInfo.setGmailId(strGamilID);
				}

				if (!StringLib.isEmpty(strGmailPass)) {
					UserInfo.setGmailPass(strGmailPass);
				}

				if (!StringLib.isEmpty(strDeveloperAddress)) {
					m_objEnvironmentInfo.setDeveloperAddress(strDeveloperAddress);
				}

				if (!StringLib.isEmpty(strUpdateDateCheck)) {
					m_objEnvironmentInfo.setUpdateDateCheck(strUpdateDateCheck);
				}

				if (!StringLib.isEmpty(strMOSLicenseNumber)) {
					m_objEnvironmentInfo.setMOSLicenseNumber(strMOSLicenseNumber);
				}

				if (!StringLib.isEmpty(strMOSDateCheck)) {
					m_objEnvironmentInfo.setMOSDateCheck(strMOSDateCheck);
				}

				if (!StringLib.isEmpty(strDisplaySetting)) {
					// Integer.parseInt throws NumberFormatException for a non-numeric value, and
					// nothing here catches it.
					m_objEnvironmentInfo.setDispalyMode(Integer.parseInt(strDisplaySetting));
				}

				// These four flags are set even when the entry is empty: update check accepts
				// "true" in any case, developer mode and fixed size need exactly "true", and
				// report stays on for any value other than exactly "false".
				m_objEnvironmentInfo.setUpdateEnable(strEnableUpdate.equalsIgnoreCase("true"));
				m_objEnvironmentInfo.setDeveloperMode(strDeveloperMode.equals("true"));
				m_objEnvironmentInfo.setEnableReport(strEnableReport.equals("false")?false : true);
				m_objEnvironmentInfo.setFixedSize(strFixedSize.equals("true"));

				if (!StringLib.isEmpty(strDisplayMode)) {
					m_objEnvironmentInfo.setDisplayMode(strDisplayMode.equals("true")?true : false);
				}

				if (!StringLib.isEmpty(strMarketUrl)) {
					m_objEnvironmentInfo.setMarketAddress(strMarketUrl);
				}

				if (!StringLib.isEmpty(strMarketLicense)) {
					m_objEnvironmentInfo.setMarketLicense(strMarketLicense);
				}

				if (!StringLib.isEmpty(strLicenseUri)) {
					// The license URL goes to the static LicenseDefine.ServerURL rather than to
					// m_objEnvironmentInfo.
					LicenseDefine.ServerURL.setValue(strLicenseUri);
				}
				
			} else {
				// Project files decode market.uri with the same security or brace check as the
				// common branch, but no market license is read.
				strVal = propertyLib.getString(prefix + "market.uri");

				if (isSecurity || strVal.contains("{") || strVal.contains("}")) {
					if (isHexa) {
						strVal = SecurityLib.convertHexToString(strVal);
					}
					strVal = SecurityLib.decrypt(strVal, "property007");
				}

				m_objEnvironmentInfo.setAppMarket(strVal);
			}

			// Everything from here on is read from both files using the caller's prefix.
			String strProject = propertyLib.getString(prefix + "name");
			String strLocalTopComm = propertyLib.getString(prefix + "local.topcomm");
			String strMultiDB = propertyLib.getString(prefix + "multidb");
			String strAutoLogin = propertyLib.getString(prefix + "autologin");
			String strServer = propertyLib.getString(prefix + "server.uri");
			String strDepInfo = propertyLib.getString(prefix + "user.depinfo");
			String strUserId = propertyLib.getString(prefix + "user.id");
			String strUserPwd = propertyLib.getString(prefix + "user.password");
			String strCreateDate = propertyLib.getString(prefix + "createdate");
			String strPackageName = propertyLib.getString(prefix + "package");

			String strAppDateCheck = propertyLib.getString(prefix + "appupdatecheck.date");
			String strIMEI = propertyLib.getString(prefix + "appimeicheck.imei");

			String strStoreId = propertyLib.getString(prefix + "store.id");
			String strStorePassword = propertyLib.getString(prefix + "store.password");
			String strStoreLoginType = propertyLib.getString(prefix + "store.logintype");

			String strSSLPort = propertyLib.getString(prefix   + "sslportnumber");
			String strSSL = propertyLib.getString(prefix + "usessl");

			String strMDMapp = propertyLib.getString(prefix + "mdmapp");
			String strMapType = propertyLib.getString(prefix + "maptype");

			String strTimeout = propertyLib.getString(prefix + "timeout");
			String strCloseDoor = propertyLib.getString(prefix + "closedoor");
			String strAdApp = propertyLib.getString(prefix + "adapp");

			String strSecurityPwd = propertyLib.getString(prefix + "user.securitypass");

			String strShowMarket = propertyLib.getString(prefix + "show.market");
			String strShowStartLogo = propertyLib.getString(prefix + "show.startlogo");
			String strShowEndLogo = propertyLib.getString(prefix + "show.endlogo");
			String strShowAdvertise = propertyLib.getString(prefix + "show.advertise");
			
			//GS구글스토어여부
			String strEnableGoogleStore = propertyLib.getString(prefix + "enablestore");

			// Unlike the market values there is no brace check, so these five values are decoded
			// only when the security flag is set.
			if (true == isSecurity) {
				if (isHexa){
					strServer = SecurityLib.convertHexToString(strServer);
					strUserId = SecurityLib.convertHexToString(strUserId);
					strUserPwd = SecurityLib.convertHexToString(strUserPwd);
					strSSLPort = SecurityLib.convertHexToString(strSSLPort);
					strSecurityPwd = SecurityLib.convertHexToString(strSecurityPwd);
				}

				strServer = SecurityLib.decrypt(strServer, "property007");
				strUserId = SecurityLib.decrypt(strUserId, "property007");
				strUserPwd = SecurityLib.decrypt(strUserPwd, "property007");
				strSSLPort = SecurityLib.decrypt(strSSLPort, "property007");
				strSecurityPwd = SecurityLib.decrypt(strSecurityPwd, "property007");
			}

			// These values are copied even when empty, overwriting whatever the environment held
			// before.
			m_objEnvironmentInfo.setAppUpdateDateCheck(strAppDateCheck);
			m_objEnvironmentInfo.setLocalTopComm(strLocalTopComm.equals("true"));
			m_objEnvironmentInfo.setUseMultiDB(strMultiDB.equals("true"));
			m_objEnvironmentInfo.setAutoLogin(strAutoLogin.equals("true"));
			m_objEnvironmentInfo.setCreateDate(strCreateDate);
			m_objEnvironmentInfo.setPackageName(strPackageName);
			m_objEnvironmentInfo.setStoreId(strStoreId);
			m_objEnvironmentInfo.setStorePwd(strStorePassword);
			m_objEnvironmentInfo.setStoreLoginType(strStoreLoginType);
			// Store login is true only when the login type is exactly "0".
			m_objEnvironmentInfo.setStoreLogin(strStoreLoginType.equals("0") ? true : false);
			m_objEnvironmentInfo.isSSL(strSSL.equals("true"));
			m_objEnvironmentInfo.setMDMapp(strMDMapp.equals("true"));
			m_objEnvironmentInfo.setClosedoor(strCloseDoor.equals("true"));
			m_objEnvironmentInfo.setAdApp(strAdApp.equals("true"));
			m_objEnvironmentInfo.setSecurityPass(strSecurityPwd);

			if (!StringLib.isEmpty(strServer)) {
				if (!strServer.startsWith("http://") && !strServer.startsWith("https://")) {
					strServer = "http://" + strServer;
				}
				m_objEnvironmentInfo.setServerAddress(strServer);
			}

			if (!StringLib.isEmpty(strProject)) {
				m_objEnvironmentInfo.setProjectName(strProject);
			}

			if (!StringLib.isEmpty(strDepInfo)) {
				UserInfo.setDepInfo(strDepInfo);
				m_objEnvironmentInfo.setDepInfo(strDepInfo);
			}

			// User id and password are always copied to both UserInfo and the environment, so an
			// empty stored value replaces earlier ones.
			UserInfo.setUserId(strUserId);
			m_objEnvironmentInfo.setUserId(strUserId);

			UserInfo.setUserPwd(strUserPwd);
			m_objEnvironmentInfo.setUserPwd(strUserPwd);

			if (!StringLib.isEmpty(strIMEI)) {
				m_objEnvironmentInfo.setIMEI(strIMEI);
			}

			if (!StringLib.isEmpty(strMapType)) {
				m_objEnvironmentInfo.setMapType(TypeX.toInt(strMapType));
			}

			if (!StringLib.isEmpty(strTimeout)) {
				// The file holds seconds and the environment milliseconds, so a value of 30
				// becomes 30000.
				m_objEnvironmentInfo.setTimeOut(1000 * TypeX.toInt(strTimeout));
			}

			// A port of "0" counts as unset and leaves the environment's SSL port unchanged.
			if (!StringLib.isEmpty(strSSLPort) && !strSSLPort.equals("0")) {
				m_objEnvironmentInfo.setSSL(strSSLPort);
			}

			if (!StringLib.isEmpty(strShowMarket)) {
				m_objEnvironmentInfo.setShowMarket(strShowMarket.equals("true")? true : false);
			}

			if (!StringLib.isEmpty(strShowStartLogo)) {
				m_objEnvironmentInfo.setShowStartLogo(strShowStartLogo.equals("true")? true : false);
			}

			if (!StringLib.isEmpty(strShowEndLogo)) {
				m_objEnvironmentInfo.setShowEndLogo(strShowEndLogo.equals("true")? true : false);
			}

			if (!StringLib.isEmpty(strShowAdvertise)) {
				m_objEnvironmentInfo.setShowAdvertise(strShowAdvertise.equals("true")? true : false);
			}

			// These static launcher flags use the raw values whatever the emptiness checks above
			// decided; the Google Store flag stays on unless the value is exactly "false".
			LauncherDefine.isShowEndLogo = strShowEndLogo.equals("true");
			LauncherDefine.isEnableShortcut = strShowMarket.equals("true");
			LauncherDefine.isEnableGoogleStore = strEnableGoogleStore.equals("false")?false : true;
		}
	}

	/**
	 * Writes a fixed set of keys chosen by whether projectName is null (common file) or not
	 * (project file); department info is written in both cases. If creating or loading the file
	 * fails, the error is logged and nothing is written.
	 */
	public void saveProperties(File rootFile, String configPath, String projectName, String prefix) {
		File contentsFile = new File(rootFile, configPath);

		if (!contentsFile.exists()) {
			try {
				contentsFile.createNewFile();
			}  catch(IOException e) {
				Log.e("EvnManager", "Can't create properties file.");
			}
		}

		PropertyLib propertyLib = null;

		if (contentsFile.exists()) {
			try {
				propertyLib = new PropertyLib(contentsFile);
			} catch (PropertyLibException e) {
				Log.e("EvnManager", "Can't read properties file.");
			}
		}

		if (null != propertyLib) {
			if (null == projectName) {
				// Common-file account values are written as UserInfo holds them, with no
				// encryption.
				propertyLib.update(prefix + "user.gmail.id", UserInfo.getGmailId());
				propertyLib.update(prefix + "user.gmail.pass", UserInfo.getGmailPass());
				propertyLib.update(prefix + "appimeicheck.imei", m_objEnvironmentInfo.getIMEI());
				propertyLib.update(prefix + "usessl", m_objEnvironmentInfo.isSSL() ? "true" : "false");
				propertyLib.update(prefix + "mos.datechecke", m_objEnvironmentInfo.getMOSDateCheck());
			} 

			if (null != projectName) {
				propertyLib.update(prefix + "security", 
						m_objEnvironmentInfo.getSecurity() ? "true" : "false");
				propertyLib.update(prefix + "Hexa", 
						m_objEnvironmentInfo.getHexa() ? "true" : "false");
				// The name and department info go through updateEnc with iso-8859-1, unlike the
				// plain update used for other keys.
				propertyLib.updateEnc(prefix + "name", projectName, "iso-8859-1");
				propertyLib.update(prefix + "appupdatecheck.date", 
						m_objEnvironmentInfo.getAppUpdateDateCheck());
			}

			// 부점 정보.
			propertyLib.updateEnc(prefix + "user.depinfo", UserInfo.getDepInfo(), "iso-8859-1");

			// A failed store is only logged, and the updates made above are not kept anywhere.
			try {
				propertyLib.store(contentsFile);
			} catch (IOException e) {
				Log.e("EvnManager", "Can't store properties file.");
			}
		}
	}

	/**
	 * Same create, load, update and store sequence as the four-argument overload, but save selects
	 * a single helper; codes not listed still store the file without changes.
	 */
	private void saveProperties(File rootFile, String configPath, String projectName, String prefix, int save) {
		File contentsFile = new File(rootFile, configPath);

		if (!contentsFile.exists()) {
			try {
				contentsFile.createNewFile();
			}  catch(IOException e) {
				Log.e("EvnManager", "Can't create properties file.");
			}
		}

		PropertyLib propertyLib = null;
		if (contentsFile.exists()) {
			try {
				propertyLib = new PropertyLib(contentsFile);
			} catch (PropertyLibException e) {
				Log.e("EvnManager", "Can't read properties file.");
			}
		}

		if (null != propertyLib) {
			if (null == projectName) {
				switch(save) {
				case 0: saveUpdateCheck(propertyLib, prefix); break;
				// Case 3 with a null project name always encrypts and hex-encodes, and also writes
				// the market values and forces the security and Hexa flags on.
				case 3: saveDatabaseSetting(propertyLib, prefix, projectName); break;
				case 4: saveDeveloperSetting(propertyLib, prefix); break;
				case 2: saveStoreLogin(propertyLib, prefix); break;
				case 5: saveStoreSetting(propertyLib, prefix); break;
				case 1: saveMOSLicenseNumber(propertyLib, prefix); break;
				case 7: saveDispalySetting(propertyLib, prefix); break;
				}
			} else {
				switch(save) {
				case 6: saveUserLogin(propertyLib, prefix); break;
				case 3: saveDatabaseSetting(propertyLib, prefix, projectName); break;
				}
			}

			try {
				propertyLib.store(contentsFile);
			} catch (IOException e) {
				Log.e("EvnManager", "Can't store properties file.");
			}
		}
	}

	/**
	 * Starts at "-1" and resets an empty value to "-1", so a missing file, an unreadable file and
	 * an absent entry all return "-1".
	 */
	public String readStoreProperties(File rootFile, String configPath, String packageName, String prefix) {
		File contentsFile = new File(rootFile, configPath);
		PropertyLib propertyLib = null;

		String strVal = "-1";

		if (contentsFile.exists()) {
			try {
				propertyLib = new PropertyLib(contentsFile);
			} catch (PropertyLibException e) {
				Log.e("EvnManager", "Can't read project.properties file.");
			}
		}

		if (null != propertyLib) {
			// The key is the prefix and the package name joined with no separator.
			strVal = propertyLib.getString(prefix + packageName);
		}

		if (StringLib.isEmpty(strVal)) {
			strVal = "-1";
		}
		return strVal;
	}

	/**
	 * packageName is the whole key with no prefix; the file is created if missing and the one
	 * entry replaced before storing.
	 */
	public void saveStoreProperties(File rootFile, String configPath, String packageName, String value) {
		File contentsFile = new File(rootFile, configPath);

		if (!contentsFile.exists()) {
			try {
				contentsFile.createNewFile();
			}  catch(IOException e) {
				Log.e("EvnManager", "Can't create properties file.");
			}
		}

		PropertyLib propertyLib = null;
		if (contentsFile.exists()) {
			try {
				propertyLib = new PropertyLib(contentsFile);
			} catch (PropertyLibException e) {
				Log.e("EvnManager", "Can't read properties file.");
			}
		}

		if (null != propertyLib) {
			propertyLib.update(packageName, value);

			try {
				propertyLib.store(contentsFile);
			} catch (IOException e) {
				Log.e("EvnManager", "Can't store properties file.");
			}
		}
	}

	private void saveUpdateCheck(PropertyLib propertyLib, String prefix) {
		propertyLib.update(prefix + "updatecheck.date", 
				m_objEnvironmentInfo.getUpdateDateCheck());
		// The enabled flag is written as "true" or "false", which readProperties compares
		// case-insensitively.
		propertyLib.update(prefix + "updatecheck.enable", 
				m_objEnvironmentInfo.isUpdateEnable() ? "true" : "false");
	}

	/**
	 * The mode is written as a decimal string, which readProperties reads back with
	 * Integer.parseInt.
	 */
	private void saveDispalySetting(PropertyLib propertyLib, String prefix) {
		propertyLib.update(prefix + "display.mode", 
				Integer.toString(m_objEnvironmentInfo.getDispalyMode()));
	}

	private void saveMOSLicenseNumber(PropertyLib propertyLib, String prefix) {
		propertyLib.update(prefix + "mos.licensenumber", 
				m_objEnvironmentInfo.getMOSLicenseNumber());
	}

	/**
	 * Stored as given, matching readProperties, which reads these three keys without decoding.
	 */
	private void saveStoreLogin(PropertyLib propertyLib, String prefix) {
		propertyLib.update(prefix + "store.id", m_objEnvironmentInfo.getStoreId());
		propertyLib.update(prefix + "store.password", m_objEnvironmentInfo.getStorePwd());
		propertyLib.update(prefix + "store.logintype", m_objEnvironmentInfo.getStoreLoginType());
	}

	/**
	 * The server address and SSL port are encrypted when security is on, and always for the common
	 * file (null projectName). Hex encoding follows when Hexa is on, and again always for the
	 * common file. This is the reverse of readProperties, which hex-decodes before decrypting.
	 */
	private void saveDatabaseSetting(PropertyLib propertyLib, String prefix, String projectName) {
		String strServerAddress = m_objEnvironmentInfo.getServerAddress();
		String strSSLPort = m_objEnvironmentInfo.getStrSSL();

		if ((true == m_objEnvironmentInfo.getSecurity()) || (null == projectName)) {
			strServerAddress = SecurityLib.encrypt(strServerAddress, "property007");
			strSSLPort = SecurityLib.encrypt(strSSLPort, "property007");

			if (m_objEnvironmentInfo.getHexa() || (null == projectName)){
				strServerAddress = SecurityLib.convertStringToHex(strServerAddress);
				strSSLPort = SecurityLib.convertStringToHex(strSSLPort);
			}
		}

		// Only the project file gets the SSL port; the common file instead gets the encrypted,
		// hex-encoded market URI and license, with security and Hexa forced to "true" so the next
		// read decodes them.
		if (null != projectName) {
			propertyLib.update(prefix + "sslportnumber", strSSLPort);
		} else {
			String strMarketUri = m_objEnvironmentInfo.getMarketAddress();
			String strMarketLicense = m_objEnvironmentInfo.getMarketLicense();

			strMarketUri = SecurityLib.encrypt(strMarketUri, "property007");
			strMarketLicense = SecurityLib.encrypt(strMarketLicense, "property007");

			strMarketUri = SecurityLib.convertStringToHex(strMarketUri);
			strMarketLicense = SecurityLib.convertStringToHex(strMarketLicense);

			propertyLib.update(prefix + "market.uri", strMarketUri);
			propertyLib.update(prefix + "market.license", strMarketLicense);
			propertyLib.update(prefix + "security", "true");
			propertyLib.update(prefix + "Hexa", "true");
		}

		// Written for both files; the server address is in whatever encoded form was chosen above.
		propertyLib.update(prefix + "local.topcomm", m_objEnvironmentInfo.isLocalTopcomm() ? "true" : "false");
		propertyLib.update(prefix + "multidb", m_objEnvironmentInfo.isUseMultiDB() ? "true" : "false");
		propertyLib.update(prefix + "autologin", m_objEnvironmentInfo.getAutoLogin() ? "true" : "false");
		propertyLib.update(prefix + "server.uri", strServerAddress);
	}

	/**
	 * These developer and display flags are written as plain "true"/"false" and read back on the
	 * common branch of readProperties.
	 */
	private void saveDeveloperSetting(PropertyLib propertyLib, String prefix) {
		propertyLib.update(prefix + "developer.uri", 
				m_objEnvironmentInfo.getDeveloperAddress());
		propertyLib.update(prefix + "developer.mode", 
				m_objEnvironmentInfo.isDeveloperMode() ? "true" : "false");
		propertyLib.update(prefix + "report.enable", 
				m_objEnvironmentInfo.isEnableReport() ? "true" : "false");
		propertyLib.update(prefix + "fixedsize.enable", 
				m_objEnvironmentInfo.isFixedSize() ? "true" : "false");
		propertyLib.update(prefix + "displaymode.enable", 
				m_objEnvironmentInfo.isDisplayMode() ? "true" : "false");
	}

	/**
	 * Always encrypts, then hex-encodes the market values and server address, and marks the file
	 * secure and hex so readProperties reverses both steps for all three.
	 */
	private void saveStoreSetting(PropertyLib propertyLib, String prefix) {
		String strMarketUri = m_objEnvironmentInfo.getMarketAddress();
		String strMarketLicense = m_objEnvironmentInfo.getMarketLicense();
		String strServer = m_objEnvironmentInfo.getServerAddress();

		strMarketUri = SecurityLib.encrypt(strMarketUri, "property007");
		strMarketLicense = SecurityLib.encrypt(strMarketLicense, "property007");
		strServer = SecurityLib.encrypt(strServer, "property007");

		strMarketUri = SecurityLib.convertStringToHex(strMarketUri);
		strMarketLicense = SecurityLib.convertStringToHex(strMarketLicense);
		strServer = SecurityLib.convertStringToHex(strServer);

		propertyLib.update(prefix + "security", "true");
		propertyLib.update(prefix + "Hexa", "true");
		propertyLib.update(prefix + "market.uri", strMarketUri);
		propertyLib.update(prefix + "market.license", strMarketLicense);
		propertyLib.update(prefix + "server.uri", strServer);
	}

	/**
	 * Falls back to UserInfo when the environment holds an empty id or password, then encrypts,
	 * and hex-encodes when Hexa is set, the order that readProperties undoes.
	 */
	private void saveUserLogin(PropertyLib propertyLib, String prefix) {
		String strUserId = m_objEnvironmentInfo.getUserId();
		if (true == StringLib.isEmpty(strUserId))
			strUserId = UserInfo.getUserId();

		String strUserPwd = m_objEnvironmentInfo.getUserPwd();
		if (true == StringLib.isEmpty(strUserPwd))
			strUserPwd = UserInfo.getUserPwd();

		if (true == m_objEnvironmentInfo.getSecurity()) {
			strUserId = SecurityLib.encrypt(strUserId, "property007");
			strUserPwd = SecurityLib.encrypt(strUserPwd, "property007");

			if (m_objEnvironmentInfo.getHexa()) {
				strUserId = SecurityLib.convertStringToHex(strUserId);
				strUserPwd = SecurityLib.convertStringToHex(strUserPwd);
			}
		}

		propertyLib.update(prefix + "user.id", strUserId);
		propertyLib.update(prefix + "user.password", strUserPwd);
	}
}
