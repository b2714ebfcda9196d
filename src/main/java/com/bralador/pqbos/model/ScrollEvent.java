/*
 * An immutable event that holds its source and one int type code, delivered through
 * ScrollEventListener.
 */
package com.bralador.pqbos.model;

import java.util.EventObject;

/**
 * Tells that a scroll view moved, so that the views tied to it can follow. The type says which
 * view moved.
 */
public class ScrollEvent extends EventObject {
	private final int m_nEventType;

	public ScrollEvent(Object source, int nEventType) {
		super(source);
		m_nEventType = nEventType;
	}

	public int getEventType() {
		return m_nEventType;
	}
}
