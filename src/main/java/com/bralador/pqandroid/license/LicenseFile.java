/*
 * Writes the customer registration to a properties file in the deploy directory, together with the
 * device ID, MAC address and phone number held on this object. checkLicenseFile later compares the
 * stored values with those fields. The setters must run before checking or saving, since both use
 * the current fields. A null field counts as an empty string.
 */
package com.bralador.pqandroid.license;

import com.bralador.lib.library.FileLib;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The customer registration kept in the deploy folder once the licence server accepted it, bound
 * to the device it was made on.
 */
public class LicenseFile
{
	/**
	 * Resolved under FileLib.getDeployDir() by getFile; checking, saving and deleting all use this
	 * same file.
	 */
	private static final String FILE_NAME = "license_customer.properties";

	/**
	 * Starts empty, so an unset field matches a stored empty value.
	 */
	private String m_strDeviceID = "";
	private String m_strMacAddress = "";
	private String m_strPhoneNumber = "";



	public void setDeviceID(String strDeviceID)
	{
		m_strDeviceID = strDeviceID;
	}



	public void setMacAddress(String strMacAddress)
	{
		m_strMacAddress = strMacAddress;
	}



	public void setPhoneNumber(String strPhoneNumber)
	{
		m_strPhoneNumber = strPhoneNumber;
	}



	/**
	 * 1: registered on this device, 0: not registered, -1: registered on another device or unreadable.
	 */
	public int checkLicenseFile()
	{
		File file = getFile();
		if (!file.exists())
			return 0;

		Properties prop = new Properties();
		InputStream is = null;
		try
		{
			is = new FileInputStream(file);
			prop.load(is);
		}
		catch (IOException e)
		{
			// A read failure is reported the same way as a registration from another device.
			return -1;
		}
		finally
		{
			close(is);
		}

		// A file that has no CustomerID counts as not registered.
		if (StringLib.isEmpty(prop.getProperty("CustomerID")))
			return 0;
		// All three values must match exactly. For example, setDeviceID(null) matches a stored
		// empty DeviceID, because value maps null to "". A missing key makes getProperty return
		// null, and the result is -1.
		if (!value(m_strDeviceID).equals(prop.getProperty("DeviceID"))
				|| !value(m_strMacAddress).equals(prop.getProperty("MacAddress"))
				|| !value(m_strPhoneNumber).equals(prop.getProperty("PhoneNumber")))
			return -1;
		return 1;
	}



	public boolean saveLicenseProperties(String strCustomerID, String strCustomerPassword, String strCustomerMail, String strCustomerName)
	{
		Properties prop = new Properties();
		// The password argument is accepted but not written to the file.
		prop.setProperty("CustomerID", value(strCustomerID));
		prop.setProperty("CustomerMail", value(strCustomerMail));
		prop.setProperty("CustomerName", value(strCustomerName));
		prop.setProperty("DeviceID", value(m_strDeviceID));
		prop.setProperty("MacAddress", value(m_strMacAddress));
		prop.setProperty("PhoneNumber", value(m_strPhoneNumber));

		OutputStream os = null;
		try
		{
			os = new FileOutputStream(getFile());
			// Replaces any earlier file as a whole, so fields not set here are lost.
			prop.store(os, "");
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			close(os);
		}
	}



	public void deleteLicenseProperties()
	{
		File file = getFile();
		// The result of delete is ignored.
		if (file.exists())
			file.delete();
	}



	private File getFile()
	{
		return new File(FileLib.getDeployDir(), FILE_NAME);
	}



	private static String value(String str)
	{
		return (str == null) ? "" : str;
	}



	/**
	 * Close errors are swallowed, so the finally blocks that call this never throw.
	 */
	private static void close(java.io.Closeable c)
	{
		try
		{
			if (c != null)
				c.close();
		}
		catch (IOException e)
		{
		}
	}
}
