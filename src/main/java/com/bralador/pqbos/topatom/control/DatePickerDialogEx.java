/*
 * Puts two pickers behind one object. The constructor used decides the mode, because each
 * constructor sets only one of the two listeners. showDialog opens the platform date dialog when
 * the date listener exists. Otherwise it opens an alert dialog holding a TimePickerEx, whose OK
 * button reports hour, minute and second. The title and format index must be set before showDialog
 * to take effect.
 */
package com.bralador.pqbos.topatom.control;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bralador.pqbos.topatom.control.timepickerex.TimePickerEx;

/**
 * 날짜 또는 시간(시/분/초) 선택 창. 고르면 주어진 리스너에 알린다.
 */
public class DatePickerDialogEx
{
	private Context								m_objContext;
	private DatePickerDialog.OnDateSetListener	m_objDateListener;
	private TimePickerEx.OnTimeChangedListener	m_objTimeListener;
	private int									m_nValue1;
	private int									m_nValue2;
	private int									m_nValue3;
	private String								m_strTitle;
	private int									m_nFormatIndex = 0;

	/**
	 * nMonth goes straight to DatePickerDialog, which counts months from 0.
	 */
	public DatePickerDialogEx(Context context, DatePickerDialog.OnDateSetListener objListener, int nYear, int nMonth, int nDay)
	{
		m_objContext = context;
		m_objDateListener = objListener;
		m_nValue1 = nYear;
		m_nValue2 = nMonth;
		m_nValue3 = nDay;
	}

	public DatePickerDialogEx(Context context, TimePickerEx.OnTimeChangedListener objListener, int nHour, int nMinute, int nSecond)
	{
		m_objContext = context;
		m_objTimeListener = objListener;
		m_nValue1 = nHour;
		m_nValue2 = nMinute;
		m_nValue3 = nSecond;
	}

	public void setTitle(String strTitle)
	{
		m_strTitle = strTitle;
	}

	/** 시간 형식 번호. 0 이 아닌 형식은 초를 고르지 않는다. */
	public void setFormatIndex(int nFormatIndex)
	{
		m_nFormatIndex = nFormatIndex;
	}

	/**
	 * Both dialogs are built on objActivity, which must be able to show windows.
	 */
	public void showDialog(Context context, Context objActivity)
	{
		if (m_objDateListener != null)
		{
			DatePickerDialog dialog = new DatePickerDialog(objActivity, m_objDateListener, m_nValue1, m_nValue2, m_nValue3);
			dialog.setTitle(m_strTitle);
			dialog.show();
			return;
		}
		final TimePickerEx picker = new TimePickerEx(objActivity);
		picker.setTime(m_nValue1, m_nValue2, m_nValue3);
		// Seconds are shown only for format 0, but the OK callback still passes
		// picker.getSecond().
		picker.setSecondVisible(0 == m_nFormatIndex);
		// Cancel has no listener, so it only closes the dialog; only OK calls the time listener.
		new AlertDialog.Builder(objActivity)
			.setTitle(m_strTitle)
			.setView(picker)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					m_objTimeListener.onTimeChanged(picker, picker.getHour(), picker.getMinute(), picker.getSecond());
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.show();
	}
}
