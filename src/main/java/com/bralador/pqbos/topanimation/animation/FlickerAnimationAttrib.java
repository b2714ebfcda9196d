/*
 * Attribute type for the flicker animation with no fields of its own; construction, default setup
 * and serialization all go to the base attribute class.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class FlickerAnimationAttrib extends AnimationBaseAttrib{

	public FlickerAnimationAttrib() {
		super.AnimationBaseAttrib();
	}

	@Override
	protected void InitDefaultSetting() {
		super.InitDefaultSetting();
	}
	
	@Override
	public void serialize(CArchiveX archiveX) throws PQSerializeException {
		super.serialize(archiveX);		
		archiveX.isStored();
	}
}
