/*
 * Returns a new instance for any non-empty name, and every instance reports the same scale, so the
 * name decides only whether the result is null.
 */
package com.bralador.lib.rtfparserkit.parser;

/**
 * Drawing information of an RTF font. Every named font draws at its point size (scale 1).
 */
public class RtfFont
{
	private RtfFont()
	{
	}

	/** The font of that name, or null for a missing name. */
	public static RtfFont getInstance(String strFontName)
	{
		return (strFontName == null || strFontName.length() == 0) ? null : new RtfFont();
	}

	public float getFontScale()
	{
		return 1.0f;
	}
}
