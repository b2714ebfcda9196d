/*
 * A button-styled TextView for a search atom, with a fixed label, a search icon and pressed and
 * normal blue backgrounds. setLandStyle stores the SearchAttrib and enables the view unless the
 * attrib is disabled. showSearchDialog passes that stored attrib to a new SearchFilterDialog, so
 * setLandStyle should run first. The click listener is set elsewhere, and onDestroyProc clears it.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.SearchAttrib;
import com.bralador.pqbos.topatom.control.search.SearchFilterDialog;

/**
 * 검색 아톰의 단추. 누르면 검색 조건 창(SearchFilterDialog)을 연다.
 */
public class SearchofAtom extends TextView
{
	private ActionManager	m_objManager;
	private String			m_strModelPath;
	private SearchAttrib	m_objAttrib;

	public SearchofAtom(Context context, ActionManager objManager, String strModelPath)
	{
		super(context);
		m_objManager = objManager;
		m_strModelPath = strModelPath;
		setGravity(Gravity.CENTER);
		setText(R.string.lay_search_atom);
		setCompoundDrawablesWithIntrinsicBounds(R.drawable.mbiz_icon_menu_search, 0, 0, 0);
		GraphicLib.setBackgroundDrawable(this, R.drawable.mbiz_button_blue_press, R.drawable.mbiz_button_blue);
	}

	public void setLandStyle(Attrib objAttrib)
	{
		// The cast throws ClassCastException for any Attrib other than a SearchAttrib.
		m_objAttrib = (SearchAttrib) objAttrib;
		setEnabled(!objAttrib.isDisable());
	}

	public void showSearchDialog(Context objActivity)
	{
		// The dialog is built with the view's context and shown against objActivity.
		new SearchFilterDialog(getContext(), objActivity, m_objManager, m_strModelPath).showDialog(objActivity, m_objAttrib);
	}

	public void onDestroyProc()
	{
		setOnClickListener(null);
	}
}
