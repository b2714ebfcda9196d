/*
 * Callback that receives each LightDocEvent for the document.
 */
package com.bralador.pqbos.model.event;

public interface LightDocEventListener {
	void LightDocEventOccured(LightDocEvent oEvent);
}
