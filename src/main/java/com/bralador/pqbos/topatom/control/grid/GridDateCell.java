/*
 * Keeps the raw date value apart from its displayed text. setValue stores the loaded value as both
 * origin and current value and shows it through ExpressionFormatter.dateType with the column
 * format. A tap opens a DatePickerDialog seeded from the current value. The picked day comes back
 * as eight digits through the same showValue path, so getValue returns the raw form, never the
 * formatted one.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bralador.pqbos.model.event.GridEventListener;
import com.bralador.pqcore.library.ExpressionFormatter;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date cell: holds the date as yyyyMMdd, shows it in the column's display format and lets the
 * user pick another date with a tap.
 */
public class GridDateCell extends TextView implements GridCell
{
	private String	m_strFormat;
	private String	m_strOrigin = "";
	private String	m_strValue = "";

	public GridDateCell(Context context, final GridEventListener listener, String strFormat)
	{
		super(context);
		m_strFormat = strFormat;
		setSingleLine();
		GridCellHelper.setRowListeners(this, listener, new boolean[] { false });
		// Replaces the row click listener set by setRowListeners, so a tap opens the picker rather
		// than reporting event 2. The long press still reports event 3.
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPicker();
			}
		});
	}

	private void showPicker()
	{
		Calendar cal = Calendar.getInstance();
		// Non-digits are stripped, so separated forms also parse. The first four digits are the
		// year, the next two are the month less one for Calendar's zero-based months, and then the
		// day. With fewer than eight digits the picker opens on today.
		String strDigit = m_strValue.replaceAll("[^0-9]", "");
		if (strDigit.length() >= 8)
			cal.set(Integer.parseInt(strDigit.substring(0, 4)), Integer.parseInt(strDigit.substring(4, 6)) - 1,
					Integer.parseInt(strDigit.substring(6, 8)));
		new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The picker's month is zero-based, so 1 is added back. Locale.US keeps the padded
				// digits ASCII whatever the device locale.
				showValue(String.format(Locale.US, "%04d%02d%02d", year, month + 1, day));
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void showValue(String strValue)
	{
		m_strValue = strValue;
		setText(ExpressionFormatter.dateType(m_strFormat, strValue));
	}

	public void setValue(String strValue)
	{
		m_strOrigin = strValue == null ? "" : strValue;
		showValue(m_strOrigin);
	}

	public String getValue()		{ return m_strValue; }
	public String getOrigin()		{ return m_strOrigin; }
	public void setLinkMovement(boolean bLink) {
	}
}
