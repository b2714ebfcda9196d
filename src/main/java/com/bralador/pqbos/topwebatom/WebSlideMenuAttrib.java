/*
 * Adds item and subitem heights, read after all WebMenuAttrib data; the defaults of 30 and 26 hold
 * until serialize runs.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class WebSlideMenuAttrib extends WebMenuAttrib
{
	private int m_nItemHeight = 30;
	private int m_nSubItemHeight = 26;


	public int getItemHeight()
	{
		return m_nItemHeight;
	}


	public int getSubItemHeight()
	{
		return m_nSubItemHeight;
	}


	public void serialize( final CArchiveX ar ) throws PQSerializeException
	{
		super.serialize( ar );

		m_nItemHeight = ar.toInt();
		m_nSubItemHeight = ar.toInt();
	}
}
