/*
 * Serializable holder for a list of strings. serialize delegates entirely to the CStringArray, so
 * the archive layout is that array's layout and nothing else is read or written.
 */
package com.bralador.pqbos.script;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * Names of the data the form's server-side script uses; the runtime only reads past it.
 */
public class ServerUseDataContainer extends CObjectX implements ISerializeX
{
	private CStringArray m_saServerUseData = new CStringArray();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		m_saServerUseData.serialize(ar);
	}
}
