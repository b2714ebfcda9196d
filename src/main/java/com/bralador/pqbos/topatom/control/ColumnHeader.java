/*
 * Builds a header strip that scrolls sideways. A container holds an optional check button and then
 * a vertical stack of header rows. Each label cell goes into the header row given by its row
 * number, and that row is created when first needed. Scrollable cells go into that stack and into
 * a matching list. Fixed cells go into a separate vertical layout that is never attached here, so
 * the caller must place it through getFixedHeader. Every cell reports taps and long presses to the
 * browse listener with the column index it was created with, and every scroll change is reported
 * to the scroll listener.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.bralador.pqbos.model.ScrollEvent;
import com.bralador.pqbos.model.ScrollEventListener;
import com.bralador.pqbos.model.event.BrowseEvent;
import com.bralador.pqbos.model.event.BrowseEventListener;

import java.util.ArrayList;

/**
 * 목록의 열 머리글. 머리글 행마다 가로 줄을 두고, 본문과 함께 가로로 스크롤된다.
 * 칸을 누르면 이벤트 1, 길게 누르면 이벤트 5 를 열 번호와 함께 알린다.
 */
public class ColumnHeader extends HorizontalScrollView
{
	private LinearLayout				m_layRows;
	/**
	 * Built in the constructor but never added to this view; callers get it through getFixedHeader
	 * and attach it elsewhere.
	 */
	private LinearLayout				m_layFixedHeader;
	private ImageCheckButton			m_btnCheck;
	/**
	 * Holds scrollable cells in the order they were added, across all header rows. getColumnCount
	 * and getColumnItem index this list, not the nIndex passed when a cell is created.
	 */
	private ArrayList<ColumnItemView>	m_alColumnItem = new ArrayList<ColumnItemView>();
	private ArrayList<ColumnItemView>	m_alFixedItem = new ArrayList<ColumnItemView>();
	private ScrollEventListener			m_eventScroll;
	private BrowseEventListener			m_eventBrowse;
	private LinearLayout				m_layContainer;

	public ColumnHeader(Context context, boolean bShowCheck)
	{
		super(context);
		setHorizontalScrollBarEnabled(false);

		m_layContainer = new LinearLayout(context);
		m_layContainer.setOrientation(LinearLayout.HORIZONTAL);
		m_layContainer.setGravity(Gravity.CENTER_VERTICAL);

		m_btnCheck = new ImageCheckButton(context);
		m_layContainer.addView(m_btnCheck);
		// The button is created and added even when hidden, so getCheckButton never returns null.
		// GONE also removes its space from the row.
		if (!bShowCheck)
			m_btnCheck.setVisibility(View.GONE);

		m_layRows = new LinearLayout(context);
		m_layRows.setOrientation(LinearLayout.VERTICAL);
		m_layContainer.addView(m_layRows);
		addView(m_layContainer);

		m_layFixedHeader = new LinearLayout(context);
		m_layFixedHeader.setOrientation(LinearLayout.VERTICAL);
	}

	public void setScrollEventListener(ScrollEventListener eventScroll)
	{
		m_eventScroll = eventScroll;
	}

	public void setBrowseEventListener(BrowseEventListener eventBrowse)
	{
		m_eventBrowse = eventBrowse;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		// Fires whenever the scroll position changes, including scrolls made in code.
		if (m_eventScroll != null)
			m_eventScroll.scrollEventOccured(new ScrollEvent(this, 1));
	}

	private LinearLayout getHeaderRow(LinearLayout layParent, int nRow)
	{
		// Adds empty horizontal rows until index nRow exists. For example, asking for row 2 of an
		// empty parent adds rows 0, 1 and 2. A negative nRow adds nothing, and getChildAt then
		// returns null.
		while (layParent.getChildCount() <= nRow)
		{
			LinearLayout layRow = new LinearLayout(getContext());
			layRow.setOrientation(LinearLayout.HORIZONTAL);
			layParent.addView(layRow);
		}
		return (LinearLayout) layParent.getChildAt(nRow);
	}

	private ColumnItemView createColumnItem(String strLabel, final int nIndex)
	{
		ColumnItemView itemView = new ColumnItemView(getContext());
		itemView.setText(strLabel);
		// nIndex is captured for each cell, so the event carries the column number given at
		// creation, not the cell's position in its row.
		itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (m_eventBrowse != null)
					m_eventBrowse.browseEventOccured(new BrowseEvent(v, 1, nIndex, null));
			}
		});
		itemView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (m_eventBrowse != null)
					m_eventBrowse.browseEventOccured(new BrowseEvent(v, 5, nIndex, null));
				// Returning true consumes the long press, so a click does not also fire after it.
				return true;
			}
		});
		return itemView;
	}

	public ColumnItemView addColumnItem(String strLabel, int nHeaderRow, int nIndex)
	{
		ColumnItemView itemView = createColumnItem(strLabel, nIndex);
		getHeaderRow(m_layRows, nHeaderRow).addView(itemView);
		m_alColumnItem.add(itemView);
		return itemView;
	}

	public ColumnItemView addFixedColumnItem(String strLabel, int nHeaderRow, int nIndex)
	{
		ColumnItemView itemView = createColumnItem(strLabel, nIndex);
		getHeaderRow(m_layFixedHeader, nHeaderRow).addView(itemView);
		m_alFixedItem.add(itemView);
		return itemView;
	}

	public int getColumnCount()
	{
		return m_alColumnItem.size();
	}

	public ColumnItemView getColumnItem(int nIndex)
	{
		return (0 <= nIndex && nIndex < m_alColumnItem.size()) ? m_alColumnItem.get(nIndex) : null;
	}

	public ColumnItemView getFixedColumnItem(int nIndex)
	{
		return (0 <= nIndex && nIndex < m_alFixedItem.size()) ? m_alFixedItem.get(nIndex) : null;
	}

	public LinearLayout getFixedHeader()
	{
		return m_layFixedHeader;
	}

	/**
	 * On an empty header this creates row 0 as a side effect.
	 */
	public LinearLayout getFirstHeaderControl()
	{
		return getHeaderRow(m_layRows, 0);
	}

	public ImageCheckButton getCheckButton()
	{
		return m_btnCheck;
	}

	public void setColumnHeaderWidth(int nWidth)
	{
		// Sets only a minimum, so the header can still grow wider than nWidth when its cells need
		// the room.
		m_layContainer.setMinimumWidth(nWidth);
	}
}
