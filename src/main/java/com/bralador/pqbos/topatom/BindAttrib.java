/*
 * Attribute for bound atoms that adds no data; its serialization is exactly Attrib's.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class BindAttrib extends Attrib {
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
	super.serialize(ar);
	}
 
}
