/*
 * Callback that receives each GridEvent of a grid.
 */
package com.bralador.pqbos.model.event;

public interface GridEventListener {
	void gridEventOccured(GridEvent evt);
}
