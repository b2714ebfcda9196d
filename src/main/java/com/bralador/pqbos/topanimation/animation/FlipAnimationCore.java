/*
 * Spins the target atom's view a full 360 degrees with an ObjectAnimator: around X from 0 to 360
 * when the flip type is 1, otherwise around Y from 360 back to 0. One turn lasts twice the
 * animation speed, the play count sets the repeats, and the end listener calls AnimationEnd.
 */
package com.bralador.pqbos.topanimation.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;

public class FlipAnimationCore extends AnimationBaseCore {
	private final String ANI_STYLE_FLIPX 		= "rotationX";
	private final String ANI_STYLE_FLIPY 		= "rotationY";
	private final int ANI_ANGLE_ZERO 		= 0;
	private final int ANI_ANGLE_ONE 		= (int)360L;	
	
	private FlipAnimationAttrib m_animationAttrib = new FlipAnimationAttrib();
	
	public FlipAnimationCore() {
		setAnimationAttrib(m_animationAttrib);
	}
	
	@Override
	public void ToRunMode() {
		super.ToRunMode();
	}
	
	@Override
	public void toPlay() {
		super.toPlay();
		final Atom targetAtom = m_animationAttrib.getTargetAtom();
		if (targetAtom == null) {
			return;
		}
		if (targetAtom.getAttrib().isHidden()) {
			targetAtom.getAtomView().setVisibility(View.VISIBLE);
		}
		targetAtom.getAtomView().setVisibility(View.VISIBLE);
		
		int nPlayCount = m_animationAttrib.getPlayCount();
		// Speed is doubled for each turn, e.g. speed 500 gives a 1000 ms rotation.
		long lDuration = m_animationAttrib.getAnimationSpeed() * 2;
		
		ObjectAnimator animator = null;
		if (m_animationAttrib.getFlipType() == 1) {
			animator = ObjectAnimator.ofFloat(targetAtom.getAtomView(), ANI_STYLE_FLIPX, ANI_ANGLE_ZERO, ANI_ANGLE_ONE);
		} else {
			animator = ObjectAnimator.ofFloat(targetAtom.getAtomView(), ANI_STYLE_FLIPY, ANI_ANGLE_ONE, ANI_ANGLE_ZERO);
		}
		
		// Play count 0 repeats without end, so AnimationEnd is never reached. Count n gives n-1
		// repeats, so n turns in all, e.g. 3 gives two repeats.
		if (nPlayCount == 0) {
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.setRepeatMode(ValueAnimator.RESTART);
		} else {
			animator.setRepeatCount(nPlayCount - 1);
		}
		
		animator.setDuration(lDuration);
		animator.start();
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				AnimationEnd();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}
}
