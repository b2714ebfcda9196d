package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * Join definitions of an input field, read in place from the attribute's archive.
 */
public class JoinDataManager
{
	private CStringArray m_saJoinData = new CStringArray();

	/**
	 * Loads or stores by handing the archive straight to the string array, so the format is that
	 * array's.
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		m_saJoinData.serialize(ar);
	}
}
