/*
 * An event that carries a ModelEventType and an optional argument array from the document to its
 * listeners. One extra object argument can be attached after the event is made.
 */
package com.bralador.pqbos.model;

import java.util.EventObject;

/**
 * A request of the document to its activity. The arguments are strings; by convention the first
 * one names the request and the rest carry its data. An argument that is not there reads as null.
 */
public class ModelEvent extends EventObject {
	private final ModelEventType m_eventType;
	private final Object[] m_arArgs;
	/**
	 * This field is not final, so the sender or a listener can attach an object after
	 * construction.
	 */
	private Object m_objArg;

	public ModelEvent(Object source, ModelEventType eventType) {
		this(source, eventType, (Object[])null);
	}

	public ModelEvent(Object source, ModelEventType eventType, Object[] arArgs) {
		super(source);
		m_eventType = eventType;
		m_arArgs = arArgs;
	}

	public ModelEventType getEventType() {
		return m_eventType;
	}

	public String getArgument(int nIndex) {
		if (m_arArgs == null || nIndex < 0 || nIndex >= m_arArgs.length || m_arArgs[nIndex] == null)
			return null;
		// Each argument is read through toString. Example: with arguments {"OPEN", 3}, index 0
		// gives "OPEN", index 1 gives "3" and index 2 gives null.
		return m_arArgs[nIndex].toString();
	}

	public Object getObjectArg() {
		return m_objArg;
	}

	public void setObjectArg(Object objArg) {
		m_objArg = objArg;
	}
}
