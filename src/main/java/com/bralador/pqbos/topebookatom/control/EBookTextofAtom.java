/*
 * Shows one e-book text atom as a frame that holds a single rich-text child view, with background,
 * outline and animation taken from the atom's attributes. The constructor stores the atom and its
 * attributes, builds the child view, copies the child's loaded text back into the atom as its
 * value, and then picks the background colour and outline pen. Each frame the child view draws the
 * RTF content. It first lets typing or wave animations change or replace that drawing, adds the
 * outline, and then draws either the masked or the plain text. The frame forwards invalidate and
 * startAnimation to the child, so both redraw and animate together.
 */
package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.EBookTextAttrib;
import com.bralador.pqbos.topview.RichTextAtomView;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

public class EBookTextofAtom extends FrameLayout implements TouchControl,
		ShapeControl {

	private String 				m_strValue = null;
	private RichTextAtomView	m_wndView;
	private boolean	m_drawOutline = false;	
	private ObjectPen m_objPen = null;
	
	/**
	 * The atom this view renders; the inner view reads its value, rect and animation state on
	 * every draw.
	 */
	public EBookText		m_EBookTextAtom;
	private EBookTextAttrib m_objAttrib;
	
	

	/**
	 * Rich-text view that adds the atom's animation, outline and masking handling on top of the
	 * base RTF drawing.
	 */
	private class EBookTextView extends RichTextAtomView {
		Rectangle rtfRect;
		public EBookTextView(Context context, String path, String savePath, 
				String file, float scale, Rectangle rect) {
			super(context, path, savePath,file, scale, rect);
			rtfRect = rect;
		}
		
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas, m_EBookTextAtom);
			// Later drawing uses unscaled atom coordinates, so the canvas is scaled here by the
			// global factor.
			canvas.scale(GraphicLib.s_fScale, GraphicLib.s_fScale);
			if (m_EBookTextAtom.doAnimation() == true) {
				SmartBookAnimation	animation = m_EBookTextAtom.getAnimation();
				if(animation instanceof TextTypingAnimation) {
					// A typing animation shows the atom's whole current value length, so the text
					// is revealed as that value grows.
					int nLength = m_EBookTextAtom.getValue().length();
					m_wndView.setShowTextLength(nLength);
				} else if(animation instanceof TextWaveAnimation) {
					// While a wave animation is playing, the frame draws nothing further; the
					// outline and text are skipped.
					if (animation.isPlayingAnimation())
						return;
					else {
						if(animation.isDone() == false) {
							TextWaveAnimation wave = (TextWaveAnimation)animation;
							// A wave that has not finished draws the text itself, so the normal
							// outline and RTF drawing below are skipped for this frame.
							wave.playAnimation(canvas, getlineTexts(), getRect(), m_objAttrib, m_EBookTextAtom);
							return;
						}
					}
				}
			} 
			
			if(m_drawOutline == true){		                                                                                                   
				Paint paint = new Paint();                                                                                       
				paint.setAntiAlias(true);  
				
				RectF rect = new RectF();  
				
				int width = m_EBookTextAtom.getRect().getWidth();
				int height = m_EBookTextAtom.getRect().getHeight();
				
				GraphicLib.setPenStyle(paint, m_objPen);  
				// Half the scaled pen width insets the rectangle so the stroke stays inside the
				// view. With pen width 4 and s_fScaleY 1, penwidth is 2 and the rect becomes (1,
				// 1, width-1, height-1).
				float penwidth = (m_objPen.getWidth() * GraphicLib.s_fScaleY)/2;
				rect.set(penwidth-1,penwidth-1,width-penwidth+1 , height-penwidth+1);
				
				canvas.drawRect(rect, paint);
			}
			
			if (m_EBookTextAtom.isMaskingAnimation() == true) {
				onDrawMaskingAnimation(canvas); // 마스킹
			} else {
				super.drawRTF(canvas, m_EBookTextAtom, "0");
			}

		}
		
		public void onDrawMaskingAnimation(Canvas canvas) {
			super.drawRTFwithSpannable(canvas);
		}

		@Override
		public void invalidate() {
			super.invalidate();
		}
		
	}


	/**
	 * Needs m_objAttrib and m_EBookTextAtom to be set first, because it reads the RTF paths, font
	 * path and rect from them. Until it runs, m_wndView is null.
	 */
	public void createImageView(Context context) {
		ViewGroup.LayoutParams	layParams;

		layParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		String	strPath		= m_objAttrib.getRTFpath();
		String	savePath	= m_objAttrib.getRTFXMLpath();
		String	strFilePath = m_EBookTextAtom.getFontPath();
		m_wndView = new EBookTextView(context, strPath, savePath, strFilePath, getFontScale(), m_EBookTextAtom.getRTFRect());
		addView(m_wndView, layParams);
	}

	/**
	 * Font scale is the vertical scale times 70 divided by a density divisor, 278 on GalFHD and 72
	 * otherwise. With s_fScaleY 1 this gives about 0.252 and 0.972.
	 */
	public float getFontScale() {
		
    	float fontSizeScale =70.0f;
    	float factorDimension  = 0f;
        float fScale;
        
        if(GraphicLib.isGalFHD())
        {
            factorDimension =  1/278.0f;
            fScale = GraphicLib.s_fScaleY*fontSizeScale*factorDimension*1;
        }
        else
        {
            factorDimension =  1/72.0f;
            fScale = GraphicLib.s_fScaleY*fontSizeScale*factorDimension*1;
        }
    	
		return fScale;
	}

	
    public void showRTF()
    {
    	m_wndView.showRTF();
    }

	public String getText(){
		return m_wndView.getText().toString();
	}
	
	
	/**
	 * Stops drawing and resets both the total and the shown text length to the full text length,
	 * so no typing reveal is left pending.
	 */
	public void clearInfo() {
		m_wndView.setDrawing(false);
		CharSequence sb = m_wndView.getText();
		m_wndView.setTextLength(sb.length());
		m_wndView.setShowTextLength(sb.length());
	}
	
	public void setShowTextLength(int len){
		m_wndView.setShowTextLength(len);
	}
	
	public EBookTextofAtom(Context context, EBookText textatom) {
		super(context);
		m_EBookTextAtom = textatom;
		m_objAttrib = (EBookTextAttrib) m_EBookTextAtom.getAttrib();
		// The child view must exist before the next line reads its loaded text into the atom's
		// value.
		createImageView(context);
		m_strValue = m_wndView.getText().toString();
		m_EBookTextAtom.setValue(m_strValue);

		int nKey = m_objAttrib.getBrushKey();
		int color;
		color = m_objAttrib.getBrush(nKey).getColor().getRGB();
		super.setBackgroundColor(color);
		boolean isBrushFill = m_objAttrib.isBrushFill();
		// With brush fill off, the brush colour is replaced by fully transparent black.
		if (isBrushFill == false) {
			color = 0x00000000;
			super.setBackgroundColor(color);
		}
		// The pen is fetched only when pen fill is on; onDraw reads m_objPen only under the same
		// flag.
		m_drawOutline = m_objAttrib.isPenFill();		
		if(m_drawOutline){
			int nPenKey = m_objAttrib.getPenKey();
        	m_objPen = m_objAttrib.getPen(nPenKey);
		}
	}

	@Override
	public void setValue(String value) {

	}
	
	@Override
	public String getValue() {
		return null;
	}

	/**
	 * Replaces the attributes and recomputes the font scale for the child view. The background and
	 * pen chosen in the constructor stay as they were.
	 */
	public void setLandStyle(Attrib attrib) {
		m_objAttrib = (EBookTextAttrib)attrib;
        
        if(GraphicLib.isGalFHD())
        {
            float	fScale = getFontScale();
            m_wndView.setScale(fScale);
        }
        else
        {
            float	fScale =  getFontScale(); 
            m_wndView.setScale(fScale);
        }
	}

	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rect ) {

	}

	@Override
	public void hideSoftInputWindow() {

	}

	@Override
	public void resetBackgroundResource(Rect rect) {

	}

	@Override
	public int getScrollColPos() {
		return 0;
	}

	@Override
	public int getScrollRowPos() {
		return 0;
	}

	@Override
	public void setScrollPosition(int colPos, int rowPos) {

	}
	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
		// The child view gets the same animation, so the text animates along with the frame.
		m_wndView.startAnimation(animation);
	}
	
	public View getView(){
		return m_wndView;
	}

	@Override
	public void invalidate() {
		super.invalidate();
    	// Invalidating the child makes its onDraw run again, which advances the text animations.
    	m_wndView.invalidate();
	}
	
	
}
