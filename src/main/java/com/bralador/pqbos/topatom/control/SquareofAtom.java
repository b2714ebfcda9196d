/*
 * Paints a square atom as a filled and/or outlined rectangle with aligned multi-line text, through
 * an inner view that fills this layout. On each redraw the inner view builds a rectangle from the
 * atom's width and height times the GraphicLib scale factors and passes it to drawItem. drawItem
 * takes its styling from the attribute given to setLandStyle, so setLandStyle must run before
 * reset, setValue or any draw. The text is the atom's display value, replaced by a value pushed
 * through setValue when the atom has a scroll atom, or by the initial title after reset.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Square;
import com.bralador.pqbos.topatom.SquareAttrib;
import com.bralador.pqbos.topview.AtomView;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

/**
 * Square Atom이 그려지는 뷰 파일.<br>
 */
public class SquareofAtom extends FrameLayout implements TouchControl, ShapeControl
{
	private SquareAttrib			m_objAttrib;
	private View					m_wndView;
	public Square				m_SquareAtom;
	private Rect				rcRect;
	private Context				m_objContext;
	
	/**
	 * Holds the text pushed by setValue while a scroll atom exists; once non-empty it replaces the
	 * atom's own display value in every later draw.
	 */
	private String strScrollDisplayValue = "";

	public SquareofAtom(Context context, Square squareAtom)
	{
		super(context);
		m_objContext = context;
		m_SquareAtom = squareAtom;
		// The child view is made here, so m_wndView is non-null for invalidate, setVisibility and
		// reset even before styling is set.
		createImageView(context);
 	}
	
	/**
	 * 시작 함수
	 * @param context Context
	 */
	public void createImageView(Context context) {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		m_wndView = new SquareView(context);

		addView(m_wndView, lp);
	}
	
	@Override
	public void resetBackgroundResource(Rect rect) {
	}
	
	public void reset(String strTitle) {
		// Needs setLandStyle first; no redraw is requested here, and the next draw reads the flag
		// and puts the attribute's initial title value in place of this title.
		m_objAttrib.setTitle(strTitle);
		((SquareView) m_wndView).bReset = true;
	}
	
	public void setLandStyle(Attrib objAttrib) {
		m_objAttrib = ((SquareAttrib) objAttrib);
	}
	
	/**
	 * Control에 Text가 바뀌었다고 알려준다.<br>
	 * 화면이 바로 바뀐다.<br>
	 */
	@Override
	public void setValue(String strValue)
	{
		// With a scroll atom the value is kept only in this view and the attribute's title is left
		// unchanged.
		if (m_SquareAtom.getScrollAtom() != null) {
			strScrollDisplayValue = strValue;
			m_wndView.invalidate();
		} else {
			m_objAttrib.setTitle(strValue);
			m_wndView.invalidate();
		}
	}

	public void setScrollPosition(int row, int col) {
	}

	public int getScrollColPos() {
		return 0;
	}

	public int getScrollRowPos() {
		return 0;
	}
	
