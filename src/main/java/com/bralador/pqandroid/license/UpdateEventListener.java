/*
 * Receives the outcome UpdateAppManager fires, either immediately or from a dialog button.
 */
package com.bralador.pqandroid.license;

import java.util.EventListener;

public interface UpdateEventListener extends EventListener
{
	void updateEventOccured(UpdateEvent event);
}
