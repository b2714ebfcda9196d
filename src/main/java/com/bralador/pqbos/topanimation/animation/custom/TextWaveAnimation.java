/*
 * Splits text into one child view per character. As the animation runs, it starts a wave of the
 * set height on the view whose place in the list matches the progress. The playAnimation overloads
 * store layout inputs from a figure or text atom, then lay out rich-text lines or wrapped plain
 * text. Each character is placed by measured width and added both to the target atom and to
 * singleTextViews. Duration is the target's value length times the time per character, and the
 * list keeps line-by-line, left-to-right order for the wave to follow.
 */
package com.bralador.pqbos.topanimation.animation.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.bralador.lib.animation.wave.SingleTextView;
import com.bralador.lib.rtfparserkit.parser.controller.LineText;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookFigure;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.EBookTextAttrib;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.ArrayList;
import java.util.List;

public class TextWaveAnimation extends SmartBookAnimation {
	private int mWaveHeight = 0;
	
	private EBookTextAttrib m_TextAttrib;
	private EBookFigureAttrib m_FigureAttrib;
	private EBookText m_TextAtom;
	private EBookFigure m_FigureAtom;
	private Rectangle m_Rect;
	/**
	 * Layout inputs stored by the figure and text playAnimation overloads and read by
	 * RTFinitXposition. The text overload leaves figureType as it was, which is 0 unless a figure
	 * call set it.
	 */
	float paddingLeft ;
	float viewWidth;
	int figureType = 0;
	
	/**
	 * Views in creation order; applyTransformation picks one by progress.
	 */
	ArrayList<SingleTextView> singleTextViews = null;

