/*
 * A plain holder of a colour and a hatch style; GDIMgr reads both to match brushes, and GDIMgrBase
 * reads both to archive them.
 */
package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.library.lightGdi.Color;

/**
 * A fill colour and hatch style.
 */
public class ObjectBrush {

	private Color m_color;
	private int m_nHatchStyle;

	public ObjectBrush(Color p_color, int p_nHatchStyle) {
		m_color = p_color;
		m_nHatchStyle = p_nHatchStyle;
	}

	public Color getColor() { return m_color; }
	public int getHatchStyle() { return m_nHatchStyle; }
	public String getColorHexaString() { return m_color.toHexString(); }
}
