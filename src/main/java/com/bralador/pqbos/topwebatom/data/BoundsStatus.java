/*
 * Holds a property variable name and a bound status read from a CArchiveX archive after the base
 * class's own fields.
 */
package com.bralador.pqbos.topwebatom.data;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class BoundsStatus extends CObjectX {
	protected String m_strProperVar = "";
	protected int m_nBoundStatus = 0;
	protected Rectangle m_objBounds;

	public int getBoundStatus() { return m_nBoundStatus; }
	public Rectangle getBounds() { return m_objBounds; }
	public String getProperVar() { return m_strProperVar; }

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		// The name comes before the status integer, matching their order in the archive.
		m_strProperVar = ar.toStringX();
		m_nBoundStatus = ar.toInt();
		
	}
}
