/*
 * Holds the caption strings for the date formats as shared static constants with no behaviour of
 * their own.
 */
package com.bralador.pqbos.define;

/**
 * Caption date formats: each caption is preceded by its number when displayed
 * (the captions must match the strings msg_date_1..3).
 */
public class DateDefine
{
	public static final String YMD	= "년월일";
	public static final String YM	= "년월";
	public static final String Y	= "년";
	public static final String MD	= "월일";
}
