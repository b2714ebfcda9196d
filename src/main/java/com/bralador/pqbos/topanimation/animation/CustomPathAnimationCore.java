/*
 * Plays a path animation on the target atom. toPlay turns the attribute's points into offsets
 * relative to the atom's rect, can append them backwards for a return trip, and can precompute a
 * rotation for each turn. It then runs an ObjectAnimator on the aniWithViewPosition property,
 * together with scale animators when the scale is not 100 percent. A Handler timer, not an
 * animator listener, does the end handling: customPathAnimationEnd, an optional hide, then
 * AnimationEnd.
 */
package com.bralador.pqbos.topanimation.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.bralador.pqbos.library.AnimatorPath;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PathEvaluator;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.library.lightGdi.Point;

import java.util.ArrayList;

public class CustomPathAnimationCore extends AnimationBaseCore {
	private CustomPathAnimationAttrib m_animationAttrib;
	private ObjectAnimator m_MoveAnim;
	private ObjectAnimator ChangeScaleX;
	private ObjectAnimator ChangeScaleY;

	private AnimatorPath m_objPath;

	private int m_nLeft;
	private int m_nTop;

	private int m_nStartOpacity = 100;
	private int m_nEndOpacity = 100;

	public CustomPathAnimationCore() {
		m_animationAttrib = new CustomPathAnimationAttrib();
		CustomPathAnimationAttrib(m_animationAttrib);
	}

	/**
	 * The constructor calls this to register its own attribute with setAnimationAttrib. Passing
	 * another attribute does not change m_animationAttrib, which toPlay reads.
	 */
	public void CustomPathAnimationAttrib(
			CustomPathAnimationAttrib animationAttrib) {
		setAnimationAttrib(animationAttrib);

	}

	@Override
	public void ToRunMode() {
		super.ToRunMode();
	}

