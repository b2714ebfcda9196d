/*
 * Attribute for the cover-flow menu with no extra persisted fields; serialize defers wholly to
 * WebMenuAttrib.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class WebCoverFlowMenuAttrib extends WebMenuAttrib {
	
	@Override
	public void serialize ( CArchiveX ar ) throws PQSerializeException {
		super.serialize ( ar ) ;

	}
}
