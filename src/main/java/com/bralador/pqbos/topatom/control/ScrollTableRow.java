/*
 * Holds one row of a repeated atom as parallel arrays indexed by cell number: the control, the
 * alternate view, the per-row Attrib and the cell rectangle. Each cell sits in the RelativeLayout
 * with the rect's width and height, and with left and top margins set from the rect's position.
 * setRow passes a new row number down to the cells. removeItemControl and insertItemControl let a
 * control leave the row and later return to the same slot, placed with the stored rect.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralador.pqbos.topatom.Attrib;

/**
 * 반복(스크롤) 아톰의 한 행. 묶인 아톰마다 한 칸(컨트롤, 대체 뷰, 그 행의 속성)을 가지며,
 * 칸은 행 안에서 아톰 사각형 위치에 놓인다.
 */
public class ScrollTableRow extends RelativeLayout
{
	/**
	 * Row number. setRow keeps it equal to the row's index in the owning list.
	 */
	private int			m_nRow;
	private View[]		m_arControl;
	private View[]		m_arAlter;
	private Attrib[]	m_arAttrib;
	private Rect[]		m_arRect;

	/**
	 * nCount fixes the cell count for good, because the arrays never grow. Every nIndex given to
	 * setItem, insertItemControl and setItemRect must be below it.
	 */
	public ScrollTableRow(Context context, int nRow, int nCount)
	{
		super(context);
		m_nRow = nRow;
		m_arControl = new View[nCount];
		m_arAlter = new View[nCount];
		m_arAttrib = new Attrib[nCount];
		m_arRect = new Rect[nCount];
	}

	public int getRow()
	{
		return m_nRow;
	}

	/** 행 번호를 바꾸고, 칸 컨트롤에도 새 행 위치를 알린다. */
	public void setRow(int nRow)
	{
		m_nRow = nRow;
		for (int i = 0; i < m_arControl.length; i++)
		{
			// Only TouchControl cells track their own row and column. The column is the cell index
			// i.
			if (m_arControl[i] instanceof TouchControl)
				((TouchControl) m_arControl[i]).setScrollPosition(nRow, i);
			if (m_arAlter[i] instanceof AlterView)
				((AlterView) m_arAlter[i]).setScrollRow(nRow);
		}
	}

	public int getItemCount()
	{
		return m_arControl.length;
	}

	public void setItem(int nIndex, View control, View alter, Attrib attrib, Rect rect)
	{
		// Control and alter are both added at the same rect, so they overlap. The visibility set
		// by the owner decides which one shows.
		m_arControl[nIndex] = control;
		m_arAlter[nIndex] = alter;
		m_arAttrib[nIndex] = attrib;
		m_arRect[nIndex] = rect;
		if (control != null)
			addView(control, createParams(rect));
		if (alter != null)
			addView(alter, createParams(rect));
	}

	/** 칸 컨트롤을 떼어낸다 (칸 자리는 남는다). */
	public View removeItemControl(int nIndex)
	{
		View control = getItemControl(nIndex);
		// The array slot keeps the control after removal, so getItemControl still returns it while
		// it is shown elsewhere.
		if (control != null && control.getParent() == this)
			removeView(control);
		return control;
	}

	/** 떼어낸 칸 자리에 컨트롤을 다시 넣는다. */
	public void insertItemControl(int nIndex, View control)
	{
		// A view can have only one parent, so detaching it first avoids the IllegalStateException
		// that addView would throw.
		if (control.getParent() instanceof ViewGroup)
			((ViewGroup) control.getParent()).removeView(control);
		m_arControl[nIndex] = control;
		addView(control, createParams(m_arRect[nIndex]));
	}

	public void setItemRect(int nIndex, Rect rect)
	{
		m_arRect[nIndex] = rect;
		// A detached control gets no new params here. It picks up the stored rect when
		// insertItemControl puts it back.
		if (m_arControl[nIndex] != null && m_arControl[nIndex].getParent() == this)
			m_arControl[nIndex].setLayoutParams(createParams(rect));
		if (m_arAlter[nIndex] != null)
			m_arAlter[nIndex].setLayoutParams(createParams(rect));
	}

	private RelativeLayout.LayoutParams createParams(Rect rect)
	{
		// For example, rect (10,20,110,60) gives a 100x40 cell with a left margin of 10 and a top
		// margin of 20.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rect.width(), rect.height());
		lp.setMargins(rect.left, rect.top, 0, 0);
		return lp;
	}

	public View getItemControl(int nIndex)
	{
		return (0 <= nIndex && nIndex < m_arControl.length) ? m_arControl[nIndex] : null;
	}

	public View getAlterView(int nIndex)
	{
		return (0 <= nIndex && nIndex < m_arAlter.length) ? m_arAlter[nIndex] : null;
	}

	public Attrib getAttrib(int nIndex)
	{
		return (0 <= nIndex && nIndex < m_arAttrib.length) ? m_arAttrib[nIndex] : null;
	}

	public Rect getItemRect(int nIndex)
	{
		return (0 <= nIndex && nIndex < m_arRect.length) ? m_arRect[nIndex] : null;
	}

	/** view 가 이 행의 칸(또는 그 안의 뷰)이면 칸 번호, 아니면 -1 */
	public int indexOfItem(View view)
	{
		for (int i = 0; i < m_arControl.length; i++)
		{
			// Compares references against the direct cell views only.
			if (view == m_arControl[i] || view == m_arAlter[i])
				return i;
		}
		return -1;
	}
}
