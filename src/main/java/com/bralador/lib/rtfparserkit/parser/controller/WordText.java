/*
 * Holds one word with the paint it is drawn with, plus counters that the masking animation reads
 * and updates. The word and paint are fixed; only the counts and the current flag change. The
 * current frame starts at the value getInitialFrameValue returns, so callers can reset a word to
 * it.
 */
package com.bralador.lib.rtfparserkit.parser.controller;

import android.graphics.Paint;

/** One word of a line with its paint and its masking-animation frame counts. */
public class WordText
{
	private static final int INITIAL_FRAME_VALUE = 0;

	private final String m_strWord;
	private final Paint m_objPaint;
	private int m_nAnimationFrameCount = 0;
	private int m_nCurrentFrameCount = INITIAL_FRAME_VALUE;
	private boolean m_bCurrentAnimationObject = false;

	public WordText(String strWord, Paint paint)
	{
		m_strWord = strWord;
		m_objPaint = paint;
	}

	public String getWordTexts()					{ return m_strWord; }
	public Paint getPaints()						{ return m_objPaint; }
	public int getnAnimationFrameCount()			{ return m_nAnimationFrameCount; }
	public void setAnimationFrameCount(int n)		{ m_nAnimationFrameCount = n; }
	public int getCurrentFrameCount()				{ return m_nCurrentFrameCount; }
	public void setCurrentFrameCount(int n)			{ m_nCurrentFrameCount = n; }
	public int getInitialFrameValue()				{ return INITIAL_FRAME_VALUE; }
	/** Marks the word that the masking animation is playing now. */
	public void setCurrentAnimationObject(boolean b) { m_bCurrentAnimationObject = b; }
}
