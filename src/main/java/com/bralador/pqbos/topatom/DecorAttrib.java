/*
 * Holds a decoration atom's pen key, shadow width and pen fill flag, either loaded from an archive
 * after the superclass data or copied from another instance. GDI slot 0 sets the pen key, and
 * other slots are handled by the superclass.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class DecorAttrib extends Attrib
{
	private int        m_nPenKey;
	private int        m_nShadowWidth;
	private boolean    m_bPenFill;
	
	public DecorAttrib()
	{
		m_nPenKey = 0;
		m_nShadowWidth = 0;
		// Fill starts on, while the pen key and shadow width start at 0.
		m_bPenFill = true;
	}
	@Override
	public int getPenKey(){ return m_nPenKey; }
	public int getShadowWidth(){ return m_nShadowWidth; }
	public void setPenFill( boolean bPenFill ){ m_bPenFill = bPenFill; }
	public boolean isPenFill(){ return m_bPenFill; }
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize( ar );
		// Only loading is handled: the three values follow the superclass data in this order.
		if( !ar.isStored() )
		{
			// Restore DecorAtom
			m_nPenKey      = ar.toInt();
			m_nShadowWidth = ar.toInt();
			m_bPenFill     = ar.toBoolean();
		}
	}
	
	@Override
	public boolean assignCopy( Attrib other )
	{
		// other must be a DecorAttrib, or this cast throws ClassCastException.
		DecorAttrib pDecor = (DecorAttrib)other;
		m_nPenKey      = pDecor.getPenKey();
		m_nShadowWidth = pDecor.getShadowWidth();
		m_bPenFill     = pDecor.isPenFill();
		return super.assignCopy( other );
	}
	@Override
	public boolean setGDIKey(int nSlot, int nGDIKey)
	{
		if (nSlot == 0)
		{
			m_nPenKey = nGDIKey;
			return true;
		}
		else
		{
			return super.setGDIKey(nSlot, nGDIKey);
		}
	}
}
