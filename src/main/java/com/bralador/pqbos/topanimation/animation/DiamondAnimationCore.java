/*
 * Runs no motion at all: toPlay reads the target atom and ends at once through AnimationEnd.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;

public class DiamondAnimationCore extends AnimationBaseCore {

	private DiamondAnimationAttrib m_animationAttrib;

	public DiamondAnimationCore() {
		m_animationAttrib = new DiamondAnimationAttrib();
		DiamondAnimationCore(m_animationAttrib);
	}

	/**
	 * The constructor calls this to register its attribute. Another attribute passed here does not
	 * replace m_animationAttrib.
	 */
	public void DiamondAnimationCore(DiamondAnimationAttrib animationAttrib) {
		setAnimationAttrib(animationAttrib);
	}

	@Override
	public void ToRunMode() {
		super.ToRunMode();
	}

	@Override
	public void toPlay() {

		m_animationAttrib.getTargetAtom();

		AnimationEnd();
	}

}
