/*
 * Wraps a button in a frame layout so that a button-type action atom can be placed and styled as a
 * control. The constructor builds the inner ButtonAtom, styles it from the action's attributes and
 * adds it at full size, and nearly every public method then forwards to that inner view. The inner
 * button chooses its background from the attribute's back color, normal image and rollover image,
 * and it records whether only one image is in use. In that case its touch handler tints the image
 * on press and clears the tint on release, since no pressed-state drawable exists. It also stores
 * the grid row and column the control occupies.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

public class ButtonofAtom extends FrameAtomLayout implements ShapeControl{
	protected Action m_ActionAtom = null;
	protected ButtonAtom m_wndButtonView = null;
	
	public ButtonofAtom(Context context, Action objAtom) {
		super(context);
		
		// Must be assigned before createButtonView, because that method reads this atom's
		// attributes.
		m_ActionAtom = objAtom;		
		createButtonView(context);
	}
	
	public void createButtonView(Context context) {
		ViewGroup.LayoutParams objLayParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);		
		m_wndButtonView = new ButtonAtom(context);
		
		// Styling is applied before the view is attached, so the button never appears unstyled.
		m_wndButtonView.setLandStyle(m_ActionAtom.getAttrib());
		
		addView(m_wndButtonView, objLayParams);
	}
	
	public void setScrollPosition(int nScrollRowPos, int nScrollColPos) {
		m_wndButtonView.setScrollPosition(nScrollRowPos, nScrollColPos);
	}
	
	public void setLandStyle(Attrib objAttrib) {
		m_wndButtonView.setLandStyle(objAttrib);
	}
	
	public boolean isSingleBackground() {
		return m_wndButtonView.isSingleBackground();
	}
	
	public Drawable getobjBack(){
		return m_wndButtonView.getobjBack();
	}
	
	public void setobjBack(Drawable objBack){
		m_wndButtonView.setobjBack(objBack);
	}
	
	/**
	 * Both calls are needed: setEnabled drives the view's enabled state, while setButtonEnable
	 * sets the flag onTouchEvent checks before tinting a single-image background.
	 */
	public void setButtonAtomEnbale(boolean bEnable) {
		m_wndButtonView.setEnabled(bEnable);
		m_wndButtonView.setButtonEnable(bEnable);
	}
	
	public void setButtonTextColor(boolean bChange) {
		ActionAttrib objAttrib = (ActionAttrib)m_ActionAtom.getAttrib();
		ObjectFont objFont = objAttrib.getFont(objAttrib.getFontKey());		
		// The flag is inverted before it reaches setFontStyle, whose third argument in
		// setLandStyle receives the attribute's isDisable value.
		GraphicLib.setFontStyle(m_wndButtonView, objFont, !bChange);
	}
	
	public ButtonAtom getButtonView() {
		return m_wndButtonView;
	}
	
	/**
	 * 해제	
	 */
	public void onDestroyProc() {
		m_wndButtonView.onDestroyProc();
	}
	
	public int getScrollRowPos() {
		return m_wndButtonView.getScrollRowPos();		
	}
	
	public int getScrollColPos() {
		return m_wndButtonView.getScrollColPos();				
	}
	
	public void setText(String strText) {		
		m_wndButtonView.setText(strText);
	}
	
	public void setFont(ObjectFont objFont, String strText) {
		m_wndButtonView.setFont(objFont, strText);
	}

	@Override
	public void resetBackgroundResource(Rect rcBound) {		
		// Acts only when an image background was loaded; see the inner resetBackgroundResource.
		m_wndButtonView.resetBackgroundResource(rcBound);		
	}
	
	public void setButtonBackgroundDrawable(Drawable objDrawable) {
		this.m_wndButtonView.setBackgroundDrawable(objDrawable);
	}
	
	/**
	 * 배경색의 변화
	 */
	@Override
	public void setBackgroundColor(int color) {
		// Overridden so a color change restyles the inner button rather than the frame, replacing
		// its background with the default drawables tinted by the color.
		this.m_wndButtonView.setBackgroundColorStyle(color);
	}	
	
	/**
	 * The actual button view; it keeps the loaded drawables, the grid position and the enable flag
	 * used for press feedback.
	 */
	private class ButtonAtom extends AppCompatButton implements ShapeControl {
		/**
		 * 이미지 처리 	  
		 */
		protected Drawable m_objBack = null;

		/**
		 * Over 시의 이미지   		
		 */
		protected Drawable m_objOver = null;

		/**
		 * 그리드 위치  
		 */
		private int m_nRowIndex = 0; 

		/**
		 * Stays -1 until setScrollPosition is called, while the row index starts at 0.
		 */
		private int m_nColIndex = -1;

		/**
		 * True only when a normal image exists without a rollover image; onTouchEvent then
		 * supplies press feedback by tinting.
		 */
		private boolean m_bSingleBackground = false;

		/**
		 * Mirrors the enable state given through setButtonEnable; onTouchEvent skips tinting when
		 * it is false.
		 */
		private boolean m_bEnable = true;

		public ButtonAtom(Context context) {
			super(context); 
		}

		/**
		 * 분기 처리   		
		 */
		public void setLandStyle(Attrib objAttrib) {
			ActionAttrib objButtonAttr = (ActionAttrib) objAttrib;

			int nBackColor =objButtonAttr.getBackColor().getRGB();
			int nAlphaValue =Color.alpha(nBackColor);
			// A back color with alpha 0, for example 0x00FFFFFF, hides the existing background
			// instead of replacing it.
			if(nAlphaValue ==0) {
				Drawable objBackground =getBackground();
				if(objBackground !=null) {
					objBackground.setAlpha(0);
				}
			}else {
				GraphicLib.setBackgroundDrawable(this, R.drawable.button_small_on, R.drawable.button_small, R.drawable.button_small_enable);
				// MULTIPLY tints the default drawables by the back color; for example, 0xFFFF0000
				// keeps only their red channel.
				getBackground().setColorFilter(nBackColor, PorterDuff.Mode.MULTIPLY );
			}
			// Negative horizontal padding of 5 pixels widens the text area past the background
			// edges.
			setPadding(-5, 0, -5, 0);
			
			ObjectImage objImage = objButtonAttr.getImage(objButtonAttr.getImageKey());
			if(objImage !=null) {
				Bitmap bitmap = objImage.getImage();
				// Paths that contain ".9.png" after the first character, for example "btn.9.png"
				// (index 3), load as stretchable nine-patches; all other paths load as plain
				// bitmaps.
				if(objImage.getImagePath().indexOf(".9.png") > 0) {					
					m_objBack = GraphicLib.getNinePatchDrawable(bitmap);
				}else {
					m_objBack = new BitmapDrawable(bitmap);
				}	
				ObjectImage objOverImage = objButtonAttr.getImage(objButtonAttr.getRolloverKey());			
				if(objOverImage !=null ) {
					bitmap = objOverImage.getImage();
					if(objOverImage.getImagePath().indexOf(".9.png") > 0) {					
						m_objOver = GraphicLib.getNinePatchDrawable(bitmap);
					}else {
						m_objOver = new BitmapDrawable(bitmap);
					}					
					
					// Both images exist, so the rollover and normal drawables are handed over
					// together and the button has its own pressed look.
					GraphicLib.setBackgroundDrawable(this, m_objOver, m_objBack);						
					m_bSingleBackground	 =false;
				}else {
					// Only a normal image exists, so it is set directly and onTouchEvent must tint
					// it on press.
					setBackgroundDrawable(m_objBack); 
					m_bSingleBackground = true;
				}
			}else {			
				// With no normal image, the rollover image is still used, paired with the default
				// button_small drawable.
				ObjectImage objOverImage = objButtonAttr.getImage(objButtonAttr.getRolloverKey());
				if(objOverImage !=null) {
					Bitmap bitmap = objOverImage.getImage();
					if(objOverImage.getImagePath().indexOf(".9.png") > 0) {					
						m_objOver = GraphicLib.getNinePatchDrawable(bitmap);
					}else {
						m_objOver = new BitmapDrawable(bitmap);
					}	
					
					m_bSingleBackground = false;
					GraphicLib.setBackgroundDrawable(this, m_objOver, R.drawable.button_small, m_objOver);						
				}else {
					// Neither image is present, so the control falls back to the default drawables
					// tinted by the back color, as in the non-transparent color branch.
					GraphicLib.setBackgroundDrawable(this, R.drawable.button_small_on, R.drawable.button_small, R.drawable.button_small_enable);
					getBackground().setColorFilter(nBackColor, PorterDuff.Mode.MULTIPLY );
				}
			}		
			// The font, the alignment and then the title are applied after the background,
			// whichever branch was taken.
			ObjectFont objFont = objButtonAttr.getFont(objButtonAttr.getFontKey());
			GraphicLib.setFontStyle(this, objFont, objButtonAttr.isDisable());	
			GraphicLib.setContentAlign(this, objButtonAttr.getAlign());
			
			setText(objButtonAttr.getTitle());
		}		

		public void setFont(ObjectFont objFont, String strText) {
			GraphicLib.setFontStyle(this, objFont);
		}

		/**
		 * 해제	 	  
		 */
		public void onDestroyProc() {
			// Detaching the callback stops the background drawable from referring back to this
			// view; the image references are then dropped.
			Drawable drawable = getBackground();
			if (drawable != null) {
				drawable.setCallback(null);
			}		
			m_objOver = null;
			m_objBack = null;
		} 

		@Override
		public void resetBackgroundResource(Rect rcBound) {
			// Does nothing for buttons without a normal image; otherwise it restores the
			// rollover/normal pair and the padding that setLandStyle used.
			if (m_objBack != null) {		
				GraphicLib.setBackgroundDrawable(this, m_objOver, m_objBack);
				setPadding(-5, 0, -5, 0);
			}
		}		   

		public void setButtonEnable(boolean bEnable) {
			m_bEnable = bEnable;
		}

		/**
		 * 스크롤 포지션 셋팅		  
		 */
		public void setScrollPosition(int rowPos, int colPos) {
			m_nRowIndex = rowPos;
			m_nColIndex = colPos;
		}

		public int getScrollRowPos() {
			return m_nRowIndex;
		}

		public int getScrollColPos() {
			return m_nColIndex;
		}

		public boolean isSingleBackground() {
			return m_bSingleBackground;
		}

		public Drawable getobjBack(){
			return m_objBack;
		}

		public void setobjBack(Drawable objBack){
			m_objBack = objBack;
		}
		
		public void setBackgroundColorStyle(int color) {
			// Discards any image background and tints the default drawables; m_objBack and
			// m_bSingleBackground are left unchanged.
			GraphicLib.setBackgroundDrawable(this, R.drawable.button_small_on, R.drawable.button_small, R.drawable.button_small_enable);
			getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY );
		}

		/**
		 * 버튼클릭 이벤트 처리
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Tinting applies only to an enabled button showing a single image.
			if (m_bSingleBackground) {
				if(m_bEnable) {
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {
						// 0xD7 is 215 of 255, so MULTIPLY darkens each channel to about 84% while
						// the button is pressed.
						int color = Color.argb(0xFF, 0xD7, 0xD7, 0xD7);
						m_objBack.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
						// The background is set again so the newly tinted drawable is shown.
						setBackgroundDrawable(m_objBack);

					}
					else if ( (MotionEvent.ACTION_UP == action) || (MotionEvent.ACTION_CANCEL ==  action) || (MotionEvent.ACTION_OUTSIDE ==  action)) {
						// Up, cancel and outside all clear the tint, so the button does not stay
						// darkened when a press ends off the view.
						m_objBack.clearColorFilter();
						setBackgroundDrawable(m_objBack);
					}
					
				}				
			}
			// The standard button handling always runs after the tint step; its return value is
			// not passed on, and false is returned instead.
			super.onTouchEvent(event);
			return false;
		}	
	}
}
