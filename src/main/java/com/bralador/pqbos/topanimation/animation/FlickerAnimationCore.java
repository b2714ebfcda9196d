/*
 * Makes a target atom, or each member of a non-empty group atom, fade from alpha 0 to 1 after the
 * begin delay, repeating per the play count. Each animation keeps its last frame through fillAfter
 * until the end listener calls AnimationEnd. This class overrides AnimationEnd to clear the
 * animation from every member or from the single target. m_bIsGroupAni, set in toPlay, tells
 * AnimationEnd which of the two to clear.
 */
package com.bralador.pqbos.topanimation.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;

import java.util.List;

public class FlickerAnimationCore extends AnimationBaseCore {
	private FlickerAnimationAttrib m_animationAttrib = new FlickerAnimationAttrib();
	/**
	 * Reset to false on each play and set true only on the group path.
	 */
	private boolean m_bIsGroupAni;
	private List<Atom> m_lstGroupAtomList;
	// 디폴트 생성자
	public FlickerAnimationCore() {
		this.FlickerAnimationCore(m_animationAttrib);
	}

	// Animation Interface 상위
	public void FlickerAnimationCore(FlickerAnimationAttrib animationAttrib) {
		// Attribute 설정
		setAnimationAttrib(animationAttrib);
	}

	@Override
	public void ToRunMode() {
		super.ToRunMode();

	}

	@Override
	public void toPlay() {

		final Atom targetAtom = m_animationAttrib.getTargetAtom();
		if (targetAtom == null)
			return;
		// A stop flag on the attribute makes toPlay do nothing, so no listener and no AnimationEnd
		// follow.
		if (m_animationAttrib.isStopAnimation())
			return;
		if (targetAtom.getAttrib().isHidden()) {
			targetAtom.getAtomView().setVisibility(View.VISIBLE);
		}
		m_bIsGroupAni = false;
		if (targetAtom.getClass() == EBookAnimationGroupAtom.class) {
			m_lstGroupAtomList = ((EBookAnimationGroupAtom) targetAtom).getlstGroupAtomList();
		}
		if ((m_lstGroupAtomList != null) && (m_lstGroupAtomList.size() > 0)) {

			m_bIsGroupAni = true;
			for (int ni_Index = 0; ni_Index < m_lstGroupAtomList.size(); ni_Index++) {

				final Atom lst_targetAtom = m_lstGroupAtomList.get(ni_Index);

				// A null member ends toPlay, leaving earlier members running and later ones
				// unstarted.
				if (lst_targetAtom == null)
					return;
				if (lst_targetAtom.getAttrib().isHidden()) {
					lst_targetAtom.getAtomView().setVisibility(View.VISIBLE);
				}
				Animation animation = new AlphaAnimation(0f, 1f);
				animation.setStartOffset(m_animationAttrib.getBeginTime() * 1000);
				animation.setDuration(m_animationAttrib.getAnimationSpeed());
				animation.setRepeatMode(Animation.RESTART);
				// Play count n gives n-1 repeats; for example, 3 plays as one run plus two
				// repeats. Play count 0 gives -1, which is Animation.INFINITE, and -1 skips the
				// call and keeps a single run.
				if (m_animationAttrib.getPlayCount() != -1)
					animation.setRepeatCount(m_animationAttrib.getPlayCount() - 1);
				animation.setFillAfter(true);

				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (m_animationAttrib.isEndHide()) {
							lst_targetAtom.getAtomView().setVisibility(View.GONE);
						}
						// Each member's end runs AnimationEnd, which clears the animations of all
						// members.
						AnimationEnd();
					}
				});
				lst_targetAtom.startAnimation(animation);

			}
		}// End of group
		else {// 그룹 아닐 경우

			Animation animation = new AlphaAnimation(0f, 1f);
			animation.setStartOffset(m_animationAttrib.getBeginTime() * 1000);
			animation.setDuration(m_animationAttrib.getAnimationSpeed());

			// Here play count 0 is turned into infinite repeat explicitly, and other counts again
			// give count minus one repeats.
			if (m_animationAttrib.getPlayCount() == 0) {
				animation.setRepeatCount(Animation.INFINITE);
				animation.setRepeatMode(Animation.RESTART);
			} else
				animation.setRepeatCount(m_animationAttrib.getPlayCount() - 1);

			animation.setFillAfter(true);

			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (m_animationAttrib.isEndHide()) {
						m_animationAttrib.getTargetAtom().getAtomView().setVisibility(View.GONE);
					}
					AnimationEnd();
				}
			});
			// The alpha step is wrapped in a set so setRotateAngle can work on the set, while the
			// listener stays on the inner animation.
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.setFillAfter(true);
			setRotateAngle(targetAtom.getRotateAngle(), animationSet);
			animationSet.addAnimation(animation);
			targetAtom.startAnimation(animationSet);
		}

	}

	@Override
	public void AnimationEnd() {

		super.AnimationEnd();
		// Which views to clear is chosen from the flag set by the last toPlay.
		if (m_bIsGroupAni) {
			for (int ni_Index = 0; ni_Index < m_lstGroupAtomList.size(); ni_Index++)
				m_lstGroupAtomList.get(ni_Index).getAtomView().clearAnimation();
		} else {
			m_animationAttrib.getTargetAtom().getAtomView().clearAnimation();
		}
	}
}
