/*
 * Reuses the multi-column list as a one-column copy of the owner's fixed column. It builds only a
 * table layout, adding each item view as sub-item 0 of a row. A tap on one of its rows highlights
 * it and forwards the click to the owner's row with the same number, so selection handling stays
 * in the owner.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bralador.pqbos.model.event.BrowseEventListener;
import com.bralador.pqbos.topatom.utils.LayoutUtils;

/**
 * 고정 열(왼쪽 열)의 복사본 목록. 주 목록 위에 겹쳐 그려지고, 행을 누르면 주 목록의 같은 행이 눌린다.
 */
public class FixedScrollView extends MultiListViewEx
{
	private MultiListViewEx		m_objOwner;
	private BrowseEventListener	m_eventBrowse;

	public FixedScrollView(Context context, MultiListViewEx objOwner)
	{
		super(context);
		m_objOwner = objOwner;
	}

	@Override
	protected void initListViewEx(Context context)
	{
		// 고정 열 목록 자신은 다시 고정 열을 두지 않는다.
		m_nFixedColumn = 0;
		setVerticalScrollBarEnabled(false);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(this);
		m_listView = createTableLayout(context);
		addView(m_listView);
	}

	public void setBrowseEventListener(BrowseEventListener eventBrowse, MultiListViewEx objOwner)
	{
		m_eventBrowse = eventBrowse;
		m_objOwner = objOwner;
	}

	@Override
	protected void addRowEventListener(MultiTableRow row)
	{
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setRowBackground(v);
				// Child indexes are halved to get the row number, so each data row takes two table
				// children. For example, child 6 maps to owner row 3.
				int nRow = m_listView.indexOfChild(v) / 2;
				// Without an owner, or past the owner's last row, the tap only changes the local
				// highlight.
				MultiTableRow objRow = (m_objOwner != null) ? m_objOwner.getMultiTableRow(nRow) : null;
				if (objRow != null)
					objRow.performClick();
			}
		});
	}

	public void addListViewItem(MultiTableRow objRow, TextView textView)
	{
		objRow.addSubItemView(textView, 0);
	}

	public void removeViewItem(int nIndex)
	{
		deleteRowData(nIndex);
	}
}
