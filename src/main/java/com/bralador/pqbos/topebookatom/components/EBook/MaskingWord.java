/*
 * Holds one word with a start and an end time, as plain values that the getters return. serialize
 * fills them only when the archive reports isStored() false, after the parent class has run its
 * own step.
 */
package com.bralador.pqbos.topebookatom.components.EBook;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class MaskingWord extends CObjectX {

	private String			m_strWord = "";
	private double			m_dStartTime = 0.0;
	private double			m_dEndTime = 0.0;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if(!ar.isStored()) {
			// The word, start time and end time are read in this fixed order, which must match the
			// order of the fields in the archive.
			m_strWord = ar.toStringX();
			m_dStartTime = ar.toDouble();
			m_dEndTime = ar.toDouble();
		}
	}

	public String getStrWord() {
		return m_strWord;
	}

	public double getStartTime() {
		return m_dStartTime;
	}

	public double getEndTime() {
		return m_dEndTime;
	}

	
}
