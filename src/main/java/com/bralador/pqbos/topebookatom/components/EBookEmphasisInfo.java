/*
 * Loads four public emphasis settings in a fixed order from the archive.
 */
package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * Emphasis animation of an ebook atom: kind (animation sub type), delay in seconds, duration in
 * ms and repeat count (0 repeats without end).
 */
public class EBookEmphasisInfo implements ISerializeX {

	public int		m_nEmphasisType = 0;
	public float	m_fEmphasisDelay = 0f;
	public int		m_nEmphasisSpeed = 0;
	public int		m_nEmphasisRepeat = 0;

	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			m_nEmphasisType = ar.toInt();
			// Read from the archive as a double and narrowed to float.
			m_fEmphasisDelay = (float) ar.toDouble();
			m_nEmphasisSpeed = ar.toInt();
			m_nEmphasisRepeat = ar.toInt();
		}
	}
}
