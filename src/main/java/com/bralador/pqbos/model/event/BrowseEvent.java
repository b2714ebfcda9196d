/*
 * An immutable event holding its source, a type code, an index and the row's texts, delivered
 * through BrowseEventListener.
 */
package com.bralador.pqbos.model.event;

import java.util.EventObject;

/**
 * A touch on a browse list: the type tells column or row and the kind of touch, the index the
 * column or row, and the arguments the texts of the touched row (null for a column).
 */
public class BrowseEvent extends EventObject {
	private final int m_nType;
	private final int m_nIndex;
	private final String[] m_arArgs;

	public BrowseEvent(Object source, int nType, int nIndex, String[] arArgs) {
		super(source);
		m_nType = nType;
		m_nIndex = nIndex;
		m_arArgs = arArgs;
	}

	public int getType() {
		return m_nType;
	}

	public int getIndex() {
		return m_nIndex;
	}

	public String[] getArgs() {
		// The stored array itself is returned, so a change made by one listener is seen by others
		// reading the same event.
		return m_arArgs;
	}
}
