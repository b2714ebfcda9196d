/*
 * Reads an ebook atom's link from an archive on load, an int link kind and then a string target in
 * that order. On a storing archive nothing is written, and the defaults 0 and "" stay.
 */
package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * Link of an ebook atom: its kind and target (page, atom or address).
 */
public class EBookLinkinfo implements ISerializeX {

	private int		m_nLinkType = 0;
	private String	m_strLinkTarget = "";

	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			m_nLinkType = ar.toInt();
			m_strLinkTarget = ar.toStringX();
		}
	}
}
