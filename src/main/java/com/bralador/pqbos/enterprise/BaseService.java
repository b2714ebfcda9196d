/*
 * Holds the connection settings and the last request and response text for service classes that
 * build and send requests. The constructor copies the server address and project name from the
 * static EnterpriseEnvironment values. Later changes to the environment therefore do not reach an
 * instance that already exists, while the setters here override the values for one object only.
 */
package com.bralador.pqbos.enterprise;

public class BaseService
{
	protected String m_strServerAddress = "";
	protected String m_strProjectName = "";
	protected String m_strCookie = "";
	
	protected String m_strRequest = "";
	/**
	 * Unlike the other string fields this one has no initializer, so it starts as null rather than
	 * as an empty string.
	 */
	protected String m_strUrl;
	protected String m_strResponse = "";
	
	public BaseService()
	{
		this.m_strServerAddress = EnterpriseEnvironment.getServerAddress();
		this.m_strProjectName = EnterpriseEnvironment.getProjectName();
	}
	
	public String getServerAddress()
	{
		return this.m_strServerAddress;
	}
	
	public void setServerAddress(String strServerAddress)
	{
		this.m_strServerAddress = strServerAddress;
	}
		
	public String getProjectName()
	{
		return this.m_strProjectName;
	}
	
	public void setCookie(String strCookie)
	{
		this.m_strCookie = strCookie;
	}
	
	public String getCookie()
	{
		return this.m_strCookie;
	}
	
	public void setProjectName(String strProjectName)
	{
		this.m_strProjectName = strProjectName;
	}
	
	public String getRequest()
	{
		return this.m_strRequest;
	}
	
	public void setRequest(String strRequest)
	{
		this.m_strRequest = strRequest;
	}
	
	public String getResponse()
	{
		return this.m_strResponse;
	}
	
	public void setResponse(String strResponse)
	{
		this.m_strResponse = strResponse;
	}
}
