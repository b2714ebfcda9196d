/*
 * Holds a face name, a style bitmask and a size, all fixed at construction. Each is* test checks
 * one bit of the mask, so styles combine with |.
 */
package com.bralador.pqcore.library.lightGdi;

/**
 * Font face, style flags and point size.
 */
public class Font {

	// Style flags
	public static final int BOLD = 1;
	public static final int ITALIC = 2;
	public static final int UNDERLINE = 4;
	public static final int STRIKEOUT = 8;

	private String m_strName;
	private int m_nStyle;
	private int m_nSize;

	public Font(String p_strName, int p_nStyle, int p_nSize) {
		m_strName = p_strName;
		m_nStyle = p_nStyle;
		m_nSize = p_nSize;
	}

	public String getName() { return m_strName; }
	public int getStyle() { return m_nStyle; }
	public int getSize() { return m_nSize; }

	/**
	 * Example: the style BOLD | UNDERLINE is 5, so isBold and isUnderLine are true and the other
	 * two are false.
	 */
	public boolean isBold() { return (m_nStyle & BOLD) != 0; }
	public boolean isItalic() { return (m_nStyle & ITALIC) != 0; }
	public boolean isUnderLine() { return (m_nStyle & UNDERLINE) != 0; }
	public boolean isStrikeOut() { return (m_nStyle & STRIKEOUT) != 0; }
}
