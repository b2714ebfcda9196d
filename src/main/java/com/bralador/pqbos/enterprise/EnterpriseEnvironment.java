/*
 * Process-wide static defaults for the service flag, server address and project name. BaseService
 * copies the address and name when it is constructed, so the setters here only affect services
 * created afterwards.
 */
package com.bralador.pqbos.enterprise;

public class EnterpriseEnvironment 
{
	protected static boolean m_bUseService = false;
	protected static String m_strServerAddress = "http://203.0.113.26:82/ups/";
	protected static String m_strProjectName = "sales";
	
	public static boolean getUseService()
	{
		return m_bUseService;
	}
	public static void setUseService( boolean bUseService )
	{
		m_bUseService = bUseService; 
	}
	public static String getServerAddress()
	{
		return m_strServerAddress;
	}
	public static void setServerAddress( String strServerAddress )
	{
		m_strServerAddress = strServerAddress;
	}
	public static String getProjectName()
	{
		return m_strProjectName;
	}
	public static void setProjectName( String strProjectName )
	{
		m_strProjectName = strProjectName;
	}
}
