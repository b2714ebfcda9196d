/*
 * Holds one node of the tree an RTF controller builds: a group depth fixed at construction, text
 * appended in pieces, public formatting fields the builder writes directly, and child nodes kept
 * in insertion order. The getters only read these fields. setUnChangedAttribute lets a child
 * inherit font and size from its parent once the child's own control words have been applied.
 */
package com.bralador.lib.rtfparserkit.parser.output;

import android.graphics.Paint;

import java.util.HashMap;

/**
 * A node of a parsed RTF document. The root (depth 0) holds, in document order, one child per
 * run of text that shares the same formatting; a run ends at a formatting change, a group
 * boundary, \line or \par.
 */
public class RtfParseMap
{
	/**
	 * Children are keyed by insertion index 0, 1, 2 and so on. Read them by key from 0 to size-1
	 * to get document order, because HashMap iteration order is not guaranteed.
	 */
	private final HashMap<Integer, RtfParseMap> m_mapContentsGroup = new HashMap<Integer, RtfParseMap>();
	private final StringBuilder m_sbContentText = new StringBuilder();
	private final int m_nGroupDepth;

	/** Attributes of the run, set by the controller that builds the tree. */
	public String m_strFont = null;
	public float m_fFontSize = 0;
	/**
	 * Opaque black in Android ARGB form, kept until a colour control word changes it.
	 */
	public int m_nColor = 0xFF000000;
	public boolean m_bBold, m_bItalic, m_bUnderLine, m_bStrikeThrough;
	public Paint.Align m_eAlign = Paint.Align.LEFT;
	public int m_nLineSpace = 0;
	public int m_nListLevel = 0;
	public boolean m_bList, m_bListHeader;
	public boolean m_bParagraph, m_bNextLine, m_bOptional;

	public RtfParseMap(int nGroupDepth)
	{
		m_nGroupDepth = nGroupDepth;
	}

	public void addContentsGroup(RtfParseMap child)
	{
		// The key is the current size, so the first child gets 0 and the next gets 1. Adding the
		// same node twice stores it under two keys.
		m_mapContentsGroup.put(m_mapContentsGroup.size(), child);
	}

	/** Takes the font and size of the parent where this node has none. */
	public void setUnChangedAttribute(RtfParseMap parent)
	{
		// Call this after the node's own attributes are set. A size of 0 means none was given, so
		// a child at 0 under a parent at 12 ends at 12; an explicit 0 cannot be told apart from
		// none. Colour, style and alignment are never inherited here.
		if (m_strFont == null)
			m_strFont = parent.m_strFont;
		if (m_fFontSize == 0)
			m_fFontSize = parent.m_fFontSize;
	}

	public int getGroupDepth()				{ return m_nGroupDepth; }
	public boolean hasContentsGroup()		{ return !m_mapContentsGroup.isEmpty(); }
	/**
	 * Returns the live map, so any change the caller makes changes this node's children.
	 */
	public HashMap<Integer, RtfParseMap> getContentsGroup() { return m_mapContentsGroup; }
	public boolean hasContentText()			{ return m_sbContentText.length() > 0; }
	public String getContentText()			{ return m_sbContentText.toString(); }
	public void appendContentText(String s)	{ m_sbContentText.append(s); }
	public String getFont()					{ return m_strFont; }
	/** Size in points. */
	public float getFontSize()				{ return m_fFontSize; }
	public int getColor()					{ return m_nColor; }
	public boolean isBold()					{ return m_bBold; }
	public boolean isItalic()				{ return m_bItalic; }
	public boolean isUnderLine()			{ return m_bUnderLine; }
	public boolean isStrikeThrough()		{ return m_bStrikeThrough; }
	public Paint.Align getAlign()			{ return m_eAlign; }
	/** Line spacing (\sl) in twips. */
	public int getLineSpace()				{ return m_nLineSpace; }
	/** 1 for the first list level, 0 outside lists. */
	public int getListLevel()				{ return m_nListLevel; }
	public boolean isList()					{ return m_bList; }
	/** True for the bullet or number text (\listtext) that starts a list item. */
	public boolean isListHeader()			{ return m_bListHeader; }
	/** True when a \par ends this run. */
	public boolean isParagraph()			{ return m_bParagraph; }
	/** True when a line break (\par or \line) ends this run. */
	public boolean isNextLine()				{ return m_bNextLine; }
	/** True for text of an ignorable (\*) destination. */
	public boolean isOptional()				{ return m_bOptional; }
}
