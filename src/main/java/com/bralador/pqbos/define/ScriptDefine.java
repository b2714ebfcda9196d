/*
 * Supplies the seven day names as instance constants in Sunday-to-Saturday order, read through an
 * instance of the class.
 */
package com.bralador.pqbos.define;

/**
 * Day-of-week names the script's date functions return, Sunday first.
 */
public class ScriptDefine
{
	public final String DAY_SUNDAY		= "일요일";
	public final String DAY_MONDAY		= "월요일";
	public final String DAY_TUESDAY		= "화요일";
	public final String DAY_WEDNESDAY	= "수요일";
	public final String DAY_THUESDAY	= "목요일";
	public final String DAY_FRIDAY		= "금요일";
	public final String DAY_SATURDAY	= "토요일";
}
