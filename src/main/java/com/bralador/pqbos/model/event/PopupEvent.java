/*
 * An immutable event holding its source, a type code, an index and the row's texts, delivered
 * through PopupEventListener.
 */
package com.bralador.pqbos.model.event;

import java.util.EventObject;

/**
 * A change in a popup list: the type tells what happened, the index where it happened,
 * and the arguments the texts of the row concerned when there is one.
 */
public class PopupEvent extends EventObject {
	private final int m_nType;
	private final int m_nIndex;
	private final String[] m_arArgs;

	public PopupEvent(Object source, int nType, int nIndex, String[] arArgs) {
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
