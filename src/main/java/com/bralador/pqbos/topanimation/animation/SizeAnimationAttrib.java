/*
 * Holds the settings of a size animation: a scale percent and an apply direction on top of the
 * base animation attributes. Their defaults are 150 and 2, and they are read from an archive in a
 * fixed order.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class SizeAnimationAttrib extends AnimationBaseAttrib {
	 private int m_nScalePercent;
	 /**
	  * Stored as a plain int with no range check; the default is 2.
	  */
	 private int m_nApplyDirection;

	 public SizeAnimationAttrib() {
		 super.AnimationBaseAttrib();
	 }
	
	 public int getScalePercent() { return m_nScalePercent; }
	 public void setScalePercent(int nScalePercent) { this.m_nScalePercent = nScalePercent; }

	 public int getApplyDirection() { return m_nApplyDirection; }
	 public void setApplyDirection(int nApplyDirection) { this.m_nApplyDirection = nApplyDirection; }
		
	//Attribute 기본 값으로 초기화
	protected void InitDefaultSetting(){
		super.InitDefaultSetting();

		// Only the code that reads this attribute decides what the percent and direction values
		// mean.
		final int DEFAULT_SCALE_PERCENT = 150;
		final int DEFAULT_APPLY_DIRECTION = 2;

		this.m_nScalePercent = DEFAULT_SCALE_PERCENT;
		this.m_nApplyDirection = DEFAULT_APPLY_DIRECTION;
	}

	/**
	 * On load, the percent is read first and then the direction, so the archive must hold them in
	 * that order after the base fields. On store, nothing is written beyond the base fields.
	 */
	public void serialize(CArchiveX archive) throws PQSerializeException {
		super.serialize(archive);
		if (true == archive.isStored()) {
			;
		} else {
			m_nScalePercent = archive.toInt();
			m_nApplyDirection = archive.toInt();
		}
	}
}
