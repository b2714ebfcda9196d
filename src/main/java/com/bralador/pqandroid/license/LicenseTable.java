/*
 * Holds the fields of one license registration request, starting from fixed defaults, and posts
 * them to the license server. The caller fills in the license number parts, customer ID, MAC
 * address and phone number, then calls registLicenseTable. That method formats the request and
 * returns the raw reply, which is empty if the request failed.
 */
package com.bralador.pqandroid.license;

public class LicenseTable
{
	protected String m_strLicenseNumber1 = null;
	protected String m_strLicenseNumber2 = null;
	protected String m_strProductCode = null;
	protected String m_strCustomerID = null;
	protected String m_strCountofCores = null;

	protected String m_strMacAddress = null;
	protected String m_strIPAddress = null;
	
	

	
	public LicenseTable()
	{
		this.initProductTable();
	}
	
	
	
	protected void initProductTable()
	{
		m_strLicenseNumber1 = "";
		m_strLicenseNumber2 = "";
		m_strProductCode = "MO";
		m_strCustomerID = "";
		m_strCountofCores = "3";
		m_strMacAddress = "";
		m_strIPAddress = "";
	}

	
	
	public void setLicenseNumber(String strLicenseNumber1, String strLicenseNumber2)
	{
		m_strLicenseNumber1 = strLicenseNumber1;
		m_strLicenseNumber2 = strLicenseNumber2;
	}
	
	
	
	public void setCustomerID(String strCustomerID)
	{
		m_strCustomerID = strCustomerID;
	}
	
	
	
	public void setMacAddress(String strMacAddress)
	{
		m_strMacAddress = strMacAddress;
	}
	
	
	
	/**
	 * The argument is stored in m_strIPAddress, which becomes the P17 value.
	 */
	public void setPhoneNumber(String strIPAddress)
	{
		m_strIPAddress = strIPAddress;
	}
	
	
	
	protected String getRegistLicenseArgument()
	{
		// The two license number parts go out as one L01 value joined by a hyphen; for example,
		// parts 1234 and 5678 give L01=1234-5678. All values are inserted into the string exactly
		// as they are held.
		String strArgument = String.format("Method=%s&L01=%s-%s&L04=%s&C01=%s&L06=%s&P16=%s&P17=%s",
										   "SW05",
										   m_strLicenseNumber1,
										   m_strLicenseNumber2,
										   m_strProductCode,
										   m_strCustomerID,
										   m_strCountofCores,
										   m_strMacAddress,
										   m_strIPAddress);
		return strArgument;
	}
	
	
	
	public String registLicenseTable()
	{
		String strAddress = "http://license-server.example:10080/LsnServer/ServerWork2.aspx";
		String strArgument = this.getRegistLicenseArgument();
		
		String strResult = LicenseServerService.sendServerPostRequest(strAddress, strArgument);
		return strResult;
	}
	
	
}
