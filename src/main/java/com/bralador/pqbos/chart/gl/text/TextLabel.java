/*
 * Holds one chart label's text, position and colour, all fixed at construction; only the text size
 * can be set afterwards.
 */
package com.bralador.pqbos.chart.gl.text;

/**
 * A chart text at a model position, with its colour (0..1 channels) and an optional text size.
 */
public class TextLabel {

	private float	m_fX, m_fY, m_fZ;
	private String	m_strValue;
	private float	m_fR, m_fG, m_fB;
	/** 0 keeps the renderer's paint size. */
	private int		m_nTextSize = 0;

	/**
	 * The colour channels are stored as passed, with no clamping to 0..1.
	 */
	public TextLabel(float fX, float fY, float fZ, String strValue, float fR, float fG, float fB) {
		m_fX = fX;
		m_fY = fY;
		m_fZ = fZ;
		m_strValue = strValue;
		m_fR = fR;
		m_fG = fG;
		m_fB = fB;
	}

	public float getX() { return m_fX; }
	public float getY() { return m_fY; }
	public float getZ() { return m_fZ; }
	public String getValue() { return m_strValue; }
	public float getR() { return m_fR; }
	public float getG() { return m_fG; }
	public float getB() { return m_fB; }
	public int getTextSize() { return m_nTextSize; }
	public void setTextSize(int nSize) { m_nTextSize = nSize; }
}
