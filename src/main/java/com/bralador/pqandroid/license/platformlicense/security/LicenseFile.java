/*
 * Keeps license data in two static maps. m_mapField holds LicenseStruct values that are loaded
 * from and saved to an XML .dat file under the engine deploy path, with each non-empty value
 * AES-encrypted in the file. m_AppField holds ApplicationField values: on first run they come from
 * InstallApplication results and are copied into the "Application" SharedPreferences, and on later
 * runs they are read back through InstallApplication. loadFile creates m_mapField, so it has to
 * run before the LicenseStruct setters, updatePlatformCustomer or saveFile. clear resets both maps
 * and the cached path.
 */
package com.bralador.pqandroid.license.platformlicense.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.common.db.helper.JBinDataTableHelper;
import com.bralador.lib.library.DateLib;
import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqandroid.license.platformlicense.enumfield.ApplicationField;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicensePurpose;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.enumfield.PlatformField;
import com.bralador.pqandroid.license.platformlicense.service.InstallApplication;
import com.bralador.pqbos.library.AES128Cipher;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileReader;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class LicenseFile
{
	/**
	 * License fields keyed by LicenseStruct; null until loadFile runs and again after clear, and
	 * getFieldValue then returns "".
	 */
	private static HashMap<LicenseStruct, String> m_mapField		= null ;

	private static String m_strLicenseFileRoot 					= "" ;
	/**
	 * Resolved .dat path, set by initLicenseFile or deleteLicenseFile only while it is empty or
	 * null, and then reused until clear nulls it.
	 */
	private static String m_strLicenseFile						= "" ;

	public LicenseFile() { }

	/**
	 * Replaces the map, resolves the path (creating an all-empty file when it is absent), then
	 * reads /License/<field> for each LicenseStruct and decrypts non-empty values. Returns true
	 * only after the whole file is parsed; any exception gives false and may leave the map partly
	 * filled.
	 */
	public static boolean loadFile(String strFileName)
	{
		Document doc						= null ;
		InputSource infile					= null ;

		String strTemp						= "" ;
		boolean bIsLoad						= false ;

		//get file path
		m_strLicenseFileRoot = FileLib.getEngineDeployPath();

		//initialize map
		m_mapField = new HashMap<LicenseStruct, String>();

		try
		{
			//initialize file path
			initLicenseFile(strFileName);

			// check exists of file
			if(new File(m_strLicenseFile).exists() == true)
			{
				//create InputSource
				infile = new InputSource(new FileReader(m_strLicenseFile));
				//get document using InputSource
				doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(infile);

				// Element names are the enum toString values, the same ones saveFile writes, so
				// the two stay in step as long as the enum names do.
				for(LicenseStruct field : LicenseStruct.values())
				{
					strTemp = XmlLib.getExpressionNodeValue(doc, "/License/" + field.toString().trim()).trim();
					// Empty elements are kept as "" without decrypting, matching saveFile, which
					// writes empty values unencrypted.
					if(StringLib.isEmpty(strTemp) == false)
						strTemp = AES128Cipher.AES_Decrypt(strTemp);

					m_mapField.put(field, strTemp);
				}

				bIsLoad = true ;
			}
		}
		catch (Exception e)
		{
			bIsLoad = false;
			e.printStackTrace();
		}

		return bIsLoad ;
	}

	/**
	 * Builds the path only when none is cached; for example, root R and name "ABC" give R/ABC.dat.
	 * If that file is missing, an all-empty file is written so loadFile's existence check passes
	 * and every field loads as "".
	 */
	private static void initLicenseFile(String strFileName)
	{
		if(m_strLicenseFile == null || StringLib.isEmpty(m_strLicenseFile) == true)
		{
			String strDatFileName = String.format("%s.dat", strFileName) ;
			m_strLicenseFile = m_strLicenseFileRoot + "/" + strDatFileName ;
			if(new File(m_strLicenseFile).exists() == false)
			{
				initLicenseStruct();
				saveFile();
			}
		}
	}

	/**
	 * Gives every LicenseStruct an entry, so saveFile writes one element per field.
	 */
	private static void initLicenseStruct()
	{
		for(LicenseStruct field : LicenseStruct.values() )
		{
			m_mapField.put(field, "");
		}
	}

	/**
	 * Writes a License root with one child per LicenseStruct in enum order, encrypting non-empty
	 * values, to the cached path. The map and path must already be set by loadFile; otherwise the
	 * exception is caught and false is returned.
	 */
	public static boolean saveFile()
	{
		Document document					= null ;
		boolean bIsSuccess					= false ;
		Node node							= null ;
		String strName						= "" ;
		String strValue						= "" ;

		try
		{
			document = XmlLib.createXmlDocument();
			node = XmlLib.createChild(document, "License");


			for(LicenseStruct field : LicenseStruct.values())
			{
				strName = field.toString() ;

				strValue = m_mapField.get(field);
				// A null or empty value is written as "", and loadFile reads it back as "".
				strValue = (StringLib.isEmpty(strValue))?"":AES128Cipher.AES_Encrypt(strValue);

				XmlLib.createChildWithValue(node, strName, strValue);
			}

			XmlLib.saveXmlFile(document, new File(m_strLicenseFile));
			bIsSuccess = true ;
		}
		catch (Exception e)
		{
			bIsSuccess = false ;
			e.printStackTrace();
		}

		return bIsSuccess;
	}

	/**
	 * Application fields: set by updateInstallApplication on first run, by
	 * InstallApplication.getApplicationField on later runs, or by setAppFieldMap.
	 */
	private static HashMap<ApplicationField, String> m_AppField = null ;
	/**
	 * A false "RunTime" preference marks a first run: fields are fetched and executed through
	 * InstallApplication, and a non-null result has its row 0 cached and stored in preferences.
	 * The result is false when no fields are cached, true when the purpose is empty, and otherwise
	 * whatever checkExpiryDate returns.
	 */
	public static boolean checkInstallApplication()
	{
		boolean nRet = false;
		Context context = ContextApplication.getInstance().getApplicationContext();
		SharedPreferences pref = context.getSharedPreferences("Application", Context.MODE_PRIVATE);
		// on first run the application fields are fetched and stored
		boolean bIsAlreadyRun = pref.getBoolean("RunTime", false);
		if(bIsAlreadyRun == false)
		{
			InstallApplication installApplication = new InstallApplication() ;
			HashMap<ApplicationField, String> map = installApplication.getApplicationFieldFromLicense() ;
			JBinDataTable output = installApplication.executeApplication(map);
			if(output != null)
			{
				updateInstallApplication(output);
				saveApplicationField();
			}

			// The flag is set even when output is null, so every later call takes the else branch.
			setAlreadyRun(pref);
		}
		else
		{
			InstallApplication installApplication = new InstallApplication() ;
			m_AppField = installApplication.getApplicationField();
		}


		//boolean exist, expiry
		if(m_AppField != null)
		{
			if(StringLib.isEmpty(m_AppField.get(ApplicationField.LICENSE_PURPOSE)))
				nRet = true ;
			else
			{
				// LICENSE_PURPOSE must hold a decimal integer; parseInt throws otherwise, and
				// nothing in this method catches it.
				nRet = checkExpiryDate(Integer.parseInt(m_AppField.get(ApplicationField.LICENSE_PURPOSE)), m_AppField.get(ApplicationField.EXPIRY_DATE));
			}

		}

		return nRet;
	}

	/**
	 * For INSTALLMENT_SALE, RENTAL_SALE, FREE_APP and TRIAL, the result is true only when
	 * DateLib.isBeforeDay(today, expiry) is true. Any other listed purpose skips the date check
	 * and returns true. An unknown code makes getPurpose return null, the switch on null throws,
	 * and the catch returns false; a date that cannot be parsed also ends in false.
	 */
	public static boolean checkExpiryDate(int nLicensePurpose, String strExpiryDate)
	{
		boolean nRet = false;
		try
		{
			LicensePurpose licensePurpose = getPurpose(nLicensePurpose);

			switch (licensePurpose) {
				case INSTALLMENT_SALE:
				case RENTAL_SALE:
				case FREE_APP:
				case TRIAL:
				{
					Date dateToday = new Date();
					Date dateExpiry = DateLib.getStringToDate(strExpiryDate, LicenseDefine.DateFormat.toString());

					Log.d("checkExpiryDate", "strExpiryDate : "+strExpiryDate+" dateExpiry : "+dateExpiry+" isBeforeDay : "+DateLib.isBeforeDay(dateToday, dateExpiry));
					// Returns before nRet is set to true, so an expired TRIAL yields false.
					if(DateLib.isBeforeDay(dateToday, dateExpiry) == false)
						return nRet;
				}
				break;
			}
			nRet = true ;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return nRet;
	}

	/**
	 * Linear scan comparing getValue codes; returns null when no LicensePurpose matches.
	 */
	private static LicensePurpose getPurpose(int nPurposeCode)
	{
		for(LicensePurpose licensePurpose : LicensePurpose.values())
		{
			if(nPurposeCode == licensePurpose.getValue())
				return licensePurpose;
		}

		return null;
	}


	/**
	 * Deletes the cached file, or when no path is cached, builds and caches root/KCSSEAN.dat
	 * first. Returns true when the file is absent or File.delete reports failure; only an
	 * exception gives false.
	 */
	public static boolean deleteLicenseFile()
	{
		boolean nRet = true ;

		try
		{
			if(m_strLicenseFile == null || StringLib.isEmpty(m_strLicenseFile) == true)
			{
				//get file path
				m_strLicenseFileRoot = FileLib.getEngineDeployPath();
				String strDatFileName = String.format("%s.dat", "KCSSEAN") ;
				m_strLicenseFile = m_strLicenseFileRoot + "/" + strDatFileName ;

				File file = new File(m_strLicenseFile);
				if(file.exists() == true)
					file.delete();
			}
			else
			{
				File file = new File(m_strLicenseFile);
				if(file.exists() == true)
					file.delete();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			nRet = false ;
		}
		return nRet ;
	}

	/**
	 * Replaces m_AppField with twelve values from row 0 of the table, each read from the column
	 * named by the ApplicationField toString.
	 */
	public static void updateInstallApplication(JBinDataTable dataTable)
	{
		m_AppField = new HashMap<ApplicationField, String>();
		m_AppField.put(ApplicationField.PHONE_NUMBER, JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.PHONE_NUMBER.toString()));
		m_AppField.put(ApplicationField.SERIAL_NUMBER, JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.SERIAL_NUMBER.toString()));
		m_AppField.put(ApplicationField.USER_NAME, JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.USER_NAME.toString()));
		m_AppField.put(ApplicationField.PRODUCT_CODE, JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.PRODUCT_CODE.toString()));
		m_AppField.put(ApplicationField.PRODUCT_NAME, JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.PRODUCT_NAME.toString()));
		m_AppField.put(ApplicationField.PRODUCT_VERSION, JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.PRODUCT_VERSION.toString()));
		m_AppField.put(ApplicationField.LICENSE_PURPOSE, JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.LICENSE_PURPOSE.toString()));
		m_AppField.put(ApplicationField.LICENSE_CHARGE, JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.LICENSE_CHARGE.toString()));
		m_AppField.put(ApplicationField.INSTALL_DATE, JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.INSTALL_DATE.toString()));
		m_AppField.put(ApplicationField.EXPIRY_DATE, JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.EXPIRY_DATE.toString()));
		m_AppField.put(ApplicationField.LICENSE_CONTROL, JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.LICENSE_CONTROL.toString()));
		m_AppField.put(ApplicationField.UPGRADE_DATE, JBinDataTableHelper.getValue(dataTable, 0, ApplicationField.UPGRADE_DATE.toString()));

		Log.d("updatePlatformCustomer", "PHONE_NUMBER : "+m_AppField.get(ApplicationField.PHONE_NUMBER)+" SERIAL_NUMBER : "+m_AppField.get(ApplicationField.SERIAL_NUMBER));
	}

	/**
	 * Stores the same twelve values under their enum names in the "Application" preferences, which
	 * also hold the RunTime flag. Needs m_AppField filled first; commit writes synchronously.
	 */
	private static void saveApplicationField()
	{
		Context context = ContextApplication.getInstance().getApplicationContext();
		SharedPreferences pref = context.getSharedPreferences("Application", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(ApplicationField.PHONE_NUMBER.toString(),m_AppField.get(ApplicationField.PHONE_NUMBER));
		editor.putString(ApplicationField.SERIAL_NUMBER.toString(),m_AppField.get(ApplicationField.SERIAL_NUMBER));
		editor.putString(ApplicationField.USER_NAME.toString(),m_AppField.get(ApplicationField.USER_NAME));
		editor.putString(ApplicationField.PRODUCT_CODE.toString(),m_AppField.get(ApplicationField.PRODUCT_CODE));
		editor.putString(ApplicationField.PRODUCT_NAME.toString(),m_AppField.get(ApplicationField.PRODUCT_NAME));
		editor.putString(ApplicationField.PRODUCT_VERSION.toString(),m_AppField.get(ApplicationField.PRODUCT_VERSION));
		editor.putString(ApplicationField.LICENSE_PURPOSE.toString(),m_AppField.get(ApplicationField.LICENSE_PURPOSE));
		editor.putString(ApplicationField.LICENSE_CHARGE.toString(),m_AppField.get(ApplicationField.LICENSE_CHARGE));
		editor.putString(ApplicationField.INSTALL_DATE.toString(),m_AppField.get(ApplicationField.INSTALL_DATE));
		editor.putString(ApplicationField.EXPIRY_DATE.toString(),m_AppField.get(ApplicationField.EXPIRY_DATE));
		editor.putString(ApplicationField.LICENSE_CONTROL.toString(),m_AppField.get(ApplicationField.LICENSE_CONTROL));
		editor.putString(ApplicationField.UPGRADE_DATE.toString(),m_AppField.get(ApplicationField.UPGRADE_DATE));
		editor.commit();
	}

	/**
	 * Marks first-run handling as done so checkInstallApplication reads stored fields next time.
	 */
	private static void setAlreadyRun(SharedPreferences pref)
	{
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("RunTime", true);
		editor.commit();
	}

	/**
	 * Builds a request map from the arguments plus device data read through the activity context.
	 * The device type is "TB" for a tablet and "MB" otherwise, and the purpose is always
	 * NORMAL_SALE. Static state is not touched.
	 */
	public static HashMap<PlatformField, String> initPlatformCustomer(String strPhoneNumber, String strUserName, String strLicenseNumber)
	{
		PhoneManager phoneManager = new PhoneManager();
		Context context = ContextApplication.getInstance().getActivityContext();
		String strDeviceType = (phoneManager.isTablet(context))?"TB":"MB";
		HashMap<PlatformField, String> map = new HashMap<PlatformField, String>();
		map.put(PlatformField.PHONE_NUMBER, strPhoneNumber);
		map.put(PlatformField.USER_NAME, strUserName);
		map.put(PlatformField.LICENSE_NUMBER, strLicenseNumber);
		map.put(PlatformField.PRODUCT_CODE, LauncherDefine.PRODUCT_CODE);
		map.put(PlatformField.PRODUCT_NAME, LauncherDefine.PRODUCT_NAME);
		map.put(PlatformField.PRODUCT_VERSION, String.valueOf(30018));
		map.put(PlatformField.DEVICE_OS, "Android");
		map.put(PlatformField.DEVICE_TYPE, strDeviceType);
		map.put(PlatformField.LICENSE_PURPOSE, String.valueOf(LicensePurpose.NORMAL_SALE.getValue()));
		map.put(PlatformField.DEVICE_ID, phoneManager.getDeviceID(context));
		map.put(PlatformField.INSTALL_LOCATION, PhoneManager.s_strLogLocation);
		map.put(PlatformField.PUSH_TOKEN, phoneManager.getPushId(context.getResources()));

		return  map;
	}

	/**
	 * Copies row 0 of a platform result into the license map, with columns mapped to differently
	 * named fields (for example, PRODUCT_CODE goes to PRODUCT and DEVICE_ID to MAC_ADDR), and
	 * blanks four fields. RUNTIME keeps its value. This only changes memory: saveFile must be
	 * called to persist it, and loadFile must have created the map.
	 */
	public static void updatePlatformCustomer(JBinDataTable dataTable)
	{
		m_mapField.put(LicenseStruct.LICENSE, JBinDataTableHelper.getValue(dataTable, 0, PlatformField.LICENSE_NUMBER.toString()));
		m_mapField.put(LicenseStruct.CUSTOMER_ID, JBinDataTableHelper.getValue(dataTable, 0, PlatformField.CUSTOMER_ID.toString()));
		m_mapField.put(LicenseStruct.PHONE_NUMBER, JBinDataTableHelper.getValue(dataTable, 0, PlatformField.PHONE_NUMBER.toString()));
		m_mapField.put(LicenseStruct.SERIAL_NUMBER, JBinDataTableHelper.getValue(dataTable, 0, PlatformField.SERIAL_NUMBER.toString()));
		m_mapField.put(LicenseStruct.PRODUCT, JBinDataTableHelper.getValue(dataTable, 0, PlatformField.PRODUCT_CODE.toString()));
		m_mapField.put(LicenseStruct.VERSION, JBinDataTableHelper.getValue(dataTable, 0, PlatformField.PRODUCT_VERSION.toString()));
		m_mapField.put(LicenseStruct.ITEM_SPEC, "");
		m_mapField.put(LicenseStruct.CPU_CORE, "");
		m_mapField.put(LicenseStruct.MAX_USER, "");
		m_mapField.put(LicenseStruct.PROJECT_NAME, "");
		m_mapField.put(LicenseStruct.PURPOSE, JBinDataTableHelper.getValue(dataTable, 0, PlatformField.LICENSE_PURPOSE.toString()));
		m_mapField.put(LicenseStruct.CHARGE, JBinDataTableHelper.getValue(dataTable, 0, PlatformField.LICENSE_CHARGE.toString()));
		m_mapField.put(LicenseStruct.NAME, JBinDataTableHelper.getValue(dataTable, 0, PlatformField.USER_NAME.toString()));
		m_mapField.put(LicenseStruct.MAC_ADDR, JBinDataTableHelper.getValue(dataTable, 0, PlatformField.DEVICE_ID.toString()));
		m_mapField.put(LicenseStruct.INST_DATE, JBinDataTableHelper.getValue(dataTable, 0, PlatformField.INSTALL_DATE.toString()));
		m_mapField.put(LicenseStruct.EXP_DATE, JBinDataTableHelper.getValue(dataTable, 0, PlatformField.EXPIRY_DATE.toString()));

		// CYCTIME records the time of this update, formatted with the license date format.
		m_mapField.put(LicenseStruct.CYCTIME, DateLib.getDateFormatString(new Date(), LicenseDefine.DateFormat.toString()));
		m_mapField.put(LicenseStruct.LICENSE_CONTROL, JBinDataTableHelper.getValue(dataTable, 0, PlatformField.LICENSE_CONTROL.toString()));

		Log.d("updatePlatformCustomer", "PHONE_NUMBER : "+m_mapField.get(LicenseStruct.PHONE_NUMBER)+" SERIAL_NUMBER : "+m_mapField.get(LicenseStruct.SERIAL_NUMBER));
	}

	/**
	 * Increments the RUNTIME counter in memory: an empty or missing value counts as 0, so ""
	 * becomes "1" and "4" becomes "5". A non-numeric value, or no loaded map, throws inside the
	 * try and leaves nothing changed.
	 */
	public static void updateRunTimeCount()
	{
		int nRunTime = 0 ;

		try
		{
			String strValue = getFieldValue(LicenseStruct.RUNTIME);
			strValue = (StringLib.isEmpty(strValue))?"0":strValue;
			nRunTime = Integer.parseInt(strValue);
			nRunTime++;
			setFieldValue(LicenseStruct.RUNTIME, Integer.toString(nRunTime));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static String getFieldValue(LicenseStruct licenseTag)
	{
		// Gives "" when no map is loaded, but null for a loaded map without that key.
		return (m_mapField != null)?m_mapField.get(licenseTag):"";
	}

	public static void setFieldValue(LicenseStruct licenseTag, String strValue)
	{
		// Requires loadFile to have created the map; the change is saved only by saveFile.
		m_mapField.put(licenseTag, strValue);
	}

	public static String getAppFieldValue(ApplicationField applicationField)
	{
		return (m_AppField != null)?m_AppField.get(applicationField):"";
	}

	public static void setAppFieldValue(ApplicationField applicationField, String strValue)
	{
		// Requires m_AppField to be set by checkInstallApplication, updateInstallApplication or
		// setAppFieldMap; nothing is written to preferences here.
		m_AppField.put(applicationField, strValue);
	}



	public static void setAppFieldMap(HashMap<ApplicationField, String> appField)
	{
		m_AppField = appField;
	}


	/**
	 * Nulling the path makes the next loadFile or deleteLicenseFile resolve it again, and the null
	 * maps make both getters return "".
	 */
	public static void clear()
	{
		m_mapField = null ;
		m_AppField = null ;
		m_strLicenseFile = null;
	}
}
