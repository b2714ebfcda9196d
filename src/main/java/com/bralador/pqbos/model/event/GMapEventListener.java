/*
 * Callback that receives each map request as a GMapEvent.
 */
package com.bralador.pqbos.model.event;

public interface GMapEventListener {
	void mapEventOccured(GMapEvent evt);
}
