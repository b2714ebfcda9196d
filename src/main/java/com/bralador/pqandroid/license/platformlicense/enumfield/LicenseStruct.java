/*
 * Read and written through LicenseFile, as LicenseService does for LICENSE, PRODUCT, PURPOSE and
 * EXP_DATE.
 */
package com.bralador.pqandroid.license.platformlicense.enumfield;

/** Tags of the local licence file; the names are the XML element names. */
public enum LicenseStruct {
	LICENSE, CUSTOMER_ID, PHONE_NUMBER, SERIAL_NUMBER, PRODUCT, VERSION, ITEM_SPEC, CPU_CORE, MAX_USER,
	PROJECT_NAME, PURPOSE, CHARGE, NAME, MAC_ADDR, INST_DATE, EXP_DATE, UPGRADE, CYCTIME, RUNTIME,
	LICENSE_CONTROL
}
