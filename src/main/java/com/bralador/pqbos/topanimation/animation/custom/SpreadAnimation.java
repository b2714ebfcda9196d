/*
 * Wipes the target atom in or out from one edge, using a clipping rectangle whose size follows
 * animation progress. subType picks the direction. subSubType picks appear (0) or disappear (2),
 * and any other value yields a null rectangle. Each frame, the chosen spread method computes the
 * rectangle in the atom's own coordinates from its scaled bounds, sets the disappearance flag, and
 * applyTransformation passes the rectangle to the atom and invalidates it. The end callback hands
 * off to the AnimationBaseCore set on the parent.
 */
package com.bralador.pqbos.topanimation.animation.custom;

import android.graphics.Rect;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.SpreadAnimationCore;
import com.bralador.pqbos.topatom.Atom;

public class SpreadAnimation extends SmartBookAnimation
{

	int m_nSpreadDirection;
	int m_nMajorType;

	/**
	 * Kept so that initialize can apply the duration again.
	 */
	int duration;
	SpreadAnimationCore AnimationCore;

	public SpreadAnimation(Atom targetAtom, int prop, int subType, int subSubType)
	{
		super(targetAtom, targetAtom.getAttrib());

		setDuration(prop);
		duration = prop;
		mTargetAtom.setAnimation(this);

		m_nSpreadDirection = subType;
		m_nMajorType = subSubType;

	}

	public void initialize(int nWidth, int nHeight, int nParentWidth, int nParentHeight)
	{

		super.initialize(nWidth, nHeight, nParentWidth, nParentHeight);

		// 에니메이션 시간 설정
		setDuration(duration);
		// With a linear interpolator, interpolatedTime equals the elapsed fraction, so the wipe
		// moves at a constant speed.
		setInterpolator(new LinearInterpolator());
	}

	// 나타나기/사라지기의 클리핑 영역을 계산
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
			super.applyTransformation(interpolatedTime, t);
			Rect rect = null;

			// 0 grows from the left edge, 1 from the top, 2 from the right and 3 from the bottom.
			// Any other direction leaves rect null.
			switch (m_nSpreadDirection)
			{
			case 0:
				rect = spreadFromToRight(interpolatedTime);
				break;
			case 1:
				rect = spreadFromToBottom(interpolatedTime);
				break;
			case 2:
				rect = spreadFromToLeft(interpolatedTime);
				break;
			case 3:
				rect = spreadFromToTop(interpolatedTime);
				break;
			}

			mTargetAtom.setClippingMaskRect(rect);
			mTargetAtom.invalidate();
	}

	private Rect spreadFromToLeft(float nInterpolatedTime)
	{

		Rect rect = GraphicLib.getScaleRect(mTargetAtom.getRect()); // 액션블록
																	// 크기 가져오기

		int nWidth = rect.right - rect.left;
		int nHeight = rect.bottom - rect.top;

		// Example: width 200 and t 0.25 give 50. Appearing shows x 150 to 200, anchored at the
		// right edge. Disappearing keeps x 0 to 150.
		int nLeft = (int) (nWidth * nInterpolatedTime);

		int x1 = 0;
		int y1 = 0;
		int x2 = 0;
		int y2 = 0;

		switch (m_nMajorType)
		{
		case 0:
			x1 = nWidth - nLeft;
			x2 = nWidth;
			mTargetAtom.setDisappearance(false);
			break;
		case 2:
			x1 = 0;
			x2 = nWidth - nLeft;
			mTargetAtom.setDisappearance(true);
			break;
		default:
			return null;
		}

		y2 = nHeight;

		rect = new Rect(x1, y1, x2, y2);

		return rect;
	}

	private Rect spreadFromToTop(float nInterpolatedTime)
	{

		Rect rect = GraphicLib.getScaleRect(mTargetAtom.getRect()); // 액션블록
																	// 크기 가져오기

		int nWidth = rect.right - rect.left;
		int nHeight = rect.bottom - rect.top;

		// Example: height 100 and t 0.4 give 40. Appearing shows y 60 to 100. Disappearing keeps y
		// 0 to 60, which shrinks toward the top.
		int nTop = (int) (nHeight * nInterpolatedTime);

		int x1 = 0;
		int y1 = 0;
		int x2 = 0;
		int y2 = 0;

		switch (m_nMajorType)
		{
		case 0:
			y1 = nHeight - nTop;
			y2 = nHeight;
			mTargetAtom.setDisappearance(false);
			break;
		case 2:
			y1 = 0;
			y2 = nHeight - nTop;
			mTargetAtom.setDisappearance(true);
			break;
		default:
			return null;
		}

		x2 = nWidth;

		rect = new Rect(x1, y1, x2, y2);

		return rect;
	}

	private Rect spreadFromToRight(float nInterpolatedTime)
	{

		Rect rect = GraphicLib.getScaleRect(mTargetAtom.getRect()); // 액션블록
																	// 크기 가져오기

		int nWidth = rect.right - rect.left;
		int nHeight = rect.bottom - rect.top;

		// Example: width 200 and t 0.25 give 50. Appearing shows x 0 to 50. Disappearing keeps x
		// 50 to 200, which shrinks toward the right edge.
		int nRight = (int) (nWidth * nInterpolatedTime);

		int x1 = 0;
		int y1 = 0;
		int x2 = 0;
		int y2 = 0;

		switch (m_nMajorType)
		{
		case 0:
			x2 = nRight;
			x1 = 0;
			mTargetAtom.setDisappearance(false);
			break;
		case 2:
			x2 = nWidth;
			x1 = nRight;
			mTargetAtom.setDisappearance(true);
			break;
		default:
			return null;
		}

		y2 = nHeight;

		rect = new Rect(x1, y1, x2, y2);

		return rect;
	}

	private Rect spreadFromToBottom(float nInterpolatedTime)
	{

		Rect rect = GraphicLib.getScaleRect(mTargetAtom.getRect()); // 액션블록
																	// 크기 가져오기

		int nWidth = rect.right - rect.left;
		int nHeight = rect.bottom - rect.top;

		// Example: height 100 and t 0.4 give 40. Appearing shows y 0 to 40. Disappearing keeps y
		// 40 to 100.
		int nTop = (int) (nHeight * nInterpolatedTime);

		int x1 = 0;
		int y1 = 0;
		int x2 = 0;
		int y2 = 0;

		switch (m_nMajorType)
		{
		case 0:
			y1 = 0;
			y2 = nTop;
			mTargetAtom.setDisappearance(false);
			break;
		case 2:
			y1 = nTop + 0;
			y2 = nHeight;
			mTargetAtom.setDisappearance(true);
			break;
		default:
			return null;
		}

		x2 = nWidth;

		rect = new Rect(x1, y1, x2, y2);

		return rect;
	}

	/**
	 * 애니메이션의 재생이 완료되면 종료 처리를 한다
	 */
	@Override
	public void onAnimationEnd(Animation animation)
	{
		// This needs setAnimationBaseCore to have been called. The parent's restart logic is not
		// used.
		getAnimationBaseCore().AnimationEnd();
	}

	/**
	 * 애니메이션의 재생이 반복될 때는 아무 처리도 하지 않는다
	 */
	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	/**
	 * 애니메이션의 재생이 시작될 때는 아무 처리도 하지 않는다
	 **/
	@Override
	public void onAnimationStart(Animation animation)
	{
	}

}
