/*
 * Basic label atom that adds no behaviour of its own; both construction and archive loading pass
 * straight to See.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class Label extends See
{
	public Label()
	{
		super();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}

}
