/*
 * Callback that receives each popup choice as a PopupSelectEvent.
 */
package com.bralador.pqbos.model.event;

public interface PopupSelectEventListener {
	void popupSelectEventOccured(PopupSelectEvent evt);
}
