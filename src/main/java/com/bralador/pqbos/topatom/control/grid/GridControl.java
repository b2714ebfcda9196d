/*
 * Builds a scrollable spreadsheet-style grid from an inflated layout: header rows sit in a
 * horizontal scroller, header columns in a vertical scroller, and data cells sit in a TableLayout
 * inside a GridScrollView. One shared scroll listener keeps the header scrollers aligned with the
 * main scroller. Cell access uses grid-wide indices: rows below m_nFixedRow and columns below
 * m_nFixedCol map to header strips, and the rest are offset into the table. The row-scrolling math
 * depends on m_GridCellHeight, which setCellHeight sets. It also depends on the control having
 * RelativeLayout params.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ScrollEvent;
import com.bralador.pqbos.model.ScrollEventListener;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.event.GridEventListener;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

public class GridControl extends FrameLayout {

	protected ObjectFont m_objFont;
	protected View m_viewGrid;
	protected GridFixedCell m_fixedCell;

	protected GridVertScrollView m_fixedColScroll;
	protected GridHorzScrollView m_fixedRowScroll;
	protected GridScrollView m_viewScroll;

	protected TableLayout m_tableLayout;
	protected GridEventListener m_eventGrid;
	protected ScrollEventListener m_eventScroll;

	protected int m_nFixedRow;
	protected int m_nFixedCol;

	protected int m_GridHeight;
	protected int m_GridCellHeight;

	protected GridStatusBarView m_statusBarView;
	private IntentManager m_objIntentMan;

	/**
	 * The call order matters: createGridControl must inflate m_viewGrid before the other create
	 * methods look up views in it, and createScrollView must run before setScrollEventListner
	 * registers on m_viewScroll.
	 */
	public GridControl(Context context) {
		super(context);

		createGridControl(context);
		createFixedScroll(context);
		createFixedCell(context);
		createScrollView(context);
		setScrollEventListner();

		// The static model context is cast to Activity, so it must hold an Activity when a grid is
		// built.
		m_objIntentMan = new IntentManager((Activity)MessageDialog.s_objModelContext);
	}

	/**
	 * Places the status bar directly under this control in the same RelativeLayout, so it must run
	 * after the control has a parent and RelativeLayout params with a fixed height; e.g. topMargin
	 * 100 and height 400 put the bar at y=500.
	 */
	public void createGridStatus(Context context)
	{
		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams ) getLayoutParams();
		int x = layoutParam.leftMargin;
		int y = layoutParam.topMargin + layoutParam.height;

		m_statusBarView = new GridStatusBarView(context, m_eventGrid);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		lp.setMargins(x, y,  0, 0);
		m_statusBarView.setLayoutParams(lp);
		
		ViewGroup p = (ViewGroup)getParent();
		p.addView(m_statusBarView);
	}
	
	public void setGridEventListener(GridEventListener listener) {
		m_eventGrid = listener;
		// Only the scroll view gets the listener now; cells created later receive it through
		// m_eventGrid.
		m_viewScroll.setGridEventListener(m_eventGrid);
	}

	protected void createGridControl(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		m_viewGrid = inflater.inflate(R.layout.tablegrid_entry, null);
		addView(m_viewGrid);
	}

	protected void createScrollView(Context context) {
		m_viewScroll = new GridScrollView(context);

		m_tableLayout = new TableLayout(context);
		m_viewScroll.addMainLayout(m_tableLayout);

		// The placeholder frame from the inflated layout is emptied so the scroll view becomes its
		// only child.
		FrameLayout frameLayout = getFrameLayoutView();
		frameLayout.removeAllViews();
		frameLayout.addView(m_viewScroll);
	}

	/**
	 * Creates the 10x10 corner cell, wrapped in a wrap-content frame on the main frame.
	 */
	public void createFixedCell(Context context) {
		FrameLayout frameLayout = new FrameLayout(context);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(frameLayout);

		m_fixedCell = new GridFixedCell(context, m_eventGrid, false);
		m_fixedCell.setWidth(10);
		m_fixedCell.setHeight(10);

		frameLayout.addView(m_fixedCell);
		getFrameLayoutMain().addView(frameLayout);

	}

	protected void createFixedScroll(Context context) {
		m_fixedRowScroll = new GridHorzScrollView(context);
		m_fixedColScroll = new GridVertScrollView(context);

		// The third argument is the gravity; 48 and 3 are the values of Gravity.TOP and
		// Gravity.LEFT.
		FrameLayout.LayoutParams lpRow = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 48);
		FrameLayout.LayoutParams lpCol = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 3);

		FrameLayout frameLayout = getFrameLayoutMain();
		frameLayout.addView(m_fixedRowScroll, lpRow);
		frameLayout.addView(m_fixedColScroll, lpCol);

		LinearLayout linearRowContainer = getFixedRowContainer();
		LinearLayout linearColContainer = getFixedColContainer();

		// A View can have only one parent, so both header containers are detached from their
		// inflated parents before being moved into the new scrollers.
		ViewGroup parent = (ViewGroup) linearRowContainer.getParent();
		parent.removeView(linearRowContainer);
		parent = (ViewGroup) linearColContainer.getParent();
		parent.removeView(linearColContainer);

		m_fixedRowScroll.addView(linearRowContainer);
		m_fixedColScroll.addView(linearColContainer);
	}

	protected void setScrollEventListner() {
		// The same listener is registered on all three scrollers. Types 1 and 2 copy the main
		// scroll position to the header strips (x to the row header, y to the column header).
		// Types 3 and 4 read the header offsets back into the main scroll view.
		m_eventScroll = new ScrollEventListener() {

			@Override
			public void scrollEventOccured(ScrollEvent event) {

				switch (event.getEventType()) {
				case 1:
				case 2:
					Point point = m_viewScroll.getScrollPos();

					HorizontalScrollView horzScroll = getFixedRowScroll();
					ScrollView vertScroll = getFixedColumnScroll();

					horzScroll.scrollTo(point.x, 0);
					vertScroll.scrollTo(0, point.y);
					break;

				case 3:
				case 4:
					horzScroll = getFixedRowScroll();
					vertScroll = getFixedColumnScroll();

					int x = horzScroll.getScrollX();
					int y = vertScroll.getScrollY();

					m_viewScroll.setScrollPos(x, y);
					break;
				}
			}
		};

		m_viewScroll.setScrollEventListener(m_eventScroll);
		m_fixedRowScroll.setScrollEventListener(m_eventScroll);
		m_fixedColScroll.setScrollEventListener(m_eventScroll);
	}

	/**
	 * Scrolls so that row y_pos ends at the bottom of the visible area; e.g. cell 30, height 300,
	 * y_pos 20 gives 600 - 270 = 330. Until setCellHeight has run the cell height is 0, so y
	 * becomes negative and is clamped to 0.
	 */
	public void setScolllPosition(int y_pos) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
		m_GridHeight = params.height;
		int y = (m_GridCellHeight * y_pos) - (m_GridHeight - m_GridCellHeight);
		if (y < 0)
			y = 0; // 입력값이 그리드 상단에는 나와야 함.
		m_viewScroll.scrollTo(0, y);
	}

	public int goRoWScroll(boolean isUp, int rowCount, int row_index, boolean isWheel) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
		m_GridHeight = params.height;
		int cellHeight = m_GridCellHeight;

		// One cell height is subtracted before dividing; e.g. height 300 and cell 30 give 9
		// visible rows. The divisor is nonzero only once setCellHeight has stored at least 20.
		int gridVisibleRowCnt = (m_GridHeight - m_GridCellHeight) / m_GridCellHeight; // 그리드의
																						// ROW
		// 표시 가능한
		// 최대 Row수.

		if (isWheel == true) // 마우스를 통해서 키판을 올려서 ROW 셀을 이동하는 경우
		{
			// With isUp the row index moves forward and the view scrolls down by one cell, but
			// only while rows remain below the visible page; e.g. rowCount 20 and 9 visible rows:
			// row 5 becomes 6 and, since 5 < 11, the view scrolls 30px.
			if (isUp == true) {
				row_index++;
				int nSize = rowCount;
				if ((row_index - 1) < (nSize - gridVisibleRowCnt))
					m_viewScroll.scrollBy(0, cellHeight);

			}
			else {
				// Leaving the last row first scrolls back by one cell minus the leftover pixels of
				// the partial row (height 300, cell 30: extra 0, so -30). The usual one-cell step
				// up follows while row_index + 1 < rowCount - visible.
				if (row_index == rowCount - 1) {
					int extra = (m_GridHeight - m_GridCellHeight) % m_GridCellHeight;
					m_viewScroll.scrollBy(0, -(m_GridCellHeight - extra));
				}
				row_index--;
				int nSize = rowCount;
				if (row_index >= -1 && (row_index + 1) < (nSize - gridVisibleRowCnt))
					m_viewScroll.scrollBy(0, -cellHeight);

			}

		}
		else // 키패드를 이용해서 ROW 셀을 이동하는 경우
		{
			// The keypad branch pages: row_index jumps by visible + 1 rows and the view scrolls by
			// one page (height minus one cell).
			if (isUp == true) {
				row_index += gridVisibleRowCnt + 1;
				m_viewScroll.scrollBy(0, m_GridHeight - m_GridCellHeight);
			}
			else {
				// Near the end an extra page is subtracted first; e.g. rowCount 20, 9 visible, row
				// 15: 15 > 11 gives 6, then 6 - 10 = -4, which the clamp below turns into 0.
				if (row_index > (rowCount - gridVisibleRowCnt))
					row_index -= gridVisibleRowCnt;
				row_index -= gridVisibleRowCnt + 1;
				m_viewScroll.scrollBy(0, -(m_GridHeight - m_GridCellHeight));
			}

		}

		// Clamps to [0, rowCount-1]; with rowCount 0 the second clamp turns 0 into -1, and that is
		// returned.
		if (row_index < 0)
			row_index = 0;
		if (row_index >= rowCount)
			row_index = rowCount - 1;

		return row_index;
	}

	public GridFixedCell getFixedCell() {
		return m_fixedCell;
	}

	public LinearLayout getFixedRowContainer() {
		View view = m_viewGrid.findViewById(R.id.LinearHorzContainer);
		return (LinearLayout) view;
	}

	public LinearLayout getFixedColContainer() {
		View view = m_viewGrid.findViewById(R.id.LinearVertContainer);
		return (LinearLayout) view;
	}

	public FrameLayout getFrameLayoutMain() {
		View view = m_viewGrid.findViewById(R.id.FrameLayoutMain);
		return (FrameLayout) view;
	}

	public FrameLayout getFrameLayoutView() {
		View view = m_viewGrid.findViewById(R.id.FrameLayoutView);
		return (FrameLayout) view;
	}

	public TableLayout getTableGridLayout() {
		return m_tableLayout;
	}

	protected FrameLayout getTableGridContainer() {
		View view = m_viewGrid.findViewById(R.id.FrameLayoutContainer);
		return (FrameLayout) view;
	}

	protected HorizontalScrollView getFixedRowScroll() {
		// The inflated header scroller is only a fallback for when the field is unset, which the
		// constructor's createFixedScroll prevents afterwards.
		if (m_fixedRowScroll == null) {
			View view = m_viewGrid.findViewById(R.id.ScrollHeaderHorz);
			return (HorizontalScrollView) view;
		}
		return m_fixedRowScroll;
	}

	protected ScrollView getFixedColumnScroll() {
		if (m_fixedColScroll == null) {
			View view = m_viewGrid.findViewById(R.id.ScrollHeaderVert);
			return (ScrollView) view;
		}
		return m_fixedColScroll;
	}

	public LinearLayout getFixedRow(int index) {
		LinearLayout fixedContainer = getFixedRowContainer();
		LinearLayout row = null;
		// Returns null for an index at or past the child count.
		if (index < fixedContainer.getChildCount()) {
			View view = fixedContainer.getChildAt(index);
			row = (LinearLayout) view;
		}
		return row;
	}

	public LinearLayout getFixedColumn(int index) {
		LinearLayout fixedContainer = getFixedColContainer();
		LinearLayout column = null;
		if (index < fixedContainer.getChildCount()) {
			View view = fixedContainer.getChildAt(index);
			column = (LinearLayout) view;
		}
		return column;
	}

	/**
	 * Each header row is a horizontal strip in the row container and holds one cell per grid
	 * column, fixed columns included.
	 */
	public LinearLayout addFixedRow() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout fixedContainer = getFixedRowContainer();
		fixedContainer.addView(row);
		return row;
	}

	/**
	 * Each header column is a vertical strip and holds one cell per grid row, header rows
	 * included, which is why getCell indexes it with the raw row index.
	 */
	public LinearLayout addFixedColumn() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.VERTICAL);

		LinearLayout fixedContainer = getFixedColContainer();
		fixedContainer.addView(row);
		return row;
	}

	/**
	 * Must run before cells are addressed, since getCell and the column methods use these counts
	 * as offsets. Each call appends empty strips.
	 */
	public void setFixedGridCell(int nFixedRow, int nFixedCol) {
		m_nFixedRow = nFixedRow;
		m_nFixedCol = nFixedCol;

		for (int i = 0; i < nFixedRow; i++)
			addFixedRow();
		for (int i = 0; i < nFixedCol; i++)
			addFixedColumn();
	}

	/**
	 * With a header column, its strip holds one cell per row. Otherwise the row count is the
	 * header row strips plus the table rows.
	 */
	public int getRowCount() {
		int count = 0;
		LinearLayout row = getFixedColumn(0);
		if (row != null)
			count = row.getChildCount();
		else {
			row = getFixedRowContainer();
			count = row.getChildCount();

			TableLayout tableLayout = getTableGridLayout();
			if (tableLayout != null) {
				count += tableLayout.getChildCount();

			}
		}
		return count;
	}

	/**
	 * Counts the cells of header row 0, so the result is 0 when there are no fixed rows.
	 */
	public int getColumnCount() {
		int count = 0;
		LinearLayout row = getFixedRow(0);
		if (row != null)
			count = row.getChildCount();
		return count;
	}

	/**
	 * Maps a type code to a cell without attaching it: 0 and 4 give edit cells (4 with link
	 * movement), 1 a date cell formatted by obj's display string, 2 a check cell built from it,
	 * and 3 a combo cell. Any other code returns null.
	 */
	protected GridCell createGridCell(int type, BrowseAtom obj) {
		GridCell cell = null;
		switch (type) {
		case 0:
			cell = new GridEditCell(getContext(), m_eventGrid);
			break;
			
		case 4:
			cell = new GridEditCell(getContext(), m_eventGrid);
			cell.setLinkMovement(true);
			
			break;
		case 1:
			String format = obj.getDisplay();
			cell = new GridDateCell(getContext(), m_eventGrid, format);
			break;
		case 2:
			String images = obj.getDisplay();
			cell = new GridCheckCell(getContext(), m_eventGrid, images);
			break;
		case 3:
			Color color = new Color(0, 0, 0);
			cell = new GridComboCell(getContext(), m_eventGrid, color.getRGB(), m_objFont);

			// The combo size is scaled: width comes from the column width, and height is 27 scaled
			// with a floor of 20 (scale 0.5 gives 13, raised to 20).
			int nWidth = (int) (obj.getColumnWidth() * GraphicLib.s_fScale);
			int nHeight = (int) (27 * GraphicLib.s_fScale);

			if (nHeight < 20)
				nHeight = 20;

			TableRow.LayoutParams lp = new TableRow.LayoutParams(nWidth, nHeight);
			((View) cell).setLayoutParams(lp);
			break;
		}

		return cell;
	}

	public GridCell addFixedRowCell(int nRowIndex) {
		LinearLayout row = getFixedRow(nRowIndex);
		GridCell cell = null;
		if (row != null) {
			cell = new GridFixedCell(getContext(), m_eventGrid, true);
			row.addView((View) cell);
		}
		return cell;
	}

	public GridCell addFixedColCell(int nColIndex) {
		LinearLayout column = getFixedColumn(nColIndex);
		GridCell cell = null;
		if (column != null) {
			cell = new GridFixedCell(getContext(), m_eventGrid, false);
			column.addView((View) cell);
		}
		return cell;
	}

	/**
	 * Drops every table row and trims each header column back to its first m_nFixedRow cells, so
	 * the header rows stay while the per-row cells are removed.
	 */
	public void removeAllRow() {
		getTableGridLayout().removeAllViews();
		for (int i = 0; i < m_nFixedCol; i++) {
			LinearLayout col = getFixedColumn(i);
			if (col != null) {
				int nCount = col.getChildCount();
				if (nCount > m_nFixedRow)
					col.removeViews(m_nFixedRow, nCount - m_nFixedRow);
			}
		}
		resetScolllPosition();
	}

	protected void resetScolllPosition() {
		m_viewScroll.scrollTo(0, 0);
		getFixedRowScroll().scrollTo(0, 0);
		getFixedColumnScroll().scrollTo(0, 0);
	}

	public GridCell getCell(int nRowIndex, int nColIndex) {
		GridCell cell = null;
		TableLayout tableLayout;
		GridTableRow row;
		// The three regions: for example, with 1 fixed row and 1 fixed column, (3,2) reads table
		// row 2, child 1. Header rows use the column index as is, and header columns use the row
		// index as is. Anything out of range yields null.
		if (nRowIndex >= m_nFixedRow && nColIndex >= m_nFixedCol) {
			tableLayout = getTableGridLayout();
			if (nRowIndex - m_nFixedRow < tableLayout.getChildCount()) {
				row = (GridTableRow) tableLayout.getChildAt(nRowIndex - m_nFixedRow);
				if (nColIndex - m_nFixedCol < row.getChildCount())
					cell = (GridCell) row.getChildAt(nColIndex - m_nFixedCol);
			}
		}
		else if (nRowIndex < m_nFixedRow) {
			LinearLayout fixedRow = getFixedRow(nRowIndex);
			if (fixedRow != null && nColIndex < fixedRow.getChildCount())
				cell = (GridCell) fixedRow.getChildAt(nColIndex);
		}
		else if (nColIndex < m_nFixedCol) {
			LinearLayout fixedCol = getFixedColumn(nColIndex);
			if (fixedCol != null && nRowIndex < fixedCol.getChildCount())
				cell = (GridCell) fixedCol.getChildAt(nRowIndex);
		}
		return cell;
	}

	/**
	 * Sets 27 scaled pixels with a floor of 20 and stores it in m_GridCellHeight, which the scroll
	 * methods above use; every call here gives the same value.
	 */
	protected int setCellHeight(TextView view) {
		int nCellHeight = (int) ((27) * GraphicLib.s_fScale);

		if (nCellHeight < 20)
			nCellHeight = 20;

		view.setHeight(nCellHeight);
		m_GridCellHeight = nCellHeight;
		return nCellHeight;
	}

	/**
	 * Sums cell sizes along row start.y and column start.x, with end exclusive; e.g. widths of 50,
	 * start.x 2 and end.x 4 give left 100 and right 200. Every cell in the range must exist,
	 * because a null cell is cast and dereferenced.
	 */
	protected Rect getCellRect(Point start, Point end) {
		int l, t, r, b;

		GridCell cell;
		l = t = r = b = 0;
		for (int i = 0; i < end.x; i++) {
			cell = getCell(start.y, i);
			if (i < start.x)
				l += ((TextView) cell).getWidth();
			else
				r += ((TextView) cell).getWidth();
		}

		for (int i = 0; i < end.y; i++) {
			cell = getCell(i, start.x);
			if (i < start.y)
				t += ((TextView) cell).getHeight();
			else
				b += ((TextView) cell).getHeight();
		}

		return new Rect(l, t, l + r, t + b);
	}

	public void setValue(int nRowIndex, int nColIndex, String strValue) {
		// The column index is used as is, the same way getValue reads it.
		GridCell cell = getCell(nRowIndex, nColIndex);
		if (cell != null)
			cell.setValue(strValue);
	}

	public String getValue(int nRowIndex, int nColIndex) {
		GridCell cell = getCell(nRowIndex, nColIndex);
		// A missing cell reads as the empty string.
		return cell != null ? cell.getValue() : "";
	}

	/**
	 * The array length follows header row 0, so it is empty when there are no fixed rows.
	 */
	public String[] getRowData(int nRowIndex) {
		int nCount = getColumnCount();
		String[] data = new String[nCount];
		for (int i = 0; i < nCount; i++)
			data[i] = getValue(nRowIndex, i);
		return data;
	}

	public void setRowData(int nRowIndex, CStringArray objArray) {
		for (int i = 0; i < objArray.getCount(); i++) {
			setValue(nRowIndex, i, (String) objArray.getAt(i));
		}
	}

	/**
	 * Values are written only if insertColumn reports that a cell was made; they start at grid row
	 * 0, so header rows get values too.
	 */
	public boolean addColData(int nColIndex, CStringArray objArray) {
		boolean bRet = false;

		bRet = insertColumn(nColIndex);
		if (bRet)
			setColumnData(nColIndex, objArray);

		return bRet;
	}
	
	public void setColumnData(int nColIndex, CStringArray objArray) {
		for (int i = 0; i < objArray.getCount(); i++) {
			setValue(i, nColIndex, (String) objArray.getAt(i));
		}
	}

	/**
	 * The row passed in is filled but not attached here. Fixed-column cells go to the ends of the
	 * header column strips, which grow by one per new row; the remaining cells go into the row.
	 */
	protected void createGridRow(GridTableRow row) {
		GridCell cell;
		int nCount = getColumnCount();
		LinearLayout layout;
		for (int i = 0; i < nCount; i++) {
			cell = null;
			if (i < m_nFixedCol) {
				layout = getFixedColumn(i);
				if (layout != null) {
					cell = new GridFixedCell(getContext(), m_eventGrid, false);
					layout.addView((View) cell);
				}
			}
			else {
				cell = new GridEditCell(getContext(), m_eventGrid);
				row.addView((View) cell);
			}

			if (cell != null) {
				GraphicLib.setFontStyle((TextView) cell, m_objFont);
				setCellHeight(((TextView) cell));
			}
		}
	}

	/**
	 * Appends one cell at the end of every header row and every existing table row.
	 */
	public void addColumn() {
		GridCell cell;
		int nCount = getRowCount();
		LinearLayout layout;
		TableLayout tableLayout;
		GridTableRow row;

		for (int i = 0; i < nCount; i++) {
			cell = null;
			if (i < m_nFixedRow) {
				layout = getFixedRow(i);
				if (layout != null) {
					cell = new GridFixedCell(getContext(), m_eventGrid, false);
					layout.addView((View) cell);
				}
			}
			else {
				cell = new GridEditCell(getContext(), m_eventGrid);
				tableLayout = getTableGridLayout();
				if (i - m_nFixedRow < tableLayout.getChildCount()) {
					row = (GridTableRow) tableLayout.getChildAt(i - m_nFixedRow);
					row.addView((View) cell);
				}
			}
			if (cell != null) {
				GraphicLib.setFontStyle((TextView) cell, m_objFont);
				setCellHeight(((TextView) cell));
			}
		}
	}

	/**
	 * Header rows insert at the absolute index and data rows at the index minus m_nFixedCol. The
	 * result is true once any cell is created, and false when the row count is 0.
	 */
	public boolean insertColumn(int nColIndex) {
		GridCell cell;
		int nCount = getRowCount();
		LinearLayout layout;
		TableLayout tableLayout;
		GridTableRow row;
		boolean bRet = false;

		for (int i = 0; i < nCount; i++) {
			cell = null;
			if (i < m_nFixedRow) {
				layout = getFixedRow(i);
				if (layout != null) {
					cell = new GridFixedCell(getContext(), m_eventGrid, false);
					layout.addView((View) cell, nColIndex);
				}
			}
			else {
				cell = new GridEditCell(getContext(), m_eventGrid);
				tableLayout = getTableGridLayout();
				if (i - m_nFixedRow < tableLayout.getChildCount()) {
					row = (GridTableRow) tableLayout.getChildAt(i - m_nFixedRow);
					// Data cells go in when the position is within the row or at its end, so
					// inserting at the end of a data row appends there as in the header rows.
					if (nColIndex - m_nFixedCol <= row.getChildCount())
						row.addView((View) cell, nColIndex - m_nFixedCol);
				}
			}
			if (cell != null) {
				GraphicLib.setFontStyle((TextView) cell, m_objFont);
				setCellHeight(((TextView) cell));
				bRet = true;
			}
		}

		return bRet;
	}

	/**
	 * Header rows remove at the absolute index without a bounds check, while data rows check their
	 * bounds first. The method returns false in every case.
	 */
	public boolean deleteColumn(int nColIndex) {
		int nCount = getRowCount();
		LinearLayout layout;
		TableLayout tableLayout;
		GridTableRow row;

		for (int i = 0; i < nCount; i++) {
			if (i < m_nFixedRow) {
				layout = getFixedRow(i);
				if (layout != null) {
					layout.removeViewAt(nColIndex);
				}
			}
			else {
				tableLayout = getTableGridLayout();
				if (i - m_nFixedRow < tableLayout.getChildCount()) {
					row = (GridTableRow) tableLayout.getChildAt(i - m_nFixedRow);
					if (nColIndex - m_nFixedCol < row.getChildCount())
						row.removeViewAt(nColIndex - m_nFixedCol);
				}
			}
		}

		return false;
	}

	public int getFixedCol() {
		return m_nFixedCol;
	}

	public int getFixedRow() {
		return m_nFixedRow;
	}
	
	/**
	 * createGridStatus must have run first; the text reads, for example, "3 / 20" followed by the
	 * lay_row string.
	 */
	public void setStatusBarValue(int curRow, int rowCount) {
		String text = TypeX.toString(curRow) + " / " + TypeX.toString(rowCount);
		text += getResources().getString(R.string.lay_row);
		m_statusBarView.btn[0].setText(text);
	}
	
	/**
	 * Delegates to the IntentManager built in the constructor.
	 */
	public void setOpenWeb(String url) {
		m_objIntentMan.openWebString(url);
	}

	/**
	 * Passes the value to the dialer through the same IntentManager.
	 */
	public void setOpenPhone(String value) {
		m_objIntentMan.openDial(value);
	}
}
