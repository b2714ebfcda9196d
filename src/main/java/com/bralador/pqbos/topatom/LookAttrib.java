/*
 * LookAttrib adds a brush key and a brush-fill flag to DecorAttrib, reads both after the base
 * fields on load, and copies both in assignCopy. setGDIKey stores slot 1 here and passes every
 * other slot to DecorAttrib. Subclasses must supply the title, the alignments and the font key.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**********************************************************
* class : LookAttrib
*
***********************************************************
*/
public abstract class LookAttrib extends DecorAttrib
{
	private int m_nBrushKey = 0;
	private boolean m_bBrushFill = false;

	// Attribute

	public abstract String getTitle();
	public abstract int getLineAlign();
	public abstract int getAlign();

	// Operation

	public abstract int getFontKey();

	public int getBrushKey()
	{
		return m_nBrushKey;
	}
	public boolean isBrushFill()
	{
		return m_bBrushFill;
	}

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if ( !ar.isStored() )
		{
			// The key is read before the flag, so this order must match how the archive was
			// written.
			m_nBrushKey	= ar.toInt();
			m_bBrushFill	= ar.toBoolean();
		}
	}
	public boolean assignCopy(Attrib pAttri)
	{
		// The source must be a LookAttrib or the cast throws; the brush fields are copied before
		// the base fields.
		LookAttrib pSrc = (LookAttrib)pAttri;
		m_nBrushKey	= pSrc.getBrushKey();
		m_bBrushFill	= pSrc.isBrushFill();
		return super.assignCopy(pAttri);
	}

	public boolean setGDIKey(int nGdiAttri, int nParam)
	{
		if ( 1==nGdiAttri )
		{
			m_nBrushKey = nParam;
			return true;
		}
		else
		{
			return super.setGDIKey(nGdiAttri, nParam);
		}
	}
}
