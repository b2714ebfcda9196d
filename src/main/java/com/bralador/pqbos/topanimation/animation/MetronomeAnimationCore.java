/*
 * Builds one RotateAnimation between the start and end angle, both added to the atom's own
 * rotation. It repeats in REVERSE mode, so every second run swings back. The view is made visible
 * first, set GONE after the last run when end-hide is on, and AnimationEnd is then called.
 */
package com.bralador.pqbos.topanimation.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;

/**
 * Swings the atom between the start and end angle like a metronome, back and forth once per play
 * count (-1 swings without end). Direction 0 pivots at the bottom centre, others at the top centre
 * (a pendulum); a clock direction other than 0 starts from the end angle.
 */
public class MetronomeAnimationCore extends AnimationBaseCore {

	private MetromoneAnimationAttrib m_animationAttrib;

	public MetronomeAnimationCore() {
		m_animationAttrib = new MetromoneAnimationAttrib();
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
		// The view is shown for the animation; the hidden attribute itself is not changed.
		if (targetAtom.getAttrib().isHidden() != false) {
			targetAtom.getAtomView().setVisibility(View.VISIBLE);
		}

		// The swing is around the atom's resting angle: base 30, start -20 and end 20 swing from
		// 10 to 50 degrees.
		int nBase = targetAtom.getRotateAngle();
		int nFrom = m_animationAttrib.getStartAngle();
		int nTo = m_animationAttrib.getEndAngle();
		if (m_animationAttrib.getClockDirection() != 0) {
			int n = nFrom; nFrom = nTo; nTo = n;
		}
		float fPivotY = m_animationAttrib.getDirection() == 0 ? 1.0f : 0.0f;

		Animation animation = new RotateAnimation(nBase + nFrom, nBase + nTo,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, fPivotY);
		// Begin time is in seconds; the offset is in milliseconds.
		animation.setStartOffset(m_animationAttrib.getBeginTime() * 1000);
		animation.setDuration(m_animationAttrib.getAnimationSpeed());
		animation.setRepeatMode(Animation.REVERSE);
		// A swing is there and back, two runs, so n swings need 2n-1 repeats after the first run:
		// play count 3 gives 5 repeats, six runs. A count of 0 gives -1, which equals
		// Animation.INFINITE.
		if (m_animationAttrib.getPlayCount() == -1)
			animation.setRepeatCount(Animation.INFINITE);
		else
			animation.setRepeatCount(m_animationAttrib.getPlayCount() * 2 - 1);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (m_animationAttrib.isEndHide() != false) {
					targetAtom.getAtomView().setVisibility(View.GONE);
				}
				// Reached when the last run ends; an endless swing never gets here by itself.
				AnimationEnd();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		targetAtom.startAnimation(animation);
	}
}
