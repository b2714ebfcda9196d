/*
 * Keeps one static timestamp shared by all callers, so each interval runs between any two
 * consecutive calls; the first call logs 0.
 */
package com.bralador.lib.library;

import android.util.Log;

/** Logs the time passed since the previous check point. */
public class TimeCheckLib
{
	private static long s_lLastTime = 0;

	public static void checkTime(String strLabel)
	{
		long lNow = System.currentTimeMillis();
		Log.d("TimeCheckLib", strLabel + " : " + (s_lLastTime == 0 ? 0 : lNow - s_lLastTime) + "ms");
		s_lLastTime = lNow;
	}
}
