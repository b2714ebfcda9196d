/*
 * Holds the settings of a shake animation: a scale percent on top of the base animation
 * attributes, defaulting to 150 and read from an archive.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class ShakeAnimationAttrib extends AnimationBaseAttrib {
	private int m_nScalePercent;

	public ShakeAnimationAttrib() {
		super.AnimationBaseAttrib();
	}

	public int getScalePercent() { return m_nScalePercent; }
	public void setScalePercent(int nScalePercent) { this.m_nScalePercent = nScalePercent; }
	
	//Attribute 기본 값으로 초기화 
	protected void InitDefaultSetting(){
		super.InitDefaultSetting();

		// ShakeAnimationCore turns this into a shake distance of 150 × 0.02 = 3 pixels.
		final int DEFAULT_SCALE_PERCENT = 150;

		this.m_nScalePercent = DEFAULT_SCALE_PERCENT;
	}

	/**
	 * On load, the percent is read after the base fields. On store, nothing is written beyond the
	 * base fields.
	 */
	public void serialize(CArchiveX archive) throws PQSerializeException {
		super.serialize(archive);
		if (true == archive.isStored()) {
			;
		} else {
			m_nScalePercent = archive.toInt();
		}
	}
}
