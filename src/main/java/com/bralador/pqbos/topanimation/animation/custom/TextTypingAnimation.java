/*
 * Reveals a shape atom's title one prefix at a time as the animation moves forward. When it ends,
 * the full title comes back and the shape view is reset. playAnimation wraps a title into lines
 * and draws them into a rectangle, moving the rectangle down one line height per line, and
 * repaints the view that matches the atom's shape type.
 */
package com.bralador.pqbos.topanimation.animation.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Oval;
import com.bralador.pqbos.topatom.RoundSquare;
import com.bralador.pqbos.topatom.Square;
import com.bralador.pqbos.topatom.SquareAttrib;
import com.bralador.pqbos.topatom.control.OvalofAtom;
import com.bralador.pqbos.topatom.control.RoundSquareofAtom;
import com.bralador.pqbos.topatom.control.SquareofAtom;

/**
 * Typing Animation
 * 
 */
public class TextTypingAnimation extends SmartBookAnimation {
	
	
	String mText = null;
	
	/**
	 * The title is read once through SquareAttrib, so the atom's attributes must be that type;
	 * durationPerChar goes straight to setDuration as the whole run time.
	 */
	public TextTypingAnimation(Atom atom, int durationPerChar) {
		super(atom, atom.getAttrib());
		mTargetAtom = atom;
		mText = ((SquareAttrib)atom.getAttrib()).getInitTitleValue();
		
		mTargetAtom.setAnimation(this);
		
		if (mTargetAtom.getAttrib().isHidden()) {
			mTargetAtom.getAtomView().setVisibility(View.VISIBLE);
		}
		
		setDuration(durationPerChar);
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {

		//Compute Length
		int length = (int) (mText.length() * interpolatedTime);
	
		// The prefix length is the floor of text length times progress: 10 characters at 0.35 give
		// 3, and progress 1 gives the whole text.
		String substring = mText.substring(0, length);
			
        mTargetAtom.setValue(substring);
        
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		getAnimationBaseCore().AnimationEnd();

		mTargetAtom.clearAnimation();
		// Setting the initial title again replaces the last partial prefix; the instanceof chain
		// then resets only the first shape type that matches.
		SquareAttrib  attr = (SquareAttrib)mTargetAtom.getAttrib();
		mTargetAtom.setValue(attr.getInitTitleValue());
		
		if(mTargetAtom instanceof RoundSquare)
		{
			RoundSquareofAtom roundsquare = (RoundSquareofAtom)mTargetAtom.getAtomView();	
			roundsquare.reset(attr.getInitTitleValue());	
		}
		else if (mTargetAtom instanceof Square) {
			SquareofAtom shape = (SquareofAtom)mTargetAtom.getAtomView();
			shape.reset(attr.getInitTitleValue());
		}
		else if (mTargetAtom instanceof Oval) {
			OvalofAtom shape =(OvalofAtom)mTargetAtom.getAtomView();
			shape.reset(attr.getInitTitleValue());	
		}
	}
	
	@Override 
	public void onAnimationRepeat(Animation animation) {}
    @Override
	public void onAnimationStart(Animation animation) {}

	
	
	
	public void playAnimation(Paint p, Canvas _Canvas, String title, Rect rcChar, int align, int verticalalign) 
	{
		int textWidth = rcChar.width();
		String[] sTmp = null;
		try {
			
			sTmp = GraphicLib
					.setMultiLineString(title, textWidth, p);
			
			// Reading the first line throws ArrayIndexOutOfBoundsException when wrapping gives no
			// lines, and that falls back to splitting the raw title on CRLF.
			String str = sTmp[0];
		} catch (ArrayIndexOutOfBoundsException e) {
			sTmp = title.split("\r\n");
		}
		Rect textBounds = new Rect();
		// Line height comes from one sample glyph, grown by 10% of its height above and below: a
		// 20 px glyph gives a 24 px line.
		p.getTextBounds("날", 0, "날".length(),
				textBounds);
		textBounds.inset(0, -(int) (textBounds.height() * 0.1));
		// Align 1 centres the whole block of lines and 2 puts it at the bottom; other values leave
		// it at the top. The caller's rect is moved in place.
		switch (verticalalign) {
		case 1:
			rcChar.offset(
					0,
					(rcChar.height() - textBounds.height() * sTmp.length)
							/ 2);
			break;
		case 2:
			rcChar.offset(0, rcChar.height() - textBounds.height()
					* sTmp.length);
			break;
		}
		// From here rcChar is one line tall and moves down one line per loop, so each Rect call
		// gets one line's box.
		rcChar.bottom = rcChar.top + textBounds.height();
		for (int i = 0; i < sTmp.length; i++) {
			Rect(p, _Canvas, sTmp[i], rcChar, align,
					verticalalign);
			rcChar.offset(0, textBounds.height());
		}
	}
	
	/**
	 * The horizontal offset uses bounds of the first maxLength characters of mText, where
	 * maxLength is the length of its longest CRLF line. The baseline is pushed down by the bound's
	 * negative top so the glyphs sit inside the box.
	 */
	private void Rect(Paint p, Canvas _Canvas, String title, Rect rcChar, int align, int verticalalign) {
		
		
		Rect mBound = new Rect();
		
		String[] sTmp = mText.split("\r\n");
		int maxLength = 0;
		for (int i = 0; i < sTmp.length; i++) {
			if (maxLength < sTmp[i].length()) {
				maxLength = sTmp[i].length();
			}
		}
		
		p.getTextBounds(mText, 0, maxLength, mBound);
		
		int left_offset = 0;
		
		switch (align) {
		case 0:
			left_offset = 0;
			break;
		case 1:
			left_offset = (rcChar.width() - mBound.width()) / 2;
			break;
		case 2:
			// Right alignment leaves a gap of 5% of the measured width.
			left_offset = rcChar.width() - ((int) (mBound.width() * 1.05));
			break;
		}
		
		int top_offset = 0;
		
	    switch (verticalalign) {
	    case 0:
	    	top_offset = 0;
	    	break;
	    case 1:
	    	top_offset = (rcChar.height() - mBound.height()) / 2;
	    	break;
	    case 2:
			top_offset = rcChar.height() -  mBound.height();
			break;
	    }
	    if(mBound.top < 0)
	    	top_offset = top_offset + (-mBound.top);

	    // Anti-aliasing is turned on for this draw only and turned off again on the shared Paint.
	    p.setAntiAlias(true);
		_Canvas.drawText(title, rcChar.left + left_offset, rcChar.top + top_offset, p);
		
		p.setAntiAlias(false);

		//for repaint the atom when painting
		if(mTargetAtom instanceof RoundSquare)
		{
			RoundSquareofAtom roundsquare = (RoundSquareofAtom)mTargetAtom.getAtomView();	
			roundsquare.getObjView().invalidate();
		}
		else if (mTargetAtom instanceof Square) {
			SquareofAtom shape = (SquareofAtom)mTargetAtom.getAtomView();
			shape.getWndView().invalidate();
		}
		else if (mTargetAtom instanceof Oval) {
			OvalofAtom test =(OvalofAtom)mTargetAtom.getAtomView();
			test.getWndView().invalidate();
		}
	}
}
