/*
 * Collects the runs of one line as parallel lists: index i of texts, paints, font sizes and font
 * names belongs to the same run. Layout values set by the caller sit alongside them. The layout
 * code fills the runs and sizes, then createMaskingWordList derives the word list from texts and
 * paints. Getters return the live lists, so callers that change them change this line.
 */
package com.bralador.lib.rtfparserkit.parser.controller;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * One laid-out line of RTF text: its runs (text with paint, point size and font name), its
 * measured width and height, and the words used by the masking animation.
 */
public class LineText
{
	public enum Language { English, Korean, Mixed }

	private final List<String> m_listTexts = new ArrayList<String>();
	private final List<Paint> m_listPaints = new ArrayList<Paint>();
	private final List<Float> m_listFontSizes = new ArrayList<Float>();
	private final List<String> m_listFontNames = new ArrayList<String>();
	private final List<WordText> m_listWordTexts = new ArrayList<WordText>();
	/**
	 * Stays LEFT until the first paint arrives.
	 */
	private Paint.Align m_eLineAlign = Paint.Align.LEFT;
	private Language m_eLanguage = Language.English;
	private Paint m_objLargestPaint = null;
	private String m_strMaxFontName = null;
	private float m_fWidth = 0;
	private float m_fHeight = 0;
	private int m_nLineHeight = 0;
	private float m_fLineSize = 0;
	private float m_fLeftPadding = 0;
	private float m_fFontSize = 0;
	private int m_nColor = 0;
	private boolean m_bList = false;
	private boolean m_bListHeader = false;
	private boolean m_bParagraph = false;

	/** The first paint added also fixes the alignment of the line. */
	public void addPaint(Paint paint)
	{
		if (m_listPaints.isEmpty())
			m_eLineAlign = paint.getTextAlign();
		m_listPaints.add(paint);
	}

	public void addText(String strText, boolean bParagraph)
	{
		m_listTexts.add(strText);
		// Only the flag of the last text added is kept.
		m_bParagraph = bParagraph;
	}

	/** Splits the runs at spaces into words, each with the paint of its run. */
	public void createMaskingWordList()
	{
		// Rebuilding from scratch makes repeated calls give the same list. Each text needs a paint
		// at the same index, or get throws IndexOutOfBoundsException.
		m_listWordTexts.clear();
		for (int i = 0; i < m_listTexts.size(); i++) {
			for (String strWord : m_listTexts.get(i).split(" ")) {
				// Splitting on single spaces yields empty pieces for leading or doubled spaces: "
				// a  b" gives "", "a", "", "b", and only a and b become words.
				if (strWord.length() > 0)
					m_listWordTexts.add(new WordText(strWord, m_listPaints.get(i)));
			}
		}
	}

	/** The largest point size of the runs. */
	public float getMaxFontSize()
	{
		// Starts at 0, so a line with no sizes reports 0.
		float fMax = 0;
		for (Float f : m_listFontSizes)
			fMax = Math.max(fMax, f);
		return fMax;
	}

	/** True when the size is at least the text size of the largest paint so far. */
	public boolean isMaxFontSize(float fTextSize)
	{
		// Example: with a 30 px largest paint, 30 and 32 give true and 28 gives false. With no
		// largest paint every size gives true.
		return m_objLargestPaint == null || fTextSize >= m_objLargestPaint.getTextSize();
	}

	public void addWidth(float fWidth)				{ m_fWidth += fWidth; }
	public void addFontSize(float fSize)			{ m_listFontSizes.add(fSize); }
	public void addFontName(String strFontName)		{ m_listFontNames.add(strFontName); }
	public List<String> getTexts()					{ return m_listTexts; }
	public List<Paint> getPaints()					{ return m_listPaints; }
	public List<Float> getFontSizes()				{ return m_listFontSizes; }
	public List<WordText> getWordTexts()			{ return m_listWordTexts; }
	public Paint.Align getLineAlign()				{ return m_eLineAlign; }
	public Language getLanguage()					{ return m_eLanguage; }
	public void setLanguage(Language eLanguage)		{ m_eLanguage = eLanguage; }
	public void setLargestPaint(Paint paint)		{ m_objLargestPaint = paint; }
	public String getMaxFontName()					{ return m_strMaxFontName; }
	public void setMaxFontName(String strName)		{ m_strMaxFontName = strName; }
	public float getWidth()							{ return m_fWidth; }
	public float getHeight()						{ return m_fHeight; }
	public void setHeight(float fHeight)			{ m_fHeight = fHeight; }
	public int getLineHeight()						{ return m_nLineHeight; }
	public void setLineHeight(int nLineHeight)		{ m_nLineHeight = nLineHeight; }
	/**
	 * The fractional part is dropped: 17.8 becomes 17.
	 */
	public int getLineSize()						{ return (int) m_fLineSize; }
	public void setLineSize(float fLineSize)		{ m_fLineSize = fLineSize; }
	public float getLeftPadding()					{ return m_fLeftPadding; }
	public void setLeftPadding(float fLeftPadding)	{ m_fLeftPadding = fLeftPadding; }
	public void setFontSize(float fFontSize)		{ m_fFontSize = fFontSize; }
	public void setColor(int nColor)				{ m_nColor = nColor; }
	public void setList(boolean bList)				{ m_bList = bList; }
	public boolean isListHeader()					{ return m_bListHeader; }
	public void setListHeader(boolean bListHeader)	{ m_bListHeader = bListHeader; }
}