	@Override
	public void toPlay() {

		Log.d("CustomPathAnimation", "start");

		Atom aniatom = m_animationAttrib.getTargetAtom();

		if (aniatom == null)
			return;

		if (aniatom.getAttrib().isHidden()) {
			aniatom.getAtomView().setVisibility(View.VISIBLE);
		}

		aniatom.getAtomView().setVisibility(View.VISIBLE);

		// Perception is cleared and set again only when the scale is not 100. Later code tests
		// isPerception to decide whether to add the scale animators.
		aniatom.setPerception(false);
		aniatom.setAfterMoveAni(true);

		int nPerseption = m_animationAttrib.getPerception();
		// For example, a stored 150 gives a factor of 1.5.
		float fper = (float) nPerseption / 100.0f;

		if (nPerseption != 100) {
			aniatom.setPerception(true);
		}

		m_nStartOpacity = m_animationAttrib.getStartOpacity();
		m_nEndOpacity = m_animationAttrib.getEndOpacity();

		Point[] pointCollection = m_animationAttrib.getPointCollection();
		int cnt = pointCollection.length;

		int nPlayCount = m_animationAttrib.getPlayCount();
		long nBeginTime = m_animationAttrib.getBeginTime();

		// One pass lasts twice the stored speed in milliseconds, so a speed of 500 gives 1000 ms.
		long nAnimationSpeed = m_animationAttrib.getAnimationSpeed() * 2;

		if (m_objPath != null) {
			m_objPath = null;
		}
		// The previous run's move animator is detached and cancelled before it is replaced, so a
		// replay does not leave two animators moving the same atom.
		if (m_MoveAnim != null) {

			m_MoveAnim.removeAllListeners();
			m_MoveAnim.cancel();
			m_MoveAnim = null;
		}

		m_objPath = new AnimatorPath();
		// Translation left from an earlier run is cleared before the new path is built.
		aniatom.getAtomView().setTranslationX(0);
		aniatom.getAtomView().setTranslationY(0);

		aniatom.isPerception();

		// 경로의 첫번째 좌표로 이동시켜주는 객체 추가
		m_objPath.moveTo(
				(int) ((pointCollection[0].getX()) * GraphicLib.s_fScale
						- aniatom.getRect().getWidth() * GraphicLib.s_fScale
						/ 2 - aniatom.getRect().getX() * GraphicLib.s_fScale ),
				(int) ((pointCollection[0].getY()) * GraphicLib.s_fScaleY
						- aniatom.getRect().getHeight()
						* GraphicLib.s_fScaleY / 2
						- aniatom.getRect().getY() * GraphicLib.s_fScaleY ));

		// Each point is scaled and offset so the atom's centre lands on it. With a scale of 2,
		// point x 100, rect x 20 and width 40, the offset is 200 - 40 - 40 = 120.
		for (int i = 1; i < cnt; i++) {
			int temp = (int) ((pointCollection[i].getX()) * GraphicLib.s_fScale
					- aniatom.getRect().getWidth() * GraphicLib.s_fScale / 2.0f
					- aniatom.getRect().getX() * GraphicLib.s_fScale);

			int temp2 = (int) ((pointCollection[i].getY())
					* GraphicLib.s_fScaleY - aniatom.getRect().getHeight()
					* GraphicLib.s_fScaleY / 2.0f
					- aniatom.getRect().getY() * GraphicLib.s_fScaleY);

			m_objPath.lineTo(temp, temp2);
		}

		// 되돌아오는 애니메이션이 체크되어 있으면
		if (m_animationAttrib.getReverse()) {
			// The return leg walks from the last point back to the first. Points A, B, C become
			// the path A, B, C, C, B, A, ending on the start.
			int i = cnt;

			for (i = cnt; i >= 1; i--) {

				int temp = (int) (((pointCollection[i - 1].getX())
						* GraphicLib.s_fScale - aniatom.getRect().getWidth()
						* GraphicLib.s_fScale / 2.0f) - aniatom
						.getRect().getX()
						* GraphicLib.s_fScale);

				int temp2 = (int) ((pointCollection[i - 1].getY())
						* GraphicLib.s_fScaleY - aniatom.getRect().getHeight()
						* GraphicLib.s_fScaleY / 2.0f
						- aniatom.getRect().getY() * GraphicLib.s_fScaleY);

				m_objPath.lineTo(temp, temp2);
			}
		}

		if (m_animationAttrib.getRotate()) {
			ArrayList<CustomPathAniamtionRotate> pt = new ArrayList<CustomPathAniamtionRotate>();

			aniatom.setCustomRotate(true);

			// Only points 1 to cnt - 2 get an entry, each taking the angle of the segment that
			// leaves it. The first segment's angle is applied to the view after the loop.
			for (int i = 1; i < cnt - 1; i++) {

				// The arguments go next point first, so atan2(dx, dy) is measured from the current
				// point's opposite direction along y. From (0,0), a next point at (0,-10) gives 0
				// and one at (10,0) gives -90.
				float temp = getAngle(pointCollection[i + 1].getX(),
						pointCollection[i + 1].getY(), pointCollection[i].getX(),
						pointCollection[i].getY());

				// temp0 and temp1 use the same centred offset as the path, so each rotation is
				// keyed to a position the move passes through. When the next point has an equal y,
				// neither branch below matches, and that point gets no entry.
				int temp0 = (int) (((pointCollection[i].getX())
						* GraphicLib.s_fScale - aniatom.getRect().getWidth()
						* GraphicLib.s_fScale / 2.0f) - aniatom
						.getRect().getX()
						* GraphicLib.s_fScale);


				int temp1 = (int) ((pointCollection[i].getY())
						* GraphicLib.s_fScaleY - aniatom.getRect().getHeight()
						* GraphicLib.s_fScaleY / 2.0f
						- aniatom.getRect().getY() * GraphicLib.s_fScaleY);


				// 직선으로 내려왔다가 올라갈때
				if (pointCollection[i + 1].getY() < pointCollection[i].getY()) {
					if (temp < 0) {

						pt.add(new CustomPathAniamtionRotate(temp0, temp1,
								-(temp + 90)));
					} else {
						pt.add(new CustomPathAniamtionRotate(temp0, temp1, temp));
					}
				}
				// 굴곡한부분 중 Y값이 내려갈때
				else if (pointCollection[i + 1].getY() > pointCollection[i]
						.getY()) {
					// 그놈이 X값이 큰경우만 보정
					if (pointCollection[i + 1].getX() > pointCollection[i]
							.getX()) {

						// For example, from (0,0) to (10,10) getAngle gives -135, so temp + 90 is
						// -45 and the stored rotation is 45.
						if (temp + 90 < 0) {

							pt.add(new CustomPathAniamtionRotate(temp0, temp1,
									-(temp + 90)));
						} else {
							pt.add(new CustomPathAniamtionRotate(temp0, temp1,
									temp + 90));
						}
					} else {
						pt.add(new CustomPathAniamtionRotate(temp0, temp1, temp));
					}
				}

			}

			aniatom.setarDgree(pt);

			// The same sign rule as the upward case applies here: a negative angle a becomes -(a +
			// 90).
			float tempF = getAngle(pointCollection[1].getX(),
					pointCollection[1].getY(), pointCollection[0].getX(),
					pointCollection[0].getY());

			// 첫 구간의 각도로 초기 회전값 설정
			if (tempF < 0) {
				aniatom.getAtomView().setRotation((tempF + 90) * -1.0f);
			} else {
				aniatom.getAtomView().setRotation(tempF);
			}
		}

		m_objPath.getPoints().toArray();

		// ObjectAnimator.ofObject drives the atom's aniWithViewPosition setter by reflection, and
		// PathEvaluator interpolates between the path points.
		m_MoveAnim = ObjectAnimator.ofObject(aniatom, "aniWithViewPosition",
				new PathEvaluator(),
				m_objPath.getPoints().toArray());

		m_MoveAnim.setDuration(nAnimationSpeed);

		m_MoveAnim
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator aniamtion) {
					}
				});

		// Begin time is stored in seconds and converted to milliseconds here.
		m_MoveAnim.setStartDelay(nBeginTime * 1000);

		// A play count of 0 repeats forever. Otherwise the first pass plus count - 1 repeats gives
		// count passes, so a count of 3 sets a repeat count of 2.
		if (nPlayCount == 0) {
			m_MoveAnim.setRepeatCount(ValueAnimator.INFINITE);
			m_MoveAnim.setRepeatMode(ValueAnimator.RESTART);
		} else {
			m_MoveAnim.setRepeatCount(nPlayCount - 1);
		}

		// The scale animators get only an end value, so they scale from the view's current scale
		// to the factor. They run once with the same delay and are not repeated like the move.
		if (aniatom.isPerception()) {

			ChangeScaleX = ObjectAnimator.ofFloat(aniatom.getAtomView(),
					"scaleX", fper);
			ChangeScaleY = ObjectAnimator.ofFloat(aniatom.getAtomView(),
					"scaleY", fper);
			AnimatorSet playTogether = new AnimatorSet();

			ChangeScaleX.setDuration(nAnimationSpeed);
			ChangeScaleY.setDuration(nAnimationSpeed);


			ChangeScaleX.setStartDelay(nBeginTime * 1000);
			ChangeScaleY.setStartDelay(nBeginTime * 1000);

            playTogether.play(ChangeScaleX).with(ChangeScaleY).with(m_MoveAnim);

			playTogether.start();
		} else {

			m_MoveAnim.start();

		}

		// For example, begin 2, speed 500 and play count 3 give 2000 + 1000 × 3 = 5000 ms.
		long nStart = nBeginTime * 1000;
		// The end callback fires after all passes, begin delay plus duration times play count;
		// a move that repeats forever has no end callback.
		long endTime = nAnimationSpeed * (nPlayCount > 1 ? nPlayCount : 1) + nStart;

		// new Handler() binds to the calling thread's Looper, so toPlay must run on a thread that
		// has one, such as the UI thread.
		Handler handler = new Handler();
		if (nPlayCount != 0) handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				customPathAnimationEnd();


				if(m_animationAttrib.isEndHide())
				{
					m_animationAttrib.getTargetAtom().getAtomView().setVisibility(View.GONE);
				}
				Log.d("CustomPathAnimation", "end");
				AnimationEnd();
			}
		}, endTime);

		m_MoveAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

	}

	/**
	 * Passes the atom's own rect back through setRect and moveControl, re-applying it to the view
	 * once the timed end fires. It returns at once when there is no target.
	 */
	public void customPathAnimationEnd() {
		Atom aniatom = m_animationAttrib.getTargetAtom();

		if (aniatom == null)
			return;

		aniatom.setRect(aniatom.getRect());
		aniatom.moveControl(aniatom.getAtomView(), aniatom.getRect());




	}

	// 두 점을 잇는 직선의 각도(도 단위)
	private float getAngle(int nX1, int nY1, int nX2, int nY2) {
		double dx = nX2 - nX1;
		double dy = nY2 - nY1;

		// atan2 gives radians from -π to π, and the next line turns them into degrees from -180 to
		// 180.
		float currentAngle = (float) Math.atan2(dx, dy);
		return (float) (currentAngle * 180.0f / 3.141592653589793);
	}

	/**
	 * These return the objects from the latest toPlay, which replaces m_MoveAnim and m_objPath on
	 * every call. ChangeScaleX and ChangeScaleY are replaced only when a scale runs, so they can
	 * be left over from an earlier play.
	 */
	public ObjectAnimator getMoveAnim() {
		return m_MoveAnim;
	}

	public void setMoveAnim(ObjectAnimator moveAnim) {
		this.m_MoveAnim = moveAnim;
	}

	public ObjectAnimator getChangeScaleX() {
		return ChangeScaleX;
	}

	public void setChangeScaleX(ObjectAnimator changeScaleX) {
		ChangeScaleX = changeScaleX;
	}

	public ObjectAnimator getChangeScaleY() {
		return ChangeScaleY;
	}

	public void setChangeScaleY(ObjectAnimator changeScaleY) {
		ChangeScaleY = changeScaleY;
	}

	public AnimatorPath getobjPath() {
		return m_objPath;
	}

	public void setobjPath(AnimatorPath pathObject) {
		m_objPath = pathObject;
	}

}
