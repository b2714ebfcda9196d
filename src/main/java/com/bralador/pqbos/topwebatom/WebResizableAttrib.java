/*
 * Reads three flags for a resizable web atom (scroll bars, auto size, show borders) and then a
 * bounds-status array, in that order, after the base attributes, and exposes them through getters.
 * getBoundsStatus formats each entry as var$status; and joins them.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topwebatom.data.BoundsStatus;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class WebResizableAttrib extends WebAttrib
{
	private boolean m_bScrollBars = false;
	private boolean m_bAutoSize = false;
	private boolean m_bShowBorders = false;
	private CObArray m_arBoundsStatus = new CObArray();


	public boolean isAutoSize()
	{
		return m_bAutoSize;
	}


	public boolean isScrollBars()
	{
		return m_bScrollBars;
	}


	public boolean isShowBorders()
	{
		return m_bShowBorders;
	}


	/**
	 * Each element must be a BoundsStatus; an empty array yields "".
	 */
	public String getBoundsStatus()
	{
		StringBuffer strBuffer = new StringBuffer();

		for( BoundsStatus bs : (Iterable<BoundsStatus>)m_arBoundsStatus )
		{
			strBuffer.append( bs.getProperVar() + "$" + bs.getBoundStatus() + ";" );
		}

		return strBuffer.toString();
	}


	public void serialize( CArchiveX ar ) throws PQSerializeException
	{
		super.serialize( ar );

		m_bScrollBars = ar.toBoolean();
		m_bAutoSize = ar.toBoolean();
		m_bShowBorders = ar.toBoolean();
		m_arBoundsStatus.serialize( ar );
	}
}
