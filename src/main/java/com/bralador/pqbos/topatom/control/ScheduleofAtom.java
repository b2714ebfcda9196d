/*
 * Shows a schedule atom as three stacked text views: title, time range and content. The
 * constructor builds the views and fixes their order once, and setLandStyle fills them from a
 * ScheduleAttrib, sets visibility and applies one font to all three.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ScheduleAttrib;
import com.bralador.pqcore.library.StringLib;

/**
 * 일정 아톰의 뷰: 일정 제목, 시작~끝 시간, 내용을 차례로 보여준다.
 */
public class ScheduleofAtom extends LinearLayout
{
	private TextView m_txtTitle;
	private TextView m_txtTime;
	private TextView m_txtContent;

	public ScheduleofAtom(Context context)
	{
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		m_txtTitle = new TextView(context);
		m_txtTime = new TextView(context);
		m_txtContent = new TextView(context);
		addView(m_txtTitle);
		addView(m_txtTime);
		addView(m_txtContent);
	}

	public void setLandStyle(Attrib objAttrib)
	{
		// The cast throws ClassCastException if the Attrib passed in is not a ScheduleAttrib.
		ScheduleAttrib objSchedule = (ScheduleAttrib) objAttrib;
		// GONE rather than INVISIBLE, so a hidden schedule takes no room in its parent layout.
		setVisibility(objSchedule.isWndVisible() ? View.VISIBLE : View.GONE);
		for (TextView tv : new TextView[] { m_txtTitle, m_txtTime, m_txtContent })
			GraphicLib.setFontStyle(tv, objAttrib.getFont(objAttrib.getFontKey()));

		m_txtTitle.setText(objSchedule.getScheTitle());
		String strStart = objSchedule.getStartTime();
		String strEnd = objSchedule.getEndTime();
		// With no end time only the start shows. For example, start "09:00" and end "10:30" give
		// "09:00 ~ 10:30".
		m_txtTime.setText(StringLib.isEmpty(strEnd) ? strStart : strStart + " ~ " + strEnd);
		m_txtContent.setText(objSchedule.getScheContent());
	}
}
