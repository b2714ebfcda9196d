/*
 * Holds a radio atom's attributes: its display text plus appearance and group flags. The title
 * comes from a string resource, and the fore and back colors start as null.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Radio 속성
 */
public class RadioAttrib extends InputScndAttrib
{	
	private String m_strDispType;
	private boolean m_bAppearance;
	private boolean m_bGroup;
	
	public RadioAttrib()
	{
		super();
		
		m_strTitle = ContextApplication.getInstance().getResources().getString(R.string.msg_radioattrib_1);
		
		m_colorFore = null;
		m_colorBack = null;
		m_bAppearance = false;
		m_bGroup = false;
		m_strDispType = "";
	}
	
	public boolean getIsGroup() 			{	return m_bGroup;	}			// 그룹 적용 여부
	public boolean getIsAppearance() 		{	return m_bAppearance;	}	// 색상 변화 여부
	
	// 현재 데이터를 보이는 항목
	public String getDisplayType() 			{	return m_strDispType;		}
	public void setDisplayType(String str)	{	m_strDispType = str;		}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException 
	{
		super.serialize(ar);
		
		// These three fields are read only when loading, in this order: display text, appearance
		// flag, group flag.
		if (!ar.isStored())
		{
			m_strDispType = ar.toStringX();
			m_bAppearance = ar.toBoolean();
			m_bGroup = ar.toBoolean();
		}
	}
}
