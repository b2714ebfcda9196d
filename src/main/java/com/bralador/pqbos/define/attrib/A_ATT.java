/*
 * Distinct power-of-two bit flags, combined with bitwise OR and tested with AND; for example,
 * Visible | Disabled gives 3.
 */
package com.bralador.pqbos.define.attrib;

public class A_ATT
{
	public static final int NoAttrib = 0;
	public static final int Visible = 1;
	public static final int Disabled = 2;
	public static final int Vanish = 4;
	public static final int AutoDisabled = 8;
	public static final int ProperBtnExec = 16;
	public static final int UseViewColor = 32;
	public static final int IsLocked = 64;
}
