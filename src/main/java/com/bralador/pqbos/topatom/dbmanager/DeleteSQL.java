/*
 * SQLMaster subtype for deletes that adds no state; serialize only runs the SQLMaster archive
 * handling.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class DeleteSQL extends SQLMaster {

	public DeleteSQL() {
		super();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

}
