/*
 * Holds the maximum wave height for the text wave effect on top of the shared animation settings;
 * loading reads it as one int after the base settings.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class TextWaveAnimationAttrib extends AnimationBaseAttrib
{
	private int m_nWaveHeight;					///<  물결 최대 높이
	
	public TextWaveAnimationAttrib()
	{
		super.AnimationBaseAttrib();
	}
	
	/**
	 * 물결 최대 높이
	 * @return
	 */
	public int getWaveHeight() {
		return m_nWaveHeight;
	}

	public void setWaveHeight(int nWaveHeight) {
		m_nWaveHeight = nWaveHeight;
	}
	
	/**
	 * No default is set for the wave height here, so it stays at Java's 0 until it is loaded or
	 * set.
	 */
	protected void InitDefaultSetting()
	{
		super.InitDefaultSetting();
	}
	
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (true == ar.isStored())
		{
		}
		else
		{
			m_nWaveHeight = ar.toInt();
		}		
	}
}
