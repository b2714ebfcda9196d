/*
 * StringParameter.getLicenseParameter sends these names as parameter names.
 */
package com.bralador.pqandroid.license.platformlicense.enumfield;

/** Fields of a licence specification on the licence server. */
public enum LicenseField {
	LICENSE_NUMBER, PRODUCT_CODE, UPGRADE_SERVER
}
