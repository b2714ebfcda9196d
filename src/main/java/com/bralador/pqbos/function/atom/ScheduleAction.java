/*
 * Writes the form's schedule atoms into the device calendar through the CalendarContract provider.
 * The names collected with addScheduleVar decide which atoms count. saveSchedule removes every
 * event carrying the record's UID, then inserts one event per atom that has a start date, adding
 * an alert reminder when the alarm value is all digits. The UID joins the document path and the
 * key atom's value, which links saves and deletes.
 */
package com.bralador.pqbos.function.atom;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ScheduleAttrib;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Keeps the form's schedule atoms in the device calendar: when the record is saved, each schedule
 * becomes a calendar event tagged with the record key; when it is deleted, the event goes too.
 * The schedule attribute names the atoms holding title, content, start, end (yyyyMMdd[HHmm]) and
 * the alarm minutes; a name that is no atom is taken as the value itself.
 */
public class ScheduleAction
{
	private LightJDoc			m_objDoc;
	/**
	 * Atom variable names in the order added; duplicates are kept and each inserts its own event.
	 */
	private ArrayList<String>	m_alScheduleVar = new ArrayList<String>();

	public ScheduleAction(LightJDoc objDoc)
	{
		m_objDoc = objDoc;
	}

	public void addScheduleVar(String strVarName)
	{
		m_alScheduleVar.add(strVarName);
	}

	/**
	 * Replaces the events of this record by the current schedule values.
	 */
	public void saveSchedule(Atom objKeyAtom)
	{
		// Deleting first makes repeated saves replace the record's events rather than duplicate
		// them, and it runs even when no calendar is found below.
		deleteSchedule(objKeyAtom);

		ContentResolver resolver = m_objDoc.getContext().getContentResolver();
		try {
			long nCalendarId = getCalendarId(resolver);
			if (nCalendarId < 0)
				return;

			for (String strVar : m_alScheduleVar) {
				Atom objAtom = m_objDoc.getAtomByVarName(strVar);
				if (objAtom == null)
					continue;

				// The atom's attribute must be a ScheduleAttrib, otherwise the cast throws
				// ClassCastException, which the SecurityException handler does not catch.
				ScheduleAttrib attrib = (ScheduleAttrib) objAtom.getAttrib();
				long nStart = toMillis(getValue(attrib.getStartTime()));
				// A start value with fewer than eight digits yields -1, so that atom gets no
				// event.
				if (nStart < 0)
					continue;
				long nEnd = toMillis(getValue(attrib.getEndTime()));

				ContentValues values = new ContentValues();
				values.put(Events.CALENDAR_ID, nCalendarId);
				values.put(Events.TITLE, getValue(attrib.getScheTitle()));
				values.put(Events.DESCRIPTION, getValue(attrib.getScheContent()));
				values.put(Events.DTSTART, nStart);
				// A missing or earlier end, such as -1 from an empty end value, collapses the
				// event to zero length at its start.
				values.put(Events.DTEND, nEnd < nStart ? nStart : nEnd);
				values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
				values.put(Events.UID_2445, getUid(objKeyAtom));
				Uri uri = resolver.insert(Events.CONTENT_URI, values);

				String strAlarm = getValue(attrib.getAlramMin());
				// Only all-digit values such as "15" add a reminder, while "15m" or an empty value
				// add none. The event id comes from the last segment of the inserted event URI.
				if (uri != null && strAlarm.matches("\\d+")) {
					ContentValues reminder = new ContentValues();
					reminder.put(Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
					reminder.put(Reminders.MINUTES, Integer.parseInt(strAlarm));
					reminder.put(Reminders.METHOD, Reminders.METHOD_ALERT);
					resolver.insert(Reminders.CONTENT_URI, reminder);
				}
			}
		} catch (SecurityException e) {
			// no calendar permission: the record is saved without its schedule
			e.printStackTrace();
		}
	}

	public void deleteSchedule(Atom objKeyAtom)
	{
		try {
			m_objDoc.getContext().getContentResolver().delete(Events.CONTENT_URI,
					Events.UID_2445 + "=?", new String[] { getUid(objKeyAtom) });
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	private String getUid(Atom objKeyAtom)
	{
		return m_objDoc.getFilePath() + "#" + objKeyAtom.getValue();
	}

	private String getValue(String strName)
	{
		if (strName == null)
			return "";
		Atom objAtom = m_objDoc.getAtomByVarName(strName);
		// A name with no matching atom is returned as the value itself, so a literal title or date
		// can stand in the attribute.
		return (objAtom != null) ? objAtom.getValue() : strName;
	}

	/**
	 * yyyyMMdd with an optional HHmm; separators are ignored. -1 when there is no date.
	 */
	private static long toMillis(String strDate)
	{
		// Non-digits are dropped first, so separated forms reduce to the same digits. Calendar
		// months are zero-based, hence the minus one. With 9 to 11 digits no time is set, which
		// leaves midnight after clear().
		String s = strDate.replaceAll("\\D", "");
		if (s.length() < 8)
			return -1;

		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(4, 6)) - 1,
				Integer.parseInt(s.substring(6, 8)));
		if (s.length() >= 12) {
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(s.substring(8, 10)));
			cal.set(Calendar.MINUTE, Integer.parseInt(s.substring(10, 12)));
		}
		return cal.getTimeInMillis();
	}

	/**
	 * The first calendar the user can write to, or -1.
	 */
	private static long getCalendarId(ContentResolver resolver)
	{
		Cursor cursor = resolver.query(Calendars.CONTENT_URI, new String[] { Calendars._ID },
				Calendars.CALENDAR_ACCESS_LEVEL + ">=" + Calendars.CAL_ACCESS_CONTRIBUTOR, null, null);
		if (cursor == null)
			return -1;
		try {
			// Takes whichever row the provider returns first, since no sort order is given.
			return cursor.moveToFirst() ? cursor.getLong(0) : -1;
		} finally {
			cursor.close();
		}
	}
}
