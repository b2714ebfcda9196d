/*
 * Plays a "fly" translation on one atom's view, or on each member of a group atom, built from a
 * direction code, a fly position and the animation major type. toPlay works out a start and end
 * offset for the chosen direction, scales both by GraphicLib.s_fScale and runs them as a
 * TranslateAnimation. It can add an AlphaAnimation fade, and everything sits in an AnimationSet
 * that starts after the begin delay. When a set ends, its listener calls FlyAnimationEnd, which
 * reads m_nLeft and m_nTop to move the atom to where the flight left it, and then calls
 * AnimationEnd. stopAnimation clears the animations on the target and on any group members
 * recorded by toPlay.
 */
package com.bralador.pqbos.topanimation.animation;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqcore.library.lightGdi.Point;

import java.util.List;

/**
 * The attribute object is held here with its concrete type and also handed to the base class
 * through setAnimationAttrib, so both see the same settings.
 */
public class FlyAnimationCore extends AnimationBaseCore {

	/**
	 * Unscaled offset that FlyAnimationEnd applies once the flight finishes. It is non-zero only
	 * when the flight leaves the atom away from its start: major type 2 without reverse, or major
	 * type 0 with reverse. toPlay resets it at the start of each call and for each group member.
	 */
	private int m_nLeft = 0;
	private int m_nTop = 0;
	
	/**
	 * Supplies the target atom, direction, fly position, parent view size, timing, play count and
	 * flags that toPlay reads.
	 */
	private FlyAnimationAttrib m_animationAttrib = null;	
	/**
	 * Holds the members of a group target. It is assigned only when the target's exact class is
	 * EBookAnimationGroupAtom, and stopAnimation reads it to clear every member.
	 */
	private List<Atom> m_lstGroupAtomList;

	/**
	 * Creates a fresh attribute object and registers it with the base class, so getters return
	 * that object's defaults until it is configured.
	 */
	public FlyAnimationCore() {
		m_animationAttrib = new FlyAnimationAttrib();
		super.setAnimationAttrib(m_animationAttrib);
	}
	
	/**
	 * Keeps the caller's attribute object by reference, so later changes the caller makes to it
	 * are seen at toPlay time.
	 */
	public FlyAnimationCore(FlyAnimationAttrib animationAttrib) {
		m_animationAttrib = animationAttrib;
		super.setAnimationAttrib(animationAttrib);
	}

    @Override
    public void ToRunMode()
    {
    	super.ToRunMode();
    }
    
    private AnimationSet animSet;
    
