/*
 * Loads a word-to-meaning table from the archive: a count first, then that many word and meaning
 * string pairs.
 */
package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.LinkedHashMap;

/**
 * Dictionary of a text atom: words with their meanings.
 */
public class EBookDictionaryInfo implements ISerializeX {

	private LinkedHashMap<String, String> m_mapWord = new LinkedHashMap<String, String>();

	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			// word count, then word and meaning pairs
			int nCount = ar.toInt();
			// Cleared first, so a reload replaces the table. A repeated word keeps its first
			// position but takes the later meaning.
			m_mapWord.clear();
			for (int i = 0; i < nCount; i++) {
				String strWord = ar.toStringX();
				m_mapWord.put(strWord, ar.toStringX());
			}
		}
	}
}
