/*
 * Serializable view placeholder whose serialize reads and writes nothing in either direction.
 */
package com.bralador.pqbos.topapp;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class TopView implements ISerializeX {

	public TopView() {
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {

	}

}
