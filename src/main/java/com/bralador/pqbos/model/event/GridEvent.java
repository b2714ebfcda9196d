/*
 * An immutable event holding its source, a type code, an index and the row's texts, delivered
 * through GridEventListener.
 */
package com.bralador.pqbos.model.event;

import java.util.EventObject;

/**
 * A touch or scroll on a grid: the type tells what happened, the index the row, column or
 * button it happened on, and the arguments the texts of the touched row when there is one.
 */
public class GridEvent extends EventObject {
	private final int m_nType;
	private final int m_nIndex;
	private final String[] m_arArgs;

	public GridEvent(Object source, int nType, int nIndex, String[] arArgs) {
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
		// The stored array itself is returned, not a copy.
		return m_arArgs;
	}
}
