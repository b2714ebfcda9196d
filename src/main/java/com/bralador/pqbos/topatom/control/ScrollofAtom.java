/*
 * Builds the on-screen rows of a repeated atom. For each row, every component atom creates a
 * control and an alternate view, each placed at the atom's rectangle relative to the scroll area,
 * and the rows are stacked in a ScrollTableLayout inside this ScrollView. m_alRow follows the
 * layout's row order and is the index every row and column accessor uses; insertRow and deleteRow
 * keep row numbers continuous through reArrangeControlRow. The row list is attached to this view
 * only in setLandStyle. Other groups handle relayout, cell values, the selected-row highlight,
 * detaching one cell for the dual view, and drawing rows into a report canvas.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.ArrayList;

/**
 * 반복(스크롤) 아톰의 뷰. 행(ScrollTableRow)마다 묶인 아톰의 컨트롤을 하나씩 만들어 세로로 쌓는다.
 * 매트릭스 스크롤에서는 행 묶음이 가로 줄로 나뉜다.
 */
public class ScrollofAtom extends ScrollView
{
	/** 반복 행의 라디오 컨트롤과 그 아톰 변수 이름 */
	public static class DataSet
	{
		/**
		 * Variable name of the atom that owns the radio control.
		 */
		private String		m_strAtomVarName;
		private RadioofAtom	m_objControl;

		public DataSet(String strAtomVarName, RadioofAtom objControl)
		{
			m_strAtomVarName = strAtomVarName;
			m_objControl = objControl;
		}

		public String getAtomVarName()		{ return m_strAtomVarName; }
		public RadioofAtom getObjControl()	{ return m_objControl; }
	}

	/** 행들을 담는 세로 목록. 매트릭스면 줄(가로 LinearLayout)을 행 수만큼 둔다. */
	public static class ScrollTableLayout extends LinearLayout
	{
		private boolean m_bMatrix = false;

		public ScrollTableLayout(Context context)
		{
			super(context);
			setOrientation(LinearLayout.VERTICAL);
		}

		public void setMatrixScroll(boolean bMatrix, int nRowCount)
		{
			m_bMatrix = bMatrix;
			// Clears all existing children, rows included. In matrix mode it then creates one
			// horizontal line per matrix row.
			removeAllViews();
			if (bMatrix)
			{
				for (int i = 0; i < nRowCount; i++)
				{
					LinearLayout line = new LinearLayout(getContext());
					line.setOrientation(LinearLayout.HORIZONTAL);
					addView(line);
				}
			}
		}

		public boolean isMatrixScroll()
		{
			return m_bMatrix;
		}

		/**
		 * Returns the list itself, which is the layout that addTableRowItem adds rows to.
		 */
		public ViewGroup getScrollTableContainerLayout()
		{
			return this;
		}
	}

	protected ScrollTableLayout			m_scrollView;
	protected ArrayList<Atom>			m_alComponentAtoms;
	protected LightJDoc					m_objDoc;
	protected int						m_nScrollType;
	protected Attrib					m_objAttrib;
	private Rectangle					m_rcScroll;
	private ArrayList<ScrollTableRow>	m_alRow = new ArrayList<ScrollTableRow>();
	private ScrollTableRow				m_focusRow;
	/**
	 * Row whose cell removeDualView last detached; -1 when there is none.
	 */
	private int							m_nRemovedRow = -1;
	/**
	 * Kept at 1 or more by the setters, so the division in getItemRect never divides by zero.
	 */
	private int							m_nMatrixColumnCount = 1;
	private int							m_nMatrixRowCount = 1;
	/**
	 * 0 means the row height comes from the scroll rect.
	 */
	private int							m_nRowHeight = 0;

	public ScrollofAtom(Context context, ArrayList<Atom> objComponentAtoms, LightJDoc objLightJDoc, int nScrollType)
	{
		super(context);
		m_alComponentAtoms = objComponentAtoms;
		m_objDoc = objLightJDoc;
		m_nScrollType = nScrollType;
		m_scrollView = new ScrollTableLayout(context);
		// Stretches the list to the full viewport height even when there are only a few rows.
		setFillViewport(true);
	}

