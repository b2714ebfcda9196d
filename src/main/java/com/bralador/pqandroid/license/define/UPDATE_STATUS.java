/*
 * UPDATE_NONE means no dialog was shown; the other two follow the user's choice.
 */
package com.bralador.pqandroid.license.define;

/** Outcome of an app update check. */
public enum UPDATE_STATUS {
	UPDATE_OK, UPDATE_CANCEL, UPDATE_NONE
}
