/*
 * StringParameter.getUpgradeParameter sends these names as parameter names.
 */
package com.bralador.pqandroid.license.platformlicense.enumfield;

/** Fields of an upgrade server entry on the licence server. */
public enum UpgradeField {
	SERVER_INDEX, PLATFORM_URL
}
