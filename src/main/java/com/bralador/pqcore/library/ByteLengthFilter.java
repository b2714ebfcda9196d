/*
 * Rebuilds the text the edit would hold after a change from the kept head and tail of dest plus
 * the new source, then measures it in bytes of the given charset. filter returns null to accept
 * the change, an empty string to reject it, or a shorter head of the inserted text. In numeric
 * mode the fraction-digit check runs first and can reject the whole change.
 */
package com.bralador.pqcore.library;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

/**
 * Caps an edit's text at a byte length in a given charset, so a Korean character counts as more
 * than one. For numeric input it also allows at most a given number of digits after the decimal
 * point.
 */
public class ByteLengthFilter implements InputFilter {

	private final int m_nMaxByte;
	private final String m_strCharset;
	private final int m_nPrimeNum;
	private final boolean m_bInputNum;

	public ByteLengthFilter(int p_nMaxByte, String p_strCharset) {
		this(p_nMaxByte, p_strCharset, null, 0, false);
	}

	/** p_view is the edit the filter is set on; the filter needs only the text it is given. */
	public ByteLengthFilter(int p_nMaxByte, String p_strCharset, TextView p_view, int p_nPrimeNum, boolean p_bInputNum) {
		m_nMaxByte = p_nMaxByte;
		m_strCharset = p_strCharset;
		m_nPrimeNum = p_nPrimeNum;
		m_bInputNum = p_bInputNum;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// dest keeps everything outside [dstart, dend), which the new text replaces; for a pure
		// insert, dstart equals dend.
		String strBefore = dest.subSequence(0, dstart).toString();
		String strAfter = dest.subSequence(dend, dest.length()).toString();

		if (m_bInputNum) {
			String strResult = strBefore + source.subSequence(start, end) + strAfter;
			int nPoint = strResult.indexOf('.');
			// Example: with two fraction digits allowed, "12.345" has 3 digits after the first
			// '.', so the change is refused, while "12.34" passes. Only the first '.' is counted.
			if (nPoint >= 0 && strResult.length() - nPoint - 1 > m_nPrimeNum)
				return "";
		}

		// Keeps the longest head of the new text that still fits.
		int nKeep = end;
		// Drops one char at a time from the end. In UTF-8 with a 4-byte cap and an empty dest,
		// typing "가나" (6 bytes) keeps "가" (3 bytes). If no char fits, nKeep reaches start and an
		// empty string is returned.
		while (nKeep > start && getByteLength(strBefore + source.subSequence(start, nKeep) + strAfter) > m_nMaxByte)
			nKeep--;

		// Everything fits, so null lets the framework insert source unchanged.
		if (nKeep == end)
			return null;
		return source.subSequence(start, nKeep);
	}

	private int getByteLength(String p_str) {
		try {
			return p_str.getBytes(m_strCharset).length;
		} catch (UnsupportedEncodingException e) {
			// For a charset the platform does not know, the length falls back to counting chars,
			// one byte per char.
			return p_str.length();
		}
	}
}
