/*
 * Builds a vertical strip of index letters beside a BrowseListView and scrolls the list when a
 * letter is touched. Callers pass each row's text to setIndexerData in row order, and the first
 * row for each new letter is recorded in two parallel lists. onDraw spreads those letters evenly
 * down the view. onTouchEvent maps the touch height back to a letter, scrolls to that row's top
 * and shows the letter in the box made by createIndexInfoBar. Touches are ignored until
 * setListView has been called.
 */
package com.bralador.pqbos.topatom.control.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.pqbos.topatom.control.BrowseListView;
import com.bralador.pqbos.topatom.control.MultiTableRow;

import java.util.ArrayList;

/**
 * 목록 오른쪽의 색인 막대. 각 행의 첫 글자를 모아 세로로 보여주고, 글자를 누르면 그 글자로 시작하는
 * 첫 행으로 목록을 옮기며 가운데에 그 글자를 잠깐 보여준다.
 */
public class IndexScrollBar extends View
{
	private BrowseListView		m_objListView;
	private TextView			m_objInfoView;
	/**
	 * Parallel lists: entry i of m_alIndexText is a letter, and entry i of m_alIndexRow is the row
	 * it jumps to. The two lists are only added to or cleared together, so their sizes stay equal.
	 */
	private ArrayList<String>	m_alIndexText = new ArrayList<String>();
	private ArrayList<Integer>	m_alIndexRow = new ArrayList<Integer>();
	private final Paint			m_objPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IndexScrollBar(Context context)
	{
		super(context);
		m_objPaint.setColor(Color.DKGRAY);
		m_objPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(BrowseListView objListView)
	{
		m_objListView = objListView;
	}

	/** 선택한 색인 글자를 보여줄 안내 상자를 목록 가운데에 만든다. */
	public void createIndexInfoBar(Context context, ViewGroup layControl, Rect rcBrowse)
	{
		m_objInfoView = new TextView(context);
		m_objInfoView.setTextSize(30);
		m_objInfoView.setTextColor(Color.WHITE);
		m_objInfoView.setBackgroundColor(0xAA000000);
		m_objInfoView.setGravity(Gravity.CENTER);
		m_objInfoView.setVisibility(View.GONE);
		// The box side is 100 pixels, and the margins place its top-left corner half a side up and
		// left of the browse rectangle's centre, so the box sits centred on it.
		int nSize = 100;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(nSize, nSize);
		params.setMargins(rcBrowse.centerX() - nSize / 2, rcBrowse.centerY() - nSize / 2, 0, 0);
		layControl.addView(m_objInfoView, params);
	}

	/** 행의 첫 글자가 앞 색인과 다르면 새 색인으로 둔다. */
	public void setIndexerData(String strText, int nRow)
	{
		// Null or blank text falls under "#". Otherwise the first character after trimming is
		// upper-cased, so "  apple" gives "A".
		String strIndex = (strText == null || strText.trim().length() == 0) ? "#" : strText.trim().substring(0, 1).toUpperCase();
		// A letter already in the list is skipped wherever it appeared, so only the first row
		// carrying it is kept as the jump target.
		if (!m_alIndexText.contains(strIndex))
		{
			m_alIndexText.add(strIndex);
			m_alIndexRow.add(nRow);
			invalidate();
		}
	}

	public void clearIndexerData()
	{
		m_alIndexText.clear();
		m_alIndexRow.clear();
		invalidate();
	}

	/** 목록이 움직이면 안내 상자를 감춘다. */
	public void onScrollChanged()
	{
		// While the strip itself is pressed, the list scroll comes from that touch, so the box
		// stays up until release.
		if (m_objInfoView != null && m_objInfoView.getVisibility() == View.VISIBLE && !isPressed())
			m_objInfoView.setVisibility(View.GONE);
	}

	/** 목록에서 손을 떼면 안내 상자를 감춘다. */
	public void parentTouchEvent(MotionEvent ev)
	{
		// The event's action is not checked, so any event passed here hides the box.
		if (m_objInfoView != null)
			m_objInfoView.setVisibility(View.GONE);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int nCount = m_alIndexText.size();
		if (nCount == 0)
			return;
		// Each letter gets an equal slice. With height 400 and 8 letters a slice is 50, the text
		// size is min(40, 0.8 × width), and the baselines fall at 40, 90, 140 and so on.
		float fItem = (float) getHeight() / nCount;
		m_objPaint.setTextSize(Math.min(fItem * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < nCount; i++)
			canvas.drawText(m_alIndexText.get(i), getWidth() / 2f, fItem * i + fItem * 0.8f, m_objPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int nCount = m_alIndexText.size();
		if (nCount == 0 || m_objListView == null)
			return false;
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				setPressed(true);
				// Scales the touch height to a slot. With height 400 and 8 letters, y 130 gives
				// 130*8/400 = 2, the third letter. max(1, …) avoids dividing by zero before
				// layout.
				int nIndex = (int) (event.getY() * nCount / Math.max(1, getHeight()));
				// A drag above or below the strip gives a slot outside 0..count-1, so it is
				// clamped to the first or last letter.
				nIndex = Math.max(0, Math.min(nCount - 1, nIndex));
				MultiTableRow objRow = m_objListView.getMultiTableRow(m_alIndexRow.get(nIndex));
				// When no row object comes back the list stays put, but the letter is still shown.
				if (objRow != null)
					m_objListView.scrollTo(0, objRow.getTop());
				if (m_objInfoView != null)
				{
					m_objInfoView.setText(m_alIndexText.get(nIndex));
					m_objInfoView.setVisibility(View.VISIBLE);
				}
				// Returning true on down keeps the later move and up events coming to this view.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setPressed(false);
				if (m_objInfoView != null)
					m_objInfoView.setVisibility(View.GONE);
				return true;
		}
		return super.onTouchEvent(event);
	}
}
