/*
 * Loads the document-wide settings object. After the base object data it reads the "__KB" version
 * marker and then the lock password string. The password stays "" when nothing is loaded or the
 * archive is storing.
 */
package com.bralador.pqbos.toplight;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * Document-wide settings read after the DB master; holds the lock password checked on load.
 */
public class KnowledgeBank extends CObjectX {
	private String m_strLockPass = "";

	/** Hex string of the encrypted model name, empty when the model is not locked. */
	public String getLockPass() { return m_strLockPass; }

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			ar.getVersion("__KB");
			m_strLockPass = ar.toStringX();
		}
	}
}
