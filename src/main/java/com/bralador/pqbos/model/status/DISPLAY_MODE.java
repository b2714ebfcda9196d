/*
 * The display modes of a form screen; DisplayMode holds the current one.
 */
package com.bralador.pqbos.model.status;

public enum DISPLAY_MODE {
	DISPLAY_NONE,
	DISPLAY_NORMAL,
	DISPLAY_DOCUMENT,
	DISPLAY_INPUT,
	DISPLAY_BROWSE
}
