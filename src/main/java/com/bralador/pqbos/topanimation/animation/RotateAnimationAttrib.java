/*
 * Rotation attributes: the base settings plus one angle, read from the archive after the base
 * fields and never written back.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Rotation attributes; adds the angle turned by the animation.
 */
public class RotateAnimationAttrib extends AnimationBaseAttrib {

	private int m_nRotateAngle;

	public RotateAnimationAttrib() {
		// Runs the base init method, which no constructor calls by itself, so speed 1000 and play
		// count 1 are set.
		super.AnimationBaseAttrib();
	}

	public int getRotateAngle() { return m_nRotateAngle; }
	public void setRotateAngle(int nAngle) { m_nRotateAngle = nAngle; }

	@Override
	protected void InitDefaultSetting() {
		super.InitDefaultSetting();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// read after the base fields
		if (ar.isStored() != true) {
			// Only loading touches the angle; storing writes nothing for it.
			m_nRotateAngle = ar.toInt();
		}
	}
}
