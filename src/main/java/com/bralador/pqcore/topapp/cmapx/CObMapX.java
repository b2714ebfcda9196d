/*
 * Overrides CMapX's key hooks so that keys are archived as plain ints rather than as archived
 * objects.
 */
package com.bralador.pqcore.topapp.cmapx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A CMapX whose keys are ints, archived as plain ints.
 */
public class CObMapX extends CMapX {
	private static final long serialVersionUID = 1L;

	@Override
	protected Object readKey(CArchiveX ar) throws PQSerializeException {
		return ar.toInt();
	}

	@Override
	protected void writeKey(CArchiveX ar, Object p_key) {
		// Keys must be Integer: any other type fails this cast, and a null key fails the unboxing.
		ar.addValue((int) (Integer) p_key);
	}
}
