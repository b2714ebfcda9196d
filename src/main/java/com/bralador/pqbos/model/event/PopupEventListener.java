/*
 * Callback that receives each PopupEvent of a popup list.
 */
package com.bralador.pqbos.model.event;

public interface PopupEventListener {
	void popupEventOccured(PopupEvent objEvent);
}
