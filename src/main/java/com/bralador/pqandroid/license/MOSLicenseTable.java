/*
 * Collects details about the installed app and the device at construction and reports them to an
 * app server in one POST request. The product name is fixed, the version is the package
 * versionCode, and model and OS release come from Build. Phone number, device ID and MAC address
 * come from PhoneManager. getAppInstalledArgument turns these into the SW47 argument string,
 * encoding each value first while m_bEncryption is true. registAppInstalledTable sends that string
 * and keeps the whole reply in m_strLicenseNumber.
 */
package com.bralador.pqandroid.license;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.bralador.lib.library.SecurityLib;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqcore.library.TypeX;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class MOSLicenseTable
{
	protected String m_strProductName = null;
	protected String m_strVersion = "";
	protected String m_strMODELName = null;
	protected String m_strOSVersion = null;
	protected String m_strPhoneNumber = null;
	protected String m_strDeviceID = null;

	protected String m_strMacAddress = null;
	protected String m_strGPS = null;
	protected String m_strEncryption = null;
	protected String m_strLicenseNumber = null;
	
	/**
	 * Starts as true and nothing in this class changes it, so the encoded branch of
	 * getAppInstalledArgument is the one taken.
	 */
	protected boolean m_bEncryption = true;

	
	
	public MOSLicenseTable(Context objContext)
	{
		this.initLicenseAppTable(objContext);
	}
	
	
	
	public void setLicenseNumber(String strLicenseNumber)
	{
		m_strLicenseNumber = strLicenseNumber;
	}
	
	

	/**
	 * Runs once from the constructor, so the values describe the device at construction time; the
	 * GPS value is left empty.
	 */
	protected void initLicenseAppTable(Context objContext)
	{
		PhoneManager objPhoneManager = new PhoneManager();
		PackageInfo objPackageInfo = null;

		try {
			objPackageInfo = objContext.getPackageManager().getPackageInfo(objContext.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		m_strProductName = "m-BizEngine";
		m_strVersion = TypeX.toString(objPackageInfo.versionCode);;
		m_strMODELName = Build.MODEL;
		m_strOSVersion = Build.VERSION.RELEASE;
		m_strPhoneNumber = objPhoneManager.getPhoneNumber(objContext);
		m_strDeviceID = objPhoneManager.getDeviceID(objContext);
		m_strMacAddress = objPhoneManager.getMacAddress(objContext);
		m_strGPS = "";
	}
	
	
	
	protected String getAppInstalledArgument()
	{
		String strArgument = "";
		
		if (m_bEncryption)
		{
			String strProductName = m_strProductName;
			String strVersion = m_strVersion;
			String strMODELName = m_strMODELName;
			String strOSVersion = m_strOSVersion;
			String strPhoneNumber = m_strPhoneNumber;
			String strDeviceID = m_strDeviceID;
			String strMacAddress = m_strMacAddress;
			String strGPS = m_strGPS;
			
			String strTagID = "MOSLicenseTable";
			Log.i(strTagID, strProductName + " " + strVersion + " " + strMODELName + " " + strOSVersion + " " + strPhoneNumber + " " + strMacAddress + " " + strDeviceID);
			
			try
			{
				String strKey = "ENCRYPTION_KEY_PLACEHOLDER";
				
				// Every value goes through the same three steps. It is encrypted by SecurityLib
				// with the shared key, then Base64-encoded from its platform-default bytes and
				// read back as UTF-8. Finally each '+' is replaced by '-', so the value holds no
				// '+' that form decoding would read as a space.
				strProductName = SecurityLib.encrypt(strProductName, strKey);
				byte[] bytesEncoded = Base64.encodeBase64(strProductName.getBytes());
				strProductName = new String(bytesEncoded, "utf-8");
				strProductName = strProductName.replaceAll("[+]", "-");
				
				
				strVersion = SecurityLib.encrypt(strVersion, strKey);
				bytesEncoded = Base64.encodeBase64(strVersion.getBytes());
				strVersion = new String(bytesEncoded, "utf-8");
				strVersion = strVersion.replaceAll("[+]", "-");
				   

				strMODELName = SecurityLib.encrypt(strMODELName, strKey);
				bytesEncoded = Base64.encodeBase64(strMODELName.getBytes());
				strMODELName = new String(bytesEncoded, "utf-8");
				strMODELName = strMODELName.replaceAll("[+]", "-");

				
				strOSVersion = SecurityLib.encrypt(strOSVersion, strKey);
				bytesEncoded = Base64.encodeBase64(strOSVersion.getBytes());
				strOSVersion = new String(bytesEncoded, "utf-8");
				strOSVersion = strOSVersion.replaceAll("[+]", "-");

				
				strPhoneNumber = SecurityLib.encrypt(strPhoneNumber, strKey);
				bytesEncoded = Base64.encodeBase64(strPhoneNumber.getBytes());
				strPhoneNumber = new String(bytesEncoded, "utf-8");
				strPhoneNumber = strPhoneNumber.replaceAll("[+]", "-");

				
				strDeviceID = SecurityLib.encrypt(strDeviceID, strKey);
				bytesEncoded = Base64.encodeBase64(strDeviceID.getBytes());
				strDeviceID = new String(bytesEncoded, "utf-8");
				strDeviceID = strDeviceID.replaceAll("[+]", "-");

				
				strMacAddress = SecurityLib.encrypt(strMacAddress, strKey);
				bytesEncoded = Base64.encodeBase64(strMacAddress.getBytes());
				strMacAddress = new String(bytesEncoded, "utf-8");
				strMacAddress = strMacAddress.replaceAll("[+]", "-");
				
				
				strGPS = SecurityLib.encrypt(strGPS, strKey);
				bytesEncoded = Base64.encodeBase64(strGPS.getBytes());
				strGPS = new String(bytesEncoded, "utf-8");
				strGPS = strGPS.replaceAll("[+]", "-");

				// If any step throws UnsupportedEncodingException, this format is skipped and the
				// method returns the empty argument it started with.
				strArgument = String.format("Method=%s&S02=%s&S03=%s&S04=%s&S05=%s&S08=%s&S09=%s&S10=%s&S11=%s",
						   "SW47",
						   strProductName,
						   strVersion,
						   strMODELName,
						   strOSVersion,
						   strPhoneNumber,
						   strDeviceID,
						   strMacAddress,
						   strGPS);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// Same keys and order as the encoded branch, but filled with the raw field values.
			strArgument = String.format("Method=%s&S02=%s&S03=%s&S04=%s&S05=%s&S08=%s&S09=%s&S10=%s&S11=%s",
										"SW47",
										m_strProductName,
										m_strVersion,
										m_strMODELName,
										m_strOSVersion,
										m_strPhoneNumber,
										m_strDeviceID,
										m_strMacAddress,
										m_strGPS);
		}
		
		return strArgument;
	}
	
	
	
	/**
	 * Stores the raw reply as the license number, or an empty string when the request failed. This
	 * replaces any value given earlier through setLicenseNumber.
	 */
	public String registAppInstalledTable()
	{
		String strAddress = "http://app-server.example/mBizLnsServer/ServerWork2.aspx";
		String strArgument = this.getAppInstalledArgument();
		
		String strResult = LicenseServerService.sendServerPostRequest(strAddress, strArgument);
		m_strLicenseNumber = strResult;
		
		return strResult;
	}
	
	
}
