/*
 * Holds the spread direction of a spread effect on top of the shared animation settings; the
 * default setup sets it to 0, and loading reads it from the archive as one int.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class SpreadAnimationAttrib extends AnimationBaseAttrib
{
	int m_nSpreadDirection;							///< 펼쳐지는 방향
	
	
	/**
	 * 생성자
	 */
	public SpreadAnimationAttrib()
	{
		//멤버 초기화
		super.AnimationBaseAttrib();
	}	

	protected void InitDefaultSetting()
	{
		super.InitDefaultSetting();
		
		m_nSpreadDirection  = 0;
	}
	
	/**
	 * 펼쳐지는 방향
	 * @return
	 */
	public int getSpreadDirection() {
		return m_nSpreadDirection;
	}

	public void setSpreadDirection(int nSpreadDirection) {
		m_nSpreadDirection = nSpreadDirection;
	}
	
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// The base settings are read first, so the direction must come right after them in the
		// archive stream.
		super.serialize(ar);
		
		if (true == ar.isStored())
		{
		}
		else
		{
			m_nSpreadDirection = ar.toInt();
		}
	}

}
