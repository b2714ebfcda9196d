/*
 * Draws an oval shape with a text title inside a frame that holds a single OvalView filling it.
 * The view's onDraw scales the atom's rectangle and calls drawItem, which fills or outlines the
 * ellipse and then draws the title, either through a running typing or wave text animation or as
 * plain multi-line text. setLandStyle must supply the OvalAttrib before the first draw. Most of
 * the TouchControl and ShapeControl methods do nothing or return null or 0.
 */
package com.bralador.pqbos.topatom.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Oval;
import com.bralador.pqbos.topatom.OvalAttrib;
import com.bralador.pqbos.topview.AtomView;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

public class OvalofAtom extends FrameLayout implements TouchControl,
	ShapeControl {
	private Context m_objContext;

	public Oval m_objAtom;
	private OvalAttrib m_objAttrib;
	private View m_wndView;

	public OvalofAtom(Context context, Oval pObj) {
		super(context);
		m_objContext = context;
		m_objAtom = pObj;

		// The inner view is built in the constructor, so ovalViewInvalidate and getWndView always
		// have a view to use.
		createImageView(context);
	}

	public void ovalViewInvalidate() {
		m_wndView.invalidate();
	}

	public void createImageView(Context context) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		m_wndView = new OvalView(context);
		this.addView(m_wndView, params);
	}

	/**
	 * Sets the title and clears the reset flag, so later draws keep the given title.
	 */
	public void reset(String sValue) {
		m_objAttrib.setTitle(sValue);
		((OvalView)m_wndView).bReset = false;
	}
	
	@Override
	public void setValue(String sValue) {
	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setScrollPosition(int a, int b) {

	}

	public void setLandStyle(Attrib attrib) {
		m_objAttrib = (OvalAttrib) attrib;
	}

	/** 타원 객체를 그린다. */
	public void drawItem(Paint p, Canvas c, Rect rc, boolean bIsReset) {
		if (c == null)
			return;
		p.setAntiAlias(true); // 안티얼라이어싱 설정

		OvalAttrib tOval = m_objAttrib;
		if (tOval.isBrushFill()) {
			GraphicLib.setBrushStyle(p,
					tOval.getBrush(tOval.getBrushKey()));

			// A full 0–360 sweep without the centre draws the whole ellipse inside rc; the pen
			// pass below draws the same ellipse again, so the outline lands on top of the fill.
			c.drawArc(new RectF(rc), 0L, 360L, false, p);
		}

		if (tOval.isPenFill()) {
			GraphicLib.setPenStyle(p, tOval.getPen(tOval.getPenKey()));
			c.drawArc(new RectF(rc), 0L, 360L, false, p);
		}
		ObjectFont tFont = tOval.getFont(tOval.getFontKey());
		tFont.getFont().getSize();
		GraphicLib.setFontStyle(p, tFont);

		int nAlign = tOval.getAlign();
		int nAlignV = tOval.getLineAlign();
		String strTitle = tOval.getTitle();

		// A typing animation always draws the title itself and returns; a wave animation does so
		// only until it is done, and after that the title falls through to plain drawing.
		if( m_objAtom.doAnimation() && m_objAtom.getAnimation() != null){
			SmartBookAnimation animation = m_objAtom.getAnimation();

			if( animation instanceof TextTypingAnimation ) {
				TextTypingAnimation tAnim = (TextTypingAnimation) animation;
				tAnim.playAnimation(p, c, strTitle, rc, nAlign, nAlignV);

				return;
			}else if( animation instanceof TextWaveAnimation ) {
				// 끝나면 기본상태로
				if( animation.isDone() )
					;
				else{
					TextWaveAnimation tAnim = (TextWaveAnimation) animation;
					tAnim.playAnimation(p, c, strTitle, rc, nAlign, nAlignV);

					return;
				}
			}
		}

		// On a reset, the initial title is written back into the attribute before drawing, so the
		// stored title reverts as well.
		if( bIsReset ){
			strTitle = m_objAttrib.getInitTitleValue();
			m_objAttrib.setTitle( strTitle );
		}

		GraphicLib.drawMultiLineInputText(p, c,
				strTitle, rc, nAlign, nAlignV);

	}

	@SuppressLint("ViewConstructor")
	private class OvalView extends AtomView {
		public boolean bReset;
		public OvalView(Context context) {
			super(context);
			bReset = false;

		}

		@Override
		public void onDraw(Canvas c) {
			super.onDraw(c, m_objAtom);

			Paint p = new Paint();
			GraphicLib.getScaleRect(m_objAtom.getRect());

			Rect tRect = new Rect();
			// The target rectangle spans from 0,0 to the scaled size minus one; for example, width
			// 100 with s_fScale 1.5 gives right = 149.
			tRect.set(
					0,
					0,
					(int) (m_objAtom.getRect().getWidth() * GraphicLib.s_fScale) - 1,
					(int) (m_objAtom.getRect().getHeight() * GraphicLib.s_fScaleY) - 1);

			drawItem(p, c, tRect, bReset);

		}
	}

	public View getWndView() {
		return m_wndView;
	}

	@Override
	public void resetBackgroundResource(Rect rcInfo) {
	}

	@Override
	public void onDrawReport(Paint p, Canvas c, Rect rcInfo) {

	}

	public void hideSoftInputWindow() {

	}

	/**
	 * The oval has no scroll position, so both getters report 0.
	 */
	public int getScrollRowPos() {
		return 0;
	}

	public int getScrollColPos() {
		return 0;
	}

}
