/*
 * Carries an update check outcome to listeners; the type is null until UpdateAppManager sets it
 * just before firing.
 */
package com.bralador.pqandroid.license;

import com.bralador.pqandroid.license.define.UPDATE_STATUS;

import java.util.EventObject;

public class UpdateEvent extends EventObject
{
	private UPDATE_STATUS m_eventType = null;

	public UpdateEvent(Object source)
	{
		super(source);
	}

	public void setEventType(UPDATE_STATUS eventType)
	{
		m_eventType = eventType;
	}

	public UPDATE_STATUS getEventType()
	{
		return m_eventType;
	}
}
