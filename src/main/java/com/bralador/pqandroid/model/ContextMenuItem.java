/*
 * Holds the ids for one context menu entry and resolves its title string resource through a
 * supplied Context; the group id and order are stored but no getter returns them.
 */
package com.bralador.pqandroid.model;

import android.content.Context;

public class ContextMenuItem {
	
	private int m_nGroupId;
	private int m_nItemId;
	private int m_nOrder;
	private int m_nTitleRes;
	private int m_nIconId;
	
	ContextMenuItem(int nGrouId, int nItemId, int nOrder, int nTitleRes, int nIconId)
	{		
		m_nGroupId = nGrouId;
		m_nItemId = nItemId;
		m_nOrder = nOrder;
		m_nTitleRes = nTitleRes;
		m_nIconId = nIconId;
	}
	
	public int getItemId()
	{
		return m_nItemId;
	}
	
	public int getIconId()
	{
		return m_nIconId;
	}
	
	public String getTitle(Context objContext)
	{
		return objContext.getResources().getString(m_nTitleRes);
	}
}
