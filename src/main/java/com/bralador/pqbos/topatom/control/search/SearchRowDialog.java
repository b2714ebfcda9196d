/*
 * Edits the values of one search row. showDialog builds one field per unit, prefilled with the
 * unit's stored value. Each of the three buttons copies the fields back into the units in the same
 * order, then sends a SelectEvent carrying its code to the listener. getSearchRowDialog returns
 * null until showDialog has run, and setSelectResult only has a field to fill after that.
 */
package com.bralador.pqbos.topatom.control.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.model.SelectEvent;
import com.bralador.pqbos.model.SelectEventListener;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.SearchAttrib.SEARCH_ROW;
import com.bralador.pqbos.topatom.extra.SEARCH_UNIT;

import java.util.ArrayList;

/**
 * 검색 조건 한 줄(SEARCH_ROW)의 값을 입력받는 창. 칸마다 입력란을 두고, 다음(이벤트 4),
 * 검색(5), 확인(7: 닫기) 단추로 검색 조건 창에 알린다.
 */
public class SearchRowDialog
{
	private Context					m_objContext;
	private Context					m_objActivity;
	private ActionManager			m_objManager;
	private SEARCH_ROW				m_objSearchRow;
	private BrowseAtom				m_objBrowseAtom;
	private SelectEventListener		m_objSelectListener;
	private Dialog					m_objDialog;
	private ArrayList<EditText>		m_alEdit = new ArrayList<EditText>();

	public SearchRowDialog(Context objContext, Context objActivity, ActionManager objManager, SEARCH_ROW objSearchRow, BrowseAtom objBrowseAtom)
	{
		m_objContext = objContext;
		m_objActivity = objActivity;
		m_objManager = objManager;
		m_objSearchRow = objSearchRow;
		m_objBrowseAtom = objBrowseAtom;
	}

	public void setSelectEventListener(SelectEventListener objListener)
	{
		m_objSelectListener = objListener;
	}

	public Dialog getSearchRowDialog()
	{
		return m_objDialog;
	}

	/** 목록에서 고른 행의 첫 값을 첫 입력란에 넣는다. */
	public void setSelectResult(String[] arResult)
	{
		// Only the first field is filled, extra result values are ignored, and nothing happens
		// before the fields exist.
		if (!m_alEdit.isEmpty() && arResult != null && arResult.length > 0)
			m_alEdit.get(0).setText(arResult[0]);
	}

	public void showDialog(Context objActivity)
	{
		LinearLayout layout = new LinearLayout(objActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Fields from an earlier showing are dropped so their indexes keep matching alUnits.
		m_alEdit.clear();
		for (int i = 0; i < m_objSearchRow.alUnits.size(); i++)
		{
			SEARCH_UNIT objUnit = (SEARCH_UNIT) m_objSearchRow.alUnits.get(i);
			EditText edit = new EditText(objActivity);
			edit.setSingleLine(true);
			edit.setText(objUnit.strValue == null ? "" : objUnit.strValue);
			layout.addView(edit);
			m_alEdit.add(edit);
		}

		// AlertDialog buttons dismiss the dialog after their handler runs, so all three buttons
		// close it; the event code tells the listener which one was pressed.
		m_objDialog = new AlertDialog.Builder(objActivity)
			.setTitle(m_objSearchRow.strLabel)
			.setView(layout)
			.setPositiveButton(R.string.lay_searchrow_search, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					fireSelectEvent(5);
				}
			})
			.setNeutralButton(R.string.lay_searchrow_next, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					fireSelectEvent(4);
				}
			})
			.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					fireSelectEvent(7);
				}
			})
			.create();
		m_objDialog.show();
	}

	/** 입력값을 조건 칸에 옮기고 검색 조건 창에 알린다. */
	private void fireSelectEvent(int nType)
	{
		// Units are written before the event is sent, so the listener reads the new values. This
		// depends on m_alEdit having been built from the same alUnits in showDialog.
		for (int i = 0; i < m_alEdit.size(); i++)
			((SEARCH_UNIT) m_objSearchRow.alUnits.get(i)).strValue = m_alEdit.get(i).getText().toString();
		if (m_objSelectListener != null)
			m_objSelectListener.selectEventOccured(new SelectEvent(this, nType));
	}
}
