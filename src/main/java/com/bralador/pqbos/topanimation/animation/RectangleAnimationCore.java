/*
 * Plays the box effect through a ClippingMaskAnimation, timed by the speed and begin time of the
 * base attributes and shaped by the major type. It is wrapped in an AnimationSet that keeps its
 * end state and carries the atom's rotation, and the mask gets a reference to this core.
 */
package com.bralador.pqbos.topanimation.animation;

import android.view.View;
import android.view.animation.AnimationSet;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.animation.custom.ClippingMaskAnimation;
import com.bralador.pqbos.topatom.Atom;

/**
 * Box effect: the atom is shown through a rectangle growing from its centre (appear, major type
 * 0) or shrinking into it (exit, major type 2). Only the common attributes are used.
 */
public class RectangleAnimationCore extends AnimationBaseCore {

	private AnimationBaseAttrib m_animationAttrib;

	public RectangleAnimationCore() {
		m_animationAttrib = new AnimationBaseAttrib();
		// A plain method, not a constructor: calling it sets speed 1000 and play count 1, which
		// would otherwise stay 0.
		m_animationAttrib.AnimationBaseAttrib();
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
		if (targetAtom.getAttrib().isHidden() != false) {
			targetAtom.getAtomView().setVisibility(View.VISIBLE);
		}

		ClippingMaskAnimation animation = new ClippingMaskAnimation(targetAtom,
				m_animationAttrib.getAnimationSpeed(), m_animationAttrib.getAnimationMajorType());
		animation.setAnimationBaseCore(this);
		// Seconds become milliseconds.
		animation.setStartOffset(m_animationAttrib.getBeginTime() * 1000);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(animation);
		// Keeps the set's end state after it finishes instead of snapping back.
		animationSet.setFillAfter(true);
		setRotateAngle(targetAtom.getRotateAngle(), animationSet);
		targetAtom.startAnimation(animationSet);
	}
}
