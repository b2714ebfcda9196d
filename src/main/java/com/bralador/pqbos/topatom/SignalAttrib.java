/*
 * Signal attributes that serialize exactly like InputScndAttrib; the constructor sets m_colorBack
 * to null after super(), replacing whatever the parent set.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class SignalAttrib extends InputScndAttrib
{
	public SignalAttrib()
	{
		super();
		m_colorBack = null;
	}

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}
}