	public void setLandStyle(Attrib objAttrib)
	{
		// Kept for later use. The row list is attached here, only if it has no parent yet.
		m_objAttrib = objAttrib;
		// 매트릭스 스크롤은 이미 가로 스크롤 안에 목록을 넣었다.
		if (m_scrollView.getParent() == null)
			addView(m_scrollView);
	}

	public void setRect(Rectangle rc)
	{
		m_rcScroll = rc;
	}

	public void setnMatrixColumnCount(int nCount)
	{
		// A count of 0 or below becomes 1.
		m_nMatrixColumnCount = Math.max(1, nCount);
	}

	public void setnMatrixRowCount(int nCount)
	{
		m_nMatrixRowCount = Math.max(1, nCount);
	}

	//////////////////////////////////////////////////////////////////////////
	// 행 만들기
	//////////////////////////////////////////////////////////////////////////
	private Rect getScrollRect()
	{
		// Without a rect the result is an empty Rect, so item rects are not shifted and the row
		// height is 0.
		if (m_rcScroll != null)
			return GraphicLib.getScaleRect(m_rcScroll);
		return new Rect();
	}

	/** 행 안에서 아톰이 놓일 사각형 (스크롤 아톰 왼쪽 위 기준, 화면 배율 적용) */
	private Rect getItemRect(Atom atom)
	{
		Rect rcItem = GraphicLib.getScaleRect(atom.getRect());
		Rect rcScroll = getScrollRect();
		// In matrix mode each column gets an equal share of the scroll width; otherwise one item
		// spans the full width.
		int nItemWidth = rcScroll.width() / (m_scrollView.isMatrixScroll() ? m_nMatrixColumnCount : 1);
		rcItem.offset(-rcScroll.left, -rcScroll.top);
		if (m_scrollView.isMatrixScroll() && nItemWidth > 0)
			rcItem.offset(-(rcItem.left / nItemWidth) * nItemWidth, 0);
		return rcItem;
	}

	private int getRowHeight()
	{
		// A height set through resetLayout takes precedence over the scroll rect.
		if (m_nRowHeight > 0)
			return m_nRowHeight;
		return getScrollRect().height();
	}

	private Attrib createCellAttrib(Atom atom)
	{
		Attrib objAttrib = atom.getAttrib();
		try
		{
			// Each row gets its own copy of the Attrib, made with the no-arg constructor and
			// assignCopy, so changes per row leave the atom's Attrib alone. If creating the copy
			// fails, the atom's own Attrib is shared.
			Attrib objCell = objAttrib.getClass().newInstance();
			objCell.assignCopy(objAttrib);
			return objCell;
		}
		catch (Exception e)
		{
			return objAttrib;
		}
	}

	protected ScrollTableRow createRow(ArrayList<Atom> alAtoms, int nRow)
	{
		ScrollTableRow row = new ScrollTableRow(getContext(), nRow, alAtoms.size());
		// Widest right edge of the row's cells, used as the row width in matrix mode.
		int nRight = 0;
		for (int nCol = 0; nCol < alAtoms.size(); nCol++)
		{
			Atom atom = alAtoms.get(nCol);
			Rect rcItem = getItemRect(atom);
			nRight = Math.max(nRight, rcItem.right);

			// Row and column are passed so each created control knows its own cell.
			View control = atom.createAtomControl(getContext(), nRow, nCol);
			View alter = atom.createAlterView(atom.getRect(), getContext(), nRow);
			row.setItem(nCol, control, alter, createCellAttrib(atom), rcItem);
			setItemVisibility(atom, control, alter);

			// Radios in the same row share the group name "Group"+nRow. Each one is registered
			// with its Radio atom through a DataSet.
			if (atom instanceof Radio && control instanceof RadioofAtom)
			{
				RadioofAtom radio = (RadioofAtom) control;
				radio.setGroupName("Group" + nRow);
				((Radio) atom).addControlGroupList(new DataSet(atom.getVarName(), radio));
			}
		}
		// Matrix rows are as wide as their cells reach; other rows fill the parent.
		int nWidth = m_scrollView.isMatrixScroll() ? nRight : ViewGroup.LayoutParams.MATCH_PARENT;
		row.setLayoutParams(new LinearLayout.LayoutParams(nWidth, getRowHeight()));
		return row;
	}

