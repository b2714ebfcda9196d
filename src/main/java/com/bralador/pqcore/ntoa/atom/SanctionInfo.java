/*
 * Takes part in CArchiveX object streams through ISerializeX and in Java serialization through
 * Serializable. Because serialize is empty, writeObject emits only a presence flag and class id
 * for it. readObject rebuilds it with the no-arg constructor and consumes nothing more.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.io.Serializable;

/**
 * Approval (sanction) record of a document; tag 'E' in the serialized stream.
 * No field of it is used by the program, so it writes and reads no data.
 */
public class SanctionInfo implements ISerializeX, Serializable
{
	private static final long serialVersionUID = 1L;

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
	}
}
