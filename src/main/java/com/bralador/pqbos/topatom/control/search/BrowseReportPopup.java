/*
 * Shows a four-item list dialog and passes the tapped position (0 to 3), together with the stored
 * column index, to the report listener as a ReportEvent.
 */
package com.bralador.pqbos.topatom.control.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.event.ReportEvent;
import com.bralador.pqbos.model.event.ReportEventListener;

/**
 * 목록 열 머리글을 길게 누르면 뜨는 메뉴: 줄바꿈 전환(0), 열 보이기 저장(1), 열 보이기 선택(2), 정렬(3).
 */
public class BrowseReportPopup
{
	private Context				m_objContext;
	private ReportEventListener	m_objListener;
	/**
	 * Stays -1 until setColumnIndex is called. It is read when an item is tapped, not when the
	 * menu opens, so the latest value is the one sent.
	 */
	private int					m_nColumnIndex = -1;

	public BrowseReportPopup(Context context)
	{
		m_objContext = context;
	}

	public void setReportEventListener(ReportEventListener objListener)
	{
		m_objListener = objListener;
	}

	public void setColumnIndex(int nColumnIndex)
	{
		m_nColumnIndex = nColumnIndex;
	}

	public void showMenuPopup()
	{
		// The item order defines the event codes the listener receives, so reordering these items
		// changes their meaning.
		String[] arItems = {
			m_objContext.getString(R.string.msg_browse_report_wrap),
			m_objContext.getString(R.string.msg_browse_report_save),
			m_objContext.getString(R.string.msg_browse_report_visible),
			m_objContext.getString(R.string.msg_browse_report_sort) };
		new AlertDialog.Builder(m_objContext)
			.setItems(arItems, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (m_objListener != null)
						m_objListener.reportEventOccured(new ReportEvent(BrowseReportPopup.this, which, m_nColumnIndex));
				}
			})
			.show();
	}
}
