/*
 * Archives string keys with small integer values through serialize, where isStored picks writing
 * or reading; both directions use the same order: the count, then the key before the value for
 * each entry.
 */
package com.bralador.pqcore.topapp.cmapx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.HashMap;
import java.util.Map;

/**
 * String to 16-bit word map, archived as an int count and then per entry the key string and the
 * value as uint16.
 */
public class CMapStringToWordX extends HashMap<String, Integer> implements ISerializeX {
	private static final long serialVersionUID = 1L;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (ar.isStored()) {
			ar.addValue(size());
			for (Map.Entry<String, Integer> entry : entrySet()) {
				ar.addValue(entry.getKey());
				// Unboxing and then casting to short keeps only the low 16 bits, so 70000 is
				// written as 4464; a null value throws NullPointerException here.
				ar.addValue((short) (int) entry.getValue());
			}
		} else {
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				String strKey = ar.toStringX();
				put(strKey, ar.toUInt16());
			}
		}
	}
}
