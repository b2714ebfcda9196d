/*
 * Settings for the text typing effect, which adds no fields of its own; loading and default setup
 * rely wholly on AnimationBaseAttrib.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class TextTypingAnimationAttrib extends AnimationBaseAttrib
{
	/**
	 * 생성자
	 */
	public TextTypingAnimationAttrib()
	{
		super.AnimationBaseAttrib();
	}	
	
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Only the base settings are in the archive for this effect.
		super.serialize(ar);
		
		ar.isStored();
	}

	protected void InitDefaultSetting()
	{
		super.InitDefaultSetting();
	}

}
