/*
 * A board condition: a condition item, a condition value, a display alignment and an image path,
 * filled from a CArchiveX archive.
 */
package com.bralador.pqbos.topwebatom.data;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class BoardCondition extends CObjectX {
	protected String m_strConditionItem = "";
	protected String m_strConditionValue = "";
	protected int m_nDisplayAlign = 0;
	protected String m_strImagePath = "";
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		// Fields are filled only when the archive is being read; while storing, only the base
		// class's serialize runs.
		if (!ar.isStored()) {
			m_strConditionItem = ar.toStringX();
			m_strConditionValue = ar.toStringX();
			m_nDisplayAlign = ar.toInt();
			m_strImagePath = ar.toStringX();
			// An image follows the path in the archive and is read past without being kept, so
			// later reads stay aligned.
			ar.toImageDiscard();
		}
	}

	public int getDisplayAlign() {
		return m_nDisplayAlign;
	}

	public String getConditionItem() {
		return m_strConditionItem;
	}

	public String getConditionValue() {
		return m_strConditionValue;
	}

	public String getImagePath() {
		return m_strImagePath;
	}
}
