/*
 * Shows three number wheels side by side for hours 0–23, minutes 0–59 and seconds 0–59. Each wheel
 * is created and added to this layout in turn, so the order of creation is the left-to-right
 * order. The time is kept only in the wheels themselves: setTime writes to them and the getters
 * read them back.
 */
package com.bralador.pqbos.topatom.control.timepickerex;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 시, 분, 초를 고르는 시간 선택기. 초 칸은 감출 수 있다.
 */
public class TimePickerEx extends LinearLayout
{
	public interface OnTimeChangedListener
	{
		void onTimeChanged(TimePickerEx view, int hourOfDay, int minute, int second);
	}

	private NumberPicker m_pkHour;
	private NumberPicker m_pkMinute;
	private NumberPicker m_pkSecond;

	public TimePickerEx(Context context)
	{
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Must run in hour, minute, second order, because createPicker appends each wheel as it is
		// made.
		m_pkHour = createPicker(context, 23);
		m_pkMinute = createPicker(context, 59);
		m_pkSecond = createPicker(context, 59);
	}

	private NumberPicker createPicker(Context context, int nMax)
	{
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(nMax);
		// Pads to two digits, so 7 is shown as "07".
		picker.setFormatter(new NumberPicker.Formatter() {
			public String format(int value) {
				return String.format("%02d", value);
			}
		});
		addView(picker);
		return picker;
	}

	public void setTime(int nHour, int nMinute, int nSecond)
	{
		m_pkHour.setValue(nHour);
		m_pkMinute.setValue(nMinute);
		m_pkSecond.setValue(nSecond);
	}

	/**
	 * GONE frees the wheel's space. A hidden wheel keeps its value, so getSecond still returns
	 * whatever was last set.
	 */
	public void setSecondVisible(boolean bVisible)
	{
		m_pkSecond.setVisibility(bVisible ? View.VISIBLE : View.GONE);
	}

	public int getHour()	{ return m_pkHour.getValue(); }
	public int getMinute()	{ return m_pkMinute.getValue(); }
	public int getSecond()	{ return m_pkSecond.getValue(); }
}