	/** 편집 높이보다 작은 칸은 대체 뷰를, 아니면 컨트롤을 보인다. 숨은 아톰은 둘 다 감춘다. */
	private void setItemVisibility(Atom atom, View control, View alter)
	{
		boolean bHidden = atom.getAttrib().isHidden();
		// The control shows when there is no alter view, or when the atom height is at least
		// s_nEditableHeight; otherwise the alter shows. For example, an editable height of 40 and
		// an atom height of 30, with an alter present, show the alter and hide the control.
		boolean bControl = (alter == null) || GraphicLib.s_nEditableHeight <= atom.getRect().getHeight();
		if (control != null)
			control.setVisibility(!bHidden && bControl ? View.VISIBLE : View.GONE);
		if (alter != null)
			alter.setVisibility(!bHidden && !bControl ? View.VISIBLE : View.GONE);
	}

	/** 행을 목록의 nItemPos 자리에 넣는다. */
	public void addTableRowItem(ScrollTableRow atomRow, int nItemPos)
	{
		// Clamped because ViewGroup.addView throws IndexOutOfBoundsException for an index past the
		// child count.
		if (nItemPos > m_scrollView.getChildCount())
			nItemPos = m_scrollView.getChildCount();
		m_scrollView.addView(atomRow, nItemPos);
	}

	/** nRow 자리에 행 하나를 넣는다 (행 수보다 크면 끝에 붙인다). */
	public void insertRow(ArrayList<Atom> alAtoms, int nRow)
	{
		// Clamps nRow to the range 0 to the row count. With 5 rows, 9 becomes 5, an append, and -2
		// becomes 0.
		nRow = Math.max(0, Math.min(nRow, m_alRow.size()));
		ScrollTableRow row = createRow(alAtoms, nRow);
		m_alRow.add(nRow, row);
		addTableRowItem(row, nRow);
		// Rows after the inserted one shift down, so numbering restarts from nRow.
		reArrangeControlRow(nRow);
	}

	public void addScrollViewItem(ArrayList<Atom> alAtoms, int nRow)
	{
		insertRow(alAtoms, nRow);
	}

	public void appendControlRow(ArrayList<Atom> alAtoms, int nCount)
	{
		for (int i = 0; i < nCount; i++)
			insertRow(alAtoms, m_alRow.size());
	}

	public void deleteRow(int nRow)
	{
		if (nRow < 0 || nRow >= m_alRow.size())
			return;
		ScrollTableRow row = m_alRow.remove(nRow);
		// Detaches the row from whatever parent holds it.
		if (row.getParent() instanceof ViewGroup)
			((ViewGroup) row.getParent()).removeView(row);
		// Drops the focus reference so setRowBackground does not repaint a row that is gone.
		if (row == m_focusRow)
			m_focusRow = null;
		reArrangeControlRow(nRow);
	}

	/** nRow 부터 행 번호를 다시 매긴다. */
	public void reArrangeControlRow(int nRow)
	{
		// setRow also pushes the new index into each cell's controls.
		for (int i = Math.max(0, nRow); i < m_alRow.size(); i++)
			m_alRow.get(i).setRow(i);
	}

