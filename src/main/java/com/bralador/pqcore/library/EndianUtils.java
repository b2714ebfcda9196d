/*
 * Swaps the two bytes of a char, so 0x1234 becomes 0x3412, and swapping twice restores the value.
 */
package com.bralador.pqcore.library;

/**
 * Byte order helpers.
 */
public final class EndianUtils {

	public static char swapChar(char p_c) {
		return (char) (((p_c & 0xff) << 8) | ((p_c >>> 8) & 0xff));
	}
}
