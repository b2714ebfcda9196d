/*
 * Loads the explanation's use flag and text.
 */
package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * Explanation shown for an ebook atom.
 */
public class EBookExplainInfo implements ISerializeX {

	private boolean	m_bUseExplain = false;
	private String	m_strExplain = "";

	public void serialize(CArchiveX ar) throws PQSerializeException {
		// The flag is read before the text; this must match the archive.
		if (!ar.isStored()) {
			m_bUseExplain = ar.toBoolean();
			m_strExplain = ar.toStringX();
		}
	}
}