	/** 처음 만든 아톰 자신의 뷰는 감춘다 (행마다 복사본이 보인다). */
	public void hideScrollViewItem(ArrayList<Atom> alAtoms)
	{
		// Hides the atoms' own views; the visible copies are the controls in each row.
		for (Atom atom : alAtoms)
		{
			if (atom.getAtomView() != null)
				atom.getAtomView().setVisibility(View.GONE);
			if (atom.getAlterView() != null)
				atom.getAlterView().setVisibility(View.GONE);
		}
	}

	public int getControlRowCount()
	{
		return m_alRow.size();
	}

	/** 화면에 맞는 첫 행(nRow)으로 스크롤한다. */
	public void setControlRow(int nRow)
	{
		ScrollTableRow row = getRow(nRow);
		// getTop is 0 until layout has run. An unknown row scrolls to the top.
		scrollTo(0, (row != null) ? row.getTop() : 0);
	}

	//////////////////////////////////////////////////////////////////////////
	// 레이아웃
	//////////////////////////////////////////////////////////////////////////
	public void resetLayout(ArrayList<Atom> alAtoms, boolean bLandLayout, int nRowHeight, int nWidth)
	{
		// A height of 0 or below keeps the current row height.
		if (nRowHeight > 0)
			m_nRowHeight = nRowHeight;
		for (ScrollTableRow row : m_alRow)
		{
			// Rects are recomputed with the current scroll rect and matrix settings. Cells that
			// have no matching atom keep their old rect.
			for (int nCol = 0; nCol < row.getItemCount() && nCol < alAtoms.size(); nCol++)
				row.setItemRect(nCol, getItemRect(alAtoms.get(nCol)));
			ViewGroup.LayoutParams lp = row.getLayoutParams();
			lp.height = getRowHeight();
			// A width of 0 or below keeps the current row width.
			if (nWidth > 0)
				lp.width = nWidth;
			row.setLayoutParams(lp);
		}
	}

