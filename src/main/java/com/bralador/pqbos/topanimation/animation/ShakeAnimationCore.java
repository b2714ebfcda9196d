/*
 * Shakes a target atom, or each member of an EBookAnimationGroupAtom, along a short path of four
 * points around its position. toPlay shows a hidden view, then builds the path from the target's
 * rect and the scale percent. ObjectAnimator feeds the path points through PathEvaluator to the
 * "aniWithViewPosition" property of each atom. The end listener may hide the view and calls
 * AnimationEnd. That override uses m_bIsGroupAni and the group list to clear the animation on
 * every view that was moved.
 */
package com.bralador.pqbos.topanimation.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.bralador.pqbos.library.AnimatorPath;
import com.bralador.pqbos.library.PathEvaluator;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;

import java.util.List;

public class ShakeAnimationCore extends AnimationBaseCore {
	private ShakeAnimationAttrib	m_animationAttrib = new ShakeAnimationAttrib();

	/**
	 * Holds only the animator built last; in group mode each member overwrites it.
	 */
	private ObjectAnimator			m_MoveAnim;
	private AnimatorPath 			m_objPath;
	/**
	 * Set in toPlay and read in AnimationEnd to choose between clearing every member or only the
	 * target.
	 */
	private boolean					m_bIsGroupAni;
	/**
	 * Only replaced when the target is a group atom, so a list from an earlier call can still send
	 * a later plain target down the group path.
	 */
	private List<Atom>              m_lstGroupAtomList;
	
	public ShakeAnimationCore() {
		ShakeAnimationAttrib(m_animationAttrib);
	}

	/**
	 * An ordinary void method named like the attribute class; the constructor calls it to hand the
	 * attribute to setAnimationAttrib.
	 */
	public void ShakeAnimationAttrib(ShakeAnimationAttrib animationAttrib) {
		setAnimationAttrib(animationAttrib);
	}

	public void ToRunMode() {
		super.ToRunMode();
	}

	public void  toPlay() {
		final Atom targetAtom = m_animationAttrib.getTargetAtom();
		if( null == targetAtom ) {
			return;
		}
		
		if ( targetAtom.getAttrib().isHidden() != false) {
			targetAtom.getAtomView().setVisibility(View.VISIBLE);
		}
		
		m_bIsGroupAni = false;
		if( targetAtom.getClass() == EBookAnimationGroupAtom.class ) {
			m_lstGroupAtomList = ((EBookAnimationGroupAtom)targetAtom).getlstGroupAtomList();
		}

		if( m_lstGroupAtomList != null && m_lstGroupAtomList.size() > 0 ) {
			m_bIsGroupAni = true;
	
			for( int i = 0; i < m_lstGroupAtomList.size(); i++ ) {
				final Atom lst_targetAtom = m_lstGroupAtomList.get(i);
	
				// A null member ends the method, and the members after it never start.
				if( null == lst_targetAtom ) {
					return;
				}

				if( lst_targetAtom.getAttrib().isHidden() != false) {
					lst_targetAtom.getAtomView().setVisibility(View.VISIBLE);
				}
				
				// The group atom's rect is used, not the member's, so every member moves along the
				// same points.
				float fX = targetAtom.getRect().getX() - targetAtom.getRect().getMarginLeft();
				float fY = targetAtom.getRect().getY() - targetAtom.getRect().getMarginTop();
	
				// The result is truncated: 150 % gives 3 pixels, and anything under 50 % gives 0,
				// so the view does not move.
				int nShakeDist = (int) (m_animationAttrib.getScalePercent() * 0.02);
				int nRepeat    = m_animationAttrib.getPlayCount();
	
				m_objPath = new AnimatorPath();
				// The path runs up-left, back home, up-right, then home again, so each pass ends
				// where it started.
				m_objPath.moveTo(fX - nShakeDist, fY - nShakeDist);
				m_objPath.lineTo(fX, fY);
				m_objPath.lineTo(fX + nShakeDist, fY - nShakeDist);
				m_objPath.lineTo(fX, fY);
	
				// ObjectAnimator looks up a setter for the property name on the atom by reflection
				// and calls it with each evaluated value.
				m_MoveAnim = ObjectAnimator.ofObject(lst_targetAtom, "aniWithViewPosition", new PathEvaluator(), m_objPath.getPoints().toArray());
				// One pass is a fifth of the animation speed: 1000 gives 200 ms.
				m_MoveAnim.setDuration( (int) (m_animationAttrib.getAnimationSpeed() * 0.2) );
				m_MoveAnim.setStartDelay(m_animationAttrib.getBeginTime() * 1000);
				m_MoveAnim.setRepeatMode( ValueAnimator.RESTART );
				// Play count 3 gives 2 repeats, or 3 passes in all. A count of 0 gives -1, which
				// is the value of INFINITE.
				m_MoveAnim.setRepeatCount(nRepeat < 0 ? ValueAnimator.INFINITE : nRepeat-1);
				m_MoveAnim.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
	
					}
	
					@Override
					public void onAnimationRepeat(Animator animation) {
	
					}
	
					@Override
					public void onAnimationEnd(Animator animation) {
						if (m_animationAttrib.isEndHide() != false) {
							lst_targetAtom.getAtomView().setVisibility(View.GONE);
						}
	
						// Called once per member, and each call clears the animation on every
						// member.
						AnimationEnd();
	
					}
	
					@Override
					public void onAnimationCancel(Animator animation) {
	
					}
					
					@Override
					public void onAnimationStart( Animator animation, boolean isReverse ) {
						
					}
					
					@Override
					public void onAnimationEnd( Animator animation, boolean isReverse ) {
						
					}
				});

