/*
 * Carries a licence check outcome to listeners; the type stays null until setEventType, which
 * LicenseAppManager calls before firing.
 */
package com.bralador.pqandroid.license;

import com.bralador.pqandroid.license.define.LICENSE_STATUS;

import java.util.EventObject;

public class LicenseEvent extends EventObject
{
	private LICENSE_STATUS m_eventType = null;

	public LicenseEvent(Object source)
	{
		super(source);
	}

	public void setEventType(LICENSE_STATUS eventType)
	{
		m_eventType = eventType;
	}

	public LICENSE_STATUS getEventType()
	{
		return m_eventType;
	}
}
