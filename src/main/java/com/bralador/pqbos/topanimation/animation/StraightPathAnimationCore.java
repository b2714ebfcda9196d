/*
 * Moves an atom along a straight line between two stored points, optionally fading it and scaling
 * it for perspective, using the settings in StraightPathAnimationAttrib. toPlay first folds any
 * earlier move into the atom's position. It then builds one AnimationSet that holds the move plus
 * an optional alpha and an optional scale animation, all with the same begin delay. A Handler
 * timer, not the set's listener, ends the run after the delay plus one speed period per pass. The
 * timer calls straightPathAnimationEnd, which applies the end point and final visibility, and then
 * AnimationEnd.
 */
package com.bralador.pqbos.topanimation.animation;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.animation.custom.StraightPathAnimation;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookSingleImage;
import com.bralador.pqcore.library.lightGdi.Point;

public class StraightPathAnimationCore extends AnimationBaseCore {
	private StraightPathAnimationAttrib m_animationAttrib;	///<  Animation Setting Value
	
	/**
	 * Both values are reset to 0 at the start of toPlay and then set to the end point scaled to
	 * screen pixels.
	 */
	private int m_nLeft = 0;							///<  최종 이동 위치 (Right-Left 값으로 설정한다.)
	private int m_nTop = 0;								///<  끝 위치 (Bottom-Top 값으로 설정한다.)
	private int m_nStartOpacity = 100;					///<  이동 시작 불투명도
	private int m_nEndOpacity = 100;					///<  이동 끝 불투명도

	/// Animation 시작 여부. true:시작, false:종료
	public  boolean m_bStartAnimation = true;				
	
	/**
	 * 생성자
	 */
	public StraightPathAnimationCore() {
		m_animationAttrib = new StraightPathAnimationAttrib();
		StraightPathAnimationCore(m_animationAttrib);
	}
	
	public void StraightPathAnimationCore(StraightPathAnimationAttrib animationAttrib)
	{
		super.setAnimationAttrib(animationAttrib);
	}
	
	@Override
	public void ToRunMode() {
		super.ToRunMode();
	}
	
