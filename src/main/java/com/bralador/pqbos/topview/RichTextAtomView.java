/*
 * Parses an RTF file into a tree of groups, flattens it into wrapped lines of styled runs, and
 * paints those runs onto a canvas itself instead of relying on the TextView layout. The
 * constructors load fonts from a folder and parse the file, and two of them then call showRTF.
 * showRTF walks the groups with setRTFContent and setRtfText, builds a Paint per group, wraps text
 * against the target rectangle with compareWidth and cutString, and collects LineText objects. The
 * drawRTF overloads then size each line from font metrics, place each run at an x from
 * initXposition and a baseline from its line number, and record run positions on the figure or
 * text atom. An optional XML file supplies line heights and font sizes that setLineText applies
 * while lines are built; all layout state is kept in fields shared by these methods.
 */
package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;

import com.bralador.lib.rtfparserkit.parser.RtfFont;
import com.bralador.lib.rtfparserkit.parser.RtfStreamSource;
import com.bralador.lib.rtfparserkit.parser.controller.LineText;
import com.bralador.lib.rtfparserkit.parser.controller.RtfController;
import com.bralador.lib.rtfparserkit.parser.controller.WordText;
import com.bralador.lib.rtfparserkit.parser.output.RtfHeaderInfo;
import com.bralador.lib.rtfparserkit.parser.output.RtfParseMap;
import com.bralador.lib.rtfparserkit.parser.standard.RtfParser;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookFigure;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.EBookTextAttrib;
import com.bralador.pqbos.topebookatom.components.Figure.SpeechBalloonFigureModel;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RichTextAtomView extends TextAtomView
{
	/**
	 * Byte count per character that checkLanguage expects for an all-Korean string: Hangul
	 * syllables take three bytes each in UTF-8.
	 */
	private static final int BYTE_OF_KOREAN = 3;
	private RtfParseMap rtfParseMap				 = null;
	private RtfHeaderInfo rtfHeaderInfo			 = null;
	/**
	 * Font base name (file name up to the first dot) to file name, filled by generateFontList from
	 * fontRootPath.
	 */
	private HashMap<String, String> fontList 	 = null;
	/**
	 * RTF font-table name to loaded Typeface, built by constructFontMap and read by getPaint; a
	 * name with no matching file has no entry.
	 */
	private HashMap<String, Typeface> fontMap 	 = null;
	/**
	 * This map and the two lists below are filled only from the XML file in the third constructor;
	 * in the other constructors the lists stay null and setLineText skips them.
	 */
	private HashMap<String, String>	 lineHeightMap = null;
	private List<String> lineHeightlist			 = null;
	private List<String> fontSizelist			 = null;
	private String fontRootPath		  			 = "";
	private float m_fScale			  			 = 1.0f;
	/**
	 * Value of GraphicLib.s_fScaleY at construction; initXposition scales line widths by the ratio
	 * of the current value to this one.
	 */
	private float m_fInitialScale;
	/**
	 * Finished lines in display order; lineText is the line still being filled, added here only
	 * when a paragraph ends, a wrap cuts it, or showRTF finishes.
	 */
	private List<LineText> lineTexts  			 = null;
	private LineText lineText		  	 		 = null;
	private boolean isNewParagraph	  			 = true;
	/**
	 * Width of the indented header of the current list item, set by setlistLevel, subtracted from
	 * the available width and reset to 0 for non-list groups.
	 */
	private float leftPadding		  			 = 0;
	private Rectangle m_Rect		  			 = null;
	private int m_TextLength		  			 = 0;
	private int m_ShowTextLength	  			 = 0;
	/**
	 * Characters handed to lineTextDraw in the current pass; reset to 0 when each drawRTF pass
	 * ends.
	 */
	private int m_CurrentTextLength	  			 = 0;
	/**
	 * When set through setDrawing(true), stops the remaining lines of the current pass; each pass
	 * clears it again at its end.
	 */
	private boolean doNotDraw		  		 	 = false;
	private String m_strValue	   				 = null;
	private int m_nFigureType			 		 = 0;
	private boolean m_bIsFigure			 		 = false;
	/**
	 * Group depth and whether the previous group had non-blank text, kept across setRtfText calls
	 * for checkBlankLine.
	 */
	private int m_beforeGroupDepth		 		 = 0;
	private boolean m_beforeHasContent		     = false;
	/**
	 * Extra x and y offsets added to every run position and to the starting height.
	 */
	private int tempX		  			 		 = 0;
	private int tempY		  			 		 = 0;
	/**
	 * Divisor applied to raw RTF font sizes before drawing; initFontScale replaces this initial
	 * value from the screen size in inches each time setRTFContent runs.
	 */
	private float m_fFontScale 					 = GraphicLib.s_fScaleY*1.5f;
	private int lineCount						 = 0;
	private float topPadding						 = 0;
	private int speechBalloonHeight    			 = 0;
	private Spannable spannable;
	private EBookFigure m_FigureAtom;
	private EBookText   m_TextAtom;
	/**
	 * Raw RTF font size of the group last passed to getPaint; setLineText records it for the same
	 * group, so getPaint must run first.
	 */
	private float m_nFontSize ;
	
	/**
	 * Parses the file but sets no rectangle and does not call showRTF, so a caller has to supply
	 * the rectangle with setRect or setScale and call showRTF before any drawRTF pass, which reads
	 * m_Rect.
	 */
	public RichTextAtomView(Context context, String rtfFileName, String fontFolderPath, float fScale)
	{
		super(context);

		setBackgroundColor(Color.TRANSPARENT);

		fontRootPath = fontFolderPath;
		generateFontList();
		m_fScale = fScale;
		m_fInitialScale = GraphicLib.s_fScaleY;

		lineTexts	 = new ArrayList<LineText>();
		lineText	 = new LineText();

		setMovementMethod(new ScrollingMovementMethod());
		
		// A failure while opening or parsing is only printed; rtfParseMap then stays null and
		// every drawRTF pass returns at once.
		try 
		{
			InputStreamReader is = new InputStreamReader(new FileInputStream(rtfFileName), "UTF-8");
			
			RtfParser parser = new RtfParser();
			
			rtfParseMap	 = parser.parse(new RtfStreamSource(is), new RtfController());
			rtfHeaderInfo = parser.getRtfHeaderInfo();

			// Needs the font table from rtfHeaderInfo, so it must follow the parse.
			constructFontMap();
			
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
			
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Figure variant: m_bIsFigure and the figure type select the x placement rules in
	 * initXposition, and the content is laid out at once when parsing succeeded.
	 */
	public RichTextAtomView(Context context, String rtfFileName, String fontFolderPath, float fScale, Rectangle region, int nFigureType)
	{
		super(context);
		
		setBackgroundColor(Color.TRANSPARENT);
		

		fontRootPath = fontFolderPath;
		generateFontList();
		m_fScale = fScale;
		setRect(region);
		m_nFigureType = nFigureType;
		m_fInitialScale = GraphicLib.s_fScaleY;
		
		m_bIsFigure = true;

		lineTexts	 = new ArrayList<LineText>();
		lineText	 = new LineText();

		// With no file name or font folder the view is left empty: rtfParseMap stays null, so
		// showRTF is not called and drawing returns early.
		if (StringLib.isEmpty(rtfFileName) || StringLib.isEmpty(fontFolderPath))
			return;
		
		try 
		{
			InputStreamReader is = new InputStreamReader(new FileInputStream(rtfFileName), "UTF-8");

			RtfParser parser = new RtfParser();

			rtfParseMap	 = parser.parse(new RtfStreamSource(is), new RtfController());
			rtfHeaderInfo = parser.getRtfHeaderInfo();

			constructFontMap();
			
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
			
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		if (rtfParseMap != null && rtfHeaderInfo != null)
			showRTF();
	}
	
	/**
	 * Variant that also reads an XML file whose LineHeight and FontSize values feed per-line
	 * heights and font sizes in setLineText.
	 */
	public RichTextAtomView(Context context, String rtfFileName, 
							String xmlFileName, String fontFolderPath, float fScale, Rectangle region) {
		
		super(context);
		
		setBackgroundColor(Color.TRANSPARENT);
		
		fontRootPath = fontFolderPath;
		generateFontList();
		m_fScale = fScale;
		setRect(region);
		m_fInitialScale = GraphicLib.s_fScaleY;
		
		lineTexts	 = new ArrayList<LineText>();
		lineText	 = new LineText();
		// These collections exist only in this constructor, which is why setLineText null-checks
		// the lists.
		lineHeightMap= new HashMap<String, String>();
		lineHeightlist = new ArrayList<String>();
		fontSizelist = new ArrayList<String>();
		
		if (StringLib.isEmpty(rtfFileName) || StringLib.isEmpty(fontFolderPath))
			return;
		
		try 
		{
			InputStreamReader is = new InputStreamReader(new FileInputStream(rtfFileName), "UTF-8");

			RtfParser parser = new RtfParser();

			rtfParseMap	 = parser.parse(new RtfStreamSource(is), new RtfController());
			rtfHeaderInfo = parser.getRtfHeaderInfo();
			
			// XML을 읽어들여 LineHeight, FontSize 정보를 모아두는 함수
			setRTFXMLContent(xmlFileName);
			
			constructFontMap();
			
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
			
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}

		if (rtfParseMap != null && rtfHeaderInfo != null)
			showRTF();
	}

	/**
	 * Builds masking word lists only for lines that have none yet, so calling it again leaves
	 * existing word lists in place.
	 */
	public void prepareTextMaskingAnimation()
	{
		for(LineText lineText : lineTexts)
		{
			if(lineText.getWordTexts() != null && lineText.getWordTexts().size() != 0) continue;
			lineText.createMaskingWordList();
		}
	}
	
	/**
	 * Rebuilds all lines from the parsed tree: the fresh lineTexts and lineText discard any
	 * earlier layout, and the TextView text is cleared because setRtfText appends each group's
	 * text to it and the total length is taken from it afterwards.
	 */
	public void showRTF() {
		
		lineTexts	  = new ArrayList<LineText>();
		lineText	  = new LineText();
		doNotDraw = false;
		
		super.setText("");
		
		setRTFContent(rtfParseMap);
		
		// The last line is still open after the walk, so it is added here even when it holds no
		// runs.
		lineTexts.add(lineText);

		CharSequence text = this.getText();
		setTextLength(text.length());
		// Everything is shown; showRTF(int) sets a given count instead, and a count of 0 makes
		// each drawRTF pass draw nothing.
		setShowTextLength(text.length());
		invalidate();
	}
	
	public void showRTF(int n) {
		
		lineTexts	  = new ArrayList<LineText>();
		lineText	  = new LineText();
		doNotDraw = false;
		
		super.setText("");
		
		setRTFContent(rtfParseMap);
		
		lineTexts.add(lineText);

		CharSequence text = this.getText();
		setTextLength(text.length());
		setShowTextLength(n);
		invalidate();
	}
		
	/**
	 * Drawing pass for plain text. The first loop gives each line a size that is the running
	 * maximum of the engine-scaled ascents of the lines so far, so sizes never shrink down the
	 * list; e.g. ascents 20, 30, 25 give sizes 20, 30, 30.
	 */
	protected void drawRTF(Canvas canvas) {
		
		if(rtfParseMap == null)
			return;
		
		if (this.getWidth() == 0 || this.getMeasuredWidth() == 0) return;
		
		if (lineTexts.size() == 0) return;
		if (m_ShowTextLength == 0) return;
		float maxLineHeight     = 0;
		
		// Starting height in screen pixels: rectangle top and top padding scaled by s_fScaleY,
		// plus the tempY offset; the end of the pass compares it with the rectangle height to
		// switch scrolling on.
		float mHeight = (m_Rect.getY() * GraphicLib.s_fScaleY) + getPaddingTop()*GraphicLib.s_fScaleY + getTempY();

		for (LineText oneLineText : lineTexts)
		{
			if (doNotDraw)	break;
			
			float maxFontSize = oneLineText.getMaxFontSize();
			String fontName = oneLineText.getMaxFontName();
			// Raw size divided by m_fFontScale, then converted to pixels; e.g. 24 / 1.5 = 16, then
			// 16 times s_fScaleY times 70/72 times 0.9 on a non-FHD screen.
			maxFontSize = getEngineFontSize(maxFontSize/m_fFontScale, fontName);
			
			Paint paint = new Paint();
			paint.setTextSize(maxFontSize);
			float lineHeight = getLineHeight(paint, oneLineText.getLanguage(),0);				
			
			if(maxLineHeight < lineHeight)
				maxLineHeight = lineHeight;
			
			oneLineText.setLineSize(maxLineHeight);
		}
		
		for(int i = 0; i < lineTexts.size(); i ++)
		{
			if (doNotDraw) 	break;
			// Mode "0" draws every run and records positions on whichever atom is set.
			lineTextDraw(canvas, lineTexts.get(i), mHeight, i, "0");
		}
		
		doNotDraw = false;

		m_CurrentTextLength = 0;
		
		if (mHeight > m_Rect.getHeight())
			this.setMovementMethod(new ScrollingMovementMethod());
	}
	
	/**
	 * Same sizing as drawRTF, but each line is drawn word by word with the masking gradient, so
	 * prepareTextMaskingAnimation must have built the word lists and m_TextAtom must already be
	 * set by a drawRTF call with an EBookText, since lineTextDrawEachWord reads its masking color.
	 */
	protected void drawRTFwithSpannable(Canvas canvas) {
		
		if(rtfParseMap == null)
			return;
		
		if (this.getWidth() == 0 || this.getMeasuredWidth() == 0) return;
		
		if (lineTexts.size() == 0) return;
		if (m_ShowTextLength == 0) return;
		float maxLineHeight     = 0;
		
		float mHeight = (m_Rect.getY() * GraphicLib.s_fScaleY) + getPaddingTop()*GraphicLib.s_fScaleY + getTempY();
		
		for (LineText oneLineText : lineTexts)
		{
			if (doNotDraw)	break;
			
			float maxFontSize = oneLineText.getMaxFontSize();
			String fontName = oneLineText.getMaxFontName();
			maxFontSize = getEngineFontSize(maxFontSize/m_fFontScale, fontName);
			
			Paint paint = new Paint();
			paint.setTextSize(maxFontSize);
			float lineHeight = getLineHeight(paint, oneLineText.getLanguage(),0);				
			
			if(maxLineHeight < lineHeight)
				maxLineHeight = lineHeight;
			
			oneLineText.setLineSize(maxLineHeight); 
		}
		
		for(int i = 0; i < lineTexts.size(); i ++)
		{
			if (doNotDraw) 	break;
			lineTextDrawEachWord(canvas, lineTexts.get(i), mHeight, i);
		}
		
		doNotDraw = false;

		m_CurrentTextLength = 0;
		
		if (mHeight > m_Rect.getHeight())
			this.setMovementMethod(new ScrollingMovementMethod());
	}
	
	/**
	 * Figure pass with vertical centering: besides the usual sizing it sums line heights into
	 * topPadding, and the figure's own animation value, when not "0", replaces pText as the draw
	 * mode.
	 */
	protected void drawRTF(Canvas canvas, EBookFigure FigureAtom,String pText) {
		this.m_FigureAtom = FigureAtom;
		
		if(rtfParseMap == null)
			return;
		
		if (this.getWidth() == 0 || this.getMeasuredWidth() == 0) return;
		
		if (lineTexts.size() == 0) return;
		if (m_ShowTextLength == 0) return;
		float maxLineHeight     = 0;
		
		float mHeight = (m_Rect.getY() * GraphicLib.s_fScaleY) + getPaddingTop()*GraphicLib.s_fScaleY + getTempY();
		
		for (LineText oneLineText : lineTexts)
		{
			if (doNotDraw)	break;
			
			float maxFontSize = oneLineText.getMaxFontSize();
			String fontName = oneLineText.getMaxFontName();
			maxFontSize = getEngineFontSize(maxFontSize/m_fFontScale, fontName);
			
			// When runs carry sizes, the first run's raw size divided by m_fFontScale replaces the
			// engine size, without the pixel conversion.
			if(oneLineText.getFontSizes().size() != 0)
				maxFontSize = oneLineText.getFontSizes().get(0) / m_fFontScale;
			

			Paint paint = new Paint();
			paint.setTextSize(maxFontSize);
			float lineHeight = getLineHeight(paint, oneLineText.getLanguage(),0);				
			
			if(maxLineHeight < lineHeight)
				maxLineHeight = lineHeight;
			
			oneLineText.setLineSize(maxLineHeight); 
		}
		
		float totalTextHeight = 0.0f;
		for(int i = 0; i < lineTexts.size(); i ++)
		{
			LineText lineText = lineTexts.get(i);
			
			// A line's XML LineHeight counts when set, otherwise its measured font height.
			totalTextHeight += lineText.getLineHeight() == 0 ? lineText.getHeight() : lineText.getLineHeight();
		}
		
		// Height 와 TextHeight 를 비교해 TopPadding 결정함
		if(((EBookFigureAttrib) m_FigureAtom.getAttrib()).getFigureModelBase() instanceof SpeechBalloonFigureModel)
		{
			// Text is centered inside the height set by setSpeechBallonHeight; e.g. balloon 200
			// and text 120 give topPadding 40, and text as tall or taller gives 0.
			if(getSpeechBallonHeight() <= totalTextHeight)
				topPadding = 0;
			else
				topPadding = (getSpeechBallonHeight() - totalTextHeight)/2;
		}
		else
		{
			if(this.getHeight() <= totalTextHeight)
				topPadding = 0;
			else
				topPadding = (this.getHeight() - totalTextHeight)/2;
		}
		
		for(int i = 0; i < lineTexts.size(); i ++)
		{
			if (doNotDraw) 	break;
			
			if(m_FigureAtom.getM_exAnimation().equals("0"))
			{
				lineTextDraw(canvas, lineTexts.get(i), mHeight, i, pText);
			}
			else
			{
				lineTextDraw(canvas, lineTexts.get(i), mHeight, i, m_FigureAtom.getM_exAnimation());
			}
		}
		
		doNotDraw = false;
		
		m_CurrentTextLength = 0;
		
		if (mHeight > m_Rect.getHeight())
			this.setMovementMethod(new ScrollingMovementMethod());
	}
	
	/**
	 * Text-atom pass with a draw mode: the atom's animation value overrides pText unless it is
	 * "0", and the stored atom lets lineTextDraw record run positions on it.
	 */
	protected void drawRTF(Canvas canvas, EBookText TextAtom,String pText) {

		this.m_TextAtom = TextAtom;

		if (rtfParseMap == null)
			return;

		if (this.getWidth() == 0 || this.getMeasuredWidth() == 0)
			return;

		if (lineTexts.size() == 0)
			return;
		if (m_ShowTextLength == 0)
			return;
		float maxLineHeight = 0;

		float mHeight = (m_Rect.getY() * GraphicLib.s_fScaleY) + getPaddingTop() * GraphicLib.s_fScaleY + getTempY();

		for (LineText oneLineText : lineTexts) {
			if (doNotDraw)
				break;

			float maxFontSize = oneLineText.getMaxFontSize();
			String fontName = oneLineText.getMaxFontName();
			maxFontSize = getEngineFontSize(maxFontSize / m_fFontScale, fontName);

			Paint paint = new Paint();
			paint.setTextSize(maxFontSize);
			float lineHeight = getLineHeight(paint, oneLineText.getLanguage(), 0);

			if (maxLineHeight < lineHeight)
				maxLineHeight = lineHeight;

			oneLineText.setLineSize(maxLineHeight);
		}

		for (int i = 0; i < lineTexts.size(); i++) {
			if (doNotDraw)
				break;

			if (m_TextAtom.getM_exAnimation().equals("0")) {
				lineTextDraw(canvas, lineTexts.get(i), mHeight, i, pText);
			} else {
				lineTextDraw(canvas, lineTexts.get(i), mHeight, i, m_TextAtom.getM_exAnimation());
			}
		}

		doNotDraw = false;

		m_CurrentTextLength = 0;

		if (mHeight > m_Rect.getHeight())
			this.setMovementMethod(new ScrollingMovementMethod());
	}
	
	/**
	 * Figure pass that always draws in mode "0", storing the atom so lineTextDraw records run
	 * positions on it.
	 */
	protected void drawRTF(Canvas canvas, EBookFigure FigureAtom) {

		this.m_FigureAtom = FigureAtom;
		
		if(rtfParseMap == null)
			return;

		if (this.getWidth() == 0 || this.getMeasuredWidth() == 0) return;
		
		if (lineTexts.size() == 0) return;
		if (m_ShowTextLength == 0) return;
		float maxLineHeight     = 0;
		
		float mHeight = (m_Rect.getY() * GraphicLib.s_fScaleY) + getPaddingTop()*GraphicLib.s_fScaleY + getTempY();
		
		for (LineText oneLineText : lineTexts)
		{
			if (doNotDraw)	break;
			
			float maxFontSize = oneLineText.getMaxFontSize();
			String fontName = oneLineText.getMaxFontName();
			maxFontSize = getEngineFontSize(maxFontSize/m_fFontScale, fontName);
			
			Paint paint = new Paint();
			paint.setTextSize(maxFontSize);
			float lineHeight = getLineHeight(paint, oneLineText.getLanguage(),0);				
			
			if(maxLineHeight < lineHeight)
				maxLineHeight = lineHeight;
			
			oneLineText.setLineSize(maxLineHeight);
		}
		
		for(int i = 0; i < lineTexts.size(); i ++)
		{
			if (doNotDraw) 	break;
			
			lineTextDraw(canvas, lineTexts.get(i), mHeight, i, "0");
		}
		
		doNotDraw = false;

		m_CurrentTextLength = 0;
		
		if (mHeight > m_Rect.getHeight())
			this.setMovementMethod(new ScrollingMovementMethod());
	}
	
	/**
	 * Stores the text atom, which lineTextDrawEachWord later reads for its masking color, and runs
	 * the usual line sizing.
	 */
	protected void drawRTF(Canvas canvas, EBookText TextAtom) {

		this.m_TextAtom = TextAtom;

		if (rtfParseMap == null)
			return;

		if (this.getWidth() == 0 || this.getMeasuredWidth() == 0)
			return;

		if (lineTexts.size() == 0)
			return;
		if (m_ShowTextLength == 0)
			return;
		float maxLineHeight = 0;

		float mHeight = (m_Rect.getY() * GraphicLib.s_fScaleY) + getPaddingTop() * GraphicLib.s_fScaleY + getTempY();

		for (LineText oneLineText : lineTexts) {
			if (doNotDraw)
				break;

			float maxFontSize = oneLineText.getMaxFontSize();
			String fontName = oneLineText.getMaxFontName();
			maxFontSize = getEngineFontSize(maxFontSize / m_fFontScale, fontName);

			Paint paint = new Paint();
			paint.setTextSize(maxFontSize);
			float lineHeight = getLineHeight(paint, oneLineText.getLanguage(), 0);

			if (maxLineHeight < lineHeight)
				maxLineHeight = lineHeight;

			oneLineText.setLineSize(maxLineHeight);
		}

		for (int i = 0; i < lineTexts.size(); i++) {
			if (doNotDraw)
				break;

			lineTextDraw(canvas, lineTexts.get(i), mHeight, i);
		}

		doNotDraw = false;

		m_CurrentTextLength = 0;

		if (mHeight > m_Rect.getHeight())
			this.setMovementMethod(new ScrollingMovementMethod());
	}
	
	/**
	 * Draws one line word by word with a left-to-right gradient that spreads the masking color as
	 * the word's current frame grows. All words use the first run's font size, and words after the
	 * first get a leading space so spacing survives separate drawText calls.
	 */
	private void lineTextDrawEachWord(Canvas canvas, LineText oLineText, float y, int nLineTextIndex) // y is mHeight, nLineTextIndex is i in for loop
	{
		List<Paint> lPaints = oLineText.getPaints();
		List<WordText> lWordText = oLineText.getWordTexts();
		int nLineNumber = nLineTextIndex + 1;
		
		float pX = initXposition(oLineText);
		
		pX = pX + getTempX();
		
		for(int i = 0; i < lWordText.size(); i++)
		{
			WordText oWordText = lWordText.get(i);
			String oText = lWordText.get(i).getWordTexts();
			Paint oPaint = lWordText.get(i).getPaints();
			
			oPaint.setTextAlign(Paint.Align.LEFT);
			
			float textWidth = oLineText.getFontSizes().get(0)/m_fFontScale;
			oPaint.setTextSize(textWidth);
			
			// Same baseline rule as lineTextDraw: line height times line number, or font size
			// times line number times 0.85 times s_fScaleY when the font is larger.
			int textHeight = oLineText.getLineHeight();	
			float textHeightF = 0.0f;
			
			if (textWidth > textHeight){
				textHeight = (int) textWidth;
				textHeightF = (float)(textHeight * nLineNumber * (GraphicLib.s_fScaleY*0.85));	
			}else{
				textHeightF = textHeight * nLineNumber;	
			}	
			
			// A zero baseline falls back to the measured line height per line plus a small scaled
			// gap.
			if(0.0f == textHeightF)
				textHeightF = (oLineText.getHeight() * nLineNumber) + 2.06f * GraphicLib.s_fScale;
			
			if(i > 0)
			{
				oText = " " + oText;
			}
			
			int totalFrameCount = oWordText.getnAnimationFrameCount();
			int currentFrameCount = oWordText.getCurrentFrameCount();
			
			int maskingColor = ((EBookTextAttrib)m_TextAtom.getAttrib()).getEBookMaskingInfo().getMaskColor();
			// A masking color of 0 is treated as unset and replaced by red.
			if (maskingColor == 0)
				maskingColor = Color.RED;
				
			// The gradient goes from the masking color at pX to the paint color at pX + 50 per
			// elapsed frame and is clamped beyond, so about 50 more pixels turn masked each frame;
			// e.g. frame 3 ends the masked part near pX + 150.
			Shader maskingShader = new LinearGradient(pX, -textHeightF-textHeight*2, pX + oWordText.getCurrentFrameCount() * 50, textHeightF, maskingColor, oPaint.getColor(), Shader.TileMode.CLAMP);
			
			// On the last frame (current at least total − 1) both gradient ends are the masking
			// color, so the whole word is drawn masked.
			if (oWordText.getnAnimationFrameCount() - 1 <= oWordText.getCurrentFrameCount())
			{
				 maskingShader = new LinearGradient(pX, -textHeightF-textHeight*2, pX + oWordText.getnAnimationFrameCount() * 50, textHeightF+textHeight*2, maskingColor, maskingColor, Shader.TileMode.CLAMP);
				 Log.i("TextMaskingDraw", "text : " + oText + " FrameCount : " + oWordText.getnAnimationFrameCount() + " CurrentFrameCount : " + oWordText.getCurrentFrameCount());
			}
			
			// A separate TextPaint carries the shader so it is not left on the stored run paint.
			TextPaint paint2 = new TextPaint();
			
			paint2.setTextAlign(oPaint.getTextAlign());
			paint2.setTextSize(textWidth);
			paint2.setShader(maskingShader);
			paint2.setTypeface(oPaint.getTypeface());
			
			canvas.drawText(oText, pX, textHeightF, paint2);
			
			// Advance is measured on the text including its leading space.
			pX = pX + oPaint.measureText(oText);
		}
	}
	
	// y is mHeight, nLineTextIndex is i in for loop
	private void lineTextDraw(Canvas canvas, LineText oLineText, float y, int nLineTextIndex, String pText)
	{
		List<Paint> lPaints = oLineText.getPaints();
		List<String> lStrings = oLineText.getTexts();
		float pX = initXposition(oLineText);
		int textHeight;
		float textHeightF;
		float textWidth;
		pX = pX + getTempX();
		int nLineNumber = nLineTextIndex + 1;

		for(int i = 0; i < lStrings.size(); i ++)
		{
			String oText = lStrings.get(i);
			Paint oPaint = lPaints.get(i);

			oPaint.setTextAlign(Paint.Align.LEFT);
			
			textWidth  = oLineText.getFontSizes().get(i)/m_fFontScale;
			oPaint.setTextSize(textWidth);
			
			// Counted in every mode, including the modes that draw nothing.
			m_CurrentTextLength += oText.length();

			textHeight = oLineText.getLineHeight();	
			
			
			if (textWidth > textHeight){
				textHeight = (int) textWidth;
				textHeightF = (float)(textHeight * nLineNumber * (GraphicLib.s_fScaleY*0.85));	
			}else{
				textHeightF = textHeight * nLineNumber;	
			}	
			
			// Reached only when both the line height and the font size are 0 or less; the measured
			// height then sets the baseline.
			if(textHeight == 0)
			{
				textHeightF = oLineText.getHeight() * nLineNumber + 2.06f * GraphicLib.s_fScale;
			}
			
			// Only mode "0" paints; modes "1" and "2" draw nothing but still advance pX below.
			if(pText.equals("0"))
			{	
				// Figure atoms draw each run at the running X position, so runs within a line
				// follow each other.
				if(m_FigureAtom != null)
				{
					canvas.drawText(oText, pX, textHeightF, oPaint);
				}
				else
				{
					canvas.drawText(oText, pX, textHeightF, oPaint);
				}
				Log.d("rtf draw", "text : " + oText + " mHeight : " + textHeightF);
				
				try { // an atom that is not set is skipped
					// Each run overwrites these, so after a pass the atom holds the position of
					// the last run drawn.
					m_FigureAtom.setM_firstX(pX);
					m_FigureAtom.setM_firstY(textHeightF);
					
					Point m_pXY = new Point();
					m_pXY.x = (int)pX;
					m_pXY.y = (int)textHeightF;
					
					m_FigureAtom.setM_firstCoordinate(m_pXY);
				}catch(Exception e){}
				
				try { // an atom that is not set is skipped
					m_TextAtom.setM_firstX(pX);
					m_TextAtom.setM_firstY(textHeightF);
					
					Point m_pXY = new Point();
					m_pXY.x = (int)pX;
					m_pXY.y = (int)textHeightF;
					
					m_TextAtom.setM_firstCoordinate(m_pXY);
				}catch(Exception e){}
			}
			else if(pText.equals("1"))
			{
			}
			else if(pText.equals("2"))
			{
			}

			pX = pX + oPaint.measureText(oText); // 그 다음 오는 text 와 붙으므로.

			
		}
	}
	

	/**
	 * Starting x of a line by alignment. Figure types 1 and 2 use the rectangle x plus padding or
	 * centering in the rectangle width; other figures start from WidthMargin; plain text is offset
	 * by the rectangle x scaled by s_fScaleY. Line widths are scaled by current s_fScaleY over its
	 * value at construction, e.g. 1.5 / 1.0 turns a 100-pixel line into 150.
	 */
	private float initXposition(LineText oLineText)
	{
		float pX = 0;
		float TX 		= m_Rect.getX() * GraphicLib.s_fScaleY;
		float RWidth	= m_Rect.getWidth();
		float LTWidth 	= oLineText.getWidth();
		float WidthMargin = RWidth - m_Rect.getWidth();
		float engineFontSizeRatio = GraphicLib.s_fScaleY/m_fInitialScale;
		float rLTWidth = LTWidth*engineFontSizeRatio;
		
		
		// Alignment values other than LEFT, CENTER and RIGHT start at the scaled rectangle x.
		switch(oLineText.getLineAlign())
		{
			case LEFT:
				
				if(m_bIsFigure && !(m_nFigureType==1||m_nFigureType==2))
					pX = WidthMargin/2;
				else if(m_nFigureType==1||m_nFigureType==2)
					pX = TX + getPaddingLeft();
				else
					pX = pX + (TX);

				break;
			case CENTER:
				
				if(m_bIsFigure && !(m_nFigureType==1||m_nFigureType==2))
					pX = WidthMargin/2 + (m_Rect.getWidth() - rLTWidth)/2;
				else if(m_nFigureType==1||m_nFigureType==2)
					pX = (RWidth	- rLTWidth)
							/2;
				else
					pX = pX + (TX + (RWidth	- rLTWidth)/2);
				
				
				
				break;
			case RIGHT:
				
				// 우측 여백 예약 10pixel
				int reservePixel = 10;
				
				// In the figure type 1/2 and plain-text cases right-aligned text ends 10 pixels
				// short of the right edge; other figures reserve nothing.
				if(m_bIsFigure && !(m_nFigureType==1||m_nFigureType==2))
					pX = WidthMargin/2 + (m_Rect.getWidth() - rLTWidth);
				
				else if(m_nFigureType==1||m_nFigureType==2)
					pX = TX + (RWidth	- oLineText.getWidth() - TX - getPaddingLeft() - reservePixel);
				
				else
					pX = pX + (TX + (getPaddingLeft() + (RWidth	- rLTWidth) - reservePixel));

				
				break;
			default:
				pX = TX;
				break;
		}
		
		return pX;
	}
	
	/**
	 * Takes the spec sizes as they are, whatever the mode, replacing the size the superclass
	 * computed; a width of 0 makes every drawRTF pass return early.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/**
	 * Maps each file in the font folder by its name up to the first dot, so files sharing that
	 * prefix overwrite one another in listing order; a path that is not a directory leaves the map
	 * empty.
	 */
	private void generateFontList()
	{
		fontList = new HashMap<String, String>();
		
		File fontFolder = new File(fontRootPath);
		String[] fontnames = null;
		
		if(fontFolder.isDirectory()) 
		{
			fontnames = fontFolder.list();
			
			for(String fontname: fontnames)
			{
				String [] split = fontname.split("\\.");
				fontList.put(split[0], fontname);
			}
		}
	}

	/**
	 * Resolves each name in the RTF font table to a Typeface: an exact base-name match is loaded
	 * when the file exists, otherwise getFontFile picks a file containing the name. Paths are
	 * built by plain concatenation, so fontRootPath needs a trailing separator.
	 */
	private void constructFontMap()
	{
		String fontName = "";
		String font		= "";
		
		fontMap = new HashMap<String, Typeface>();
		
		for(String fontTableName: rtfHeaderInfo.getFontTable().values())
		{
			font 		= fontList.get(fontTableName);
			if(font != null)
			{
				File oFile = new File(fontRootPath+font);
				boolean exists = oFile.exists();
				if(exists)
				{
					fontMap.put(fontTableName, 
							Typeface.createFromFile(fontRootPath+font));
				}
			}
			else
			{
				fontName = fontTableName;
				font = getFontFile(fontName); 
				
				if(font != null)
				{
					fontMap.put(fontTableName, 
							   Typeface.createFromFile(fontRootPath+font));
				}
			}
		}
	}
	
	/**
	 * Picks among font files whose names contain fontName: the first with "(B)" wins at once;
	 * otherwise a single match is returned, several matches return the first containing "(I)", and
	 * several without "(I)" or none at all give null.
	 */
	private String getFontFile(String fontName)
	{
		List<String> secondaryList = new ArrayList<String>();
		
		for(String fontFileName: fontList.values())
		{
			if(fontFileName.contains(fontName))
			{
				if(fontFileName.contains("(B)"))
					return fontFileName;
				else
					secondaryList.add(fontFileName);
			}
		}
		
		if(secondaryList.size() > 1)
			for(int ii=0; ii<secondaryList.size(); ii++)
			{
				String subTitle = secondaryList.get(ii);
				if(subTitle.contains("(I)")) // 이탤릭체
					return subTitle;
			}
		else if(secondaryList.size() > 0)
			return secondaryList.get(0);
		
		return null;
	}
	
	/**
	 * Picks the divisor from the diagonal in inches using open ranges, so exact bounds such as 4.4
	 * or 5.1 and sizes between 4.7 and 4.99 fall to 1.5; e.g. 5.0 inches gives 1.45.
	 */
	private void initFontScale()
	{
		if (5.1f < GraphicLib.s_fInch && GraphicLib.s_fInch < 5.5f)
			// 5.3inch
			m_fFontScale = 1.46f;
		else if (4.99f < GraphicLib.s_fInch && GraphicLib.s_fInch < 5.1f)
				// 5inch
			m_fFontScale = 1.45f;
		else if (4.4f < GraphicLib.s_fInch && GraphicLib.s_fInch < 4.7f)
			// 4.5inch
			m_fFontScale = 1.44f;
		else if (4.0f < GraphicLib.s_fInch && GraphicLib.s_fInch < 4.4f)
			// 4.3inch
			m_fFontScale = 1.43f;
		else
			m_fFontScale = 1.5f;
	}
	
	// XML 의 Paragraph/Run 에서 LineHeight, FontSize 를 읽어 목록에 저장
	private void setRTFXMLContent(String xmlFileName) {
		
		// Reads Paragraph and Run start tags in order: a Paragraph sets pending LineHeight and
		// FontSize values, a Run may replace FontSize and reads its text. Any failure ends reading
		// and keeps what was collected so far.
		try
		{
			int eventType = -1;
			
			HashMap<String, String> map = new HashMap<String, String>();
			String value = "";
			String lineHeight = "";
			String fontSize = "";
			
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			FileInputStream is = new FileInputStream(xmlFileName);
			xpp.setInput( is , "UTF-8");
			
			eventType = xpp.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT)
			{ 
				if (eventType == XmlPullParser.START_TAG)
				{
					String tag = xpp.getName();
					if(tag.equals("Paragraph")){
						for(int i=0;i<xpp.getAttributeCount();i++){
							
							if(xpp.getAttributeName(i).equals("LineHeight")){
								lineHeight = xpp.getAttributeValue(i);
							}else if(xpp.getAttributeName(i).equals("FontSize")){
								fontSize = xpp.getAttributeValue(i);
							}
						}
					}
					
					if(tag.equals("Run")) {
					
						for(int i=0;i<xpp.getAttributeCount();i++){
							if(xpp.getAttributeName(i).equals("FontSize")){
								fontSize = xpp.getAttributeValue(i);
							}
						}
						// nextText moves the parser to the Run's end tag, so the following next()
						// continues after it.
						value = xpp.nextText();
						if (value == null)
							value = "";
					}	
					
					// Recorded in the same iteration as the Paragraph tag that set it, keyed by
					// whatever Run text value still holds, then both are cleared; lineHeightlist
					// keeps the heights in document order.
					if(lineHeight.length() > 0 && value != null){
						
						
						map.put(value,lineHeight);
						lineHeightMap.put(value,lineHeight);
						lineHeightlist.add(lineHeight);
						lineHeight ="";
						value = "";
					}
					
					// Each FontSize seen is listed once in document order and cleared, so a Run's
					// size follows its Paragraph's in the list.
					if(fontSize.length() > 0 && fontSize != null){
						fontSizelist.add(fontSize);
						fontSize ="";
					}					
				}
				eventType = xpp.next();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			Log.d("rtfcomplete", "");
		}
	}

	/**
	 * Walks the group tree depth first: child groups that are not optional and sit at a different
	 * depth from this group inherit its unchanged attributes and are processed before this group's
	 * own text. Children are looked up by the keys 0 to size − 1.
	 */
	private void setRTFContent(RtfParseMap rtfParseMap) {
		
		if(rtfParseMap == null) return;
		initFontScale();

		int beforeGroupDepth = rtfParseMap.getGroupDepth();
		if (rtfParseMap.hasContentsGroup()) {
			HashMap<Integer, RtfParseMap> contentsGroup = rtfParseMap.getContentsGroup();
			int size = contentsGroup.size();
			
			for (int ii = 0; ii < size; ii++) 
			{
				RtfParseMap rtfParseMap2 = contentsGroup.get(ii);
				int groupDepth = rtfParseMap2.getGroupDepth();

				if (!rtfParseMap2.isOptional() && beforeGroupDepth != groupDepth) 
				{
					rtfParseMap2.setUnChangedAttribute(rtfParseMap);
					setRTFContent(rtfParseMap2);
				}
			}
			setRtfText(rtfParseMap);
		}
		else
		{
			setRtfText(rtfParseMap);
		}
	}

	/**
	 * Turns one group into runs: adds a newline for a line break, drops a blank line after leaving
	 * a deeper group with text, handles list indent, mirrors the text into the TextView, wraps it,
	 * stores what remains in the open line and closes the line at a paragraph end.
	 */
	private void setRtfText(RtfParseMap rtfParseMap2)
	{
		int left = rtfParseMap2.getLineSpace();
		int currentDepth = rtfParseMap2.getGroupDepth();
		
		if (!rtfParseMap2.hasContentText() && !rtfParseMap2.isNextLine())
		{
			return;
		}
		
		if (rtfParseMap2.isNextLine())
			rtfParseMap2.appendContentText("\n");
		
		Paint paint = getPaint(rtfParseMap2);
		// Integer division happens before the float conversion, e.g. a line space of 250 gives 16,
		// not 16.67.
		float spacing = left / 15;

		String content = rtfParseMap2.getContentText();
		content = checkBlankLine(content, currentDepth);
		
		if (rtfParseMap2.getListLevel() > 0) {
			content = setlistLevel(rtfParseMap2, paint);
		} else {
			leftPadding = 0;
		}
		// Appended before wrapping so the TextView text holds the full content; showRTF takes the
		// text length from it.
		super.append(content);

		content = compareWidth(content, paint, spacing, rtfParseMap2);
		
		if (!content.equals("") && content.length() != 0) 
		{
			// A bare newline becomes a run only at a paragraph end.
			if (content.equals("\n")) 
			{
				if (rtfParseMap2.isParagraph())
				{
					LineText.Language language = checkLanguage(content);
					setLineText(content, paint, spacing, language, rtfParseMap2);
				}
			} 
			else 
			{
				LineText.Language language = checkLanguage(content);
				setLineText(content, paint, spacing, language, rtfParseMap2);
			}
		}
		
		// A paragraph end closes the open line even when wrapping has just opened it empty.
		if (rtfParseMap2.isParagraph()) 
		{
			isNewParagraph = true;
			lineTexts.add(lineText);
			lineText = new LineText();
		}

		m_beforeGroupDepth = currentDepth;
		// javascript trim() 과 같은기능. " abc   " 이런것도 인식하기 위해
		String beforeContent = rtfParseMap2.getContentText().trim();
		
		if (beforeContent.length() > 0) {
			m_beforeHasContent = true;
		} else {
			m_beforeHasContent = false;
		}
	}
	
	/**
	 * When the joined runs of a line are only newlines and there are n > 1 of them, the same
	 * LineText object is appended n − 1 more times to lineTexts; e.g. three newlines add it twice.
	 */
	public void CheckEscapeChar(LineText lineText)
	{
	    List<String> lStrings = lineText.getTexts();
	    String text = "";
	    for (String string : lStrings)
	    {
	      text += string;
	    }

	    String withNoEnter = text.replace("\n", "");

	    if (withNoEnter.length() == 0)
	    {
	      int length = getCharNumber(text, "\n");

	      if (length > 1)
	      {
	        length = getCharNumber(text, "\n");
	        for (int i = 1; i < length; i++)
	        {
	          lineTexts.add(lineText);
	        }
	      }
	    }
	}
	
	/**
	 * Counts occurrences of target, searching again one character after each hit; e.g. three
	 * newlines in text give 3.
	 */
	int getCharNumber(String text, String target)
	{
	    int index = -1;
	    int count = 0;
	    while (true)
	    {
	      index = text.indexOf(target, index + 1);
	      if (index >= 0)
	      {
	        count++;
	      }
	      else
	        break;
	    }
	    return count;
	}

	/**
	 * Returns empty text when pText holds only newlines, the depth dropped below the previous
	 * group's and that group had non-blank text; e.g. a lone newline at depth 2 right after text
	 * at depth 3 gives an empty string. Otherwise pText comes back unchanged, newlines included.
	 */
	private String checkBlankLine(String pText, int currentDepth)
	{
		String text = pText.replaceAll("\n", "");
		if (text.length() < 1 && currentDepth < m_beforeGroupDepth && m_beforeHasContent)
		{
			text = "";
		}
		else
		{
			text = pText;
		}
		return text;
	}
	
	/**
	 * Builds the run paint from the group attributes; the text size is the raw RTF size over
	 * m_fFontScale converted by getEngineFontSize, and bold replaces the typeface with the default
	 * bold one, dropping any loaded font.
	 */
	private Paint getPaint(RtfParseMap rtfParseMap2)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		
		Typeface font = fontMap.get(rtfParseMap2.getFont());
		
		if (font != null)
		{
			paint.setTypeface(font);
		}
		else
		{
			paint.setTypeface(Typeface.MONOSPACE);
		}
		paint.setTypeface(font);
		
		m_nFontSize = rtfParseMap2.getFontSize();
		paint.setTextSize(getEngineFontSize(rtfParseMap2.getFontSize()/m_fFontScale, rtfParseMap2.getFont()));

		paint.setColor(rtfParseMap2.getColor());

		if (rtfParseMap2.isBold())
		{
			paint.setTypeface(Typeface.DEFAULT_BOLD);
		}
		paint.setUnderlineText(rtfParseMap2.isUnderLine());
		paint.setStrikeThruText(rtfParseMap2.isStrikeThrough());
		if (rtfParseMap2.isItalic())
		{
			// Italic is simulated with a horizontal skew, not an italic typeface.
			paint.setTextSkewX(-0.3f);
		}
		paint.setTextAlign(rtfParseMap2.getAlign());
		return paint;
	}

	/**
	 * For a list header, prefixes three spaces per level and stores the prefixed text width as
	 * leftPadding, which later shrinks the available width; e.g. level 2 adds six spaces. Other
	 * list lines return the group's raw text.
	 */
	private String setlistLevel(RtfParseMap rtfParseMap2, Paint paint)
	{
		String text = "";
		lineText.setList(rtfParseMap2.isList());
		lineText.setListHeader(rtfParseMap2.isListHeader());

		if (rtfParseMap2.isListHeader())
		{
			int level = rtfParseMap2.getListLevel();
			String indent = "";
			for (int i = 0; i < level; i++)
			{
				indent += "   ";
			}

			text = indent + rtfParseMap2.getContentText();
			leftPadding = paint.measureText(text);
		}
		else
		{
			text = rtfParseMap2.getContentText();
		}
		return text;
	}

	// point (1/72 inch) size to engine pixel size
	private float getEngineFontSize(float fontSize, String font)
	{
		float density = GraphicLib.s_fdensity;
		float densityDpi = GraphicLib.s_fdensityDpi;
		
		// Points times s_fScaleY times 83 (when isGalFHD is true) or 70, over 72, then times 0.9
		// and the font's scale; e.g. 16 points at s_fScaleY 1 and scale 1 give 16 · 70 / 72 · 0.9
		// = 14.0.
		if (GraphicLib.isGalFHD())
			fontSize = fontSize * (GraphicLib.s_fScaleY * 83.0f * 0.013888889f);
		else
			fontSize = fontSize * (GraphicLib.s_fScaleY * 70.0f * 0.013888889f);
		
		return (float) (fontSize * 0.9 * getFontScale(font));
	}

	/**
	 * Splits content while it is wider than the space left on the open line: each cutString call
	 * closes a full line and returns the rest, and the width is measured again for the new line. A
	 * width under 1 returns an empty string, so the group's text gets no run.
	 */
	private String compareWidth(String content, Paint paint, float left, RtfParseMap rtfParseMap2)
	{
		float length = paint.measureText(content);
		float width = getAvailableWidth();
		
		if(width < 1)
			return "";

		while (width < length)
		{
			content = cutString(checkLanguage(content), content, width, paint, left, rtfParseMap2);
			length = paint.measureText(content);
			width = getAvailableWidth();
			isNewParagraph = false;
		}
		return content;
	}

	/**
	 * List header lines use the scaled rectangle width minus horizontal padding; other lines widen
	 * the rectangle by half of s_fScale above 1, e.g. width 400 at s_fScale 2 gives 600, then
	 * subtract the open line's width and leftPadding.
	 */
	private float getAvailableWidth()
	{
		float width;

		if (lineText.isListHeader())
		{
			width = m_Rect.getWidth() * GraphicLib.s_fScaleY - getPaddingLeft() - getPaddingRight() - lineText.getWidth(); 
		}
		else
		{
			float m_rect = m_Rect.getWidth();
			float text = lineText.getWidth();

			width = (m_Rect.getWidth() * ((GraphicLib.s_fScale - 1.0f) / 2 + 1.0f) - lineText.getWidth() - leftPadding);
		}

		return width;
	}

	// return not processed string
	private String cutString(LineText.Language language, String content, float width, Paint paint, float left, RtfParseMap rtfParseMap2)
	{
		// Lastindexof returns -1 if not found.
		int end = paint.breakText(content, true, width, null);
		String rtnString = "";
		// When nothing fits (end 0) no run is added; the open line is still closed and the whole
		// content returned.
		if (end != 0)
		{
			String cutedString = content.substring(0, end);

			switch (language)
			{
				case English:
					// English lines are broken at the last space inside the fitting part, so a
					// word is not split. With no space after the first character, the raw
					// breakText cut is used.
					if (cutedString.lastIndexOf(" ") > 0)
					{
						end = cutedString.lastIndexOf(" ");
					}
					rtnString = content.substring(0, end);
					break;

				// Korean text may break between any two characters, so the raw fitting part is
				// used.
				case Korean:
					rtnString = cutedString;
					break;

				case Mixed:
					// Tentatively breaks at the last space, then keeps that break only when the
					// text from there to the end of the fitting part is English; otherwise it
					// falls back to the raw fitting length.
					int i = cutedString.lastIndexOf(" ");
					end = (i > 0) ? i : end;

					LineText.Language languageTemp = checkLanguage(cutedString.substring(end));
					if (languageTemp == LineText.Language.English)
					{
						i = cutedString.lastIndexOf(" ");
						end = (i > 0) ? i : end;
					}
					else
					{
						end = paint.breakText(content, true, width, null);
					}
					rtnString = content.substring(0, end);
					break;
				default:
					break;
			}
			setLineText(rtnString, paint, left, language, rtfParseMap2);
		}
		lineTexts.add(lineText);
		lineText = new LineText();
		// The rest starts at the break point, so a break at a space leaves the space at its front.
		return content.substring(end);
	}

	private LineText.Language checkLanguage(String content)
	{
		// Separator characters are removed first. All single-byte gives English, e.g. "ab c";
		// exactly three bytes per character gives Korean; anything else, such as "a가" at 4 bytes
		// for 2 characters, gives Mixed. Empty text counts as English. getBytes uses the platform
		// charset, UTF-8 on Android.
		String s2 = content.replaceAll("\\p{Z}", "");
		if (s2.getBytes().length == s2.length())
		{
			return LineText.Language.English;
		}
		else if (s2.getBytes().length == s2.length() * BYTE_OF_KOREAN)
		{
			return LineText.Language.Korean;
		}
		return LineText.Language.Mixed;
	}

	/**
	 * Adds one run to the open line with its paint, text, width and font data. With XML input
	 * every line takes the first listed LineHeight and the largest listed FontSize before the
	 * paint's own size is stored.
	 */
	private void setLineText(String rtnString, Paint p, float left, LineText.Language language, RtfParseMap rtfParseMap2)
	{
		lineText.addPaint(p);
		
		lineText.addText(rtnString, rtfParseMap2.isParagraph());
		lineText.setLanguage(language);

		float textSize = p.measureText(rtnString);
		lineText.addWidth(textSize);
		float height = getLineHeight(p, language);
		lineText.setHeight(height);
		
		if(lineHeightlist != null && lineHeightlist.size() > 0) {
			String beforeText = lineHeightlist.get(0);
			int i = Integer.parseInt(beforeText);
			lineText.setLineHeight(i);
		}
		
		if(fontSizelist != null && fontSizelist.size() > 0) {
			float mFlot = getMaximumFloat(fontSizelist);
			lineText.setFontSize(mFlot);
		}
		
		
		lineText.setLeftPadding(leftPadding);
		lineText.addFontSize(m_nFontSize);
		
		lineText.addFontName(rtfParseMap2.getFont());
		
		// The font name is recorded as the line's maximum only when this run's raw size equals the
		// current maximum.
		if (lineText.getMaxFontSize() == m_nFontSize)
		{
			lineText.setMaxFontName(rtfParseMap2.getFont());
		}
		
		if (lineText.isMaxFontSize(p.getTextSize()))
			lineText.setLargestPaint(p);

		lineText.setFontSize(p.getTextSize());
		lineText.setColor(p.getColor());
	}
	
	/**
	 * Largest parsed value, skipping empty entries; an empty list gives 0.
	 */
	private float getMaximumFloat(List<String> fontsize) {
		float mFloat = 0;
		
		for (String beforeText : fontsize) {
			if(beforeText.length() > 0) {
				float f =Float.parseFloat(beforeText);
				if (mFloat < f) {
					mFloat = f;
				}
			}
		}
		return mFloat;
	}

	/**
	 * Top is negative and bottom positive, so this is the top extent minus the descent below the
	 * baseline; e.g. top −30 and bottom 8 give 22.
	 */
	public float getLineHeight(Paint p, LineText.Language language) {
		Paint.FontMetrics metrics;
		float linehHeight = 0;
		metrics = p.getFontMetrics();
		linehHeight = Math.abs(metrics.top)-metrics.bottom;
		
		return linehHeight;
	}
	
	/**
	 * mFont 0 gives the ascent and any other value the top; the drawing passes pass 0.
	 */
	public float getLineHeight(Paint p, LineText.Language language , int mFont) {
		Paint.FontMetrics metrics;
		float linehHeight = 0;
		metrics = p.getFontMetrics();
		if (mFont == 0) {
			linehHeight = Math.abs(metrics.ascent);

		} else {
			linehHeight = Math.abs(metrics.top);
		}
		return linehHeight;
	}
	
	/**
	 * Per-font scale from RtfFont, 1.0 when the name is unknown.
	 */
	private float getFontScale(String fontName){
		float fontscale = 1.0f;
		
		RtfFont rtfFont = RtfFont.getInstance(fontName);
		if(rtfFont != null) {
			fontscale = rtfFont.getFontScale();
		}
		return fontscale;
	}
	
	/**
	 * The distance from the baseline down to the lowest glyph extent.
	 */
	public float getLineSpace(Paint p) {
		Paint.FontMetrics metrics;
		metrics = p.getFontMetrics();
		return metrics.bottom;
	}

	public List<LineText> getlineTexts()
	{
		return lineTexts;
		
	}

	public String getFontPath()
	{
		return fontRootPath;
	}

	public void setFontPath(String fontPath)
	{
		this.fontRootPath = fontPath;
	}
	
	/**
	 * Passing true stops the current drawing pass before its next line; the pass resets it to
	 * false at its end.
	 */
	public void setDrawing(boolean draw)
	{
		this.doNotDraw = draw;
	}
	
	public float getScale()
	{
		return m_fScale;
	}
	
	/**
	 * Only stores the scale and rectangle; wrap widths depend on the rectangle, so the layout
	 * changes only when showRTF runs again.
	 */
	public void setScale(float fScale, Rectangle rect)
	{
		m_fScale = fScale;
		setRect(rect);
	}
	
	public void setScale(float fScale)
	{
		m_fScale = fScale;
	}

	public Rectangle getRect() 
	{
		return m_Rect;
	}
	
	public void setRect(Rectangle rect) 
	{
		m_Rect = rect;
	}
	
	public int getTextLength() 
	{
		return m_TextLength;
	}
	
	public void setTextLength(int textLength) 
	{
		m_TextLength = textLength;
	}

	public int getShowTextLength() 
	{
		return m_ShowTextLength;
	}
	
	public void setShowTextLength(int showTextLength) 
	{
		m_ShowTextLength = showTextLength;
	}

	public int getTempX() {
		return tempX;
	}

	public void setTempX(int tempX) {
		this.tempX = tempX;
	}
	
	public int getTempY() {
		return tempY;
	}

	public void setTempY(int tempY) {
		this.tempY = tempY;
	}
	
	public void setSpeechBallonHeight (int sbHeight)
	{
		
		this.speechBalloonHeight = sbHeight;
	}
	
	public int getSpeechBallonHeight(){
		return  this.speechBalloonHeight;
	}
	
	public void setSpannable(Spannable spannable ) {
		this.spannable = spannable;
	}

	private void lineTextDraw(Canvas canvas, LineText oLineText, float y, int nLineTextIndex)
	{
	}
}
