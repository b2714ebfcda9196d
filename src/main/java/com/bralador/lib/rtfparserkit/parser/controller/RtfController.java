/*
 * Acts as the event sink of an RTF parser. groupStart and groupEnd save and restore a State per
 * brace level, command applies control words to the current State or to the header tables, and
 * text routes characters by destination. Body text gathers in one pending run. That run becomes an
 * RtfParseMap child of the root whenever the format is about to change, a group opens or closes,
 * or a line or paragraph ends, so each run has a single format.
 */
package com.bralador.lib.rtfparserkit.parser.controller;

import android.graphics.Color;
import android.graphics.Paint;

import com.bralador.lib.rtfparserkit.parser.output.RtfHeaderInfo;
import com.bralador.lib.rtfparserkit.parser.output.RtfParseMap;

import java.util.ArrayList;
import java.util.ArrayDeque;

/**
 * Receives the groups, control words and text of an RTF document from the parser, keeps the
 * formatting state of each group, reads the font and colour tables, and builds the run tree.
 */
public class RtfController
{
	/**
	 * Destination of the current group, which decides where text goes. Body and list text become
	 * runs, table text fills the header tables, and skipped groups drop everything.
	 */
	private static final int DEST_BODY = 0, DEST_FONTTBL = 1, DEST_COLORTBL = 2, DEST_SKIP = 3, DEST_LISTTEXT = 4;

	/** Formatting state of one group. */
	private static class State implements Cloneable
	{
		int nDest = DEST_BODY;
		boolean bOptional;
		/**
		 * nFont -1 means the \deff default font, nFontSize is in half-points so 24 is 12 pt, and
		 * nColor indexes the colour table.
		 */
		int nFont = -1, nFontSize = 24, nColor = 0;
		boolean bBold, bItalic, bUnderLine, bStrike;
		Paint.Align eAlign = Paint.Align.LEFT;
		int nLineSpace, nListLevel;
		boolean bList;

