/*
 * Holds the tab-view settings and page items that TabView reads, and loads them from an archive.
 * serialize passes the page array to the archive in both directions, while the scalar tab fields
 * are read only when the archive is loading. The page count is taken from the loaded array rather
 * than stored.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class TabViewAttrib extends LandAttrib {
	private int m_nTabPageCount = 0;
	private int m_nPageStyle = 0;
	private int m_nSlidingStyle = 0;
	private CObArray m_oaTabPageItems = new CObArray();
	/**
	 * Default 1 puts the strip at the top, since TabView.getTabRect trims the top for this value.
	 */
	private int m_nTabAlignment = 1;
	private int m_nTabWidth = 100;
	private int m_nTabHeight = 25;
	private int m_nTabStart = 10;
	private boolean m_bAutoIncrease = false;
	public int getPageStyle() {
		return m_nPageStyle;
	}
	public CObArray getTabPageItemArray()
	{
		return m_oaTabPageItems;
	}
	public int getTabPageCount()
	{
		return m_nTabPageCount;
	}
	public int getTabAlignment()
	{
		return m_nTabAlignment;
	}
	public int getTabWidth()
	{
		return m_nTabWidth;
	}
	public int getTabHeight()
	{
		return m_nTabHeight;
	}
	public int getTabStart()
	{
		return m_nTabStart;
	}
	public boolean getIsAutoIncrease()
	{
		return m_bAutoIncrease;
	}
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		m_oaTabPageItems.serialize(ar);
		if(!ar.isStored())
		{
			// Later fields depend on this version: tab start is read only above 101 (else 10),
			// page and sliding styles only above 134 (else they keep their values, 0 by default).
			int nVersion = ar.getVersion("__CAttrib");
			m_nTabAlignment = ar.toInt();
			m_nTabWidth = ar.toInt();
			m_nTabHeight = ar.toInt();
			if(101 < nVersion)
				m_nTabStart = ar.toInt();
			else
				m_nTabStart = 10;
			m_bAutoIncrease = ar.toBoolean();
			// Taken from the array just loaded, so the count always matches the items read.
			m_nTabPageCount = m_oaTabPageItems.getCount();
			if(134 < nVersion)
			{
				m_nPageStyle = ar.toInt();
				m_nSlidingStyle = ar.toInt();

			}
		}
	}
}
