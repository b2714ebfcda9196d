/*
 * A frame layout holding an inner RoundSquareView, which on every draw builds a scaled rectangle
 * from the RoundSquare atom's size and calls drawItem. drawItem fills and/or outlines a rounded
 * rectangle using the atom's arc size, then draws the title, handing it to a typing or wave
 * animation when one applies. reset stores a title and raises bReset, so the next draw replaces
 * the title with the attribute's initial title value and clears the flag. setLandStyle must run
 * before the first draw, because drawItem and reset read m_objAttrib.
 */
package com.bralador.pqbos.topatom.control;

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
import com.bralador.pqbos.topatom.RoundSquare;
import com.bralador.pqbos.topatom.RoundSquareAttrib;
import com.bralador.pqbos.topview.AtomView;

public class RoundSquareofAtom extends FrameLayout implements ShapeControl, TouchControl {

	private RoundSquareAttrib m_objAttrib;
	private View m_objView;
	private Context m_objContext;
	private RoundSquare m_objAtom;

	public RoundSquareofAtom(Context context, RoundSquare objAtom){
		super(context);

		m_objContext = context;
		m_objAtom = objAtom;
		createImageView(context);
	}

	/**
	 * The inner view fills the frame, so its size follows whatever layout the frame gets.
	 */
	public void createImageView(Context context){

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		m_objView = new RoundSquareView(context);
		addView(m_objView, params);
	}

	@Override
	public int getScrollRowPos() {
		return 0;
	}

	@Override
	public void setScrollPosition(int nRowIndex, int nColIndex) {
	}

	@Override
	public int getScrollColPos() {
		return 0;
	}

	@Override
	public void setValue(String strValue) {

	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void hideSoftInputWindow() {
	}

	@Override
	public void onDrawReport(Paint clPaint, Canvas clCanvas, Rect clDrawRect) {

	}
	public void reset(String strTitle) {
		m_objAttrib.setTitle(strTitle);

		((RoundSquareView)m_objView).bReset  = true;

	}

	public void setLandStyle(Attrib objAtrib) {

		m_objAttrib = (RoundSquareAttrib) objAtrib;
	}


	@Override
	public void resetBackgroundResource(Rect objRtBound) {

	}

	public void controlInvalidate() {
		m_objView.invalidate();
	}

	public void drawItem(Paint clPaint, Canvas clCanvas, Rect objRect, boolean bInit){

		// The brush fill comes before the pen outline, so the outline is painted over the fill;
		// both use the same paint, which is then restyled for text.
		if(m_objAttrib.isBrushFill()){
			int brushKey = m_objAttrib.getBrushKey();

			GraphicLib.setBrushStyle(clPaint, m_objAttrib.getBrush(brushKey));
			clCanvas.drawRoundRect(new RectF(objRect), m_objAtom.getArcSize().getWidth(), m_objAtom.getArcSize().getHeight(), clPaint);
		}

		if(m_objAttrib.isPenFill()){
			int penKey = m_objAttrib.getPenKey();

			GraphicLib.setPenStyle(clPaint, m_objAttrib.getPen(penKey));
			clCanvas.drawRoundRect(new RectF(objRect), m_objAtom.getArcSize().getWidth(), m_objAtom.getArcSize().getHeight(), clPaint);
		}

		int fontKey = m_objAttrib.getFontKey();
		GraphicLib.setFontStyle(clPaint, m_objAttrib.getFont(fontKey));

		int align = m_objAttrib.getAlign();
		int lineAlign = m_objAttrib.getLineAlign();
		String strValue = m_objAttrib.getTitle();

		if(m_objAtom.doAnimation()){
			if(m_objAtom.getAnimation() != null){
				SmartBookAnimation sbAnimation = m_objAtom.getAnimation();
				// A typing animation takes over the text on every draw while the atom animates,
				// done or not; a wave animation does so only until it is done, after which static
				// text is drawn.
				if(sbAnimation instanceof TextTypingAnimation){
					TextTypingAnimation textTypingAnim = (TextTypingAnimation) sbAnimation;
					textTypingAnim.playAnimation(clPaint, clCanvas, strValue, objRect, align, lineAlign);
					// Returning here skips the bInit branch, so a pending reset stays raised until
					// a draw reaches that branch.
					return;
				}else if(sbAnimation instanceof TextWaveAnimation){
					if(!sbAnimation.isDone()){
						TextWaveAnimation textWaveAnim = (TextWaveAnimation) sbAnimation;
						textWaveAnim.playAnimation(clPaint, clCanvas, strValue, objRect, align, lineAlign);
						return;
					}
				}
			}
		}
		// On a reset draw the title is replaced by the initial title value and bReset is cleared,
		// so only one draw does this.
		if(bInit){

			strValue = m_objAttrib.getInitTitleValue();
			m_objAttrib.setTitle(strValue);
			((RoundSquareView)m_objView).bReset = false;
		}
		GraphicLib.drawMultiLineInputText(clPaint, clCanvas, strValue, objRect, align, lineAlign);
	}

	public View getObjView() {
		return m_objView;
	}

	private class RoundSquareView extends AtomView{

		public boolean bReset = false;

		public RoundSquareView(Context context) {
			super(context);
		}

		@Override
		public void onDraw(Canvas canvas){
			super.onDraw(canvas, m_objAtom);

			Paint clPaint = new Paint();
			clPaint.setAntiAlias(true);
			Rect objDrawRect = new Rect();
			// Atom size times the scale factors, minus one: width 100 with s_fScale 1.5 gives a
			// right edge of 149, keeping the shape inside the 150px area.
			objDrawRect.set(0, 0, (int)(m_objAtom.getRect().getWidth() * GraphicLib.s_fScale) - 1, (int)(m_objAtom.getRect().getHeight() * GraphicLib.s_fScaleY) - 1);
			drawItem(clPaint, canvas, objDrawRect, bReset);
		}
	}
}