	public void restoreLayout(ArrayList<Atom> alAtoms, View wnd)
	{
		// Reapplies the control-or-alter visibility rule to every cell, for example after a height
		// change.
		for (ScrollTableRow row : m_alRow)
		{
			for (int nCol = 0; nCol < row.getItemCount() && nCol < alAtoms.size(); nCol++)
				setItemVisibility(alAtoms.get(nCol), row.getItemControl(nCol), row.getAlterView(nCol));
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// 칸
	//////////////////////////////////////////////////////////////////////////
	private ScrollTableRow getRow(int nRow)
	{
		return (0 <= nRow && nRow < m_alRow.size()) ? m_alRow.get(nRow) : null;
	}

	public View getItemControl(int nRow)
	{
		// Returns the whole row view, not a single cell.
		return getRow(nRow);
	}

	public View getItemControl(int nRow, int nCol)
	{
		ScrollTableRow row = getRow(nRow);
		return (row != null) ? row.getItemControl(nCol) : null;
	}

	public View getAlterView(int nRow, int nCol)
	{
		ScrollTableRow row = getRow(nRow);
		return (row != null) ? row.getAlterView(nCol) : null;
	}

	public Attrib getLookAtomAttrib(int nRow, int nCol)
	{
		ScrollTableRow row = getRow(nRow);
		return (row != null) ? row.getAttrib(nCol) : null;
	}

	public Attrib getAttrib(int nRow, int nCol)
	{
		return getLookAtomAttrib(nRow, nCol);
	}

	public TouchControl getControlView(int nRow, int nCol)
	{
		View view = getItemControl(nRow, nCol);
		return (view instanceof TouchControl) ? (TouchControl) view : null;
	}

	public String getControlValue(int nRow, int nCol)
	{
		// A TouchControl value comes first, then TextView text; any other view gives null.
		View view = getItemControl(nRow, nCol);
		if (view instanceof TouchControl)
			return ((TouchControl) view).getValue();
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		return null;
	}

	public void setControlValue(int nRow, int nCol, int nIndex, String strValue)
	{
		View view = getItemControl(nRow, nCol);
		if (view instanceof TouchControl)
			((TouchControl) view).setValue(strValue);
		else if (view instanceof TextView)
			((TextView) view).setText(strValue);

		// An alter TextView mirrors the value, so both views of the cell show the same text.
		View alter = getAlterView(nRow, nCol);
		if (alter instanceof TextView)
			((TextView) alter).setText(strValue);
	}

	/** alIndex 의 열(null 이면 모든 열)의 값을 지운다. */
	public void clearContents(ArrayList<Integer> alIndex)
	{
		for (int nRow = 0; nRow < m_alRow.size(); nRow++)
		{
			int nCount = m_alRow.get(nRow).getItemCount();
			for (int nCol = 0; nCol < nCount; nCol++)
			{
				// contains autoboxes nCol and compares by equals, so column numbers match by
				// value.
				if (alIndex == null || alIndex.contains(nCol))
					setControlValue(nRow, nCol, nCol, "");
			}
		}
	}

	public int getItemControlRowIndex(View control)
	{
		for (int i = 0; i < m_alRow.size(); i++)
		{
			// Matches either the row itself or one of its direct cell views.
			if (m_alRow.get(i) == control || m_alRow.get(i).indexOfItem(control) >= 0)
				return i;
		}
		return -1;
	}

	/** view 가 속한 행을 선택 행으로 칠한다. */
	public void setRowBackground(View view)
	{
		int nRow = getItemControlRowIndex(view);
		// The old highlight is cleared first. A view that belongs to no row gives -1, and getRow
		// then returns null, so nothing is highlighted.
		if (m_focusRow != null)
			m_focusRow.setBackgroundColor(Color.TRANSPARENT);
		m_focusRow = getRow(nRow);
		if (m_focusRow != null)
			m_focusRow.setBackgroundResource(R.drawable.mbiz_select_bg_press);
	}

	//////////////////////////////////////////////////////////////////////////
	// 듀얼 뷰: 선택 행의 칸 컨트롤을 잠시 떼어 큰 입력 화면에 보였다가 되돌린다.
	//////////////////////////////////////////////////////////////////////////
	public void removeDualView(int nRow, int nCol)
	{
		ScrollTableRow row = getRow(nRow);
		if (row == null)
			return;
		// The row's slot still refers to the detached control, and m_nRemovedRow records the row
		// for the caller.
		row.removeItemControl(nCol);
		m_nRemovedRow = nRow;
	}

	public void insertDualView(View touch, int nRow, int nCol)
	{
		ScrollTableRow row = getRow(nRow);
		if (row != null && touch != null)
			row.insertItemControl(nCol, touch);
	}

	public int getRemovedRow()
	{
		return m_nRemovedRow;
	}

	public void resetRemovedRow()
	{
		m_nRemovedRow = -1;
	}

	//////////////////////////////////////////////////////////////////////////
	// 리포트
	//////////////////////////////////////////////////////////////////////////
	public void onDrawReport(Canvas canvas, ArrayList<Atom> alAtoms)
	{
		// Report coordinates shift each cell rect by the scroll rect origin plus nRow times the
		// row height. For example, scroll top 200, row height 50 and a cell top of 10 in row 3
		// give y = 10 + 200 + 150 = 360.
		Rect rcScroll = getScrollRect();
		Paint paint = new Paint();
		for (int nRow = 0; nRow < m_alRow.size(); nRow++)
		{
			ScrollTableRow row = m_alRow.get(nRow);
			for (int nCol = 0; nCol < row.getItemCount(); nCol++)
			{
				View view = row.getItemControl(nCol);
				Rect rcItem = row.getItemRect(nCol);
				// Only TouchControl cells that have a rect are drawn.
				if (!(view instanceof TouchControl) || rcItem == null)
					continue;
				// Copied so the stored cell rect is not moved.
				Rect rc = new Rect(rcItem);
				rc.offset(rcScroll.left, rcScroll.top + nRow * getRowHeight());
				((TouchControl) view).onDrawReport(paint, canvas, rc);
			}
		}
	}
}
