/*
 * Callback that receives each BrowseEvent of a browse list.
 */
package com.bralador.pqbos.model.event;

public interface BrowseEventListener {
	void browseEventOccured(BrowseEvent event);
}
