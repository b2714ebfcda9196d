/*
 * Callback through which a selection dialog passes each SelectEvent on.
 */
package com.bralador.pqbos.model;

public interface SelectEventListener {
	void selectEventOccured(SelectEvent event);
}
