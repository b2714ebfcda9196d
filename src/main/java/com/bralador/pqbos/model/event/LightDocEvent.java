/*
 * An immutable event with a LightDocEventType and an array of CVariantX values, read one at a time
 * by index.
 */
package com.bralador.pqbos.model.event;

import com.bralador.pqcore.topapp.CVariantX;

import java.util.EventObject;

/**
 * A device event for the document, with the data that came with it.
 */
public class LightDocEvent extends EventObject {
	private final LightDocEventType m_eventType;
	private final CVariantX[] m_arData;

	public LightDocEvent(Object source, LightDocEventType eventType, CVariantX[] arData) {
		super(source);
		m_eventType = eventType;
		m_arData = arData;
	}

	public LightDocEventType getLightDocEventType() {
		return m_eventType;
	}

	public CVariantX getDataArgs(int nIndex) {
		// The index is not checked: a null array or an index past its end throws.
		return m_arData[nIndex];
	}
}
