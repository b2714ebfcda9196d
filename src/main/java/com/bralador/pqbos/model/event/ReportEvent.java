/*
 * An immutable event holding its source, a command type and a column index, delivered through
 * ReportEventListener.
 */
package com.bralador.pqbos.model.event;

import java.util.EventObject;

/**
 * A choice made in the report menu of a browse column: the type tells the command and the index
 * the column.
 */
public class ReportEvent extends EventObject {
	private final int m_nType;
	private final int m_nIndex;

	public ReportEvent(Object source, int nType, int nIndex) {
		super(source);
		m_nType = nType;
		m_nIndex = nIndex;
	}

	public int getType() {
		return m_nType;
	}

	public int getIndex() {
		return m_nIndex;
	}
}
