/*
 * Receives each licence outcome synchronously from LicenseAppManager's fireEvent.
 */
package com.bralador.pqandroid.license;

import java.util.EventListener;

public interface LicenseEventListener extends EventListener
{
	void licenseEventOccured(LicenseEvent event);
}