				m_MoveAnim.start();
			}	
		} else {
			float fX = targetAtom.getRect().getX() - targetAtom.getRect().getMarginLeft();
			float fY = targetAtom.getRect().getY() - targetAtom.getRect().getMarginTop();

			int nShakeDist = (int) (m_animationAttrib.getScalePercent() * 0.02);
			int nRepeat    = m_animationAttrib.getPlayCount();

			m_objPath = new AnimatorPath();
			m_objPath.moveTo(fX - nShakeDist, fY - nShakeDist);
			m_objPath.lineTo(fX, fY);
			m_objPath.lineTo(fX + nShakeDist, fY - nShakeDist);
			m_objPath.lineTo(fX, fY);

			m_MoveAnim = ObjectAnimator.ofObject(targetAtom, "aniWithViewPosition", new PathEvaluator(), m_objPath.getPoints().toArray());
			m_MoveAnim.setDuration( (int) (m_animationAttrib.getAnimationSpeed() * 0.2) );
			m_MoveAnim.setStartDelay(m_animationAttrib.getBeginTime() * 1000);
			m_MoveAnim.setRepeatMode( ValueAnimator.RESTART );
			m_MoveAnim.setRepeatCount(nRepeat < 0 ? ValueAnimator.INFINITE : nRepeat-1);
			m_MoveAnim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (m_animationAttrib.isEndHide() != false) {
						m_animationAttrib.getTargetAtom().getAtomView().setVisibility(View.GONE);
					}

					AnimationEnd();

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
				
				@Override
				public void onAnimationStart(Animator animation, boolean isReverse) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation, boolean isReverse) {
					
				}
			});

			m_MoveAnim.start();
		}
	}

	/**
	 * Calls the base end handling first, then clears any view animation left on the views this
	 * core moved.
	 */
	@Override
	public void AnimationEnd() {
		super.AnimationEnd();

		if( m_bIsGroupAni != false ) {
			for( int i = 0; i < m_lstGroupAtomList.size(); i++ ) {
				m_lstGroupAtomList.get(i).getAtomView().clearAnimation();
			}
		} else {
			m_animationAttrib.getTargetAtom().getAtomView().clearAnimation();
		}
	}
}
