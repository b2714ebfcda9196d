/*
 * Builds server requests through the table classes and reads their replies as key=value pairs
 * found between square brackets. The MAC address and phone number set on this object are copied
 * into every product and license request. registerServerLicense chains two requests, registering
 * the product only after the customer request returns a Result of "success".
 */
package com.bralador.pqandroid.license;

import java.util.HashMap;

public class LicenseServer
{
	private String	m_strPhoneNumber = null;
	private String	m_strMacAddress = null;
	



	public LicenseServer()
	{
		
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
	 * Returns the product reply when the customer step succeeds and the customer reply otherwise,
	 * so callers check a single Result either way.
	 */
	public String registerServerLicense(String strCustomerID, String strCustomerPassword, String strCustomerMail, String strCustomerName)
	{
		String strResult = "";
		
		strResult = this.registCustomerTable(strCustomerID, strCustomerPassword, strCustomerMail, strCustomerName);
		String strResultValue = this.getResultValue(strResult);
		if (strResultValue.compareTo("success") == 0)
		{
			strResult = this.registProductTable(strCustomerID);
		}

		return strResult;
	}
	
	
	
	// Parses the "key=value" pairs separated by '$' between '[' and ']' in a server response.
	protected HashMap<String, String> getResultHashMap(String strResult)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		
		// An empty map comes back when ']' is missing, when it comes before '[', or when both are
		// absent and both indexes are -1.
		int nStartIndex = strResult.indexOf("[");
		int nEndIndex = strResult.indexOf("]");
		if (nStartIndex < nEndIndex)
		{
			String strTemp = strResult.substring(nStartIndex + 1, nEndIndex - 1);
			// split takes a regular expression, so the character-class forms [$] and [=] match the
			// literal characters.
			String[] strArray = strTemp.split("[$]");
			for (String str : strArray)
			{
				String[] strTemp1 = str.split("[=]");
				// Pairs with no '=' or with more than one are dropped. So are pairs with an empty
				// value, because split discards trailing empty strings; for example "Result="
				// splits to one element. A repeated key keeps its last value.
				if (2 == strTemp1.length)
				{
					String strKey = strTemp1[0];
					String strValue = strTemp1[1];
					
					map.put(strKey, strValue);
				}
			}
		}
		return map;
	}
	

	
	/**
	 * Reparses the whole reply on every call and maps a missing key to an empty string, so callers
	 * can compare the result without a null check.
	 */
	public String getResultValue(String strResult, String strKey)
	{
		HashMap<String, String> map = getResultHashMap(strResult);
		String strValue = map.get(strKey);
		if (strValue == null)
			strValue = "";
		
		return strValue;
	}
	
	
	
	public String getResultValue(String strResult)
	{
		return this.getResultValue(strResult, "Result");
	}
	
	
	
	public String getResultMessage(String strResult)
	{
		String strMessage = this.getResultValue(strResult, "Message");
		
		return strMessage;
	}
	
	
	
	protected String registCustomerTable(String strCustomerID, String strCustomerPassword, String strCustomerMail, String strCustomerName)
	{
		CustomerTable objCustomerTable = new CustomerTable();
		objCustomerTable.setCustomerID(strCustomerID);
		objCustomerTable.setCustomerName(strCustomerName);
		objCustomerTable.setPassword(strCustomerPassword);
		objCustomerTable.setMailAddress(strCustomerMail);
		
		String strResult = objCustomerTable.registCustomerTable();
		return strResult;
	}
	
	
	
	protected String registProductTable(String strCustomerID)
	{
		ProductTable objProductTable = new ProductTable();
		objProductTable.setCustomerID(strCustomerID);
		objProductTable.setMacAddress(m_strMacAddress);
		objProductTable.setPhoneNumber(m_strPhoneNumber);
		
		String strResult = objProductTable.registProductTable();
		return strResult;
	}

	
	
	public String confirmCustomerTable(String strCustomerID, String strCustomerPassword)
	{
		CustomerTable objCustomerTable = new CustomerTable();
		objCustomerTable.setCustomerID(strCustomerID);
		objCustomerTable.setPassword(strCustomerPassword);
		
		String strResult = objCustomerTable.confirmCustomerTable();
		return strResult;		
	}
	
	
	
	/**
	 * Creates a new LicenseTable per call. The stored phone number goes through setPhoneNumber,
	 * which LicenseTable keeps in its IP address field.
	 */
	protected String registLicenseTable(String strLicenseNumber1, String strLicenseNumber2, String strCustomerID)
	{
		LicenseTable objLicenseTable = new LicenseTable();
		objLicenseTable.setLicenseNumber(strLicenseNumber1, strLicenseNumber2);
		objLicenseTable.setCustomerID(strCustomerID);
		objLicenseTable.setMacAddress(m_strMacAddress);
		objLicenseTable.setPhoneNumber(m_strPhoneNumber);
		
		String strResult = objLicenseTable.registLicenseTable();
		return strResult;	
	}
	
	
}
