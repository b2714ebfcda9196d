/*
 * StringParameter.getApplicationParameter sends the constant names as parameter names, so renaming
 * a constant changes what the server receives.
 */
package com.bralador.pqandroid.license.platformlicense.enumfield;

/** Fields of an installed application on the licence server; the names are the column names. */
public enum ApplicationField {
	PHONE_NUMBER, SERIAL_NUMBER, USER_NAME, PRODUCT_CODE, PRODUCT_NAME, PRODUCT_VERSION,
	LICENSE_PURPOSE, LICENSE_CHARGE, INSTALL_DATE, EXPIRY_DATE, LICENSE_CONTROL, UPGRADE_DATE,
	SUPPLY_VALUE, PAYMENT_AMOUNT, PAYMENT_METHOD, PAYMENT_DATE, PUSH_TOKEN
}
