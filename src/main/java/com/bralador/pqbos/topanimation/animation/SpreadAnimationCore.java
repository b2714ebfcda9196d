/*
 * Plays a spread effect on one atom, or on every member of an animation group atom, using the
 * settings in its SpreadAnimationAttrib. toPlay first shows a hidden target. When there is no
 * speed but there is a begin delay, it only reports the end after that delay. Otherwise it builds
 * one AnimationSet per view, with the begin delay as its start offset. A view that already holds
 * an animation tagged with this effect's index reuses it. Otherwise a new SpreadAnimation is built
 * from speed, direction and major type and linked back to this core.
 */
package com.bralador.pqbos.topanimation.animation;

import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationSet;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.animation.custom.SpreadAnimation;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;

import java.util.List;

public class SpreadAnimationCore extends AnimationBaseCore {
	/**
	 * Both constructors hand this same settings object to the base class through
	 * setAnimationAttrib, so both refer to one instance.
	 */
	private SpreadAnimationAttrib m_animationAttrib;
	/**
	 * Assigned only when the target is an EBookAnimationGroupAtom and never cleared in this class,
	 * so once set, later toPlay calls go through the group branch.
	 */
	private List<Atom> m_lstGroupAtomList;
	
	/**
	 * 생성자
	 */
	public SpreadAnimationCore() {
		m_animationAttrib = new SpreadAnimationAttrib();		
		super.setAnimationAttrib(m_animationAttrib);
	}
	
	public SpreadAnimationCore(SpreadAnimationAttrib animationAttrib)
	{
		m_animationAttrib = animationAttrib;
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
		super.toPlay();
		
		final Atom targetAtom = m_animationAttrib.getTargetAtom();	
		// Begin time times 1000 gives the delay in milliseconds; e.g. a begin time of 2 gives 2000
		// ms, used both for the timer and for each set's start offset.
		final int offset_ms = m_animationAttrib.getBeginTime() * 1000;
		final int animationSpeed = m_animationAttrib.getAnimationSpeed();
	    
	    // The target is made visible before any animation starts, so the effect can be seen while
	    // it runs.
	    if(targetAtom.getAttrib().isHidden() )
	    {
	      targetAtom.getAtomView().setVisibility(View.VISIBLE);		
	    }
	    
		// With no speed but a delay, no animation runs; the end is reported on this thread once
		// the delay has passed.
		if (animationSpeed <= 0 && offset_ms > 0)		
        {
        	// Handler() binds to the calling thread's Looper, so toPlay must run on a thread that
        	// has one, normally the UI thread.
        	new Handler().postDelayed(new Runnable()
        	{
        		public void run()
        		{
        			// 효력 애니메이션이 끝났다는 것을 알린다.
        			if (targetAtom.getAttrib().isHidden())
        			{
        				targetAtom.getAtomView().setVisibility(View.VISIBLE);
        			}
         		   SpreadAnimationCore.this.AnimationEnd();
        		}
        	}, offset_ms);
        	// Returning here skips building any animation; with speed 0 and no delay the code
        	// falls through and builds a spread with speed 0.
        	return;
        }
		
		// The class must match exactly, so a subclass of EBookAnimationGroupAtom is treated as a
		// single atom.
		if (targetAtom.getClass() == EBookAnimationGroupAtom.class)
		{
			m_lstGroupAtomList  = ((EBookAnimationGroupAtom)targetAtom).getlstGroupAtomList();
		}
		
		// 그룹의 컨트롤인 경우 자식 애니메이션 개체에 모두 적용
		if(m_lstGroupAtomList != null && m_lstGroupAtomList.size()>0)
		{
			for(int i = 0; i < m_lstGroupAtomList.size(); i++)
			{
				Atom groupAtom = m_lstGroupAtomList.get(i);
				// A null member ends toPlay at once, so members after it in the list get no
				// animation.
				if(groupAtom == null)
					return;

				if(groupAtom.getAttrib().isHidden() )
				{
					groupAtom.getAtomView().setVisibility(View.VISIBLE);		
				}

				// AnimationSet(true) makes the children share the set's interpolator, and
				// fill-after false lets the view return to its normal state when the run ends.
				AnimationSet animationSet = new AnimationSet(true);
		        animationSet.setFillAfter(false);
		        animationSet.setStartOffset(offset_ms);
		        

		        // An animation already attached for this same effect index is reused;
		        // clearAnimation detaches it from the view before it is wrapped into the new set.
		        if (groupAtom.getAnimation() != null && groupAtom.getAnimationIndex() == m_animationAttrib.getAnimationIndex())
		        {
		            groupAtom.clearAnimation();
		            animationSet.addAnimation(groupAtom.getAnimation());
		        }
		        else
		        {
		            int nAnimationMajorType = m_animationAttrib.getAnimationMajorType();
		            int nSpreadDirection = m_animationAttrib.getSpreadDirection();
		            SpreadAnimation spreadAnimation = new SpreadAnimation(groupAtom, animationSpeed, nSpreadDirection, nAnimationMajorType);
		            // Each member's spread reports its end to this core, as the other cores' members do.
		            spreadAnimation.setAnimationBaseCore(this);
		            animationSet.addAnimation(spreadAnimation);
		        }
		        
		        // Tagging the member with this effect's index lets the next toPlay with the same
		        // index take the reuse path.
		        groupAtom.setAnimationIndex(m_animationAttrib.getAnimationIndex());
				// The rotation comes from the group target, not the member, so every member is
				// rotated by the group's angle.
				setRotateAngle(targetAtom.getRotateAngle(), animationSet);
				groupAtom.startAnimation(animationSet);		        
		    }
			
		} // 그룹의 컨트롤이 아닌 경우 일반 애니메이션 설정
		else
		{	       
	        // Same steps as for a group member, applied to the target itself.
	        AnimationSet animationSet = new AnimationSet(true);
	        animationSet.setFillAfter(false);
	        animationSet.setStartOffset(offset_ms);

	        if (targetAtom.getAnimation() != null && targetAtom.getAnimationIndex() == m_animationAttrib.getAnimationIndex())
	        {
	            targetAtom.clearAnimation();
	            animationSet.addAnimation(targetAtom.getAnimation());
	        }
	        else
	        {
	            int nAnimationMajorType = m_animationAttrib.getAnimationMajorType();
	            int nSpreadDirection = m_animationAttrib.getSpreadDirection();
	            SpreadAnimation spreadAnimation = new SpreadAnimation(targetAtom, animationSpeed, nSpreadDirection, nAnimationMajorType);
	        	spreadAnimation.setAnimationBaseCore(this);
	            animationSet.addAnimation(spreadAnimation);
	        }
			
	        targetAtom.setAnimationIndex(m_animationAttrib.getAnimationIndex());
			setRotateAngle(targetAtom.getRotateAngle(), animationSet);
			targetAtom.startAnimation(animationSet);		
		}
	}
}
