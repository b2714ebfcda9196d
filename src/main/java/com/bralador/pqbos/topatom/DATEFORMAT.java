/*
 * One row of date format settings that DateAttrib uses.
 */
package com.bralador.pqbos.topatom;

/**
 * One row of the shared date format table of DateAttrib.
 */
class DATEFORMAT
{
	int		nIndex;
	int		nRepeat;
	String	strDate;
	String	strFormat;
	String	strDivision;
}
