package com.bralador.pqbos.topanimation.animation.custom;

import android.graphics.Canvas;
import android.view.animation.Animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;

/**
 * 애니메이션의  기본 세팅을 한다.
 */
public class SmartBookAnimation extends Animation implements Animation.AnimationListener
{

	protected Atom mTargetAtom = null;
	protected Attrib mTargetAttrib = null;
	protected boolean isDone = false;
	protected boolean playingAnimation = false;
	protected float mInterpolatedTime = 0;
	
	private AnimationBaseCore mAnimationBaseCore;

	
	public void playAnimation(Canvas canvas)
	{
	}
	
	/**
	 * 애니메이션 기본 세팅
	 */
	public SmartBookAnimation(Atom targetAtom, Attrib targetAttrib)
	{
		mTargetAtom = targetAtom;
		mTargetAttrib = targetAttrib;

		// The animation listens to itself, so subclasses just override the callbacks.
		this.setAnimationListener(this);
	}

	/**
	 * 애니메이션 시작 시 시작 여부와 재생 상태를 설정
	 */
	@Override
	public void onAnimationStart(Animation animation)
	{
		// This flag is set when the animation starts, despite its name.
		isDone = true;
		playingAnimation = true;
	}

	/**
	 * 애니메이션이 끝까지 진행되지 않은 채 종료되면 다시 시작한다
	 */
	@Override
	public void onAnimationEnd(Animation animation)
	{
		playingAnimation = false;
		// mInterpolatedTime is compared here but this class never updates it, so unless a subclass
		// sets it, the end always restarts the atom's current animation.
		if (mInterpolatedTime < 1.0f)
			mTargetAtom.startAnimation(mTargetAtom.getAnimation());
		
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
		playingAnimation = true;
	}
	
	// 애니메이션이 재생 중인지 여부
	public boolean isPlayingAnimation()
	{
		return playingAnimation;
	}

	public void setPlayingAnimation(boolean playingAnimation)
	{
		this.playingAnimation = playingAnimation;
	}
	
	//애니메이션 시작 여부 가져오기 
	public boolean isDone()
	{
		return isDone;
	}

	//애니메이션 시작 여부 설정
	public void setIsDone(boolean isDone)
	{
		this.isDone = isDone;
	}

	public AnimationBaseCore getAnimationBaseCore() {
		return mAnimationBaseCore;
	}
	
	/**
	 * 애니메이션 베이스 설정
	 * @param mAnimationBaseCore
	 */
	public void setAnimationBaseCore(AnimationBaseCore mAnimationBaseCore) {
		this.mAnimationBaseCore = mAnimationBaseCore;
	}
	


}
