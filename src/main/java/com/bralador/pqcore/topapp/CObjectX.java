/*
 * Base for objects that readObject rebuilds. Subclasses override serialize to add their fields and
 * initialize to link to a parent, and the defaults here let a class with nothing to do skip both.
 */
package com.bralador.pqcore.topapp;

import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;

/**
 * Root of the archived objects. It stores nothing of its own, so serialize reads and writes nothing.
 */
public class CObjectX implements ISerializeX {

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
	}

	/** Binds the object to its parent after loading; the script objects override it. */
	public boolean initialize(CObjectX pParent) throws PQScriptException {
		// Returns true to report success when there is nothing to bind.
		return true;
	}
}
