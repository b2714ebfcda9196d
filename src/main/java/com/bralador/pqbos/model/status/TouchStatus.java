/*
 * Holds the last gesture state in one static field, starting at TOUCH_WAIT. The setter and
 * isEnableLongPress read and write that same field.
 */
package com.bralador.pqbos.model.status;

/**
 * The state of the last touch gesture on the form, shared by the views that tell taps apart.
 */
public class TouchStatus {
	private static TOUCH_STATUS s_eTouchStatus = TOUCH_STATUS.TOUCH_WAIT;

	public static TOUCH_STATUS getTouchStatus() {
		return s_eTouchStatus;
	}

	public static void setTouchStatus(TOUCH_STATUS eStatus) {
		s_eTouchStatus = eStatus;
	}

	/** A long press counts only when no pinch is going on. */
	public static boolean isEnableLongPress() {
		// A double tap still allows a long press; only TOUCH_MULTITOUCH blocks it.
		return s_eTouchStatus != TOUCH_STATUS.TOUCH_MULTITOUCH;
	}
}