	/**
	 * 
	 * @param target
	 *            Atom
	 * @param waveHeight
	 *            Wave Height
	 * @param durationPerChar
	 *            Duration per char Play
	 */
	public TextWaveAnimation(Atom target, int waveHeight, int durationPerChar) {
		
		super(target, target.getAttrib());
		reset();
		mWaveHeight = waveHeight;
		// The run time set below is the value's length times durationPerChar: 12 characters at 50
		// ms run 600 ms.
		mTargetAtom.setAnimation(this);

		// Compute Duration
		setDuration(mTargetAtom.getValue().length() * durationPerChar);

		singleTextViews = new ArrayList<SingleTextView>();


		// Repaint
		mTargetAtom.invalidate();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		if (singleTextViews == null || singleTextViews.size() == 0) {
			return;
		}

		mInterpolatedTime = interpolatedTime;
		// The index is the floor of (count − 1) × progress: with 11 views, progress 0.5 starts
		// view 5 and progress 1 starts the last. The same view can be started on several frames in
		// a row.
		int index = (int) ((singleTextViews.size() - 1) * interpolatedTime);
		singleTextViews.get(index).startAnimation(mWaveHeight);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mTargetAtom.clearAnimation();
		getAnimationBaseCore().AnimationEnd();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {}

	
	/**
	 * Stores the figure's rect, the right edge of its RTF view, its figure type and its left
	 * padding before the lines are laid out.
	 */
	public void playAnimation(Canvas _Canvas, List<LineText> lineTexts,	Rectangle desRect, EBookFigureAttrib figureAttrib, EBookFigure figureAtom) {
		playingAnimation = true;
		
		m_FigureAttrib = figureAttrib;
		m_FigureAtom = figureAtom;
		m_Rect = m_FigureAtom.getRect();
		viewWidth = m_FigureAtom.getFigureAtom().getRTFView().getRight();
		figureType = figureAttrib.FigureType();
		paddingLeft = m_FigureAtom.getAtomView().getPaddingLeft();

		drawRTF(_Canvas, lineTexts, desRect);
	}
	
	/**
	 * Same as the figure overload, but figureType is not set.
	 */
	public void playAnimation(Canvas _Canvas, List<LineText> lineTexts,	Rectangle desRect, EBookTextAttrib textAttrib, EBookText textAtom) {
		playingAnimation = true;
		m_TextAttrib = textAttrib;
		m_TextAtom = textAtom;
		m_Rect = m_TextAtom.getRect();
		viewWidth = m_TextAtom.getTextAtom().getView().getRight();
		paddingLeft = m_TextAtom.getAtomView().getPaddingLeft();
		
		drawRTF(_Canvas, lineTexts, desRect);
	}

	/**
	 * RTF 텍스트 그리기
	 */
	public void playAnimation(Canvas _Canvas, List<LineText> lineTexts,	Rectangle desRect) {
		// Uses whatever layout fields earlier calls left.
		playingAnimation = true;
		drawRTF(_Canvas, lineTexts, desRect);
	}
	private void drawRTF(Canvas _Canvas, List<LineText> lineTexts, Rectangle desRect){
		int startIndex = 1;
		// The start is 1 plus the scaled rectangle y. Each line's height is added before the line
		// is laid out, so nTop already includes that line's height.
		int nTop = (int) (startIndex + desRect.getY() * GraphicLib.s_fScaleY);
		
		for(LineText lineText : lineTexts){
			nTop += lineText.getHeight() * GraphicLib.s_fScaleY;
			lineTextDraw(_Canvas, lineText, nTop, desRect);
		}
	}
	
	private void lineTextDraw(Canvas _Canvas, LineText lineText, int nTop, Rectangle desRect) {
		List<Paint> pList = lineText.getPaints();
		List<String> sList = lineText.getTexts();
		
		
		//Default X Position
		int nLeft = (int) RTFinitXposition(lineText, desRect);
		
				
		//Line Text Size
		int fixedSize = lineText.getLineSize();
		
		// Text runs and Paints are paired by index, and each run starts where the previous run's
		// measured width ended.
		for(int i=0; i<sList.size(); i++) {
			String str = sList.get(i);
			Paint p = pList.get(i);
			
			p.setTextAlign(Paint.Align.LEFT);
			Rect rect = new Rect(nLeft, nTop, desRect.getWidth(), desRect.getHeight());
			createSingleTextView(p, str, rect);
			
			nLeft += p.measureText(str);
		}
	}
	
	/**
	 * Places a line by alignment within desRect: a tenth of its width plus the line's left
	 * padding, centred, or flush right.
	 */
	private int initXposition(LineText lineText, Rectangle desRect){
		int x = 0;
		switch(lineText.getLineAlign()){
		case LEFT :
			x = (int) (desRect.getWidth() / 10 + lineText.getLeftPadding());
			break;
		case CENTER: 
			x = (int) (desRect.getWidth() / 2 - lineText.getWidth() / 2.f);
			break;
		case RIGHT : 
			x = (int) (desRect.getWidth() - lineText.getWidth());
			break;
		}
		return x;
	}
	private float RTFinitXposition(LineText lineText, Rectangle desRect){
		float x = 0.f;
		
		// The rectangle's x scaled by the Y factor; it is added to x at the end for the cases that
		// do not return early.
		float top = desRect.getX() * GraphicLib.s_fScaleY;

		float rateX = GraphicLib.s_fScaleY / GraphicLib.s_fScaleY;
		float lineWidth = lineText.getWidth() * rateX;
		
		// figureType 이 0, 1, 2 가 아닌 경우는 기준 위치를 더하지 않고 바로 반환
		switch(lineText.getLineAlign()){
		case LEFT :
			if(figureType == 0)
			{
				x = paddingLeft + lineText.getLeftPadding() + 10;
			}
			else if(figureType == 1 || figureType == 2)
			{
				if(figureType == 1 || figureType == 2)
				{
					x = paddingLeft;
				}
				else
				{
					x = paddingLeft + lineText.getLeftPadding() + 10;
				}
			}
			else
			{
				return (viewWidth - m_Rect.getWidth()) / 2; 
			}
			break;
		case CENTER: 
			
			if(figureType == 0)
			{
				x = paddingLeft + ((viewWidth - lineWidth) / 2);
			}
			else if(figureType == 1 || figureType == 2)
			{
				if(figureType == 1 || figureType == 2)
				{
					return (viewWidth - lineWidth) / 2;
				}
				else
				{
					x = paddingLeft + ((viewWidth - lineWidth) / 2);
				}
				
			}
			else
			{
				return (viewWidth - m_Rect.getWidth()) / 2  + ((m_Rect.getWidth()) - lineWidth) / 2 ;
			}
			break;
		case RIGHT : 
			if(figureType == 0)
			{
				x = paddingLeft + ((viewWidth - lineWidth)) - 10;
			}
			else if(figureType == 1 || figureType == 2)
			{
				if(figureType == 1 || figureType == 2)
				{
					x = viewWidth - lineText.getWidth() - top - paddingLeft - 10;
				}
				else
				{
					x = paddingLeft + ((viewWidth - lineWidth)) - 10;
				}
				
			}
			else
			{
				return (viewWidth - m_Rect.getWidth()) / 2  + ((m_Rect.getWidth()) - lineWidth);
			}
			break;
		}
		
		return x + top;
	}
	
	/**
	 * Wraps text and steps down one line at a time, like the typing animation, but turns each line
	 * into character views; the caller's rect is moved in place.
	 */
	public void playAnimation(Paint p, Canvas _Canvas, String title, Rect rcChar, int align, int verticalalign) 
	{
		int textWidth = rcChar.width();
		String[] sTmp = null;
		try {
			
			sTmp = GraphicLib
					.setMultiLineString(title, textWidth, p);
			
			String str = sTmp[0];
		} catch (ArrayIndexOutOfBoundsException e) {
			sTmp = title.split("\r\n");
		}
		Rect textBounds = new Rect();
		// Line height is one sample glyph's height grown by 10% above and below.
		p.getTextBounds("날", 0, "날".length(),
				textBounds);
		textBounds.inset(0, -(int) (textBounds.height() * 0.1));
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
		rcChar.bottom = rcChar.top + textBounds.height();
		for (int i = 0; i < sTmp.length; i++) {
			generateSingleTextViews(p, _Canvas, sTmp[i], rcChar, align,
					verticalalign);
			rcChar.offset(0, textBounds.height());
		}
	}

	/**
	 * Offsets this line's box by the line's own bounds (centred, or right-aligned with a 5% gap;
	 * vertical by align plus the bound's negative top) and passes the shifted box on.
	 * Anti-aliasing stays on in the Paint given to the views.
	 */
	private void generateSingleTextViews(Paint p, Canvas _Canvas, String str, Rect rect, int align, int verticalalign) {
		
		Rect mBound = new Rect();
		int title_size = str.length();
		p.getTextBounds(str, 0, title_size, mBound);
		
		int left_offset = 0;
		
		switch (align) {
		case 0 :
			left_offset = 0;
			break;
		case 1:
			left_offset = (rect.width() - mBound.width()) / 2;
			break;
		case 2:
			left_offset = rect.width() - ((int) (mBound.width() * 1.05));
			break;
		}
		
		int top_offset = 0;
		
	    switch (verticalalign) {
	    case 0 :
	    	top_offset = 0;
	    	break;
	    case 1:
	    	top_offset = (rect.height() - mBound.height()) / 2;
	    	break;
	    case 2 :
			top_offset = rect.height() - mBound.height();
	    }
	    if(mBound.top < 0)
	    	top_offset = top_offset + (-mBound.top);
	    
	    p.setAntiAlias(true);

	    Rect newRect = new Rect(rect.left + left_offset, rect.top + top_offset, rect.right, rect.bottom);
		createSingleTextView(p, str, newRect);
	}

	/**
	 * Each character gets its own view, whose box starts at the running measured width. For two
	 * characters 10 and 12 px wide, the lefts are rect.left and rect.left + 10. Every view gets
	 * the same Paint object.
	 */
	private void createSingleTextView(Paint p, String text, Rect rect){
		Context context = mTargetAtom.getActivityContext();
		
		//Left
		float left = 0;
		
		//Generate SingleTextView per Single Text
		for(int i=0; i< text.length(); i++) {
			Rect newRect = new Rect(rect.left + (int) left, rect.top, rect.right, rect.bottom);
			String str = Character.toString(text.charAt(i));
			
			//Create Single TextView and Set Layout Params
			SingleTextView stv = new SingleTextView(context, str, p);
			stv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			stv.setRect(newRect);
			
			//Add Width
			left += p.measureText(str);
			
			//Add Into TargetView
			mTargetAtom.addView(stv);
			singleTextViews.add(stv);
		}
	}
	
	public ArrayList<SingleTextView> getSingleTextViews() {
		return singleTextViews;
	}

	/**
	 * Replacing the list changes which views the wave drives; a null or empty list makes
	 * applyTransformation do nothing.
	 */
	public void setSingleTextViews(ArrayList<SingleTextView> singleTextViews) {
		this.singleTextViews = singleTextViews;
	}

	public int getWaveHeight() {
		return mWaveHeight;
	}

	public void setWaveHeight(int waveHeight) {
		this.mWaveHeight = waveHeight;
	}
}
