/*
 * Attribute base class whose serialization adds nothing to what CObjectX reads and writes.
 */
package com.bralador.pqbos.topapp;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class BaseAttrib extends CObjectX {

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}
}
