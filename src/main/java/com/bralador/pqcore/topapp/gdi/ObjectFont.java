/*
 * Pairs a Font with a Color; GDIMgr matches fonts on the colour's RGB and on the font's name,
 * style and size.
 */
package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;

/**
 * A font with its text colour, as kept in the GDI table.
 */
public class ObjectFont {

	private Font m_font;
	private Color m_color;

	/**
	 * Leaves font and colour null until the setters run, yet GDIMgr and GDIMgrBase dereference
	 * both.
	 */
	public ObjectFont() {
	}

	public ObjectFont(Font p_font, Color p_color) {
		m_font = p_font;
		m_color = p_color;
	}

	public Font getFont() { return m_font; }
	public void setFont(Font p_font) { m_font = p_font; }
	public Color getColor() { return m_color; }
	public void setColor(Color p_color) { m_color = p_color; }
}
