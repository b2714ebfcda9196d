/*
 * Packs alpha and the three channels into one int. The constructors differ only in how they build
 * it, and the getters unpack it with shifts and masks.
 */
package com.bralador.pqcore.library.lightGdi;

/**
 * Opaque or translucent colour held as one 0xAARRGGBB int, which getRGB returns.
 */
public class Color {

	private int m_nARGB;

	/** An 0xRRGGBB value; the colour is opaque. */
	public Color(int p_nRGB) {
		// The OR forces alpha to 0xff, so any alpha bits in the argument are lost; for example,
		// 0x336699 becomes 0xFF336699.
		m_nARGB = 0xff000000 | p_nRGB;
	}

	public Color(int p_nRed, int p_nGreen, int p_nBlue) {
		// Each channel is masked to 8 bits, so 256 becomes 0 and -1 becomes 255.
		this(((p_nRed & 0xff) << 16) | ((p_nGreen & 0xff) << 8) | (p_nBlue & 0xff));
	}

	/**
	 * Parses "r,g,b". With p_bHasAlpha a fourth value, "r,g,b,a", gives the alpha; otherwise the
	 * colour is opaque. Missing or unreadable parts count as 0.
	 */
	public Color(String p_strRGB, boolean p_bHasAlpha) {
		String[] arParts = p_strRGB.split(",");
		// Channels default to 0 and alpha to 255, so "10,20" gives 0xFF0A1400.
		int[] arValue = new int[] { 0, 0, 0, 255 };
		// Parts beyond the third, or the fourth with alpha, are ignored; without p_bHasAlpha a
		// fourth value is skipped.
		int nCount = Math.min(arParts.length, p_bHasAlpha ? 4 : 3);
		for (int i = 0; i < nCount; i++) {
			try {
				// Values are masked, not clamped, so "300" becomes 44. Spaces around a value are
				// allowed.
				arValue[i] = Integer.parseInt(arParts[i].trim()) & 0xff;
			} catch (NumberFormatException e) {
				arValue[i] = 0;
			}
		}
		m_nARGB = (arValue[3] << 24) | (arValue[0] << 16) | (arValue[1] << 8) | arValue[2];
	}

	public int getRGB() {
		return m_nARGB;
	}

	public int getAlpha() {
		// The unsigned shift makes an alpha of 0x80 read as 128 rather than a negative number.
		return m_nARGB >>> 24;
	}

	public int getRed() { return (m_nARGB >> 16) & 0xff; }
	public int getGreen() { return (m_nARGB >> 8) & 0xff; }
	public int getBlue() { return m_nARGB & 0xff; }

	/** Red, green and blue as 0 to 1. */
	public float getfRed() { return getRed() / 255f; }
	public float getfGreen() { return getGreen() / 255f; }
	public float getfBlue() { return getBlue() / 255f; }

	/** "#RRGGBB". */
	public String toHexString() {
		// Drops alpha and keeps six hex digits, so 0xFF0A1400 gives "#0A1400".
		return String.format("#%06X", m_nARGB & 0xffffff);
	}
}
