/*
 * Mutable integer point. The no-arg form starts at (0, 0), and offset shifts it in place without
 * making a new one.
 */
package com.bralador.pqcore.library.lightGdi;

/**
 * Integer point.
 */
public class Point {

	private int m_nX;
	private int m_nY;

	public Point() {
	}

	public Point(int p_nX, int p_nY) {
		m_nX = p_nX;
		m_nY = p_nY;
	}

	public int getX() { return m_nX; }
	public int getY() { return m_nY; }

	public void offset(int p_nDX, int p_nDY) {
		m_nX += p_nDX;
		m_nY += p_nDY;
	}
}
