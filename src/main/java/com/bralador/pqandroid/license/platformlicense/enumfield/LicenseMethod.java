/*
 * BasePlatform requests carry one of these; LicenseService.registerPlatform sets INSTALL_PLATFORM.
 */
package com.bralador.pqandroid.license.platformlicense.enumfield;

/** Service names of the licence server. */
public enum LicenseMethod {
	NONE, INSTALL_PLATFORM, UPDATE_PLATFORM, INSTALL_APPLICATION, UPDATE_APPLICATION,
	SELECT_LICENSE, SELECT_UPGRADE, PHONE_AUTH
}
