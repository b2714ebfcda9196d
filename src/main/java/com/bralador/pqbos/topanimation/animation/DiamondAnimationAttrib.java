/*
 * Settings for the diamond animation, which adds no fields of its own: construction, defaults and
 * serialize all pass straight to AnimationBaseAttrib.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class DiamondAnimationAttrib extends AnimationBaseAttrib {

	public DiamondAnimationAttrib() {
		super.AnimationBaseAttrib();
	}

	@Override
	protected void InitDefaultSetting() {
		super.InitDefaultSetting();
	}

	@Override
	public void serialize(CArchiveX carc) throws PQSerializeException {
		super.serialize(carc);

		carc.isStored();
	}

}
