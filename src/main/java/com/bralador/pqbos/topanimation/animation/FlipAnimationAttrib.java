package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class FlipAnimationAttrib extends AnimationBaseAttrib {
	
	private int m_nFlipType;	
		
	public int FlipType;
	
	@Override
	protected void InitDefaultSetting() {
		super.InitDefaultSetting();
		FlipType = 0;
	}
	
	@Override
	public void serialize(CArchiveX archiveX) throws PQSerializeException {
		super.serialize(archiveX);
		
		// Storing writes the public FlipType. Loading copies the value into both FlipType and
		// m_nFlipType; the setter updates both, while the getter uses only m_nFlipType.
		if (archiveX.isStored() == true) {
			archiveX.addValue(FlipType);
		} else {
			FlipType = archiveX.toInt();
			m_nFlipType = FlipType;
		}
	}

	public int getFlipType() { return m_nFlipType; }
	public void setFlipType(int _val) { m_nFlipType = _val; FlipType = _val; }

}