	@Override
	public void toPlay() {
		
		// Clears any offset left by an earlier play, so FlyAnimationEnd does not apply a stale
		// move.
		m_nLeft = 0;
		m_nTop = 0;
		
		Point pointStart;
		Point pointEnd;
		int nTempLeft = 0;
		int nTempTop = 0;
		
		// Declared final so the anonymous listeners below can capture it.
		final Atom TargetAtom = m_animationAttrib.getTargetAtom();
		
		// With no target nothing is started, and AnimationEnd is never reached.
		if( TargetAtom==null) return;
		
		// A hidden atom is made visible first so that its motion can be seen.
		if(TargetAtom.getAttrib().isHidden()) {
			if(TargetAtom.getAtomView()!=null)
				TargetAtom.getAtomView().setVisibility(View.VISIBLE);
		}
		
		// The exact class comparison means a subclass of EBookAnimationGroupAtom takes the
		// single-target path below.
		if(TargetAtom.getClass()==EBookAnimationGroupAtom.class) {
			m_lstGroupAtomList = ((EBookAnimationGroupAtom)TargetAtom).getlstGroupAtomList();
		}
		
		// Each group member gets its own AnimationSet built from the same attribute values, so all
		// members use the same direction, timing and begin delay.
		if(m_lstGroupAtomList!=null && m_lstGroupAtomList.size()>0) {
			for(int i=0;i<m_lstGroupAtomList.size();i++) {
				
				// Reset for each member so the offset of the previous member does not carry over
				// into this one.
				m_nLeft = 0;
				m_nTop = 0;
					
				final Atom lst_targetAtom = m_lstGroupAtomList.get(i);
				
				// A null member ends the whole method at this point; members earlier in the list
				// have already been started.
				if( lst_targetAtom==null)	return;
				
				if(lst_targetAtom.getAttrib().isHidden()) {
					lst_targetAtom.getAtomView().setVisibility(View.VISIBLE);
				}
				

			// If the member's base position differs from its current margins, the difference base
			// minus margin is passed to AnimationEndAtomMove before the flight. For example, base
			// left 100 with margin left 80 gives 20.
			if(lst_targetAtom.getAtomBaseLeft() != lst_targetAtom.getRect().getMarginLeft() || 
			   lst_targetAtom.getAtomBaseTop() != lst_targetAtom.getRect().getMarginTop()) {
				int nAtomBaseLeft = lst_targetAtom.getAtomBaseLeft();
				int nAtomBaseTop = lst_targetAtom.getAtomBaseTop();
				int nAtomMarginLeft = lst_targetAtom.getRect().getMarginLeft();
				int nAtomMarginTop = lst_targetAtom.getRect().getMarginTop();
				int nMarginLeft = nAtomBaseLeft - nAtomMarginLeft;
				int nMarginTop = nAtomBaseTop - nAtomMarginTop;
				
				if(nMarginLeft != 0 || nMarginTop != 0) {
					AnimationEndAtomMove(lst_targetAtom, nMarginLeft, nMarginTop);
				}
			}
			
			// Marks the member visible in its atom state, in addition to the view visibility set
			// above.
			lst_targetAtom.setVisibility(true);
			
			// By the branches below, the direction codes move the atom as follows: 0 is +y, 1 is
			// −x, 2 is +x, 3 is −y, 4 is (−x,+y), 5 is (+x,+y), 6 is (−x,−y) and 7 is (+x,−y).
			// Positive y is downward in view coordinates.
			int nType = m_animationAttrib.getFlyDirection();
			int nFlyPosition = m_animationAttrib.getFlyPosition();
			int nParentHeight = m_animationAttrib.getViewSizeHeight();
			int nParentWidth = m_animationAttrib.getViewSizeWidth();
			
			// -3 and -2 select an offset derived from the view size; other values are used as a plain offset
			int nFlyLeftTop = -1;
			// Any other position leaves nFlyLeftTop at −1, so the default branches use
			// nFlyPosition directly. For example, position 50 with direction 2 ends at (50,0).
			switch (nFlyPosition) {
			case -3:
				nFlyLeftTop = -3;
				break;
			case -2:
				nFlyLeftTop = -2;
				break;
			}
			
			new Point(0,0);
			// For direction 0, −2 uses parentHeight − marginTop + height, and −3 uses half of
			// that. Parent height 800, margin top 200 and height 100 give 700 and 350.
			switch(nType) {
			case 0:
			{
				pointStart = new Point(0, 0);
				
				switch(nFlyLeftTop) {
				case -3:
					pointEnd = new Point(0, (nParentHeight - lst_targetAtom.getRect().getMarginTop() + lst_targetAtom.getRect().getHeight()) / 2);
					break;
				case -2:
					pointEnd = new Point(0, nParentHeight - lst_targetAtom.getRect().getMarginTop() + lst_targetAtom.getRect().getHeight());
					break;
				case -1:
				default:
					pointEnd = new Point(0, nFlyPosition);
					break;					
				}
					
				// Major type 2 flies from (0,0) out to pointEnd, and type 0 flies in from pointEnd
				// back to (0,0). A reversed run repeats an even number of times and ends where it
				// started, so the offset is kept only when the final frame lies away from (0,0).
				// For type 2 that means not reversed, and for type 0 it means reversed. Other
				// major types run from (0,0) to pointEnd and keep no offset.
				if(2 == m_animationAttrib.getAnimationMajorType()) {
					pointStart = new Point(0,0);
					
					if(!m_animationAttrib.getReverse()) {
						m_nTop = pointEnd.getY();
					}
				} else if(0 == m_animationAttrib.getAnimationMajorType()) {
					nTempTop = pointEnd.getY();
					pointStart = pointEnd;
					pointEnd = new Point(0,0);
					
					if(m_animationAttrib.getReverse()) {
						m_nTop = nTempTop;
					}
				}
				
				break;
			}
			case 1:
			{
				pointStart = new Point(0, 0);
				
				switch(nFlyLeftTop) {
				case -3:
					// Direction 1: −3 gives (−marginLeft − width·2)/2 and −2 gives −marginLeft −
					// width. Margin left 100 and width 40 give −90 and −140.
					pointEnd = new Point(((-lst_targetAtom.getRect().getMarginLeft() - lst_targetAtom.getRect().getWidth()*2) / 2) , 0);
					break;
				case -2:
					pointEnd = new Point(-lst_targetAtom.getRect().getMarginLeft() - lst_targetAtom.getRect().getWidth(), 0);
					break;
				case -1:		
				default:
					pointEnd = new Point(-nFlyPosition, 0);
					break;					
				}
				
				if(2 == m_animationAttrib.getAnimationMajorType()) {
					pointStart = new Point(0,0);
					
					if(!m_animationAttrib.getReverse()) {
						m_nLeft = pointEnd.getX();
					}
				} else if(0 == m_animationAttrib.getAnimationMajorType()) {
					nTempLeft = pointEnd.getX();
					pointStart = pointEnd;
					pointEnd = new Point(0,0);
					
					if(m_animationAttrib.getReverse()) {
						m_nLeft = nTempLeft;
					}
				}
				
				break;
			}
			case 2:
			{
				pointStart = new Point(0, 0);
				
				switch(nFlyLeftTop) {
				case -3:
					// Direction 2: parent width 1000, margin left 300 and width 200 give 900 for
					// −2 and 450 for −3.
					pointEnd = new Point(((nParentWidth - lst_targetAtom.getRect().getMarginLeft() + lst_targetAtom.getRect().getWidth()) / 2), 0);
					break;
				case -2:
					pointEnd = new Point(nParentWidth - lst_targetAtom.getRect().getMarginLeft() + lst_targetAtom.getRect().getWidth(), 0);
					break;
				case -1:		
				default:
					pointEnd = new Point(nFlyPosition, 0);
					break;					
				}
			
				if(2 == m_animationAttrib.getAnimationMajorType()) {
					pointStart = new Point(0,0);
					
					if(!m_animationAttrib.getReverse()) {
						m_nLeft = pointEnd.getX();
					}
				} else if(0 == m_animationAttrib.getAnimationMajorType()) {
					nTempLeft = pointEnd.getX();
					pointStart = pointEnd;
					pointEnd = new Point(0,0);
					
					if(m_animationAttrib.getReverse()) {
						m_nLeft = nTempLeft;
					}
				}
				
				break;
			}
			case 3:
			{
				pointStart = new Point(0, 0);
				
				switch(nFlyLeftTop) {
				case -3:
					// Direction 3 uses twice the height. Margin top 100 and height 50 give
					// (−100−100)/2 = −100 for −3 and −200 for −2.
					pointEnd = new Point(0, ((-lst_targetAtom.getRect().getMarginTop() - lst_targetAtom.getRect().getHeight()*2) / 2));
					break;
				case -2:
					pointEnd = new Point(0, -lst_targetAtom.getRect().getMarginTop() - lst_targetAtom.getRect().getHeight()*2);
					break;
				case -1:		
				default:
					pointEnd = new Point(0, -nFlyPosition);
					break;					
				}
				
				if(2 == m_animationAttrib.getAnimationMajorType()) {
					pointStart = new Point(0,0);
					
					if(!m_animationAttrib.getReverse()) {
						m_nTop = pointEnd.getY();
					}
				} else if(0 == m_animationAttrib.getAnimationMajorType()) {
					nTempTop = pointEnd.getY();
					pointStart = pointEnd;
					pointEnd = new Point(0,0);
					
					if(m_animationAttrib.getReverse()) {
						m_nTop = nTempTop;
					}
				}
				
				break;
			}
			case 4:
			{
				pointStart = new Point(0, 0);
				
				switch(nFlyLeftTop) {
				case -3:
					// Direction 4 combines a leftward x, which uses width·2 in both −2 and −3,
					// with the same y as direction 0.
					pointEnd = new Point(((-lst_targetAtom.getRect().getMarginLeft() - lst_targetAtom.getRect().getWidth()*2) / 2),
							(nParentHeight - lst_targetAtom.getRect().getMarginTop() + lst_targetAtom.getRect().getHeight()) / 2);
					break;
				case -2:
					pointEnd = new Point(-lst_targetAtom.getRect().getMarginLeft() - lst_targetAtom.getRect().getWidth()*2,
							nParentHeight - lst_targetAtom.getRect().getMarginTop() + lst_targetAtom.getRect().getHeight());
					break;
				case -1:		
				default:
					pointEnd = new Point(-nFlyPosition,nFlyPosition);
					break;					
				}
				
				if(2 == m_animationAttrib.getAnimationMajorType()) {
					pointStart = new Point(0,0);
					
					if(!m_animationAttrib.getReverse()) {
						m_nLeft = pointEnd.getX();
						m_nTop = pointEnd.getY();
					}
				} else if(0 == m_animationAttrib.getAnimationMajorType()) {
					nTempLeft = pointEnd.getX();
					nTempTop = pointEnd.getY();
					pointStart = pointEnd;
					pointEnd = new Point(0,0);
					
					if(m_animationAttrib.getReverse()) {
						m_nLeft = nTempLeft;
						m_nTop = nTempTop;
					}
				}
				
				break;
			}
			case 5:
			{
				pointStart = new Point(0, 0);
				
				switch(nFlyLeftTop) {
				case -3:
					// Direction 5 combines the x of direction 2 with the y of direction 0.
					pointEnd = new Point(((nParentWidth - lst_targetAtom.getRect().getMarginLeft() + lst_targetAtom.getRect().getWidth()) / 2),
							(nParentHeight - lst_targetAtom.getRect().getMarginTop() + lst_targetAtom.getRect().getHeight()) / 2);
					break;
				case -2:
					pointEnd = new Point(nParentWidth - lst_targetAtom.getRect().getMarginLeft() + lst_targetAtom.getRect().getWidth(), 
							nParentHeight - lst_targetAtom.getRect().getMarginTop() + lst_targetAtom.getRect().getHeight());
					break;
				case -1:		
				default:
					pointEnd = new Point(nFlyPosition,nFlyPosition);
					break;					
				}
				
				if(2 == m_animationAttrib.getAnimationMajorType()) {
					pointStart = new Point(0,0);
					
					if(!m_animationAttrib.getReverse()) {
						m_nLeft = pointEnd.getX();
						m_nTop = pointEnd.getY();
					}
				} else if(0 == m_animationAttrib.getAnimationMajorType()) {
					nTempLeft = pointEnd.getX();
					nTempTop = pointEnd.getY();
					pointStart = pointEnd;
					pointEnd = new Point(0,0);
					
					if(m_animationAttrib.getReverse()) {
						m_nLeft = nTempLeft;
						m_nTop = nTempTop;
					}
				}
				
				break;
			}
			case 6:
			{
				pointStart = new Point(0, 0);
				
				switch(nFlyLeftTop) {
				case -3:
					// Direction 6 uses negative x and y offsets, each with twice the size.
					pointEnd = new Point(((-lst_targetAtom.getRect().getMarginLeft() - lst_targetAtom.getRect().getWidth()*2) / 2),
							((-lst_targetAtom.getRect().getMarginTop() - lst_targetAtom.getRect().getHeight()*2) / 2));
					break;
				case -2:
					pointEnd = new Point(-lst_targetAtom.getRect().getMarginLeft() - lst_targetAtom.getRect().getWidth()*2,
							-lst_targetAtom.getRect().getMarginTop() - lst_targetAtom.getRect().getHeight()*2);
					break;
				case -1:		
				default:
					pointEnd = new Point(-nFlyPosition,-nFlyPosition);
					break;					
				}
				
				if(2 == m_animationAttrib.getAnimationMajorType()) {
					pointStart = new Point(0,0);
					
					if(!m_animationAttrib.getReverse()) {
						m_nLeft = pointEnd.getX();
						m_nTop = pointEnd.getY();
					}
				} else if(0 == m_animationAttrib.getAnimationMajorType()) {
					nTempLeft = pointEnd.getX();
					nTempTop = pointEnd.getY();
					pointStart = pointEnd;
					pointEnd = new Point(0,0);
					
					if(m_animationAttrib.getReverse()) {
						m_nLeft = nTempLeft;
						m_nTop = nTempTop;
					}
				}
				
				break;
			}
			case 7:
			{
				pointStart = new Point(0, 0);
				
				switch(nFlyLeftTop) {
				case -3:
					// Direction 7 combines the x of direction 2 with the y of direction 3.
					pointEnd = new Point(((nParentWidth - lst_targetAtom.getRect().getMarginLeft() + lst_targetAtom.getRect().getWidth()) / 2),
							(-lst_targetAtom.getRect().getMarginTop() - lst_targetAtom.getRect().getHeight()*2) / 2);
					break;
				case -2:
					pointEnd = new Point(nParentWidth - lst_targetAtom.getRect().getMarginLeft() + lst_targetAtom.getRect().getWidth(), 
							-lst_targetAtom.getRect().getMarginTop() - lst_targetAtom.getRect().getHeight()*2);
					break;
				case -1:		
				default:
					pointEnd = new Point(nFlyPosition,-nFlyPosition);
					break;					
				}
				
				if(2 == m_animationAttrib.getAnimationMajorType()) {
					pointStart = new Point(0,0);
					
					if(!m_animationAttrib.getReverse()) {
						m_nLeft = pointEnd.getX();
						m_nTop = pointEnd.getY();
					}
				} else if(0 == m_animationAttrib.getAnimationMajorType()) {
					nTempLeft = pointEnd.getX();
					nTempTop = pointEnd.getY();
					pointStart = pointEnd;
					pointEnd = new Point(0,0);
					
					if(m_animationAttrib.getReverse()) {
						m_nLeft = nTempLeft;
						m_nTop = nTempTop;
					}
				}
				
				break;
			}
			// An unknown direction produces no movement and no offset, but the set still runs and
			// its end listener still fires.
			default:
				pointStart = new Point(0, 0);
				pointEnd = new Point(0, 0);
				break;
			}
			
			// Only the translation is scaled, and the int cast truncates it; m_nLeft and m_nTop
			// stay unscaled. With s_fScale 1.5, an offset of 100 becomes a 150-pixel translation
			// while 100 is stored.
			pointStart = new Point((int)(pointStart.getX()*GraphicLib.s_fScale), (int)(pointStart.getY()*GraphicLib.s_fScale));
			pointEnd = new Point((int)(pointEnd.getX()*GraphicLib.s_fScale), (int)(pointEnd.getY()*GraphicLib.s_fScale));
			
			final Point pointEnd1 = pointEnd;
			final Point pointStart1 = pointStart;
			// A snapshot of this member's end offset. The shared fields are reset for the next
			// member, and the listener restores them from these values.
			final int nEndLeft = m_nLeft;
			final int nEndTop = m_nTop;
			
			// Passing true makes the children share the set's interpolator. The rotation comes
			// from the group atom, not from the member.
			AnimationSet animSet = new AnimationSet(true);
			setRotateAngle(TargetAtom.getRotateAngle(), animSet);
			animSet.setInterpolator(new AccelerateDecelerateInterpolator());
			// fillAfter keeps the final translated frame drawn after the set ends, until the atom
			// is relocated.
			animSet.setFillAfter(true);

			TranslateAnimation anim = new TranslateAnimation(pointStart1.getX(), pointEnd1.getX(), pointStart1.getY(), pointEnd1.getY());
			// Reverse mode with play count 3 sets a repeat count of 5, which is 6 runs or 3
			// there-and-back trips. Restart mode with 3 sets a repeat count of 2, which is 3 runs.
			// A play count of −1 is overridden to INFINITE below.
			if(m_animationAttrib.getReverse()) {
				anim.setRepeatMode(Animation.REVERSE);
				if(m_animationAttrib.getPlayCount() != -1) {
					anim.setRepeatCount(m_animationAttrib.getPlayCount()*2-1);
				}
			} else {
				anim.setRepeatMode(Animation.RESTART);
				if(m_animationAttrib.getPlayCount() != -1) {
					anim.setRepeatCount(m_animationAttrib.getPlayCount()-1);
				}
			}
			
			if(m_animationAttrib.getPlayCount() == -1) {
				anim.setRepeatCount(Animation.INFINITE);
			}
			animSet.addAnimation(anim);
			
			// The fade goes from opaque to transparent for major type 2 and from transparent to
			// opaque otherwise. Its duration and repeat rules mirror the translation.
			if(m_animationAttrib.getFadeInOut()) {
				Animation fadeAnimation;
				if(2 == m_animationAttrib.getAnimationMajorType()) {
					fadeAnimation = new AlphaAnimation(1, 0);
				} else {
					fadeAnimation = new AlphaAnimation(0, 1);
				}
				
				fadeAnimation.setDuration(m_animationAttrib.getAnimationSpeed());
				if(m_animationAttrib.getReverse()) {
					fadeAnimation.setRepeatMode(Animation.REVERSE);
					
					fadeAnimation.setRepeatCount(m_animationAttrib.getPlayCount()*2-1);
				} else {
					fadeAnimation.setRepeatMode(Animation.RESTART);
					fadeAnimation.setRepeatCount(m_animationAttrib.getPlayCount()-1);
				}
				
				animSet.addAnimation(fadeAnimation);
			}
			
			animSet.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// This listener restores the offset computed for its own member into m_nLeft
					// and m_nTop before applying it, since those fields are shared by all members.
					if(m_animationAttrib.isEndHide()){
						// The member view is removed from layout when the attribute asks for
						// hiding at the end.
						lst_targetAtom.getAtomView().setVisibility(View.GONE);
					}
					
					m_nLeft = nEndLeft;
					m_nTop = nEndTop;
					// Runs once per member, so AnimationEnd is called once for each member of the
					// group.
					FlyAnimationEnd(lst_targetAtom);
					AnimationEnd();
				}
			});
			
