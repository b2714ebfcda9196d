/*
 * Rectangle visual with no state of its own; serialization is left entirely to Visual.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * 사각형 Visual
 */
public class RectX extends Visual
{
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException 
	{
		super.serialize(ar);
	}
}
