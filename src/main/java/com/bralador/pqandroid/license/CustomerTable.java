/*
 * Holds a customer's id, name, password and mail and sends them to the licence server as
 * form-style POST bodies. Register sends all four, confirm sends only the id and password, and
 * each returns the server's raw answer.
 */
package com.bralador.pqandroid.license;

public class CustomerTable
{
	/**
	 * Every request of this class goes to this one endpoint.
	 */
	private static final String SERVER_ADDRESS = "http://license-server.example:10080/LsnServer/ServerWork2.aspx";

	protected String m_strCustomerID = null;
	protected String m_strCustomerName = null;
	protected String m_strPassword = null;
	protected String m_strMailAddress = null;



	public CustomerTable()
	{
		// Fields start empty rather than null, so an unset field goes out as an empty value.
		m_strCustomerID = "";
		m_strCustomerName = "";
		m_strPassword = "";
		m_strMailAddress = "";
	}



	public void setCustomerID(String strCustomerID)
	{
		m_strCustomerID = strCustomerID;
	}



	public void setCustomerName(String strCustomerName)
	{
		m_strCustomerName = strCustomerName;
	}



	public void setPassword(String strPassword)
	{
		m_strPassword = strPassword;
	}



	public void setMailAddress(String strMailAddress)
	{
		m_strMailAddress = strMailAddress;
	}



	// C01 id, C02 name, C03 password, C04 mail: the keys a confirm response answers with
	public String registCustomerTable()
	{
		// Values are formatted in as they are, and a null set through a setter appears as the text
		// null.
		String strArgument = String.format("Method=%s&C01=%s&C02=%s&C03=%s&C04=%s",
										   "SW01",
										   m_strCustomerID,
										   m_strCustomerName,
										   m_strPassword,
										   m_strMailAddress);
		return LicenseServerService.sendServerPostRequest(SERVER_ADDRESS, strArgument);
	}



	public String confirmCustomerTable()
	{
		String strArgument = String.format("Method=%s&C01=%s&C03=%s",
										   "SW02",
										   m_strCustomerID,
										   m_strPassword);
		return LicenseServerService.sendServerPostRequest(SERVER_ADDRESS, strArgument);
	}
}