			// The begin time is multiplied by 1000 to give milliseconds, so 2 becomes a 2000 ms
			// delay. The animation speed is used directly as the duration in milliseconds.
			animSet.setStartOffset(m_animationAttrib.getBeginTime()*1000);
			animSet.setDuration(m_animationAttrib.getAnimationSpeed());
			lst_targetAtom.getAtomView().startAnimation(animSet);
			}
		} else {
			
		// The single-target path skips the base-position correction while the atom is flagged as
		// after a move animation. That flag is cleared in this path's end listener.
		if(!TargetAtom.isAfterMoveAni()){
			if(TargetAtom.getAtomBaseLeft() != TargetAtom.getRect().getMarginLeft() || 
			   TargetAtom.getAtomBaseTop() != TargetAtom.getRect().getMarginTop()) {
				int nAtomBaseLeft = TargetAtom.getAtomBaseLeft();
				int nAtomBaseTop = TargetAtom.getAtomBaseTop();
				int nAtomMarginLeft = TargetAtom.getRect().getMarginLeft();
				int nAtomMarginTop = TargetAtom.getRect().getMarginTop();
				int nMarginLeft = nAtomBaseLeft - nAtomMarginLeft;
				int nMarginTop = nAtomBaseTop - nAtomMarginTop;
				
				if(nMarginLeft != 0 || nMarginTop != 0) {
					AnimationEndAtomMove(TargetAtom, nMarginLeft, nMarginTop);
				}
			}
		}		
			
		TargetAtom.setVisibility(true);
		
		// From here the direction and position offsets are the same as in the group branch, but
		// computed from the target atom's own rect.
		int nType = m_animationAttrib.getFlyDirection();
		int nFlyPosition = m_animationAttrib.getFlyPosition();
		int nParentHeight = m_animationAttrib.getViewSizeHeight();
		int nParentWidth = m_animationAttrib.getViewSizeWidth();
		
		int nFlyLeftTop = -1;
		switch (nFlyPosition) {
		case -3:
			nFlyLeftTop = -3;
			break;
		case -2:
			nFlyLeftTop = -2;
			break;
		}
		
		new Point(0,0);
		// Each case first sets pointEnd from the fly position and then applies the major-type
		// rule: type 2 flies out, type 0 flies in, and the offset is stored only when the final
		// frame is not at (0,0).
		switch(nType) {
		case 0:
		{
			pointStart = new Point(0, 0);
			
			switch(nFlyLeftTop) {
			case -3:
				pointEnd = new Point(0, (nParentHeight - TargetAtom.getRect().getMarginTop() + TargetAtom.getRect().getHeight()) / 2);
				break;
			case -2:
				pointEnd = new Point(0, nParentHeight - TargetAtom.getRect().getMarginTop() + TargetAtom.getRect().getHeight());
				break;
			case -1:
			default:
				pointEnd = new Point(0, nFlyPosition);
				break;					
			}
				
			if(2 == m_animationAttrib.getAnimationMajorType()) {
				pointStart = new Point(0,0);
				
				if(!m_animationAttrib.getReverse()) {
					m_nTop = pointEnd.getY();
				}
			} else if(0 == m_animationAttrib.getAnimationMajorType()) {
				nTempTop = pointEnd.getY();
				pointStart = pointEnd;
				pointEnd = new Point(0,0);
				
				if(m_animationAttrib.getReverse()) {
					m_nTop = nTempTop;
				}
			}
			
			break;
		}
		case 1:
		{
			pointStart = new Point(0, 0);
			
			switch(nFlyLeftTop) {
			case -3:
				pointEnd = new Point(((-TargetAtom.getRect().getMarginLeft() - TargetAtom.getRect().getWidth()*2) / 2) , 0);
				break;
			case -2:
				pointEnd = new Point(-TargetAtom.getRect().getMarginLeft() - TargetAtom.getRect().getWidth(), 0);
				break;
			case -1:		
			default:
				pointEnd = new Point(-nFlyPosition, 0);
				break;					
			}
			
			if(2 == m_animationAttrib.getAnimationMajorType()) {
				pointStart = new Point(0,0);
				
				if(!m_animationAttrib.getReverse()) {
					m_nLeft = pointEnd.getX();
				}
			} else if(0 == m_animationAttrib.getAnimationMajorType()) {
				nTempLeft = pointEnd.getX();
				pointStart = pointEnd;
				pointEnd = new Point(0,0);
				
				if(m_animationAttrib.getReverse()) {
					m_nLeft = nTempLeft;
				}
			}
			
			break;
		}
		case 2:
		{
			pointStart = new Point(0, 0);
			
			switch(nFlyLeftTop) {
			case -3:
				pointEnd = new Point(((nParentWidth - TargetAtom.getRect().getMarginLeft() + TargetAtom.getRect().getWidth()) / 2), 0);
				break;
			case -2:
				pointEnd = new Point(nParentWidth - TargetAtom.getRect().getMarginLeft() + TargetAtom.getRect().getWidth(), 0);
				break;
			case -1:		
			default:
				pointEnd = new Point(nFlyPosition, 0);
				break;					
			}
		
			if(2 == m_animationAttrib.getAnimationMajorType()) {
				pointStart = new Point(0,0);
				
				if(!m_animationAttrib.getReverse()) {
					m_nLeft = pointEnd.getX();
				}
			} else if(0 == m_animationAttrib.getAnimationMajorType()) {
				nTempLeft = pointEnd.getX();
				pointStart = pointEnd;
				pointEnd = new Point(0,0);
				
				if(m_animationAttrib.getReverse()) {
					m_nLeft = nTempLeft;
				}
			}
			
			break;
		}
		case 3:
		{
			pointStart = new Point(0, 0);
			
			switch(nFlyLeftTop) {
			case -3:
				pointEnd = new Point(0, ((-TargetAtom.getRect().getMarginTop() - TargetAtom.getRect().getHeight()*2) / 2));
				break;
			case -2:
				pointEnd = new Point(0, -TargetAtom.getRect().getMarginTop() - TargetAtom.getRect().getHeight()*2);
				break;
			case -1:		
			default:
				pointEnd = new Point(0, -nFlyPosition);
				break;					
			}
			
			if(2 == m_animationAttrib.getAnimationMajorType()) {
				pointStart = new Point(0,0);
				
				if(!m_animationAttrib.getReverse()) {
					m_nTop = pointEnd.getY();
				}
			} else if(0 == m_animationAttrib.getAnimationMajorType()) {
				nTempTop = pointEnd.getY();
				pointStart = pointEnd;
				pointEnd = new Point(0,0);
				
				if(m_animationAttrib.getReverse()) {
					m_nTop = nTempTop;
				}
			}
			
			break;
		}
		case 4:
		{
			pointStart = new Point(0, 0);
			
			switch(nFlyLeftTop) {
			case -3:
				pointEnd = new Point(((-TargetAtom.getRect().getMarginLeft() - TargetAtom.getRect().getWidth()*2) / 2),
						(nParentHeight - TargetAtom.getRect().getMarginTop() + TargetAtom.getRect().getHeight()) / 2);
				break;
			case -2:
				pointEnd = new Point(-TargetAtom.getRect().getMarginLeft() - TargetAtom.getRect().getWidth()*2,
						nParentHeight - TargetAtom.getRect().getMarginTop() + TargetAtom.getRect().getHeight());
				break;
			case -1:		
			default:
				pointEnd = new Point(-nFlyPosition,nFlyPosition);
				break;					
			}
			
			if(2 == m_animationAttrib.getAnimationMajorType()) {
				pointStart = new Point(0,0);
				
				if(!m_animationAttrib.getReverse()) {
					m_nLeft = pointEnd.getX();
					m_nTop = pointEnd.getY();
				}
			} else if(0 == m_animationAttrib.getAnimationMajorType()) {
				nTempLeft = pointEnd.getX();
				nTempTop = pointEnd.getY();
				pointStart = pointEnd;
				pointEnd = new Point(0,0);
				
				if(m_animationAttrib.getReverse()) {
					m_nLeft = nTempLeft;
					m_nTop = nTempTop;
				}
			}
			
			break;
		}
		case 5:
		{
			pointStart = new Point(0, 0);
			
			switch(nFlyLeftTop) {
			case -3:
				pointEnd = new Point(((nParentWidth - TargetAtom.getRect().getMarginLeft() + TargetAtom.getRect().getWidth()) / 2),
						(nParentHeight - TargetAtom.getRect().getMarginTop() + TargetAtom.getRect().getHeight()) / 2);
				break;
			case -2:
				pointEnd = new Point(nParentWidth - TargetAtom.getRect().getMarginLeft() + TargetAtom.getRect().getWidth(), 
						nParentHeight - TargetAtom.getRect().getMarginTop() + TargetAtom.getRect().getHeight());
				break;
			case -1:		
			default:
				pointEnd = new Point(nFlyPosition,nFlyPosition);
				break;					
			}
			
			if(2 == m_animationAttrib.getAnimationMajorType()) {
				pointStart = new Point(0,0);
				
				if(!m_animationAttrib.getReverse()) {
					m_nLeft = pointEnd.getX();
					m_nTop = pointEnd.getY();
				}
			} else if(0 == m_animationAttrib.getAnimationMajorType()) {
				nTempLeft = pointEnd.getX();
				nTempTop = pointEnd.getY();
				pointStart = pointEnd;
				pointEnd = new Point(0,0);
				
				if(m_animationAttrib.getReverse()) {
					m_nLeft = nTempLeft;
					m_nTop = nTempTop;
				}
			}
			
			break;
		}
		case 6:
		{
			pointStart = new Point(0, 0);
			
			switch(nFlyLeftTop) {
			case -3:
				pointEnd = new Point(((-TargetAtom.getRect().getMarginLeft() - TargetAtom.getRect().getWidth()*2) / 2),
						((-TargetAtom.getRect().getMarginTop() - TargetAtom.getRect().getHeight()*2) / 2));
				break;
			case -2:
				pointEnd = new Point(-TargetAtom.getRect().getMarginLeft() - TargetAtom.getRect().getWidth()*2,
						-TargetAtom.getRect().getMarginTop() - TargetAtom.getRect().getHeight()*2);
				break;
			case -1:		
			default:
				pointEnd = new Point(-nFlyPosition,-nFlyPosition);
				break;					
			}
			
			if(2 == m_animationAttrib.getAnimationMajorType()) {
				pointStart = new Point(0,0);
				
				if(!m_animationAttrib.getReverse()) {
					m_nLeft = pointEnd.getX();
					m_nTop = pointEnd.getY();
				}
			} else if(0 == m_animationAttrib.getAnimationMajorType()) {
				nTempLeft = pointEnd.getX();
				nTempTop = pointEnd.getY();
				pointStart = pointEnd;
				pointEnd = new Point(0,0);
				
				if(m_animationAttrib.getReverse()) {
					m_nLeft = nTempLeft;
					m_nTop = nTempTop;
				}
			}
			
			break;
		}
		case 7:
		{
			pointStart = new Point(0, 0);
			
			switch(nFlyLeftTop) {
			case -3:
				pointEnd = new Point(((nParentWidth - TargetAtom.getRect().getMarginLeft() + TargetAtom.getRect().getWidth()) / 2),
						(-TargetAtom.getRect().getMarginTop() - TargetAtom.getRect().getHeight()*2) / 2);
				break;
			case -2:
				pointEnd = new Point(nParentWidth - TargetAtom.getRect().getMarginLeft() + TargetAtom.getRect().getWidth(), 
						-TargetAtom.getRect().getMarginTop() - TargetAtom.getRect().getHeight()*2);
				break;
			case -1:		
			default:
				pointEnd = new Point(nFlyPosition,-nFlyPosition);
				break;					
			}
			
			if(2 == m_animationAttrib.getAnimationMajorType()) {
				pointStart = new Point(0,0);
				
				if(!m_animationAttrib.getReverse()) {
					m_nLeft = pointEnd.getX();
					m_nTop = pointEnd.getY();
				}
			} else if(0 == m_animationAttrib.getAnimationMajorType()) {
				nTempLeft = pointEnd.getX();
				nTempTop = pointEnd.getY();
				pointStart = pointEnd;
				pointEnd = new Point(0,0);
				
				if(m_animationAttrib.getReverse()) {
					m_nLeft = nTempLeft;
					m_nTop = nTempTop;
				}
			}
			
			break;
		}
		default:
			pointStart = new Point(0, 0);
			pointEnd = new Point(0, 0);
			break;
		}
		
		// As in the group branch, the translation is scaled while m_nLeft and m_nTop stay in
		// unscaled units.
		pointStart = new Point((int)(pointStart.getX()*GraphicLib.s_fScale), (int)(pointStart.getY()*GraphicLib.s_fScale));
		pointEnd = new Point((int)(pointEnd.getX()*GraphicLib.s_fScale), (int)(pointEnd.getY()*GraphicLib.s_fScale));
		
		final Point pointEnd1 = pointEnd;
		final Point pointStart1 = pointStart;
		
		AnimationSet animSet = new AnimationSet(true);
		// The rotation comes from the target atom itself.
		setRotateAngle(TargetAtom.getRotateAngle(), animSet);
		animSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animSet.setFillAfter(true);

		TranslateAnimation anim = new TranslateAnimation(pointStart1.getX(), pointEnd1.getX(), pointStart1.getY(), pointEnd1.getY());
		// Here the RESTART branch uses play count - 1, the same as the fade below.
		if(m_animationAttrib.getReverse()) {
			anim.setRepeatMode(Animation.REVERSE);
			if(m_animationAttrib.getPlayCount() != -1) {
				anim.setRepeatCount(m_animationAttrib.getPlayCount()*2-1);
			}
		} else {
			anim.setRepeatMode(Animation.RESTART);
			if(m_animationAttrib.getPlayCount() != -1) {
				anim.setRepeatCount(m_animationAttrib.getPlayCount()-1);
			}
		}
		
		if(m_animationAttrib.getPlayCount() == -1) {
			anim.setRepeatCount(Animation.INFINITE);
		}
		animSet.addAnimation(anim);
		
		if(m_animationAttrib.getFadeInOut()) {
			Animation fadeAnimation;
			if(2 == m_animationAttrib.getAnimationMajorType()) {
				fadeAnimation = new AlphaAnimation(1, 0);
			} else {
				fadeAnimation = new AlphaAnimation(0, 1);
			}
			
			fadeAnimation.setDuration(m_animationAttrib.getAnimationSpeed());
			if(m_animationAttrib.getReverse()) {
				fadeAnimation.setRepeatMode(Animation.REVERSE);
				
				fadeAnimation.setRepeatCount(m_animationAttrib.getPlayCount()*2-1);
			} else {
				fadeAnimation.setRepeatMode(Animation.RESTART);
				fadeAnimation.setRepeatCount(m_animationAttrib.getPlayCount()-1);
			}
			
			animSet.addAnimation(fadeAnimation);
		}
		
		// Unlike the group listener, this one has no snapshot; it reads m_nLeft and m_nTop as they
		// are when the set ends.
		animSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// The view is hidden when end-hide is set, and also for major type 2, whose flight
				// leaves the atom out of its place.
				if(m_animationAttrib.isEndHide()) {
					m_animationAttrib.getTargetAtom().getAtomView().setVisibility(View.GONE);
				} else {
					if(!m_animationAttrib.isEndHide()) {
						if(2 == m_animationAttrib.getAnimationMajorType()) {
							m_animationAttrib.getTargetAtom().getAtomView().setVisibility(View.GONE);
						}
					}
				}
				
				// Clears the flag that made this play skip the base-position correction, so the
				// next play applies it again.
				m_animationAttrib.getTargetAtom().setAfterMoveAni(false);
				
				// FlyAnimationEnd relocates the atom by the stored offset before AnimationEnd is
				// called.
				FlyAnimationEnd(TargetAtom);
				AnimationEnd();
			}
		});
		
		// The begin time is in seconds and is converted to a start offset in milliseconds, the
		// same as for group members.
		animSet.setStartOffset(m_animationAttrib.getBeginTime()*1000);
		animSet.setDuration(m_animationAttrib.getAnimationSpeed());
		TargetAtom.getAtomView().startAnimation(animSet);
		}
    	
    }
	
	/**
	 * Moves the atom by m_nLeft and m_nTop unless it already sits at base plus that offset. With
	 * base 100, offset 50 and margin 150 the check gives 0, so nothing moves. With margin 100 it
	 * gives 50, and AnimationEndAtomMove receives (50, 0). A zero offset or a null atom does
	 * nothing.
	 */
	public void FlyAnimationEnd(Atom m_targetAtom) {
		if(m_targetAtom == null)	return;
		
		if(m_nLeft!=0 || m_nTop!=0) {
			int nAtomBaseLeft = m_targetAtom.getAtomBaseLeft();
			int nAtomBaseTop = m_targetAtom.getAtomBaseTop();
			int nAtomMarginLeft = m_targetAtom.getRect().getMarginLeft();
			int nAtomMarginTop = m_targetAtom.getRect().getMarginTop();
			
			int nMarginLeft = nAtomBaseLeft + m_nLeft - nAtomMarginLeft;
			int nMarginTop = nAtomBaseTop + m_nTop - nAtomMarginTop;
			
			if(nMarginLeft != 0 || nMarginTop != 0) {
				AnimationEndAtomMove(m_targetAtom, m_nLeft, m_nTop);
			}
		}
	}

	/**
	 * Clears the running animation on the target view and then on each non-null member recorded by
	 * the last group play.
	 */
	@Override
	public void stopAnimation() {
		m_animationAttrib.getTargetAtom().getAtomView().clearAnimation();
		if(m_lstGroupAtomList != null) {
			for(Atom atom : m_lstGroupAtomList) {
				if(atom != null) {
					atom.getAtomView().clearAnimation();
				}
			}
		}
	}
}
