/*
 * Holds the one-based flag and converts script indexes to and from the zero-based indexes used for
 * storage.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;

public class CDataServer extends CExeServer {
	private boolean m_bOneBase = false;

	public CDataServer(CScriptDoc objDoc, boolean oneBase) {
		super(objDoc);
		this.m_bOneBase = oneBase;
	}

	/**
	 * With one-basing, 3 becomes 2, while 0 and negatives pass unchanged.
	 */
	protected int getRealIndex(int nIndex) {
		if (m_bOneBase && nIndex > 0)
			nIndex = nIndex - 1;
		return nIndex;
	}

	protected int getRealReturnIndex(int nIndex) {
		if (m_bOneBase && nIndex >= 0)
			nIndex = nIndex + 1;
		return nIndex;
	}

	protected boolean isOneBase() {
		return this.m_bOneBase;
	}
}
