/*
 * Holds one display mode for every screen in a static field. It starts as DISPLAY_NONE and changes
 * only through setDisplayMode.
 */
package com.bralador.pqbos.model.status;

/**
 * The display mode shared by all form screens.
 */
public class DisplayMode {
	private static DISPLAY_MODE s_eDisplayMode = DISPLAY_MODE.DISPLAY_NONE;

	public static DISPLAY_MODE getDisplayMode() {
		return s_eDisplayMode;
	}

	public static void setDisplayMode(DISPLAY_MODE eMode) {
		s_eDisplayMode = eMode;
	}
}
