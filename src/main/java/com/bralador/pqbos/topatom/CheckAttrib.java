/*
 * Adds the checked and unchecked values after InputScndAttrib's data. Both are read in that order,
 * and Check passes them to its control.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Check box attributes: the values the box stands for when checked and when not.
 */
public class CheckAttrib extends InputScndAttrib
{
	private String	m_strCheckValue = "";
	private String	m_strUnCheckValue = "";

	public String getCheckValue()		{ return m_strCheckValue; }
	public String getUnCheckValue()		{ return m_strUnCheckValue; }

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

		if (!ar.isStored())
		{
			m_strCheckValue = ar.toStringX();
			m_strUnCheckValue = ar.toStringX();
		}
	}
}
