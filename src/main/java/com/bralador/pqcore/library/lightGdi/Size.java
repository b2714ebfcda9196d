/*
 * Mutable width and height pair with no checks, so negative values are kept as given.
 */
package com.bralador.pqcore.library.lightGdi;

/**
 * Integer width and height.
 */
public class Size {

	private int m_nWidth;
	private int m_nHeight;

	public Size(int p_nWidth, int p_nHeight) {
		m_nWidth = p_nWidth;
		m_nHeight = p_nHeight;
	}

	public int getWidth() { return m_nWidth; }
	public int getHeight() { return m_nHeight; }
	public void setWidth(int p_nValue) { m_nWidth = p_nValue; }
	public void setHeight(int p_nValue) { m_nHeight = p_nValue; }
}