		State copy()
		{
			try {
				// A shallow clone is enough because every field is a primitive or an enum
				// constant.
				return (State) clone();
			} catch (CloneNotSupportedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private final RtfParseMap m_objRoot = new RtfParseMap(0);
	private final RtfHeaderInfo m_objHeaderInfo = new RtfHeaderInfo();
	private final ArrayList<Integer> m_listColors = new ArrayList<Integer>();
	private final ArrayDeque<State> m_stackState = new ArrayDeque<State>();
	private State m_objState = new State();
	private final StringBuilder m_sbRun = new StringBuilder();
	/**
	 * Copy of the state taken at the first text of the pending run; null means no run is pending.
	 */
	private State m_objRunState = null;
	private int m_nDepth = 0;
	private int m_nDefaultFont = 0;
	private int m_nCodePage = 1252;
	private int m_nUnicodeSkip = 1;
	private int m_nFontDef = 0;
	private final StringBuilder m_sbFontName = new StringBuilder();
	/**
	 * Components of the colour entry being read; -1 means not given yet.
	 */
	private int m_nRed = -1, m_nGreen = -1, m_nBlue = -1;

	public RtfParseMap getParseMap()			{ return m_objRoot; }
	public RtfHeaderInfo getHeaderInfo()		{ return m_objHeaderInfo; }
	/** Code page (\ansicpg) of \'hh bytes. */
	public int getCodePage()					{ return m_nCodePage; }
	/** Number of fallback characters after \\uN (\\ucN). */
	public int getUnicodeSkip()					{ return m_nUnicodeSkip; }

	public void groupStart()
	{
		// Flushing first keeps text written before the brace in the outer format.
		flushRun(false, false);
		m_stackState.push(m_objState);
		m_objState = m_objState.copy();
		m_nDepth++;
	}

	public void groupEnd()
	{
		flushRun(false, false);
		// An unmatched closing brace leaves the current state in place.
		if (!m_stackState.isEmpty())
			m_objState = m_stackState.pop();
		m_nDepth--;
	}

	public void text(String strText)
	{
		switch (m_objState.nDest) {
			case DEST_FONTTBL:
				// Text inside optional subgroups of a font entry is not part of the font name, so
				// it is dropped.
				if (m_objState.bOptional)
					return;
				for (char c : strText.toCharArray()) {
					if (c == ';') {
						m_objHeaderInfo.getFontTable().put(m_nFontDef, m_sbFontName.toString().trim());
						m_sbFontName.setLength(0);
					} else {
						m_sbFontName.append(c);
					}
				}
				break;
			case DEST_COLORTBL:
				for (char c : strText.toCharArray()) {
					if (c == ';') {
						// Each ; closes an entry. An entry without \red, such as the leading empty
						// one, is black, and a missing green or blue counts as 0, so
						// \red255\green0\blue0; gives pure red.
						m_listColors.add(m_nRed < 0 ? Color.BLACK : Color.rgb(m_nRed, Math.max(0, m_nGreen), Math.max(0, m_nBlue)));
						m_nRed = m_nGreen = m_nBlue = -1;
					}
				}
				break;
			case DEST_BODY:
			case DEST_LISTTEXT:
				if (m_objRunState == null)
					m_objRunState = m_objState.copy();
				m_sbRun.append(strText);
				break;
			default:
				break;
		}
	}

	public void command(String strWord, int nParam, boolean bHasParam)
	{
		State s = m_objState;
		if (strWord.equals("*")) {
			// The flag lives in the group's state, so inner groups inherit it through the copy in
			// groupStart.
			s.bOptional = true;
			return;
		}
		// destinations
		if (strWord.equals("fonttbl")) { s.nDest = DEST_FONTTBL; return; }
		if (strWord.equals("colortbl")) { s.nDest = DEST_COLORTBL; return; }
		// The pending run is flushed first so earlier body text is not marked as a list header.
		if (strWord.equals("listtext") || strWord.equals("pntext")) { flushRun(false, false); s.nDest = DEST_LISTTEXT; return; }
		if (strWord.matches("stylesheet|info|pict|object|header[lrf]?|footer[lrf]?|listtable|listoverridetable|rsidtbl|generator|themedata|colorschememapping|latentstyles|datastore|xmlnstbl|mmathPr|fldinst|footnote")) {
			s.nDest = DEST_SKIP;
			return;
		}
		if (s.nDest == DEST_FONTTBL) {
			if (strWord.equals("f"))
				m_nFontDef = nParam;
			return;
		}
		if (s.nDest == DEST_COLORTBL) {
			if (strWord.equals("red")) m_nRed = nParam;
			else if (strWord.equals("green")) m_nGreen = nParam;
			else if (strWord.equals("blue")) m_nBlue = nParam;
			return;
		}
		// These document settings take effect in any destination except the two tables, skipped
		// groups included.
		if (strWord.equals("ansicpg")) { m_nCodePage = nParam; return; }
		if (strWord.equals("deff")) { m_nDefaultFont = nParam; return; }
		if (strWord.equals("uc")) { m_nUnicodeSkip = nParam; return; }
		if (s.nDest == DEST_SKIP)
			return;

		// breaks and special characters
		if (strWord.equals("par")) { text(""); flushRun(true, true); return; }
		if (strWord.equals("line")) { text(""); flushRun(false, true); return; }
		String strSymbol = symbol(strWord);
		if (strSymbol != null) {
			text(strSymbol);
			return;
		}

		// formatting: the text so far keeps the old format
		if (!strWord.matches("b|i|ul|ulnone|strike|f|fs|cf|ql|qj|qc|qr|sl|ls|ilvl|plain|pard"))
			return;
		// A bare word or a non-zero parameter turns a toggle on: \b and \b1 set bold, and \b0
		// clears it.
		boolean bOn = !bHasParam || nParam != 0;
		flushRun(false, false);
		if (strWord.equals("b")) s.bBold = bOn;
		else if (strWord.equals("i")) s.bItalic = bOn;
		else if (strWord.equals("ul")) s.bUnderLine = bOn;
		else if (strWord.equals("ulnone")) s.bUnderLine = false;
		else if (strWord.equals("strike")) s.bStrike = bOn;
		else if (strWord.equals("f")) s.nFont = nParam;
		else if (strWord.equals("fs")) s.nFontSize = nParam;
		else if (strWord.equals("cf")) s.nColor = nParam;
		else if (strWord.equals("ql") || strWord.equals("qj")) s.eAlign = Paint.Align.LEFT;
		else if (strWord.equals("qc")) s.eAlign = Paint.Align.CENTER;
		else if (strWord.equals("qr")) s.eAlign = Paint.Align.RIGHT;
		else if (strWord.equals("sl")) s.nLineSpace = nParam;
		else if (strWord.equals("ls")) s.bList = true;
		else if (strWord.equals("ilvl")) s.nListLevel = nParam;
		else if (strWord.equals("plain")) {
			// plain resets character formatting, and pard below resets paragraph formatting, to
			// the State field defaults.
			s.bBold = s.bItalic = s.bUnderLine = s.bStrike = false;
			s.nFont = -1;
			s.nFontSize = 24;
			s.nColor = 0;
		} else if (strWord.equals("pard")) {
			s.eAlign = Paint.Align.LEFT;
			s.nLineSpace = 0;
			s.nListLevel = 0;
			s.bList = false;
		}
	}

	private static String symbol(String strWord)
	{
		if (strWord.equals("tab")) return "\t";
		if (strWord.equals("emdash")) return "\u2014";
		if (strWord.equals("endash")) return "\u2013";
		if (strWord.equals("bullet")) return "\u2022";
		if (strWord.equals("lquote")) return "\u2018";
		if (strWord.equals("rquote")) return "\u2019";
		if (strWord.equals("ldblquote")) return "\u201C";
		if (strWord.equals("rdblquote")) return "\u201D";
		return null;
	}

	/**
	 * Ends the current run. A run with text is always added; a run ending in a line break is
	 * added even without text.
	 */
	private void flushRun(boolean bParagraph, boolean bNextLine)
	{
		// Without a pending state nothing was written since the last flush, so there is nothing to
		// add.
		if (m_objRunState == null || (m_sbRun.length() == 0 && !bNextLine))
			return;
		State s = m_objRunState;
		RtfParseMap run = new RtfParseMap(m_nDepth);
		run.appendContentText(m_sbRun.toString());
		// A font number missing from the table gives a null font name.
		run.m_strFont = m_objHeaderInfo.getFontTable().get(s.nFont < 0 ? m_nDefaultFont : s.nFont);
		// Half-points to points: \fs28 gives 14.0.
		run.m_fFontSize = s.nFontSize / 2.0f;
		// Index 0 and out-of-range indices give black; with the table [black, red, blue], \cf2
		// gives blue.
		run.m_nColor = (s.nColor > 0 && s.nColor < m_listColors.size()) ? m_listColors.get(s.nColor) : Color.BLACK;
		run.m_bBold = s.bBold;
		run.m_bItalic = s.bItalic;
		run.m_bUnderLine = s.bUnderLine;
		run.m_bStrikeThrough = s.bStrike;
		run.m_eAlign = s.eAlign;
		run.m_nLineSpace = s.nLineSpace;
		run.m_bListHeader = s.nDest == DEST_LISTTEXT;
		run.m_bList = s.bList || run.m_bListHeader;
		// Levels are stored one higher so 0 means not a list: \ilvl0 in a list gives 1.
		run.m_nListLevel = run.m_bList ? s.nListLevel + 1 : 0;
		run.m_bParagraph = bParagraph;
		run.m_bNextLine = bNextLine;
		run.m_bOptional = s.bOptional;
		m_objRoot.addContentsGroup(run);
		// Clearing the buffer and the state makes the next text start a new run with a fresh
		// snapshot.
		m_sbRun.setLength(0);
		m_objRunState = null;
	}
}
