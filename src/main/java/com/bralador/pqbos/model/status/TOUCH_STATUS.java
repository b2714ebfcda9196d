/*
 * Gesture states that TouchStatus holds: waiting, a double tap, or a multi-touch.
 */
package com.bralador.pqbos.model.status;

public enum TOUCH_STATUS {
	TOUCH_WAIT,
	TOUCH_DOUBLETAP,
	TOUCH_MULTITOUCH
}
