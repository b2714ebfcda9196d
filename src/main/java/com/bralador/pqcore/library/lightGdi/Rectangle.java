/*
 * Mutable rectangle kept as x, y, width and height; right and bottom are derived from these.
 * contains and the overlap test treat it as half-open, covering x to right-1 and y to bottom-1. It
 * can also be built from LTRB edges or from a packed long, and clone gives an independent copy.
 */
package com.bralador.pqcore.library.lightGdi;

/**
 * Integer rectangle given by its left/top corner and its size.
 */
public class Rectangle implements Cloneable {

	private int m_nX;
	private int m_nY;
	private int m_nWidth;
	private int m_nHeight;

	/**
	 * All fields start at 0.
	 */
	public Rectangle() {
	}

	public Rectangle(int p_nX, int p_nY, int p_nWidth, int p_nHeight) {
		set(p_nX, p_nY, p_nWidth, p_nHeight);
	}

	/**
	 * Unpacks four signed 16-bit edges, from the high bits down: left, top, right, bottom.
	 */
	public Rectangle(long p_nPacked) {
		// Example: 0x0001_0002_000B_0016 gives left 1, top 2, right 11 and bottom 22, so the width
		// is 10 and the height 20. The (short) cast makes an edge of 0xFFFF read as -1.
		int nLeft = (short) (p_nPacked >> 48);
		int nTop = (short) (p_nPacked >> 32);
		int nRight = (short) (p_nPacked >> 16);
		int nBottom = (short) p_nPacked;
		set(nLeft, nTop, nRight - nLeft, nBottom - nTop);
	}

	public static Rectangle fromLTRB(int p_nLeft, int p_nTop, int p_nRight, int p_nBottom) {
		// Width and height are the edge differences; when right is less than left, the width comes
		// out negative and the edges are not swapped.
		return new Rectangle(p_nLeft, p_nTop, p_nRight - p_nLeft, p_nBottom - p_nTop);
	}

	/**
	 * Sizes are not checked, so a negative width or height is kept as given.
	 */
	public void set(int p_nX, int p_nY, int p_nWidth, int p_nHeight) {
		m_nX = p_nX;
		m_nY = p_nY;
		m_nWidth = p_nWidth;
		m_nHeight = p_nHeight;
	}

	public int getX() { return m_nX; }
	public int getY() { return m_nY; }
	public int getWidth() { return m_nWidth; }
	public int getHeight() { return m_nHeight; }
	public int getRight() { return m_nX + m_nWidth; }
	public int getBottom() { return m_nY + m_nHeight; }

	/** The left edge, which is where the atom's view is laid out. */
	public int getMarginLeft() { return m_nX; }
	/** The top edge, which is where the atom's view is laid out. */
	public int getMarginTop() { return m_nY; }

	public void setX(int p_nValue) { m_nX = p_nValue; }
	public void setY(int p_nValue) { m_nY = p_nValue; }
	public void setWidth(int p_nValue) { m_nWidth = p_nValue; }
	public void setHeight(int p_nValue) { m_nHeight = p_nValue; }

	public void offset(int p_nDX, int p_nDY) {
		m_nX += p_nDX;
		m_nY += p_nDY;
	}

	/** True when the two rectangles overlap. */
	public boolean insertsectWith(Rectangle p_rect) {
		// The comparisons are strict, so rectangles that only share an edge do not overlap:
		// (0,0,10,10) and (10,0,5,5) fail because 10 < 10 is false.
		return m_nX < p_rect.getRight() && p_rect.getX() < getRight()
				&& m_nY < p_rect.getBottom() && p_rect.getY() < getBottom();
	}

	public boolean contains(int p_nX, int p_nY) {
		// Half-open: (0,0,10,10) contains (0,0) but not (10,10).
		return m_nX <= p_nX && p_nX < getRight() && m_nY <= p_nY && p_nY < getBottom();
	}

	@Override
	public Rectangle clone() {
		// Builds a new Rectangle rather than calling super.clone, so changes to the copy leave
		// this one alone.
		return new Rectangle(m_nX, m_nY, m_nWidth, m_nHeight);
	}
}
