/*
 * Plain data holder with public fields for one search edit cell, together with the attribute it
 * belongs to.
 */
package com.bralador.pqbos.topatom.extra;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqcore.library.lightGdi.Rectangle;

/**
 * One edit unit of a search row: its edit rectangle, compare flag, expand value and the entered text.
 */
public class SEARCH_UNIT
{
	public Rectangle	rectEdit;
	public int			nFlagValue;
	public int			nExpandValue;
	public String		strValue;
	public Attrib		objAttrib;
}
