/*
 * Plays a rotation about the centre of a target atom's view, or of each member when the target is
 * an EBookAnimationGroupAtom that has members. toPlay reads the target from m_animationAttrib,
 * shows it if it is hidden, and works out the end angle. It saves that angle on the atom, then
 * builds and starts a RotateAnimation whose timing and repeats come from the same attribute. Each
 * end callback may hide the view and then calls AnimationEnd. The group list lives in a field and
 * is only replaced when the target is a group atom.
 */
package com.bralador.pqbos.topanimation.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.event.AnimationEventListener;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;

import java.util.List;

public class RotateAnimationCore extends AnimationBaseCore {
	/**
	 * Field initialisers run before the constructor body, so this instance already exists when the
	 * constructor passes it on.
	 */
	private RotateAnimationAttrib m_animationAttrib = new RotateAnimationAttrib();
	protected AnimationEventListener m_eventAnimationListener;
	/**
	 * Kept between calls to toPlay; a list from an earlier group target stays in effect until
	 * another group target replaces it.
	 */
	private List<Atom> m_lstGroupAtomList;
	
	public RotateAnimationCore() {
		RotateAnimationCore(m_animationAttrib);
	}

	/**
	 * An ordinary void method despite its name; the constructor calls it to hand the attribute to
	 * setAnimationAttrib.
	 */
	public void RotateAnimationCore(RotateAnimationAttrib animationAttrib) {
		setAnimationAttrib(animationAttrib);
	}

	public void ToRunMode() {
		super.ToRunMode();
	}

	public void toPlay() {
		final Atom targetAtom = m_animationAttrib.getTargetAtom();
		if (null == targetAtom) {
			return;
		}

		if (targetAtom.getAttrib().isHidden() != false) {
			targetAtom.getAtomView().setVisibility(View.VISIBLE);
		}

		if (targetAtom.getClass() == EBookAnimationGroupAtom.class) {
			m_lstGroupAtomList = ((EBookAnimationGroupAtom) targetAtom).getlstGroupAtomList();
		}

		if (m_lstGroupAtomList != null && m_lstGroupAtomList.size() > 0) {
			for( int i = 0; i < m_lstGroupAtomList.size(); i++ ) {
				final Atom lst_targetAtom = m_lstGroupAtomList.get(i);

				// A null member ends the whole method, so later members are never started.
				if (null == lst_targetAtom) {
					return;
				}

				if (lst_targetAtom.getAttrib().isHidden() != false) {
					lst_targetAtom.getAtomView().setVisibility(View.VISIBLE);
				}

				// Every member starts from the group atom's angle, not from its own.
				int fromAngle = targetAtom.getRotateAngle();
				int toAngle   = m_animationAttrib.getRotateAngle();

				// The configured angle is relative: from 30 and angle 90 gives 120, and from 0
				// gives 90.
				if( fromAngle != 0 ) { toAngle = toAngle + fromAngle; }

				// The end angle is saved before playing, so the next play starts where this one
				// stops.
				lst_targetAtom.setRotateAngle(toAngle);

				final Animation animation = new RotateAnimation(fromAngle, toAngle,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				// Begin time is in seconds and the offset is in milliseconds: 2 becomes 2000.
				animation.setStartOffset(m_animationAttrib.getBeginTime() * 1000);
				animation.setDuration(m_animationAttrib.getAnimationSpeed());
				if (m_animationAttrib.getReverse() != false) {
					animation.setRepeatMode(Animation.REVERSE);
					if (m_animationAttrib.getPlayCount() != -1) {
						// Reverse mode counts each out-and-back as two passes: play count 3 gives
						// 5 repeats, 6 passes in all.
						animation.setRepeatCount(m_animationAttrib.getPlayCount() * 2 - 1);
					}
				} else {
					animation.setRepeatMode(Animation.RESTART);
					if (m_animationAttrib.getPlayCount() != -1) {
						animation.setRepeatCount(m_animationAttrib.getPlayCount() - 1);
					}
				}

				// A play count of -1 overrides both branches and loops without end.
				if (m_animationAttrib.getPlayCount() == -1) {
					animation.setRepeatCount(Animation.INFINITE);
				}
				// Keeps the rotated pose on screen after the last pass.
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (m_animationAttrib.isEndHide() != false) {
							lst_targetAtom.getAtomView().setVisibility(View.GONE);
						}
						// Runs once per member, so a group of n members calls AnimationEnd n
						// times.
						AnimationEnd();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						;
					}
				});

				lst_targetAtom.startAnimation(animation);
			}
		} else {	
			int fromAngle = targetAtom.getRotateAngle();
			int toAngle   = m_animationAttrib.getRotateAngle();
			
			if( fromAngle != 0 ) { toAngle = toAngle + fromAngle; }
			
			targetAtom.setRotateAngle(toAngle);
			
			final Animation animation = new RotateAnimation(fromAngle, toAngle,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setStartOffset(m_animationAttrib.getBeginTime() * 1000);
			animation.setDuration(m_animationAttrib.getAnimationSpeed());
			if (m_animationAttrib.getReverse() != false) {
				animation.setRepeatMode(Animation.REVERSE);
				if (m_animationAttrib.getPlayCount() != -1) {
					animation.setRepeatCount(m_animationAttrib.getPlayCount() * 2 - 1);
				}
			} else {
				animation.setRepeatMode(Animation.RESTART);
				if (m_animationAttrib.getPlayCount() != -1) {
					animation.setRepeatCount(m_animationAttrib.getPlayCount() - 1);
				}
			}

			if (m_animationAttrib.getPlayCount() == -1) {
				animation.setRepeatCount(Animation.INFINITE);
			}
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (m_animationAttrib.isEndHide() != false) {
						m_animationAttrib.getTargetAtom().getAtomView().setVisibility(View.GONE);
					}

					AnimationEnd();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					;
				}
			});
			
			targetAtom.startAnimation(animation);
		}
	}
}
