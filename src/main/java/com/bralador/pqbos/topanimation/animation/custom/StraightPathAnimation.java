/*
 * Moves the atom's view in a straight line through TranslateAnimation. When the movement on x or y
 * is negative, it also resizes the view's layout on each frame so that the shifted content stays
 * inside it. The deltas are stored so the travelled offset can be derived from them.
 */
package com.bralador.pqbos.topanimation.animation.custom;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;

public class StraightPathAnimation extends TranslateAnimation
{
	
	private float fromXDelta;

	private float toXDelta;

	private float fromYDelta;

	private float toYDelta;
	private Atom TargetAtom;

	public StraightPathAnimation(Atom targetAtom ,float fromXDelta, float toXDelta, float fromYDelta,
			float toYDelta)
	{
		super(fromXDelta, toXDelta, fromYDelta, toYDelta);

		TargetAtom = targetAtom;

		this.fromXDelta = fromXDelta;
		this.toXDelta = toXDelta;
		this.fromYDelta = fromYDelta;
		this.toYDelta = toYDelta;

	}

	// 동작셋트의 이동경로를 위해 애니메이션 설정해준다
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{

		super.applyTransformation(interpolatedTime, t);
		Rect targetRect =  GraphicLib.getScaleRect(TargetAtom.getRect());
		View DefaultView =	TargetAtom.getAtomView();
		
		float posX = (toXDelta - fromXDelta);
		float posY = (toYDelta - fromYDelta);
		
		// Example: x going from 0 to -100 at t 0.3 gives -30.
		int offsetPosXmove = (int) (posX * interpolatedTime);
		int offseetPosYmove = (int) (posY * interpolatedTime);
		
		// 음수 방향 이동 시 뷰 영역을 이동량만큼 넓힌다
		if(offsetPosXmove < 0 || offseetPosYmove < 0)
		{

			// Both offsets become positive even when only one of them was negative. Positive-only
			// moves leave the layout unchanged.
			offsetPosXmove = Math.abs(offsetPosXmove);
			offseetPosYmove = Math.abs(offseetPosYmove);
		
			// The view grows by the offsets, keeps its left and top margins at the atom's scaled
			// position, and takes negative right and bottom margins equal to that growth.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(targetRect.width()+ offsetPosXmove, targetRect.height()+ offseetPosYmove);
			param.setMargins(targetRect.left, targetRect.top, -offsetPosXmove, -offseetPosYmove);
			DefaultView.setLayoutParams(param);
			DefaultView.invalidate();

		}

	}

}
