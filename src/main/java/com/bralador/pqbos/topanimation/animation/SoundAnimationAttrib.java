package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

// Sound  애니매이션 기본 설정값 Class
public class SoundAnimationAttrib extends AnimationBaseAttrib {

	public SoundAnimationAttrib() {
		super.AnimationBaseAttrib();
	}

	@Override
	protected void InitDefaultSetting() {
		super.InitDefaultSetting();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);	//	모든 애니매이션의 기본적인 공통 속성(모든 부모 애니매이션의 기본정보)

		// The only call is isStored, so nothing is read or written beyond the base attributes, and
		// the archive layout matches the base class.
		ar.isStored(); // Sound 애니메이션 고유의 저장 항목은 없다.
	}
}
