/*
 * StringParameter.getPlatformParameter sends these names as parameter names, so each constant must
 * match a server column exactly.
 */
package com.bralador.pqandroid.license.platformlicense.enumfield;

/** Fields of a platform customer on the licence server; the names are the column names. */
public enum PlatformField {
	PHONE_NUMBER, USER_NAME, LICENSE_NUMBER, CUSTOMER_ID, SERIAL_NUMBER, PRODUCT_CODE, PRODUCT_NAME,
	PRODUCT_VERSION, DEVICE_OS, DEVICE_TYPE, DEVICE_ID, LICENSE_PURPOSE, LICENSE_CHARGE, INSTALL_DATE,
	EXPIRY_DATE, LICENSE_CONTROL, INSTALL_LOCATION, PUSH_TOKEN
}
