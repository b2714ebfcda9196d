/*
 * A raw HashMap that archives itself through serialize. Writing puts the count, then writeKey and
 * the value as an archived object for each entry; reading mirrors this with readKey and
 * readObject. Subclasses change only how keys are encoded, by overriding the two key hooks.
 */
package com.bralador.pqcore.topapp.cmapx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A map archived as an int count and then per entry a key (readKey/writeKey, here a CArchiveX
 * value) and an object (CArchiveX object form).
 */
public class CMapX extends HashMap implements ISerializeX {
	private static final long serialVersionUID = 1L;

	public Object lookup(Object p_key) {
		return get(p_key);
	}

	/**
	 * Must read exactly what writeKey wrote, because the value read next starts right after the
	 * key.
	 */
	protected Object readKey(CArchiveX ar) throws PQSerializeException {
		return ar.toObject();
	}

	protected void writeKey(CArchiveX ar, Object p_key) {
		ar.addValue(p_key);
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (ar.isStored()) {
			ar.addValue(size());
			for (Iterator it = entrySet().iterator(); it.hasNext(); ) {
				Map.Entry entry = (Map.Entry) it.next();
				writeKey(ar, entry.getKey());
				// Every value must implement ISerializeX, or this cast throws ClassCastException.
				ar.writeObject((ISerializeX) entry.getValue());
			}
		} else {
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				Object key = readKey(ar);
				put(key, ar.readObject());
			}
		}
	}
}
