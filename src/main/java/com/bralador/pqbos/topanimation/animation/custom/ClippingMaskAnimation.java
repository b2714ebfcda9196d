/*
 * Reveals or hides the target atom through a clipping rectangle centred on the atom that grows or
 * shrinks as the animation runs. On each frame, applyTransformation chooses appearance (type 0) or
 * disappearance (type 2), marks the atom to match, builds the rectangle from the atom's scaled
 * bounds, passes it to the atom and invalidates it. When the animation ends, control goes to the
 * AnimationBaseCore stored in the parent class.
 */
package com.bralador.pqbos.topanimation.animation.custom;

import android.graphics.Rect;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;

public class ClippingMaskAnimation extends SmartBookAnimation
{

	/**
	 * Holds the subType constructor argument: 0 means appear and 2 means disappear.
	 */
	int m_nMajorType;

	public ClippingMaskAnimation(Atom targetAtom, int prop, int subType)
	{
		super(targetAtom, targetAtom.getAttrib());

		setDuration(prop);
		this.m_nMajorType = subType;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		super.applyTransformation(interpolatedTime, t);

		Rect rect = null;
		// For any other type, rect stays null and null is passed to the atom.
		switch (m_nMajorType)
		{
			case 0:
			{
				mTargetAtom.setDisappearance(false);
				rect = getAppearanceClippingMaskRect(interpolatedTime);
				break;
			}
			case 2:
			{
				mTargetAtom.setDisappearance(true);
				rect = getDisappearanceClippingMaskRect(interpolatedTime);
				break;
			}
		}

		mTargetAtom.setClippingMaskRect(rect);
		mTargetAtom.invalidate();
	}

	private Rect getAppearanceClippingMaskRect(float nInterpolatedTime)
	{

		Rect rect = GraphicLib.getScaleRect(mTargetAtom.getRect()); // 액션블록
																	// 크기 가져오기

		int nWidth = rect.right - rect.left;
		int nHeight = rect.bottom - rect.top;

		int nCenterX = nWidth / 2;
		int nCenterY = nHeight / 2;

		// The int cast comes before the halving, so the division is an integer division. Example:
		// width 200, height 100, t 0.5 gives nLeft 50 and nTop 25, so the rect is (50,25,150,75).
		// Coordinates are relative to the atom, not to its position.
		int nLeft = (int) (nWidth * nInterpolatedTime) / 2;
		int nTop = (int) (nHeight * nInterpolatedTime) / 2;

		int x1 = nCenterX - nLeft;
		int x2 = nCenterX + nLeft;
		int y1 = nCenterY - nTop;
		int y2 = nCenterY + nTop;

		rect = new Rect(x1, y1, x2, y2);

		return rect;
	}

	private Rect getDisappearanceClippingMaskRect(float nInterpolatedTime)
	{

		Rect rect = GraphicLib.getScaleRect(mTargetAtom.getRect()); // 액션블록
																	// 크기 가져오기

		int nWidth = rect.right - rect.left;
		int nHeight = rect.bottom - rect.top;

		// This is the inverse of appearance. With width 200 and t 0.5 the rect runs from x 50 to
		// 150, and at t 1 it collapses to the centre.
		int nLeft = (int) (nWidth * nInterpolatedTime) / 2;
		int nTop = (int) (nHeight * nInterpolatedTime) / 2;

		int x1 = nLeft;
		int x2 = nWidth - nLeft;
		int y1 = nTop;
		int y2 = nHeight - nTop;

		rect = new Rect(x1, y1, x2, y2);

		return rect;
	}

	/**
	 * 애니메이션의 재생이 완료되면 종료 처리를 한다
	 */
	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Replaces the parent's restart behaviour. setAnimationBaseCore must have been called
		// before the animation ends.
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
	 */
	@Override
	public void onAnimationStart(Animation animation)
	{
	}

}
