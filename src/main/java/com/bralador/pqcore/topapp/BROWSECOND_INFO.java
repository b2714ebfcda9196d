/*
 * Plain holder with public fields. The condition starts as an empty string, while both colours
 * stay null until a caller assigns them.
 */
package com.bralador.pqcore.topapp;

import com.bralador.pqcore.library.lightGdi.Color;

/**
 * One browse display condition: the condition text and the text and cell colours used for rows
 * that meet it.
 */
public class BROWSECOND_INFO {

	public String strCond = "";
	public Color objColor;
	public Color objCellColor;
}
