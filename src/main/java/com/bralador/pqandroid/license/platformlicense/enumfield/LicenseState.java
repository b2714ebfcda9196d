/*
 * Returned by the LicenseService checks; the reason is left in its description.
 */
package com.bralador.pqandroid.license.platformlicense.enumfield;

/** Result of a licence check. */
public enum LicenseState {
	SUCCESS, FAILED
}
