/*
 * Loads the ordered step names of a course from the archive: a count first, then one string per
 * step.
 */
package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.ArrayList;

/**
 * Course study of an action: the names of the atoms it runs, step by step.
 */
public class EBookCourseStudyInfo implements ISerializeX {

	private ArrayList<String> m_alStepNames = new ArrayList<String>();

	public ArrayList<String> getStepNames() { return m_alStepNames; }

	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			int nCount = ar.toInt();
			// Clearing before the read lets a reload replace the list rather than append to it.
			m_alStepNames.clear();
			for (int i = 0; i < nCount; i++)
				m_alStepNames.add(ar.toStringX());
		}
	}
}
