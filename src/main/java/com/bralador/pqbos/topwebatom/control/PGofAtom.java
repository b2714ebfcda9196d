/*
 * A button whose look comes from a PGAttrib: a tinted stock background or an image background,
 * plus font, alignment and title. When an image sets the background, pressing the button darkens
 * it with a gray multiply filter and releasing it clears the filter. The button also keeps a row
 * and column scroll position for callers to read back. onDestroyProc detaches the background's
 * callback and drops the drawables.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.Button;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topwebatom.PGAttrib;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

/** navigation of region atom
 * @remarks
 */
public class PGofAtom extends Button implements ShapeControl {
	/**
	 * Image background built in setLandStyle; onTouchEvent tints it and resetBackgroundResource
	 * reapplies it.
	 */
	protected Drawable m_objBack = null;
	/**
	 * Passed with m_objBack to GraphicLib in resetBackgroundResource.
	 */
	protected Drawable m_objOver = null;
	
	private int m_nRowIndex = 0;
	/**
	 * The column starts at -1 and the row at 0 until setScrollPosition is called.
	 */
	private int m_nColIndex = -1;
	
	/**
	 * Set only when an image background is installed; it turns on the pressed tinting in
	 * onTouchEvent.
	 */
	private boolean m_bSingleBackground = false;
	
	/** generate instance for PGofAtom
	 */
	public PGofAtom(Context context) {
		super(context);
	}
	
	public void setLandStyle(Attrib attrib) {
		PGAttrib objPGAttrib = (PGAttrib)attrib;
		
		// set background color
		int nBackColor = objPGAttrib.getBackColor().getRGB();
		// A fully transparent back color hides the current background instead of tinting the stock
		// drawable.
		if(Color.alpha(nBackColor) == 0)
			getBackground().setAlpha(0);
		else {
			GraphicLib.setBackgroundDrawable(this, R.drawable.button_small_on, R.drawable.button_small, R.drawable.button_small_enable);
			// MULTIPLY scales each channel of the stock drawable by the back color, so white
			// leaves it unchanged and a pure red color keeps only its red channel.
			getBackground().setColorFilter(nBackColor, PorterDuff.Mode.MULTIPLY);
			// Setting a background resets padding to the drawable's own, so the -5 horizontal
			// padding is applied again after each background change.
			setPadding(-5, 0, -5, 0);
		}
		
		// set image
		ObjectImage objImage = objPGAttrib.getImage(objPGAttrib.getImageKey());
		// An image replaces whichever background the color step above chose.
		if(objImage != null) {
			Bitmap bmpImage = objImage.getImage();
			
			String strImagePath = objImage.getImagePath();
			// Only a path containing ".9.png" after its first character is treated as a
			// nine-patch.
			if(strImagePath.indexOf(".9.png") > 0)
				m_objBack = GraphicLib.getNinePatchDrawable(bmpImage);
			else
				m_objBack = new BitmapDrawable(bmpImage);
			
			setBackgroundDrawable(m_objBack);
			
			// Turns on pressed tinting in onTouchEvent.
			m_bSingleBackground = true;
			setPadding(-5, 0, -5, 0);
		}
		
		// set text font style
		GraphicLib.setFontStyle(this, objPGAttrib.getFont(objPGAttrib.getFontKey()), objPGAttrib.isDisable());
		GraphicLib.setTextAlign(this, 2);

		setText(objPGAttrib.getTitle());
	}
	
	public void onDestroyProc() {
		Drawable objDrawable = getBackground();
		
		// Clearing the callback stops the drawable from holding a reference back to this view.
		if(objDrawable != null)
			objDrawable.setCallback(null);
		
		m_objOver = null;
		m_objBack = null;
	}
	
	@Override
	public void resetBackgroundResource(Rect rcArea) {
		// Does nothing unless an image background was set, so color-tinted buttons keep their
		// background; rcArea is not used.
		if(m_objBack == null) 
			return;

		GraphicLib.setBackgroundDrawable(this, m_objOver, m_objBack);
		setPadding(-5, 0, -5, 0);	
	}
	
	/**
	 * set scroll position
	 * @param nRowPos : row position
	 * @param nColPos : column position
	 */
	public void setScrollPosition(int nRowPos, int nColPos) {
		m_nRowIndex = nRowPos;
		m_nColIndex = nColPos;
	}
	
	public int getScrollRowPos() {
		return m_nRowIndex;
	}

	public int getScrollColPos() {
		return m_nColIndex;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only image backgrounds are tinted here; the stock drawables are passed to GraphicLib as
		// a set of several drawables.
		if(m_bSingleBackground){
			int Action = event.getAction();
			if(MotionEvent.ACTION_DOWN == Action){
				// Each channel is multiplied by 215/255, about 84%, so the image looks pressed.
				m_objBack.setColorFilter(Color.argb(255, 215, 215, 215), PorterDuff.Mode.MULTIPLY);
				setBackgroundDrawable(m_objBack);
				
			} else if (MotionEvent.ACTION_UP == Action || MotionEvent.ACTION_CANCEL == Action || MotionEvent.ACTION_OUTSIDE == Action){
				m_objBack.clearColorFilter();
				setBackgroundDrawable(m_objBack);
			}
		}
		
		// The base class still handles clicks after the tint changes.
		return super.onTouchEvent(event);
	}
}