	/**
	 * 효과 애니메이션 시작
	 */
	public void toPlay()
	{
	    // A null target ends toPlay without scheduling the timer, so AnimationEnd is not called
	    // for it.
	    final Atom targetAtom = m_animationAttrib.getTargetAtom();
	    if (targetAtom == null) {
	    	return;
	    }
	    
	    //효과 개체를 숨긴 경우
	    if(targetAtom.getAttrib().isHidden() )
	    {
	      targetAtom.getAtomView().setVisibility(View.VISIBLE);		
	    }
	    
	    // Marks the run as active; straightPathAnimationEnd clears it.
	    m_bStartAnimation = true;
	    targetAtom.setAfterMoveAni(true);
	    
	    m_nLeft = 0;
	    m_nTop = 0;
	    
	    // 원근감을 적용했을 경우, saving 되는 실사이즈가 변형되므로
	    // 원근값을 (현재 객체의 가로/ 원근값) 으로 계산
	    if ( targetAtom.getAtomBaseLeft() != targetAtom.getRect().getMarginLeft()
	    		||
	    		 targetAtom.getAtomBaseTop() != targetAtom.getRect().getMarginTop())	// 객체가 이동했으면 갱신해서 처리.
	    {
	    	// 원근감 애니메이션 이동후 마진값 갱신
	    	targetAtom.setPerception(false);
	    	
	    	// The base margins are recorded at load time, so a difference from the current margins
	    	// means the atom has moved since then.
	    	int nOldLeft = targetAtom.getAtomBaseLeft();
	    	int nOldTop = targetAtom.getAtomBaseTop();
	    	
	    	int nNewLeft = targetAtom.getRect().getMarginLeft();
	    	int nNewTop = targetAtom.getRect().getMarginTop();
	    	
	    	// 이동량 계산
	    	int nMoveLeft = nOldLeft - nNewLeft;
	    	// The move amounts are old minus new; e.g. a base left of 100 and a current left of
	    	// 140 give -40.
	    	int nMoveTop = nOldTop - nNewTop;
	    	
	    	// 원근감 사이즈 보정
	    	targetAtom.getRect().setHeight((int)(targetAtom.getRect().getHeight() / m_animationAttrib.getTargetAtom().getPerception()));
	    	// Undoes the previous run's perception factor on the rectangle; the height is divided
	    	// the same way just before. E.g. width 150 at perception 1.5 becomes 100, with the int
	    	// cast truncating any fraction.
	    	targetAtom.getRect().setWidth((int)(targetAtom.getRect().getWidth() / m_animationAttrib.getTargetAtom().getPerception()));
	    	
	    	// AnimationEndAtomMove runs only when the atom actually shifted.
	    	if(0 != nMoveLeft || 0 != nMoveTop)
	    	{
	    		AnimationEndAtomMove(targetAtom, nMoveLeft, nMoveTop);
	    	}
	    }
	    
	    Point startPt = m_animationAttrib.getMoveStartPoint();
	    Point endPt = m_animationAttrib.getMoveEndPoint();

		m_nStartOpacity = m_animationAttrib.getStartOpacity();
		m_nEndOpacity = m_animationAttrib.getEndOpacity();
	    
	    // The end point is scaled by GraphicLib's horizontal and vertical screen factors.
	    m_nLeft = (int)(endPt.getX() * GraphicLib.s_fScale);
	    m_nTop = (int)(endPt.getY() * GraphicLib.s_fScaleY);
		
		int nPerception = m_animationAttrib.getPerception();
		// Only a value other than 100 switches perception on; at 100 the flag keeps whatever value
		// it already had.
		if (nPerception != 100)
		{
			targetAtom.setPerception(true);
		}
		// Converts a percent to a factor, e.g. 150 gives 1.5 and 80 gives 0.8. This stored factor
		// is what the next toPlay divides the rectangle by.
		float perception = nPerception/100.f;

		targetAtom.setPerception(perception);
	    
		//animation work!
		AnimationSet animationSet = new AnimationSet(true);
		setRotateAngle(targetAtom.getRotateAngle(), animationSet);				
		animationSet.setInterpolator(new AccelerateDecelerateInterpolator());  
		// Fill-after true keeps the atom at its end position until the end handler clears the
		// view's animation.
		animationSet.setFillAfter(true);
		
		Animation moveAni;

        /// 애니메이션 중심
		int x = (int) ( GraphicLib.s_fScale * (targetAtom.getRect().getMarginLeft() + targetAtom.getRect().getWidth() / 2));
		// x and y are the atom's centre in screen pixels, and the move coordinates are made
		// relative to it. E.g. scale 1, left 100, width 50 and start x 300 give x = 125 and a
		// from-x delta of 175.
		int y = (int) ( GraphicLib.s_fScaleY * (targetAtom.getRect().getMarginTop() + targetAtom.getRect().getHeight() / 2));
		
		// EBookSingleImage인 경우 StraightPathAnimation 사용, 그 외에는 TranslateAnimation 사용
		if (targetAtom instanceof EBookSingleImage)
		{
			// 스케일을 고려한 애니메이션 x,y 좌표를 적용.
			moveAni = new StraightPathAnimation(targetAtom, (int)(GraphicLib.s_fScale * startPt.getX())-x, (int)(GraphicLib.s_fScale * endPt.getX())-x, (int)(GraphicLib.s_fScaleY * startPt.getY())-y, (int)(GraphicLib.s_fScaleY * endPt.getY())-y);	
		}
		else
		{
			// TranslateAnimation takes fromX, toX, fromY, toY deltas in pixels, so the order here
			// is start x, end x, start y, end y.
			moveAni = new TranslateAnimation((int)(GraphicLib.s_fScale * startPt.getX())-x, (int)(GraphicLib.s_fScale * endPt.getX())-x, (int)(GraphicLib.s_fScaleY * startPt.getY())-y, (int)(GraphicLib.s_fScaleY * endPt.getY())-y);
		}

		// The start offset is set on the move, the scale and the alpha animation.
		moveAni.setStartOffset(m_animationAttrib.getBeginTime() * 1000);
		// The speed is used directly as the duration of one pass in milliseconds.
		moveAni.setDuration(m_animationAttrib.getAnimationSpeed());
		moveAni.setFillAfter(true);
		
		// 양뱡향, 단방향 설정
		if (m_animationAttrib.getReverse())
		{
			moveAni.setRepeatMode(Animation.REVERSE);
			if (m_animationAttrib.getPlayCount() != -1)
	    	{
			    // In reverse mode each play is a forward pass plus a backward pass, so a play
			    // count of 3 gives 5 repeats and 6 passes in all.
			    moveAni.setRepeatCount(m_animationAttrib.getPlayCount() * 2 - 1);
			}
		}
  		else
		{
  			moveAni.setRepeatMode(Animation.RESTART);		
  			if (m_animationAttrib.getPlayCount() != -1)
  	    	{
  			    // The repeat count is plays minus one, e.g. 3 plays give 2 repeats.
  			    moveAni.setRepeatCount(m_animationAttrib.getPlayCount() - 1);
  			}
		}
  		// 무한 반복일 경우에 애니메이션을 설정함
    	if (m_animationAttrib.getPlayCount() == -1)
    	{
		    // A play count of -1 means endless; both branches above leave the repeat count unset
		    // in that case.
		    moveAni.setRepeatCount(Animation.INFINITE);
		}
		
		// The alpha animation is added only when either opacity differs from 100; e.g. 100 to 0
		// fades the atom out.
		boolean zomeInOutAni = 100 == m_nStartOpacity && 100 == m_nEndOpacity;
		if (!zomeInOutAni)
		{
			Animation alphaAni = new AlphaAnimation(m_nStartOpacity/100.f, m_nEndOpacity/100.f);		//1 페이드 인(0 -> 1), 1 페이드 아웃(1 -> 0)
			alphaAni.setDuration(m_animationAttrib.getAnimationSpeed());
			alphaAni.setStartOffset(m_animationAttrib.getBeginTime() * 1000);

			// For a finite play count the alpha repeats match the move's repeats, so the fade and
			// the move end together.
			if (m_animationAttrib.getReverse())
			{
				alphaAni.setRepeatMode(Animation.REVERSE);
				alphaAni.setRepeatCount(m_animationAttrib.getPlayCount() * 2 - 1);
			}
			else
			{
				alphaAni.setRepeatMode(Animation.RESTART);		
				alphaAni.setRepeatCount(m_animationAttrib.getPlayCount() - 1);
			}
			animationSet.addAnimation(alphaAni);		
		}
		
		// 원근감 설정 (1 확대, 1 축소)
		if(targetAtom.isPerception())
		{
	        // The scale runs once from full size to the perception factor, with no repeat
	        // settings, and fill-after keeps the final size.
	        Animation scaleAnimation = new ScaleAnimation(1f, perception, 1f, perception, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);		//0.5 0.5 = 중앙, 
	        scaleAnimation.setDuration(m_animationAttrib.getAnimationSpeed());
	        scaleAnimation.setStartOffset(m_animationAttrib.getBeginTime() * 1000);
	        scaleAnimation.setFillAfter(true);
	        animationSet.addAnimation(scaleAnimation);	        
		}
        animationSet.addAnimation(moveAni);
        
        animationSet.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation animation) {            	
            	if (m_bStartAnimation == true)
            	{
            	}
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        
        targetAtom.startAnimation(animationSet);
    	// The end is driven by a timer of begin time plus one speed period per run, not by the
    	// listener; with endless repeat it is not posted.
    	if (moveAni.getRepeatCount() != Animation.INFINITE)
    	{
    	// Delay is begin time plus one speed period per pass. E.g. begin 1, speed 2000 and play
    	// count 2 give 1000 + 2000 × 2 = 5000 ms. With reverse on, the repeat count is 3, giving
    	// 1000 + 2000 × 4 = 9000 ms.
    	new Handler().postDelayed(new Runnable(){
    		public void run() {
            	straightPathAnimationEnd();
            	AnimationEnd();
    		}
      }, (m_animationAttrib.getBeginTime() * 1000 )+m_animationAttrib.getAnimationSpeed() * (moveAni.getRepeatCount() + 1));
    	}

	}
	
