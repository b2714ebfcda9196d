/*
 * Holds the fields of one product registration request, most of them fixed by initProductTable,
 * and posts them to the license server. Only the customer ID, MAC address and phone number have
 * setters. Every other field therefore always goes out with its default value.
 */
package com.bralador.pqandroid.license;

public class ProductTable
{
	protected String m_strCustomerID = null;
	protected String m_strProductKind = null;
	protected String m_strVerion = null;
	protected String m_strLicenseType = null;
	protected String m_strArchitect = null;
	
	protected String m_strDBServer = null;
	protected String m_strAPserver = null;
	protected String m_strTerminal = null;
	protected String m_strDBMS = null;
	protected String m_strInstallDate = null;
	protected String m_strUseCount = null;

	protected String m_strMacAddress = null;
	protected String m_strIPAddress = null;
	
	

	
	public ProductTable()
	{
		this.initProductTable();
	}
	
	
	
	/**
	 * Fields with empty defaults are still sent, as keys with empty values, rather than being left
	 * out of the request.
	 */
	protected void initProductTable()
	{
		m_strCustomerID = "";
		m_strProductKind = "MO";
		m_strVerion = "1.0.0.1";
		m_strLicenseType = "11";
		m_strArchitect = "";
	
		m_strDBServer = "";
		m_strAPserver = "";
		m_strTerminal = "HP";
		m_strDBMS = "";
		m_strInstallDate = "";
		m_strUseCount = "1";

		m_strMacAddress = "";
		m_strIPAddress = "";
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
	 * Stores the argument in m_strIPAddress, which is sent as P17; the MAC address goes out as
	 * P16.
	 */
	public void setPhoneNumber(String strIPAddress)
	{
		m_strIPAddress = strIPAddress;
	}
	
	
	
	protected String getRegistProductArgument()
	{
		// Fourteen values follow the method name, in the same order as the keys. If a key has no
		// matching argument, String.format throws. If an argument is out of order, values are sent
		// under the wrong keys.
		String strArgument = String.format("Method=%s&P01=%s&P03=%s&P04=%s&P06=%s&P08=%s&P09=%s&P10=%s&P11=%s&P12=%s&P13=%s&P15=%s&P16=%s&P17=%s",
										   "SW03",
										   m_strCustomerID,
										   m_strProductKind,
										   m_strVerion,
										   m_strLicenseType,
										   m_strArchitect,
										   m_strDBServer,
										   m_strAPserver,
										   m_strTerminal,
										   m_strDBMS,
										   m_strInstallDate,
										   m_strUseCount,
										   m_strMacAddress,
										   m_strIPAddress);
		return strArgument;
	}
	
	
	
	public String registProductTable()
	{
		String strAddress = "http://license-server.example:10080/LsnServer/ServerWork2.aspx";
		String strArgument = this.getRegistProductArgument();
		
		String strResult = LicenseServerService.sendServerPostRequest(strAddress, strArgument);
		return strResult;
	}
	
	
}
