/*
 * Serializes through one of two paths: a SerializeConverter archive goes to the converter
 * overload, whose body is empty, and any other archive goes to AddedAtom's serialization.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.serialize.SerializeConverter;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.Serializable;

public class NtoaReceipt extends AddedAtom implements Serializable
{
	private static final long serialVersionUID = 1L;

	public NtoaReceipt()
	{
	}
	
	/**
	 * Passes all six values unchanged to the AddedAtom constructor; this class adds no fields of
	 * its own.
	 */
	public NtoaReceipt(String strKind, String strCode, int nAttType, int nDocPage, int nPageIdx, int nPageVer)
	{
		super(strKind, strCode, nAttType, nDocPage, nPageIdx, nPageVer);
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (TypeX.isKindOf(ar, SerializeConverter.class))
		{
			serialize((SerializeConverter)ar);
		}
		else
		{
			super.serialize(ar);
		}
	}

	public void serialize(SerializeConverter ar)
	{
	}

	/**
	 * Answers false for every class passed.
	 */
	@Override
	public boolean isKindOf(Class cls)
	{
		return false;
	}
}
