/*
 * Values that LicenseAppManager fires; the pay branch fires neither.
 */
package com.bralador.pqandroid.license.define;

/** Outcome of an app licence check. */
public enum LICENSE_STATUS {
	LICENSE_OK, LICENSE_FAILED
}
