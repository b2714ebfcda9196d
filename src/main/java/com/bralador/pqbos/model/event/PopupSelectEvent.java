/*
 * An immutable event holding its source, a choice type and the chosen row's texts, delivered
 * through PopupSelectEventListener.
 */
package com.bralador.pqbos.model.event;

import java.util.EventObject;

/**
 * Tells that a row was chosen in a popup; it carries the kind of choice and the row's texts.
 */
public class PopupSelectEvent extends EventObject {
	private final int m_nType;
	private final String[] m_arResult;

	public PopupSelectEvent(Object source, int nType, String[] arResult) {
		super(source);
		m_nType = nType;
		m_arResult = arResult;
	}

	public int getType() {
		return m_nType;
	}

	public String[] getResult() {
		return m_arResult;
	}
}
