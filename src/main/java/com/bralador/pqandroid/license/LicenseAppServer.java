/*
 * Sends the installation registration through a MOSLicenseTable built on the constructor's context
 * and returns the server's answer unchanged.
 */
package com.bralador.pqandroid.license;

import android.content.Context;

/**
 * Licence server requests of the launcher app itself.
 */
public class LicenseAppServer extends LicenseServer
{
	private Context m_objContext = null;

	public LicenseAppServer(Context objContext)
	{
		m_objContext = objContext;
	}

	/** Registers this installation; the answer holds Result and the licence number under S01. */
	public String registMOSLicenseTable()
	{
		return new MOSLicenseTable(m_objContext).registAppInstalledTable();
	}
}
