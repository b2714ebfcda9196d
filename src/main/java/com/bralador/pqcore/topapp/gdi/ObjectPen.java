/*
 * Holds a line colour, width and dash style, which are exactly the three values GDIMgr compares to
 * decide whether two pens share a key.
 */
package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.library.lightGdi.Color;

/**
 * A line colour, width and dash style (0 solid, 1 dash, 2 dot).
 */
public class ObjectPen {

	private Color m_color;
	private int m_nWidth;
	private int m_nDashStyle;

	public ObjectPen(Color p_color, int p_nWidth, int p_nDashStyle) {
		m_color = p_color;
		m_nWidth = p_nWidth;
		m_nDashStyle = p_nDashStyle;
	}

	public Color getColor() { return m_color; }
	public int getWidth() { return m_nWidth; }
	public int getDashStyle() { return m_nDashStyle; }
	/**
	 * A shortcut for getColor().getRGB().
	 */
	public int getPenColorRGB() { return m_color.getRGB(); }
}
