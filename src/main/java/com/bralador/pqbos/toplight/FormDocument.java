/*
 * Loads the objects added onto a form. After the base object data it reads the "__FormDoc" version
 * marker and then the added-atom array, through that array's own serialize. Storing writes nothing
 * here.
 */
package com.bralador.pqbos.toplight;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * Objects added onto the form after design (memos, attachments, moves: the ntoa AddedAtom kinds).
 */
public class FormDocument extends CObjectX {
	private CObArray m_oaAddedAtom = new CObArray();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			ar.getVersion("__FormDoc");
			m_oaAddedAtom.serialize(ar);
		}
	}
}
