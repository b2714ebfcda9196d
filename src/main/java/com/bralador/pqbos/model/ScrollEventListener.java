/*
 * Callback that is called once for each ScrollEvent.
 */
package com.bralador.pqbos.model;

public interface ScrollEventListener {
	void scrollEventOccured(ScrollEvent event);
}
