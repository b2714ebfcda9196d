/*
 * Scroll container that spreads item rows over a fixed number of row layouts to form a grid. The
 * constructor switches the inherited scroll view into matrix mode, then wraps it in a horizontal
 * scroll view so content scrolls both ways. addTableRowItem places each item into the row chosen
 * by its position.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.control.FixedScrollView;
import com.bralador.pqbos.topatom.control.HorzScrollView;
import com.bralador.pqbos.topatom.control.ScrollTableRow;
import com.bralador.pqbos.topatom.control.ScrollofAtom;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.ArrayList;

public class MatrixScrollofAtom extends ScrollofAtom {
	private final boolean MATRIX_SCROLL = true;

	private int m_nRowCount;
	private int m_nColumnCount;

	protected FixedScrollView m_fixedScroll;
	protected HorzScrollView m_horzScroll;
	protected TableLayout m_listView;
	protected FrameLayout m_scrollContainer;

	private int m_nAllColumnCount = 10;

	public MatrixScrollofAtom(Context context,
			ArrayList<Atom> objComponentAtoms, LightJDoc objLightJDoc,
			int nScrollType, int nCount, int nRowCount) {
		super(context, objComponentAtoms, objLightJDoc, nScrollType);

		m_scrollView.setMatrixScroll(MATRIX_SCROLL, nRowCount);
		m_nColumnCount = nCount;
		m_nRowCount = nRowCount;

		setHorizontalScrollBarEnabled(true);

		setFillViewport(true);

		m_scrollView.setHorizontalScrollBarEnabled(true);

		initListViewEx(context);
	}

	public int getColumnCount() {
		return m_nColumnCount;
	}

	public int getRowCount() {
		return m_nRowCount;
	}

	public void initListViewEx(Context context) {
		// m_scrollView is moved under m_horzScroll, and only m_horzScroll is added to this view.
		m_horzScroll = createHorzScrollView(context);
		m_horzScroll.setFillViewport(true);
		m_horzScroll.addView(m_scrollView);
		super.addView(m_horzScroll);
	}

	protected HorzScrollView createHorzScrollView(Context context) {
		HorzScrollView horzScrollView = new HorzScrollView(context);
		horzScrollView.setHorizontalScrollBarEnabled(true);
		horzScrollView.setHorizontalFadingEdgeEnabled(true);

		return horzScrollView;
	}

	@Override
	public void addTableRowItem(ScrollTableRow atomRow, int nItemPos) {
		// Wrap the item position into the row range
		if ((double) nItemPos / m_nRowCount >= 1) {
			// Works as nItemPos modulo the row count: with 3 rows, position 7 gives 7/3 = 2 and 7
			// - 6 = 1, so it joins row 1. A row count of zero makes this integer division throw.
			int nNewPos = nItemPos / m_nRowCount;
			nItemPos -= m_nRowCount * nNewPos;
		}

		// Expects the container's child at that index to be a LinearLayout; with 3 rows, items at
		// 1, 4 and 7 all stack into the same one.
		LinearLayout parentLayout = (LinearLayout) m_scrollView
				.getScrollTableContainerLayout().getChildAt(nItemPos);

		parentLayout.addView(atomRow);

		Log.d("MatrixofAtom", nItemPos + " View addTableRowItem, ControlRowCount : " + getControlRowCount());
	}
}
