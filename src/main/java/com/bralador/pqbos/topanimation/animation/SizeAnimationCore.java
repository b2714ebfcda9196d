package com.bralador.pqbos.topanimation.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.List;

// SizeAnimation 재생 Class
public class SizeAnimationCore extends AnimationBaseCore {

	/**
	 * Fields hold the animators built in toPlay so the reverse set and end handlers can reach them
	 * after toPlay returns.
	 */
	private ObjectAnimator ChangeScaleX, ChangeScaleY;
	private ObjectAnimator ChangeScaleAfterX, ChangeScaleAfterY;
	private int nSizeDirection;
	private SizeAnimationAttrib m_animationAttrib = null;
	/**
	 * Shared across plays and group members; with reverse on, each play appends another scale-back
	 * pair to this same set rather than replacing it.
	 */
	AnimatorSet ChangeAfterScale = new AnimatorSet();
	/**
	 * Stays set after the first group play, so later plays take the group branch even if the
	 * target atom changes.
	 */
	private List<Atom> m_lstGroupAtomList;

	/**
	 * The default attrib is wired in through the same-named instance method below, not through a
	 * constructor.
	 */
	public SizeAnimationCore() {
		this.m_animationAttrib = new SizeAnimationAttrib();
		SizeAnimationCore(this.m_animationAttrib);
	}

	/**
	 * This is an ordinary method, not a constructor, because it declares a void return type; the
	 * default constructor calls it.
	 */
	public void SizeAnimationCore(SizeAnimationAttrib attrib) {
		setAnimationAttrib(attrib);
	}

	@Override
	public void ToRunMode() {
		super.ToRunMode();
	}

