/*
 * Adds no fields to LandAttrib; serialize just delegates, so the archive layout is exactly the
 * parent's.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class WebAttrib extends LandAttrib {
	@Override
	public void serialize ( CArchiveX ar ) throws PQSerializeException {
		super.serialize ( ar ) ;
		
	}

}
