/*
 * Builds a TextWaveAnimation from the wave height and per-character speed, delays it by the begin
 * time and plays it in an AnimationSet. The set keeps its end state and carries the atom's
 * rotation. Unlike the other cores it does not make a hidden atom visible first.
 */
package com.bralador.pqbos.topanimation.animation;

import android.view.animation.AnimationSet;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Atom;

/**
 * Plays the wave effect on the target atom's text, one character after another.
 */
public class TextWaveAnimationCore extends AnimationBaseCore {

	private TextWaveAnimationAttrib m_animationAttrib;

	public TextWaveAnimationCore() {
		m_animationAttrib = new TextWaveAnimationAttrib();
		setAnimationAttrib(m_animationAttrib);
	}

	@Override
	public void ToRunMode() {
		super.ToRunMode();
	}

	@Override
	public void toPlay() {
		final Atom targetAtom = m_animationAttrib.getTargetAtom();
		if (targetAtom == null) {
			return;
		}

		// the animation speed is the time each character takes
		TextWaveAnimation textWaveAnimation = new TextWaveAnimation(targetAtom,
				m_animationAttrib.getWaveHeight(), m_animationAttrib.getAnimationSpeed());
		textWaveAnimation.setAnimationBaseCore(this);
		// Begin time in seconds becomes a millisecond offset.
		textWaveAnimation.setStartOffset(m_animationAttrib.getBeginTime() * 1000);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(textWaveAnimation);
		// Keeps the end state after the last character instead of snapping back.
		animationSet.setFillAfter(true);
		setRotateAngle(targetAtom.getRotateAngle(), animationSet);
		targetAtom.startAnimation(animationSet);
	}
}