	@Override
	public void toPlay() {
		final Atom targetAtom = this.m_animationAttrib.getTargetAtom();

		if(targetAtom == null) {
			return;
		}
		// 객체 숨기기를 애니메이션 후에 한다.
		if(targetAtom.getAttrib().isHidden())
			targetAtom.getAtomView().setVisibility(View.VISIBLE);

		// Exact class match, so a subclass of EBookAnimationGroupAtom is treated as a single atom.
		if(targetAtom.getClass() == EBookAnimationGroupAtom.class) {
			// Animation을 수행할 atom 리스트를 Get
			m_lstGroupAtomList = ((EBookAnimationGroupAtom)targetAtom).getlstGroupAtomList();
		}

		// Null or empty list means a single-atom play; a group with no members also animates only
		// the target itself.
		if(m_lstGroupAtomList == null || m_lstGroupAtomList.size() <= 0) {
			// ScalePercent 150 gives a ratio of 1.5, 50 gives 0.5.
			final double scaleRatio = m_animationAttrib.getScalePercent() / 100.0;
			targetAtom.getAniScaleX();
			targetAtom.getAniScaleY();

			nSizeDirection = m_animationAttrib.getApplyDirection();

			final int nSpeed = m_animationAttrib.getAnimationSpeed();
			AnimatorSet AnimationSet = new AnimatorSet();
			// Only 0, 1 and 2 build animators; any other direction starts an empty set, which
			// still ends and reaches AnimationEnd.
			switch (nSizeDirection) {
				case 0: // 크기 변환방향이 x축인 경우
					ChangeScaleX = ObjectAnimator.ofFloat(targetAtom.getAtomView(), "scaleX",((float) (scaleRatio))); // 배율
					ChangeScaleX.setDuration(nSpeed);
					AnimationSet.play(ChangeScaleX);
					if(m_animationAttrib.getReverse()) { // 되돌리기 옵션이 체크된경우 Scale 값을 되돌린다.
						ChangeScaleAfterX = ObjectAnimator.ofFloat(targetAtom.getAtomView(), "scaleX", 1);
						ChangeScaleAfterX.setDuration(nSpeed);
						ChangeAfterScale.play(ChangeScaleAfterX);
					}
					break;
				case 1: // 크기 변환방향이 y축인 경우
					ChangeScaleY = ObjectAnimator.ofFloat(targetAtom.getAtomView(), "scaleY",((float) (scaleRatio))); // 배율
					ChangeScaleY.setDuration(nSpeed);
					AnimationSet.play(ChangeScaleY);
					if(m_animationAttrib.getReverse()) { // 되돌리기 옵션이 체크된경우 Scale 값을 되돌린다.
						ChangeScaleAfterY = ObjectAnimator.ofFloat(targetAtom.getAtomView(), "scaleY", 1);
						ChangeScaleAfterY.setDuration(nSpeed);
						ChangeAfterScale.play(ChangeScaleAfterY);
					}
					break;
				case 2: // 크기 변환방향이 x,y축 모두인 경우
					ChangeScaleX = ObjectAnimator.ofFloat(targetAtom.getAtomView(), "scaleX", ((float) (scaleRatio)));
					ChangeScaleY = ObjectAnimator.ofFloat(targetAtom.getAtomView(), "scaleY", ((float) (scaleRatio)));
					ChangeScaleX.setDuration(nSpeed);
					ChangeScaleY.setDuration(nSpeed);

                    // Reverse is wired for every direction; the end handler starts
                    // ChangeAfterScale, which may also hold pairs from an earlier play.
                    if(m_animationAttrib.getReverse()) { // 되돌리기 옵션이 체크된경우 Scale 값을 되돌린다.
                        ChangeScaleAfterX = ObjectAnimator.ofFloat(targetAtom.getAtomView(), "scaleX", 1);
                        ChangeScaleAfterY = ObjectAnimator.ofFloat(targetAtom.getAtomView(), "scaleY", 1);
                        ChangeScaleAfterX.setDuration(nSpeed);
                        ChangeScaleAfterY.setDuration(nSpeed);
                        AnimationSet.play(ChangeScaleX).with(ChangeScaleY);
                        ChangeAfterScale.play(ChangeScaleAfterX).with(ChangeScaleAfterY);
                    }
                    else { // 되돌리기 옵션이 체크 되지 않은 경우 Scale 변환기능만 수행한다.
                        AnimationSet.play(ChangeScaleX).with(ChangeScaleY);
                    }
					break;
			}

			// The listener is added right after start; this works because the end callback arrives
			// on a later frame.
			AnimationSet.start(); // 설정된 애니매이션 값을 토대로 애니메이션 수행
			AnimationSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// With reverse on, the rect is not rewritten, so the atom returns to scale 1
					// at its original geometry.
					if(m_animationAttrib.getReverse()) { // 되돌리기 옵션이 체크된경우 Scale 값을 되돌린다.
						ChangeAfterScale.start(); // 원래대로(Scale = 1) 애니매이션 값을 되돌린다.
						AnimationEnd();
					} else {
						// Must run before AnimationEnd so the next queued animation sees the
						// updated rect.
						SizeAnimationEnd(); // 크기조정 애니메이션 종료시 해야할 후처리
						AnimationEnd(); // 해당 가온코어에 설정된 큐 애니메이션 순서에 맞게 애니메이션 종료 처리로직 수행
					}
				}
			});
		}
		// 그룹일 때
		else {
			// Group path: every member gets its own set with the same ratio, direction and
			// duration, started together.
			final double scaleRatio = m_animationAttrib.getScalePercent() / 100.0;
			nSizeDirection = m_animationAttrib.getApplyDirection();
			final int durationPlay = m_animationAttrib.getAnimationSpeed();

			for(int i=0; i < m_lstGroupAtomList.size(); i++) {
				final Atom lst_targetAtom = m_lstGroupAtomList.get(i);
				// A null member stops the loop; members already started keep running and members
				// after it never animate.
				if(lst_targetAtom == null) {
					return;
				}

				// 객체 숨기기를 애니메이션 후에 한다.
				if(lst_targetAtom.getAttrib().isHidden())
					lst_targetAtom.getAtomView().setVisibility(View.VISIBLE);


				targetAtom.getAniScaleX();
				targetAtom.getAniScaleY();

				AnimatorSet AnimationSet = new AnimatorSet();

				switch (nSizeDirection) {
					case 0: // 크기 변환방향이 x축인 경우
						ObjectAnimator animator1 = ObjectAnimator.ofFloat(lst_targetAtom.getAtomView(), "scaleX",((float) (scaleRatio)));	// 배율
						animator1.setDuration(durationPlay);
						AnimationSet.play(animator1);
						break;
					case 1: // 크기 변환방향이 y축인 경우
						ObjectAnimator animator2 = ObjectAnimator.ofFloat(lst_targetAtom.getAtomView(), "scaleY",((float) (scaleRatio)));	// 배율
						animator2.setDuration(durationPlay);
						AnimationSet.play(animator2);
						break;
					case 2: // 크기 변환방향이 x,y축 모두인 경우
						ObjectAnimator scaleX = ObjectAnimator.ofFloat(lst_targetAtom.getAtomView(), "scaleX",((float) (scaleRatio))); // 배율
						ObjectAnimator scaleY = ObjectAnimator.ofFloat(lst_targetAtom.getAtomView(), "scaleY",((float) (scaleRatio))); // 배율
						scaleX.setDuration(durationPlay);
						scaleY.setDuration(durationPlay);

						if(m_animationAttrib.getReverse()) { // 되돌리기 옵션이 체크된경우 Scale 값을 되돌린다.
							// The scale-back animators target the member view and are rebuilt for
							// each member over the same shared fields.
							ChangeScaleAfterX = ObjectAnimator.ofFloat(lst_targetAtom.getAtomView(), "scaleX", 1);
							ChangeScaleAfterY = ObjectAnimator.ofFloat(lst_targetAtom.getAtomView(), "scaleY", 1);
							ChangeScaleAfterX.setDuration(durationPlay);
							ChangeScaleAfterY.setDuration(durationPlay);

							ChangeAfterScale.play(ChangeScaleAfterX).with(ChangeScaleAfterY);
						}
						AnimationSet.play(scaleX).with(scaleY);

						break;
				}

				// Each member's set ends on its own, so AnimationEnd is called once per member.
				AnimationSet.start(); // 설정된 애니매이션 값을 토대로 애니메이션 수행

				AnimationSet.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {}

					@Override
					public void onAnimationRepeat(Animator animation) {}

					@Override
					public void onAnimationCancel(Animator animation) {}

					@Override
					public void onAnimationEnd(Animator animation) {
						if(m_animationAttrib.getReverse()) { // 되돌리기 옵션이 체크된경우 Scale 값을 되돌린다.
							ChangeAfterScale.start(); // 원래대로(Scale = 1) 애니매이션 값을 되돌린다.
							AnimationEnd();
						} else {
							// Only this member's rect is rewritten; the group atom's own rect is
							// left as it is.
							GroupSizeAnimationEnd(lst_targetAtom); // 크기조정 애니메이션 종료시 해야할 후처리
							AnimationEnd(); // 해당 가온코어에 설정된 큐 애니메이션 순서에 맞게 애니메이션 종료 처리로직 수행
						}
					}
				});
			}
		}
	}

	/**
	 * Turns the visual scale into real geometry: scale goes back to 1 and the rect is resized
	 * around its centre, so the view looks the same while later plays start from scale 1.
	 */
	public void SizeAnimationEnd() {
		Atom targetAtom = m_animationAttrib.getTargetAtom();
		if(targetAtom == null) {
			return;
		}

		// Without this reset the view scale and the enlarged rect would apply together, doubling
		// the size.
		targetAtom.getAtomView().setScaleX(1); // Scale값이 연속적으로 반복되는것을 방지하기 위함
		targetAtom.getAtomView().setScaleY(1); // 해당 뷰를 Scale = 1

		// Uses nSizeDirection stored by the last toPlay, so it has to run after a toPlay.
		float nAniScalePercent = (float)(m_animationAttrib.getScalePercent() / 100.0);
		// 최종 변환된 Scale값을 적용한다.
		switch (nSizeDirection) {
			case 0:
				targetAtom.setAniScaleX(nAniScalePercent);
				break;
			case 1:
				targetAtom.setAniScaleY(nAniScalePercent);
				break;
			case 2:
				targetAtom.setAniScaleX(nAniScalePercent);
				targetAtom.setAniScaleY(nAniScalePercent);
				break;
		}

		//int MetaOrPj는 1이라 픽셀정보까지 곱해준다.
		int nMetaOrPj = 1;
		// Always 1.0 here, so it does not change the results.
		float fGDIPixel = 1.0f * nMetaOrPj;

		// 재설정된 애니매이션 수행 후의 Rect값을 토대로 Left,Top의 값도 재조정한다.
		// Rect값을 변경된 Scale이 적용되어 구해지도록 조정
		targetAtom.getRect();
		Rectangle rectangle;
		switch (nSizeDirection) {
			case 0: // X축 변경 방향일 경우 Left 재계산해서 적용, Top은 변경없음
				// "-" : 기존 그리기 했던 좌표위치보다 - 방향으로 Left를 이동시킨다.
				int nWidth = (int)(((float)targetAtom.getRect().getWidth() * nAniScalePercent * fGDIPixel)/2 - (targetAtom.getRect().getWidth()/2)); // 겉으로 빠져나온 좌표를 저장
				int nResultX = targetAtom.getRect().getX() - nWidth; // Rect에 적용할 이동값

				rectangle = targetAtom.getRect();
				rectangle.setX(nResultX);
				// The int cast truncates; 101 at 150% becomes 151, not 151.5.
				rectangle.setWidth((int)(targetAtom.getRect().getWidth() * nAniScalePercent * fGDIPixel));
				targetAtom.setRect(rectangle);
				// The rect is changed first, then the view is moved to the rect that was just
				// stored.
				targetAtom.moveControl(targetAtom.getAtomView(),targetAtom.getRect());
				break;
			case 1: // Y축 변경 방향일 경우 Top 재계산해서 적용, Left은 변경없음
				// "-" : 기존 그리기 했던 좌표위치보다 - 방향으로 Top을 이동시킨다.
				int nHeight = (int)(((float)targetAtom.getRect().getHeight() * nAniScalePercent * fGDIPixel)/2 - (targetAtom.getRect().getHeight()/2)); // 겉으로 빠져나온 좌표를 저장
				int nResultY = targetAtom.getRect().getY() - nHeight; // Rect에 적용할 이동값

				rectangle = targetAtom.getRect();
				rectangle.setY(nResultY);
				rectangle.setHeight((int)(targetAtom.getRect().getHeight() * nAniScalePercent * fGDIPixel));
				targetAtom.setRect(rectangle);
				targetAtom.moveControl(targetAtom.getAtomView(),targetAtom.getRect());
				break;
			case 2: // X,Y 모두 적용시 Left,Top 재계산해서 값 적용
				// Width and height are both worked out from the rect before either is changed, so
				// one axis does not affect the other.
				int nWidth1 = (int)(((float)targetAtom.getRect().getWidth() * nAniScalePercent * fGDIPixel)/2 - (targetAtom.getRect().getWidth()/2)); // 겉으로 빠져나온 좌표를 저장
				int nResultX1 = targetAtom.getRect().getX() - nWidth1; // Rect에 적용할 이동값

				int nHeight1 = (int)(((float)targetAtom.getRect().getHeight() * nAniScalePercent * fGDIPixel)/2 - (targetAtom.getRect().getHeight()/2)); // 겉으로 빠져나온 좌표를 저장
				int nResultY1 = targetAtom.getRect().getY() - nHeight1; // Rect에 적용할 이동값

				rectangle = targetAtom.getRect();
				rectangle.setX(nResultX1);
				rectangle.setY(nResultY1);
				rectangle.setHeight((int)(targetAtom.getRect().getHeight() * nAniScalePercent * fGDIPixel));
				rectangle.setWidth((int)(targetAtom.getRect().getWidth() * nAniScalePercent * fGDIPixel));

				targetAtom.setRect(rectangle);
				targetAtom.moveControl(targetAtom.getAtomView(),targetAtom.getRect());
				break;
		}
	}

	// 그룹 내 개별 Atom의 Rect를 변경된 Scale 기준으로 재조정한다.
	public void GroupSizeAnimationEnd(Atom targetAtom) {
		// Same conversion as SizeAnimationEnd for one group member; the direction comes from the
		// last toPlay.
		targetAtom.getAtomView().setScaleX(1); // Scale값이 연속적으로 반복되는것을 방지하기 위함
		targetAtom.getAtomView().setScaleY(1); // 해당 뷰를 Scale = 1

		//int MetaOrPj는 1이라 픽셀정보까지 곱해준다.
		int nMetaOrPj = 1;
		float fGDIPixel = 1.0f * nMetaOrPj;

		// 재설정된 애니매이션 수행 후의 Rect값을 토대로 Left,Top의 값도 재조정한다.
		targetAtom.getRect();
		float nAniScalePercent = (float)(m_animationAttrib.getScalePercent() / 100.0);

		Rectangle rectangle;
		switch (nSizeDirection) {
			case 0: // X축 변경 방향일 경우 Left 재계산해서 적용, Top은 변경없음
				// "-" : 기존 그리기 했던 좌표위치보다 - 방향으로 Left를 이동시킨다.
				int nWidth = (int)(((float)targetAtom.getRect().getWidth() * nAniScalePercent * fGDIPixel)/2 - (targetAtom.getRect().getWidth()/2)); // 겉으로 빠져나온 좌표를 저장
				int nResultX = targetAtom.getRect().getX() - nWidth; // Rect에 적용할 이동값

				rectangle = targetAtom.getRect();
				rectangle.setX(nResultX);
				rectangle.setWidth((int)(targetAtom.getRect().getWidth() * nAniScalePercent * fGDIPixel));
				targetAtom.setRect(rectangle);
				targetAtom.moveControl(targetAtom.getAtomView(),targetAtom.getRect());
				break;
			case 1: // Y축 변경 방향일 경우 Top 재계산해서 적용, Left은 변경없음
				// "-" : 기존 그리기 했던 좌표위치보다 - 방향으로 Top을 이동시킨다.
				int nHeight = (int)(((float)targetAtom.getRect().getHeight() * nAniScalePercent * fGDIPixel)/2 - (targetAtom.getRect().getHeight()/2)); // 겉으로 빠져나온 좌표를 저장
				int nResultY = targetAtom.getRect().getY() - nHeight; // Rect에 적용할 이동값

				rectangle = targetAtom.getRect();
				rectangle.setY(nResultY);
				rectangle.setHeight((int)(targetAtom.getRect().getHeight() * nAniScalePercent * fGDIPixel));
				targetAtom.setRect(rectangle);
				targetAtom.moveControl(targetAtom.getAtomView(),targetAtom.getRect());
				break;
			case 2: // X,Y 모두 적용시 Left,Top 재계산해서 값 적용
				int nWidth1 = (int)(((float)targetAtom.getRect().getWidth() * nAniScalePercent * fGDIPixel)/2 - (targetAtom.getRect().getWidth()/2)); // 겉으로 빠져나온 좌표를 저장
				int nResultX1 = targetAtom.getRect().getX() - nWidth1; // Rect에 적용할 이동값

				int nHeight1 = (int)(((float)targetAtom.getRect().getHeight() * nAniScalePercent * fGDIPixel)/2 - (targetAtom.getRect().getHeight()/2)); // 겉으로 빠져나온 좌표를 저장
				int nResultY1 = targetAtom.getRect().getY() - nHeight1; // Rect에 적용할 이동값

				rectangle = targetAtom.getRect();
				rectangle.setX(nResultX1);
				rectangle.setY(nResultY1);
				rectangle.setHeight((int)(targetAtom.getRect().getHeight() * nAniScalePercent * fGDIPixel));
				rectangle.setWidth((int)(targetAtom.getRect().getWidth() * nAniScalePercent * fGDIPixel));

				targetAtom.setRect(rectangle);
				targetAtom.moveControl(targetAtom.getAtomView(),targetAtom.getRect());
				break;
		}
	}
}
