/*
 * Plays the text typing effect on an atom. It wraps a TextTypingAnimation, linked back to this
 * core, in a fill-after AnimationSet that carries the atom's rotation, and starts it. It then
 * invalidates the inner view of a round-square, square or oval atom so that view redraws.
 */
package com.bralador.pqbos.topanimation.animation;

import android.view.animation.AnimationSet;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Oval;
import com.bralador.pqbos.topatom.RoundSquare;
import com.bralador.pqbos.topatom.Square;
import com.bralador.pqbos.topatom.control.OvalofAtom;
import com.bralador.pqbos.topatom.control.RoundSquareofAtom;
import com.bralador.pqbos.topatom.control.SquareofAtom;

public class TextTypingAnimationCore extends AnimationBaseCore {
	private static int SPEED_FACTOR = 20;		///< 조절 속도
	private TextTypingAnimationAttrib m_animationAttrib;
	
	/**
	 * 생성자
	 */
	public TextTypingAnimationCore() {
		m_animationAttrib = new TextTypingAnimationAttrib();
		setAnimationAttrib(m_animationAttrib);
	}
	
	@Override
	public void ToRunMode() {
		super.ToRunMode();
	}
	
	/**
	 * 효과 애니메이션 시작
	 */
	public void toPlay()
	{
        super.toPlay();
        
		final Atom targetAtom = m_animationAttrib.getTargetAtom();
		if (targetAtom == null) {
			return;
		}
		
		// 설정된 애니메이션 속도의 두 배를 지속 시간으로 사용
		int duration = m_animationAttrib.getAnimationSpeed() * 2;
				
		TextTypingAnimation textTypingAnimation = new TextTypingAnimation(targetAtom, duration);
		textTypingAnimation.setAnimationBaseCore(this);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(textTypingAnimation);
		animationSet.setFillAfter(true);
		setRotateAngle(targetAtom.getRotateAngle(), animationSet);
		targetAtom.startAnimation(animationSet);
		
		// RoundSquare is tested first, so it takes the getObjView path even if a later test would
		// also match; other atom types get no extra invalidate here.
		if (targetAtom instanceof RoundSquare)
			((RoundSquareofAtom)targetAtom.getAtomView()).getObjView().invalidate();
		else if (targetAtom instanceof Square)
			((SquareofAtom)targetAtom.getAtomView()).getWndView().invalidate();
		else if (targetAtom instanceof Oval)
			((OvalofAtom)targetAtom.getAtomView()).getWndView().invalidate();
	}	
}
