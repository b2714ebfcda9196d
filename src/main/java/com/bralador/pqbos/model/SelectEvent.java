/*
 * An immutable event that holds its source and one int code for the user's action, delivered
 * through SelectEventListener.
 */
package com.bralador.pqbos.model;

import java.util.EventObject;

/**
 * Tells the owner of a selection dialog what the user did there.
 */
public class SelectEvent extends EventObject {
	private final int m_nEventType;

	public SelectEvent(Object source, int nEventType) {
		super(source);
		m_nEventType = nEventType;
	}

	public int getEventType() {
		return m_nEventType;
	}
}