	/** Atom의 paint 실제 Draw*/
	public void drawItem(Paint paint, Canvas canvas, Rect rect, boolean bReset)	{
		if (canvas == null)
			return;

		SquareAttrib squareAttrib	= m_objAttrib;
		
		if (squareAttrib.isBrushFill())	{
			GraphicLib.setBrushStyle(paint, squareAttrib.getBrush(squareAttrib.getBrushKey()));
			// The fill is painted before the outline, so the pen stroke lies on top of the brush
			// colour.
			canvas.drawRect(rect, paint);
		}
		if (squareAttrib.isPenFill())	{
			GraphicLib.setPenStyle(paint, squareAttrib.getPen(squareAttrib.getPenKey()));
			canvas.drawRect(rect, paint);
		}
		
		ObjectFont objFont = squareAttrib.getFont(squareAttrib.getFontKey());
		float ani_scaleX = m_SquareAtom.getAniScaleX();
		float ani_scaleY = m_SquareAtom.getAniScaleY();
		// Both animation scales are captured before being re-initialised with 1.0, so the rest of
		// this method works only from the captured values.
		m_SquareAtom.initAniScaleX(1.0f);
		m_SquareAtom.initAniScaleY(1.0f);
		
		float ac_scaleX = m_SquareAtom.getM_AccumulateScaleX();
		float ac_scaleY = m_SquareAtom.getM_AccumulateScaleY();
		// Both scales 1.0 or only one of them changed gives the plain font; both changed and equal
		// gives a font scaled by animation times accumulated scale, e.g. 2.0 and 1.5 give 3.0;
		// both changed but unequal applies no font style here.
		if( ani_scaleX == 1.0 && ani_scaleY == 1.0 ) {
			GraphicLib.setFontStyle(paint, objFont);
		} else {
			if( ani_scaleX != 1.0 || ani_scaleY != 1.0 ) {
				if( ani_scaleX == 1.0 || ani_scaleY == 1.0 ) {
					GraphicLib.setFontStyle(paint, objFont);					
				} else if( ani_scaleX != 1.0 && ani_scaleY != 1.0 ) {
					if( ani_scaleX == ani_scaleY ) {
						GraphicLib.setFontStyle(paint, objFont, ani_scaleX * ac_scaleX);
					}
				}
			}	
		}
		
		int nAlignHorizontal	= m_objAttrib.getAlign();
		int nAlignVertical		= m_objAttrib.getLineAlign();
		
		String strValue = m_SquareAtom.getValue();
		String strDisplayValue = m_SquareAtom.getDisplayValue(strValue);
		// Scroll에 의해 값이 바뀔때 그려주기 위해
		if (!StringLib.isEmpty(strScrollDisplayValue)) strDisplayValue = strScrollDisplayValue;
		// SmartBook 애니메이션이면 구분해서 보여준다.
		if (m_SquareAtom.doAnimation() && m_SquareAtom.getAnimation() != null) {
			// A typing animation always draws the text itself and ends the draw; a wave animation
			// does so only until it reports done, after which the normal text path runs, and both
			// early returns skip the reset handling below.
			SmartBookAnimation objTemp = m_SquareAtom.getAnimation();
			if (objTemp instanceof TextTypingAnimation) {
				((TextTypingAnimation) objTemp).playAnimation(paint, canvas, strDisplayValue, rect, nAlignHorizontal, nAlignVertical);
				return;
			} else if (objTemp instanceof TextWaveAnimation) {
				if (!objTemp.isDone()) {
					((TextWaveAnimation) objTemp).playAnimation(paint, canvas, strDisplayValue, rect, nAlignHorizontal, nAlignVertical);
					return;
				}
			}
		}

		// The reset flag is set on SquareView by reset() and is cleared here once the initial
		// title has been restored, so later draws show new values.
		if (bReset) {
			strDisplayValue = m_objAttrib.getInitTitleValue();	// reset 시 title을 초기값으로 되돌린다.
			m_objAttrib.setTitle(strDisplayValue);
			((SquareView) m_wndView).bReset = false;
		}
			
			// Unscaled text uses the overload taking the atom; when both scales changed the plain
			// overload runs and the accumulated scale becomes this frame's scale; when exactly one
			// changed, e.g. 1.0 and 0.5, the overload taking both scale pairs runs and the
			// accumulated scale is updated too.
			if( ani_scaleX == 1.0f && ani_scaleY == 1.0f ) {
				GraphicLib.drawMultiLineInputText(paint, canvas, strDisplayValue, rect, nAlignHorizontal, nAlignVertical, m_SquareAtom);
			} else if ( ani_scaleX != 1.0f && ani_scaleY != 1.0f ) {
				if( ani_scaleX != 1.0f && ani_scaleX != 1.0f ) {
					GraphicLib.drawMultiLineInputText(paint, canvas, strDisplayValue, rect, nAlignHorizontal, nAlignVertical);
					m_SquareAtom.setM_AccumulateScaleX(ani_scaleX);
					m_SquareAtom.setM_AccumulateScaleY(ani_scaleY);
				} else {
					GraphicLib.drawMultiLineInputText(paint, canvas, strDisplayValue, rect, nAlignHorizontal, nAlignVertical);
				}
			} else {
				GraphicLib.drawMultiLineInputText(paint, canvas, strDisplayValue, rect, nAlignHorizontal, nAlignVertical, ani_scaleX, ani_scaleY, ac_scaleX, ac_scaleY, m_SquareAtom);
				m_SquareAtom.setM_AccumulateScaleX(ani_scaleX);
				m_SquareAtom.setM_AccumulateScaleY(ani_scaleY);
			}
		
	}
	
	private class SquareView extends AtomView
	{
		public boolean bReset = false;
		public SquareView(Context context) {
			super(context);
		}
		
		/** Square Atom Draw */
		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas, m_SquareAtom);
			// A fresh Paint and Rect are made for every draw, so no paint settings carry over
			// between frames.
			Paint paint = new Paint();
			Rect rect = new Rect();
			int gab = 0;
			if( Build.VERSION.SDK_INT >= 28 ) {
				gab = 1;
			}
			// A width of 100 at s_fScale 1.5 gives a right edge of 149; from API 28 gab is 1, so
			// the left and top edges start at 1 instead of 0.
			rect.set(gab, gab, (int)(m_SquareAtom.getRect().getWidth() * GraphicLib.s_fScale) - 1, (int)(m_SquareAtom.getRect().getHeight() * GraphicLib.s_fScaleY) - 1);
			drawItem(paint, canvas, rect, bReset);
		}
	}

	public Paint getFontStyle(Paint paint)
	{
		SquareAttrib objAttrib = m_objAttrib;
		GraphicLib.setFontStyle(paint, objAttrib.getFont(objAttrib.getFontKey()));
		return paint;
	}

	/**
	 * Square Atom의 Rect를 돌려 준다.<br>
	 * 
	 * @return Rect 크기
	 */
	public Rect getRect() {
		// Returns only what setRect stored, null before that; drawing sizes itself from the atom's
		// rect instead.
		return rcRect;
	}

	/**
	 * 해당 Atom의 사각형을 지정해 준다.<br>
	 * @param rcAtom 만들어진 Rect
	 */
	public void setRect(Rect rcAtom) {
		rcRect = rcAtom;
	}

	@Override
	public String getValue()
	{
		return null;
	}

	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rc) {
	}
	
	public void invalidate() {
		// Forwards to the inner view, whose onDraw does the painting.
		m_wndView.invalidate();
	}
	
	public void setVisibility(int visibility) {
		// Applied to the inner view as well as this layout, so both hold the same visibility.
		m_wndView.setVisibility(visibility);
		super.setVisibility(visibility);
	}
	
	public View getWndView() {
		return m_wndView;
	}

	public void setImage(Bitmap bitmap) {
	}
	
	public void hideSoftInputWindow() {
	}
}
