/*
 * Returns the live map, so RtfController fills it while the font table is parsed and readers see
 * those entries.
 */
package com.bralador.lib.rtfparserkit.parser.output;

import java.util.HashMap;

/** Header tables of an RTF document: the font table maps \fN numbers to font names. */
public class RtfHeaderInfo
{
	private final HashMap<Integer, String> m_mapFontTable = new HashMap<Integer, String>();

	public HashMap<Integer, String> getFontTable()
	{
		return m_mapFontTable;
	}
}