	 /**
	  * Only forwards to the base core; the timer calls it right after straightPathAnimationEnd.
	  */
	 public void AnimationEnd() {
		 super.AnimationEnd();
	 }

	private void straightPathAnimationEnd()
	{
		Atom atom = m_animationAttrib.getTargetAtom();

		// The flag is cleared first, before the view's animation is removed.
		m_bStartAnimation = false;

		//스크린 에니메이션 클리어
		m_animationAttrib.getTargetAtom().getAtomView().clearAnimation();

		if (atom == null)
			return;		 
		
		// Without reverse, the end point is passed to AnimationEndAtomMove and the end opacity
		// sets visibility. In reverse mode the position is left as it is and only visibility is
		// set.
		if(m_animationAttrib.getReverse() == false)
		{
			Point startPt = m_animationAttrib.getMoveStartPoint();
			Point endPt = m_animationAttrib.getMoveEndPoint();

			if(startPt.getX() <= endPt.getX() && startPt.getX() >= endPt.getX())
			{
			    startPt.getX();
			    endPt.getX();
			}

			AnimationEndAtomMove(atom, endPt.getX(), endPt.getY());    //-- 이동한 좌표를 현재 좌표로 적용합니다.
			    
			// An end opacity of exactly 0 hides the atom; any other value keeps it shown.
			if(m_nEndOpacity == 0) //-- 페이드 아웃...
			{
				atom.setVisibility(false);
			}
			else
			{
				atom.setVisibility(true);
			}
		}
		else
		{
			 // In reverse mode the atom stays shown only when the end opacity is exactly 100; e.g.
			 // an end opacity of 0 leaves it hidden.
			 if(100 == m_nEndOpacity) //-- 페이드 인...
		     {
		 			atom.setVisibility(true);
		     }        
		     else
		     {
		 			atom.setVisibility(false);
		     }
		}
		

		// 종료시 숨김 설정
		if (m_animationAttrib.isEndHide())
		{
			// End-hide overrides the visibility set above, and GONE also removes the view from
			// layout.
			atom.getAtomView().setVisibility(View.GONE);
		}
	}
}
