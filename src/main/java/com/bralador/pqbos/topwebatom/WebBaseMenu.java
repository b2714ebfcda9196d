/*
 * Menu layer over WebMenu with no state of its own; serialize only delegates to the parent.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class WebBaseMenu extends WebMenu {
	@Override
	public void serialize ( CArchiveX ar ) throws PQSerializeException {
		super.serialize ( ar ) ;
		
	}
}
