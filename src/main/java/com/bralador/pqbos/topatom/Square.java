/*
 * Displays an atom's text in a SquareofAtom view and lets scripts read and change its properties.
 * Loading copies the attribute's title into m_strValue, which is the text that the click handlers,
 * animations and setValue push to the view. Script property indices, including the short aliases
 * 0–24, are mapped to internal ids and passed to the base-class get_/set_ helpers, and 3 is
 * returned for any index that is not handled. setTest reveals m_strValue one character every 200
 * ms, and m_nStart carries the reveal position from one step to the next.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.control.SquareofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class Square extends Look {
	
	/**
	 * The view built by createControl(Context). drawItem, setTest, addView, the animation methods
	 * and setValue all use it; the positioned createControl overload does not store its view here.
	 */
	protected SquareofAtom m_wndSquare;
	// Number of characters currently shown by setTest
	private int m_nStart = 1;
	/**
	 * Refreshed from the document's environment info each time createWindowAtom runs.
	 */
	private boolean m_bEbook = false;	
	
	/**
	 * After the base load, points the attribute back at this atom and seeds m_strValue from the
	 * title, so the first text shown is the stored title. m_pAttrib must be a SquareAttrib, or the
	 * cast throws.
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		m_pAttrib.setTargetAtom(this);
		m_strValue = ((SquareAttrib)m_pAttrib).getTitle();
	}	
	
	public void createWindowAtom(Context ctx, ViewGroup layout) {
		// Whether running in ebook mode
		m_bEbook = m_objDoc.getEnvironmentInfo().isEbook();
		// The ebook flag is read before delegating, so it is already current while the base builds
		// the window.
		super.createWindowAtom(ctx, layout);
	} 
	
	protected View createControl(Context ctx) {
		// Uses the document's activity context instead of the ctx argument, and keeps the view in
		// m_wndSquare for later redraws and animations.
		m_wndSquare = new SquareofAtom(m_objDoc.getActivityCtx(), this);
		m_wndSquare.setLandStyle(getAttrib());
		setEventListener(m_wndSquare);
		
		return m_wndSquare;
	}
	
	protected View createControl(Context ctx, int left, int top) {	
		// Builds a new view on each call, scrolled to (left, top), and does not store it in
		// m_wndSquare, so the caller keeps the only reference.
		SquareofAtom wndSquare = new SquareofAtom(ctx, this);
		wndSquare.setLandStyle(getAttrib());
		wndSquare.setScrollPosition(left, top);
		setEventListener(wndSquare);
		wndSquare.invalidate();
		return  wndSquare;
	}
	
	/**
	 * Wires click and long click on the given view. Both handlers reset m_strValue to the title
	 * before playing their animation (100 on click, 101 on long click).
	 */
	protected void setEventListener(SquareofAtom wndSquare) {
		// Click
		wndSquare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Runs script action 53 for this atom before re-reading the title, so a title the
				// script changes is the one the animation uses.
				m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true);
				m_strValue = ((SquareAttrib)m_pAttrib).getTitle();
				PlayAnimation(100);
				
			}
		});
		// Long click
		wndSquare.setOnLongClickListener(new View.OnLongClickListener() {
			   public boolean onLongClick(View view) {
				   m_strValue = ((SquareAttrib)m_pAttrib).getTitle();
				   PlayAnimation(101);
				   // Returning false leaves the long click unconsumed, so Android can still
				   // deliver the click on release and run the click handler as well.
				   return false;
			   }
		});				
	}
	
	/**
	 * Ignores the paint and canvas and only asks the stored view to redraw itself.
	 */
	public void drawItem(Paint pPaint, Canvas pDC) {
		m_wndSquare.invalidate();
	} 
	
	public int action(int nPropIndex, CVariantX[] pVarParamList, CVariantX pVarReturnValue) {
		// Indices 25 and 306 both become set_AtomProperty(306). Any other index is treated as a
		// read, so action(0, ...) returns what getProperty(0, ...) returns.
		switch(nPropIndex) {
		case 25 :  
		case 306 :
			return set_AtomProperty(306, pVarParamList, pVarReturnValue);
		default :
			return getProperty(nPropIndex, pVarParamList, pVarReturnValue);
		} 
	}
	
	// Atom Property.
	public int getProperty(int nPropIndex, CVariantX[] pVarParamList, CVariantX pVarReturnValue) {
		// 3 : not implemented
		int hr = 3;
		// Each alias 0–12 and 18–24 reaches the same helper as its internal id; for example, 0 and
		// 203 both call get_RectProperty(203). Indices with no case, such as 13–17, leave hr at 3.
		switch(nPropIndex) {
		case 0 : 
			hr = get_RectProperty(203, pVarParamList, pVarReturnValue); break;		
		case 1 :   
			hr = get_RectProperty(279, pVarParamList, pVarReturnValue); break;
		case 2 : 
			hr = get_RectProperty(323, pVarParamList, pVarReturnValue); break;		
		case 3 :   
			hr = get_RectProperty(431, pVarParamList, pVarReturnValue); break;		
		case 4 :    
			hr = get_RectProperty(337, pVarParamList, pVarReturnValue); break;
		case 5 : 
			hr = get_RectProperty(338, pVarParamList, pVarReturnValue); break;
		case 6 :   
			hr = get_RectProperty(316, pVarParamList, pVarReturnValue); break;
		case 7 :    
			hr = get_GdiProperty(286, pVarParamList, pVarReturnValue); break;
		case 8 : 
			hr = get_GdiProperty(287, pVarParamList, pVarReturnValue); break;
		case 9 : 
			hr = get_RectProperty(432, pVarParamList, pVarReturnValue); break; 
		case 10 :  
			hr = get_RectProperty(263, pVarParamList, pVarReturnValue);  break;
		case 11 :  
			hr = get_RectProperty(433, pVarParamList, pVarReturnValue);  break;
		case 12 :  
			hr = get_GdiProperty(288, pVarParamList, pVarReturnValue);  break;		
		case 18 :  
			hr = get_RefProperty(302, pVarParamList, pVarReturnValue);  break;		
		case 19 :  
			hr = get_RefProperty(303, pVarParamList, pVarReturnValue);  break;		
		case 20 :
			hr = get_RefProperty(304, pVarParamList, pVarReturnValue);  break;		
		case 21 :  
			hr = get_RefProperty(305, pVarParamList, pVarReturnValue);  break;
		case 22 :
			hr = get_AtomProperty(251, pVarParamList, pVarReturnValue);  break;
		case 23 :
			hr = get_AtomProperty(300, pVarParamList, pVarReturnValue);  break;
		case 24 :  
			hr = get_AtomProperty(301, pVarParamList, pVarReturnValue);  break;
		case 203 : 
			hr = get_RectProperty(203, pVarParamList, pVarReturnValue); break;
		case 251 : 
			hr = get_AtomProperty(251, pVarParamList, pVarReturnValue); break;
		case 263 : 
			hr = get_RectProperty(263, pVarParamList, pVarReturnValue); break;
		case 279 : 
			hr = get_RectProperty(279, pVarParamList, pVarReturnValue); break;	
		case 286 : 
			hr = get_GdiProperty(286, pVarParamList, pVarReturnValue); break;
		case 287 : 
			hr = get_GdiProperty(287, pVarParamList, pVarReturnValue); break;
		case 288 : 
			hr = get_GdiProperty(288, pVarParamList, pVarReturnValue); break;
		case 300 : 
			hr = get_AtomProperty(300, pVarParamList, pVarReturnValue); break;	
		case 301 : 
			hr = get_AtomProperty(301, pVarParamList, pVarReturnValue); break;	
		case 302 : 
			hr = get_RefProperty(302, pVarParamList, pVarReturnValue); break;
		case 303 : 
			hr = get_RefProperty(303, pVarParamList, pVarReturnValue); break;	
		case 304 : 
			hr = get_RefProperty(304, pVarParamList, pVarReturnValue); break;
		case 305 : 
			hr = get_RefProperty(305, pVarParamList, pVarReturnValue); break;
		case 316 : 
			hr = get_RectProperty(316, pVarParamList, pVarReturnValue); break;
		case 323 : 
			hr = get_RectProperty(323, pVarParamList, pVarReturnValue); break;
		case 337 : 
			hr = get_RectProperty(337, pVarParamList, pVarReturnValue); break;
		case 338 : 
			hr = get_RectProperty(338, pVarParamList, pVarReturnValue); break;
		case 421 : 
			hr = get_RectProperty(431, pVarParamList, pVarReturnValue); break;
		case 432 : 
			hr = get_RectProperty(432, pVarParamList, pVarReturnValue); break;
		case 433 : 
			hr = get_RectProperty(433, pVarParamList, pVarReturnValue); break;
		}
		
		return hr;
	}

	// Atom Property.
	public int setProperty(int nIndex, CVariantX[] pVarParamList, CVariantX pVarValue, int nSpringIndex) throws PQScriptException {
		// Sets a property on one instance of this atom inside a scrollable atom. It returns 0
		// without doing anything when there is no scroll atom or no instance attribute.
		Scrollable scrollableAtom = getScrollAtom();
		if (null == scrollableAtom) {
			return 0;
		}
		
		// The view may be null; only case 1/279 uses it, and that case checks for null.
		SquareofAtom wndSquare = (SquareofAtom) scrollableAtom.getAtomView(this, nSpringIndex);
		Attrib m_springAtomAttrib = scrollableAtom.getLookAtomAttrib(this, nSpringIndex);
		if(null == m_springAtomAttrib) {
			return 0;
		}	
		
		// Replaces this atom's attribute with the instance's attribute so that the set_ helpers
		// below act on that instance. This method does not restore the previous attribute.
		setAttrib(m_springAtomAttrib);
		switch(nIndex) {
			case 7 :    
			case 286 :
				return set_GdiProperty(286, pVarParamList, pVarValue, nSpringIndex);
			case 1 :    
			case 279 :
				// Writes the text straight into the instance view without going through a set_
				// helper. pVarValue must be non-null because toStringX runs before the null check.
				String value = pVarValue.toStringX();
				if(null != wndSquare) {
					wndSquare.setValue(value);
				}
				return 0;
			case 10 :
			case 263 :
				return set_RectProperty(263, pVarParamList, pVarValue);
			case 23 :			
			case 300 :
				return set_AtomProperty(300, pVarParamList, pVarValue);
			case 2 :
			case 323 :
				return set_RectProperty(323, pVarParamList, pVarValue);
			default :
				// not implemented
				return 3;
		}
	}
	
	/**
	 * Mirrors getProperty with the set_ helpers. It adds the line properties 13–16 and 426–429,
	 * and sends 18 and 302 to set_NULL_EX. Unmatched indices return 3.
	 */
	public int setProperty(int nPropIndex, CVariantX[] pVarParamList, CVariantX pVarValue) {
		// 3 : not implemented
		int hr = 3;
		switch(nPropIndex) {
		case 0 : 
			hr = set_RectProperty(203, pVarParamList, pVarValue); break;		
		case 1 :   
			hr = set_RectProperty(279, pVarParamList, pVarValue); break;
		case 2 : 
			hr = set_RectProperty(323, pVarParamList, pVarValue); break;		
		case 3 :   
			hr = set_RectProperty(431, pVarParamList, pVarValue); break;		
		case 4 :    
			hr = set_RectProperty(337, pVarParamList, pVarValue); break;
		case 5 : 
			hr = set_RectProperty(338, pVarParamList, pVarValue); break;
		case 6 :   
			hr = set_RectProperty(316, pVarParamList, pVarValue); break;
		case 7 :    
			hr = set_GdiProperty(286, pVarParamList, pVarValue); break;
		case 8 : 
			hr = set_GdiProperty(287, pVarParamList, pVarValue); break;
		case 9 : 
			hr = set_RectProperty(432, pVarParamList, pVarValue); break;		
		case 10 :  
			hr = set_RectProperty(263, pVarParamList, pVarValue);  break;
		case 11 :  
			hr = set_RectProperty(433, pVarParamList, pVarValue);  break;
		case 12 :  
			hr = set_GdiProperty(288, pVarParamList, pVarValue);  break;
		case 13 :  
			hr = set_LineProperty(426, pVarParamList, pVarValue);  break;
		case 14 :  
			hr = set_LineProperty(427, pVarParamList, pVarValue);  break;
		case 15 :
			hr = set_LineProperty(428, pVarParamList, pVarValue);  break;
		case 16 :  
			hr = set_LineProperty(429, pVarParamList, pVarValue);  break;
		case 18 : //value
			hr = set_NULL_EX(302, pVarParamList, pVarValue);  break;			
		case 19 :  
			hr = set_RefProperty(303, pVarParamList, pVarValue);  break;
		case 20 :  
			hr = set_RefProperty(304, pVarParamList, pVarValue);  break;
		case 21 :  
			hr = set_RefProperty(305, pVarParamList, pVarValue);  break;
		case 22 :  
			hr = set_AtomProperty(251, pVarParamList, pVarValue);  break;
		case 23 :  
			hr = set_AtomProperty(300, pVarParamList, pVarValue);  break;
		case 24 :  
			hr = set_AtomProperty(301, pVarParamList, pVarValue);  break;
		case 203 : 
			hr = set_RectProperty(203, pVarParamList, pVarValue); break;
		case 251 : 
			hr = set_AtomProperty(251, pVarParamList, pVarValue); break;
		case 263 : 
			hr = set_RectProperty(263, pVarParamList, pVarValue); break;
		case 279 : 
			hr = set_RectProperty(279, pVarParamList, pVarValue); break;	
		case 286 : 
			hr = set_GdiProperty(286, pVarParamList, pVarValue); break;
		case 287 : 
			hr = set_GdiProperty(287, pVarParamList, pVarValue); break;
		case 288 : 
			hr = set_GdiProperty(288, pVarParamList, pVarValue); break;
		case 300 : 
			hr = set_AtomProperty(300, pVarParamList, pVarValue);  break;	
		case 301 : 
			hr = set_AtomProperty(301, pVarParamList, pVarValue);  break;	
		case 302 : //value
			hr = set_NULL_EX(302, pVarParamList, pVarValue);  break;
		case 303 : 
			hr = set_RefProperty(303, pVarParamList, pVarValue);  break;
		case 304 : 
			hr = set_RefProperty(304, pVarParamList, pVarValue);  break;	
		case 305 : 
			hr = set_RefProperty(305, pVarParamList, pVarValue);  break;
		case 316 : 
			hr = set_RectProperty(316, pVarParamList, pVarValue);  break;
		case 323 : 
			hr = set_RectProperty(323, pVarParamList, pVarValue);  break;
		case 337 : 
			hr = set_RectProperty(337, pVarParamList, pVarValue);  break;
		case 338 : 
			hr = set_RectProperty(338, pVarParamList, pVarValue);  break;
		case 421 : 
			hr = set_RectProperty(431, pVarParamList, pVarValue);  break;
		case 426 : 
			hr = set_LineProperty(426, pVarParamList, pVarValue);  break;
		case 427 : 
			hr = set_LineProperty(427, pVarParamList, pVarValue);  break;
		case 428 : 
			hr = set_LineProperty(428, pVarParamList, pVarValue);  break;
		case 429 : 
			hr = set_LineProperty(429, pVarParamList, pVarValue);  break;
		case 432 : 
			hr = set_RectProperty(432, pVarParamList, pVarValue);  break;
		case 433 : 
			hr = set_RectProperty(433, pVarParamList, pVarValue);  break;
		}
		
		return hr;		
	}	
	/**
	 * Returns the stored title, not m_strValue, so a partial setTest reveal does not change the
	 * spoken text.
	 */
	public String getTextForVoice() {
		return ((SquareAttrib) m_pAttrib).getTitle();
	}
	
	// Shows the value one more character at a time.
    public void setTest(int nTitle){    	

		// An empty value does nothing and leaves m_nStart as it is. Otherwise the first m_nStart
		// characters are shown. For "abc", the view shows "a", "ab" and then "abc" at 200 ms
		// steps; on the next step m_nStart becomes 4, which is past the length, so it goes back to
		// 1.
		if(!StringLib.isEmpty(m_strValue)){
			m_wndSquare.setValue(m_strValue.substring(0, m_nStart));
			
	    	// new Handler() binds to the calling thread's Looper, so every step runs on the thread
	    	// that made the first call.
	    	new Handler().postDelayed(new Runnable() {		    		
	   		 	@Override
	   		 	public void run() {
	   		 		// The counter is advanced before the length check, so recursion stops once
	   		 		// every character is shown. m_nStart then goes back to 1 for the next run.
	   		 		m_nStart++;
	   		 		if(m_nStart <= m_strValue.length()){
	   		 			setTest(m_nStart);
	   		 		} else {
	   		 			m_nStart = 1;
	   		 		}
	       	   }
	   		}, 200L); //0.2초 마다 실행 	
		}
	}
	/**
	 * Adds a child to the stored view, such as a view created for an animation.
	 */
	public void addView(View animatedView) {
		m_wndSquare.addView(animatedView);
	}
	
	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
		// Text wave animation needs the image view rebuilt.
		if(m_Animation instanceof TextWaveAnimation && !m_Animation.isDone()) {
			m_wndSquare.removeAllViews();
			m_wndSquare.createImageView(m_objDoc.getActivityCtx());
			setEventListener(m_wndSquare);
		} 		
		// The animation is started on the view even when no rebuild happened.
		m_wndSquare.startAnimation(animation);
	}
	
	@Override
	public void clearAnimation() {
		// After the base clears the animation, m_strValue goes back to the title, so text changed
		// by setTest or an animation does not carry over.
		super.clearAnimation();
		// Reset the value to the title.
		m_strValue = ((SquareAttrib)m_pAttrib).getTitle();
	}    
	
	@Override
	public void invalidate() {
		// Only redraw when not inside a scrollable atom
		if(null == getScrollAtom() && null != m_wndSquare) {
			m_wndSquare.invalidate();
		}
	}			
    @Override
    public void setValue(String text) {
        // The view is then given m_strValue as the base left it, not the raw argument. Any
        // exception from the view update is printed and swallowed.
        super.setValue(text);
        try{
        if (m_wndSquare != null)    m_wndSquare.setValue(m_strValue);
        }catch (Exception e){
			e.printStackTrace();
		}
    }
}
