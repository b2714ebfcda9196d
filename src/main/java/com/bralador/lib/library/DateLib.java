/*
 * Static helpers that parse and format dates with a pattern. They also compare dates by calendar
 * day, after truncating each date to local midnight in the default time zone and locale calendar.
 */
package com.bralador.lib.library;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateLib
{
	/** The date written in the given format, or null when the text does not parse. */
	public static Date getStringToDate(String strDate, String strFormat)
	{
		try {
			// A new SimpleDateFormat per call avoids sharing one across threads, since that class
			// keeps mutable parsing state.
			return new SimpleDateFormat(strFormat).parse(strDate);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getDateFormatString(Date date, String strFormat)
	{
		return new SimpleDateFormat(strFormat).format(date);
	}

	/** True when the calendar day of dateFirst comes before the calendar day of dateSecond. */
	public static boolean isBeforeDay(Date dateFirst, Date dateSecond)
	{
		return startOfDay(dateFirst) < startOfDay(dateSecond);
	}

	/** True when more than nDays days have passed from dateBase to dateNow; false without a base. */
	public static boolean isOutOfDate(Date dateNow, Date dateBase, int nDays)
	{
		if (dateBase == null)
			return false;
		Calendar limit = Calendar.getInstance();
		limit.setTimeInMillis(startOfDay(dateBase));
		// Example: a base at 10:00 and nDays 3 give a limit of midnight three days later. A now at
		// any time on that day is not out of date; any time on the following day is.
		limit.add(Calendar.DAY_OF_MONTH, nDays);
		return startOfDay(dateNow) > limit.getTimeInMillis();
	}

	private static long startOfDay(Date date)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
}
