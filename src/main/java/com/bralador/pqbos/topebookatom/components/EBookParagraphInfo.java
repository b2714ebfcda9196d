/*
 * Reads a text atom's line spacing and then its paragraph spacing as two ints on load. Both stay 0
 * when nothing is loaded, and storing writes nothing.
 */
package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * Paragraph layout of a text atom: line spacing and the space between paragraphs.
 */
public class EBookParagraphInfo implements ISerializeX {

	private int m_nLineSpacing = 0;
	private int m_nParagraphSpacing = 0;

	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			m_nLineSpacing = ar.toInt();
			m_nParagraphSpacing = ar.toInt();
		}
	}
}
