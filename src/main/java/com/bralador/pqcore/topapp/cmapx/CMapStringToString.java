/*
 * Handles both directions in one serialize, chosen by ar.isStored(): writing emits the count and
 * each pair, and reading pulls the same shape back and adds it to this map.
 */
package com.bralador.pqcore.topapp.cmapx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.HashMap;
import java.util.Map;

/**
 * String to string map, archived as an int count and then per entry the key and the value
 * strings.
 */
public class CMapStringToString extends HashMap<String, String> implements ISerializeX {
	private static final long serialVersionUID = 1L;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (ar.isStored()) {
			// The count is a 4-byte int, unlike the 2-byte count of the archive's version map.
			ar.addValue(size());
			// HashMap order is unspecified, so two writes of equal maps may differ byte for byte,
			// but the reader does not depend on order. A null key or value is written as an empty
			// string and comes back as one.
			for (Map.Entry<String, String> entry : entrySet()) {
				ar.addValue(entry.getKey());
				ar.addValue(entry.getValue());
			}
		} else {
			// Reading adds to whatever the map already holds. A duplicate key keeps the last
			// value, and a count of 0 or below reads nothing more.
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				String strKey = ar.toStringX();
				// The key is read into a local first, so the key string is always consumed before
				// the value string, as it was written.
				put(strKey, ar.toStringX());
			}
		}
	}
}
