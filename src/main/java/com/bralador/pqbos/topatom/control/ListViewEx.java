/*
 * Builds a vertically scrolling list. A white TableLayout sits inside a HorzScrollView, which is
 * the single child of this ScrollView. Each added item becomes a TableRow holding a bullet image
 * at child 0 and one TextView per value. Every row is followed by a one-pixel spacer view, so data
 * row n lives at table child 2n and the row count is half the child count. Taps and
 * nextItemRow/prevItemRow move the highlight through setRowBackground, which records the
 * highlighted row in m_focusRow. Scrolling near the bottom sends a PopupEvent to the registered
 * listener.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.event.PopupEvent;
import com.bralador.pqbos.model.event.PopupEventListener;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqcore.library.TypeX;

public class ListViewEx extends ScrollView {
	protected HorzScrollView m_horzScroll;
	protected TableLayout	m_listView		= null;
	/**
	 * Highlighted row, or null; its position among the table's children gives the selected row
	 * index.
	 */
	protected TableRow		m_focusRow		= null;
	protected Drawable		m_objBulletDrawable;
	protected PopupEventListener m_objPopupEvent;
	
	public ListViewEx(Context context) {
		super(context);
		
		initListViewEx(context);
	}
	
	/**
	 * The table is wrapped in the horizontal scroller before that scroller is added, because a
	 * ScrollView accepts only one direct child.
	 */
	protected void initListViewEx(Context context) {
		setSmoothScrollingEnabled(true);
		m_objBulletDrawable = getResources().getDrawable(R.drawable.mbiz_bullet_7px_gray);
		m_horzScroll = createHorzScrollView(context);
		
		m_listView = createTableLayout(context);
		m_horzScroll.setPadding(1, 1, 1, 1);	
		m_horzScroll.addView(m_listView);

		addView(m_horzScroll);
	}
	
	protected HorzScrollView createHorzScrollView(Context context) {
		HorzScrollView horzScroll = new HorzScrollView(context);

		LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(horzScroll);

		return horzScroll;
	}

	public TableLayout getTableLayout() {
		return m_listView;
	}

	protected TableLayout createTableLayout(Context context) {
		TableLayout tableLayout = new TableLayout(context);

		LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(tableLayout);

		tableLayout.setBackgroundColor(Color.WHITE);
		// Minimum width is in pixels.
		tableLayout.setMinimumWidth(450);

		return tableLayout;
	}
	
	protected TableRow createTableRow(Context context) {
		TableRow rowLayout = new TableRow(context);
		
		rowLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Taps on the row go to setRowBackground, which moves the highlight here.
		addRowEventListener(rowLayout);

		// setRowBackground reapplies this same drawable pair to a row when it loses the highlight.
		GraphicLib.setBackgroundDrawable(rowLayout, R.drawable.mbiz_select_bg_press, R.drawable.mbiz_select_bg);

		return rowLayout;
	}
	
	/**
	 * Appending a spacer after every row keeps rows at even child indices, which getDataRowCount,
	 * getSelectRowIndex, nextItemRow, prevItemRow and getListViewSubItem all rely on.
	 */
	protected void addTableRow(TableRow tableRow) {
		m_listView.addView(tableRow);

		addSpacer();
	}
	
	protected void addSpacer() {
		View spacer = createSpacer(getContext());

		m_listView.addView(spacer);
	}

	protected View createSpacer(Context context) {
		View spacer = new View(context);

		spacer.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1));
		spacer.setBackgroundResource(android.R.drawable.title_bar_tall);

		return spacer;
	}

	protected ImageView createBulletImageView(Drawable objDrawable) {
		ImageView objImageView = new ImageView(getContext());

		objImageView.setBackgroundDrawable(objDrawable);
		
		return objImageView;
	}
	
	/**
	 * Example: book {"A","B","C"} with separator {0,1} gives bullet, A visible, B gone, C visible,
	 * since C has no separator entry. A null separator shows every column.
	 */
	public void addListViewItem(Object[] book, int[] separator) {
		TableRow rowLayout = createTableRow(getContext());

		rowLayout.addView(createBulletImageView(m_objBulletDrawable));
		
		for (int i = 0; i < book.length; i++) {
			String text = TypeX.toString(book[i]);

			// a value of 1 hides the column
			if (separator != null && i < separator.length && 1 == separator[i]) {
				addListViewSubItem(rowLayout, text, false);
			} else {
				addListViewSubItem(rowLayout, text, true);
			}
		}

		addTableRow(rowLayout);
	}
	
	protected void addRowEventListener(TableRow row) {
		OnClickListener listener = new OnClickListener() {
			public void onClick(View v) {
				setRowBackground(v);
			}
		};
		
		row.setOnClickListener(listener);
	}
	
	/**
	 * Restores the previously highlighted row before highlighting v; v must be a TableRow or the
	 * cast fails.
	 */
	protected void setRowBackground(View v) {
		if (m_focusRow != null) {
			GraphicLib.setBackgroundDrawable(m_focusRow, R.drawable.mbiz_select_bg_press, R.drawable.mbiz_select_bg);
		}

		v.setBackgroundResource(R.drawable.mbiz_select_bg_press);
		m_focusRow = (TableRow) v;
	}
	
	/**
	 * Rows and spacers are both removed, but m_focusRow is left as is; because it is no longer a
	 * child, getSelectRowIndex then returns -1.
	 */
	public void clearListViewItem() {
    	m_listView.removeAllViews();
    }
	
    /**
     * Example: 3 rows with row 1 focused gives nNextIndex 2, which highlights table child 4. On
     * the last row nothing changes.
     */
    public void nextItemRow() {
    	int nRowCount			= getDataRowCount();
        int nFocusedRowIndex	= getSelectRowIndex();
        
        int nNextIndex 			= nFocusedRowIndex + 1;

        // getSelectRowIndex gives -1 when nothing is focused, so the first press moves to row 0.
        if (nNextIndex < nRowCount) {
            // each data row is followed by a spacer view
            View view = m_listView.getChildAt(nNextIndex * 2);
            setRowBackground(view);
        }
    }
    
    public void prevItemRow() {
        // With row 0 focused or no focus, nPrevIndex is negative and nothing changes.
        int nFocusedRowIndex	= getSelectRowIndex();
        
        int nPrevIndex 			= nFocusedRowIndex - 1;

        if (nPrevIndex >= 0) {
            View view = m_listView.getChildAt(nPrevIndex * 2);
            setRowBackground(view);
        }
    }
	
	protected TextView addListViewSubItem(TableRow rowLayout, String text,
			boolean bVisible) {
		TextView textView = createTextView(getContext());

		textView.setText(text);
		textView.setVisibility(bVisible ? View.VISIBLE : View.GONE);
		rowLayout.addView(textView);

		return textView;
	}

	protected TextView createTextView(Context context) {
		TextView textView = new TextView(context);

		textView.setTextColor(Color.argb(255, 51, 51, 51));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				GraphicLib.isGalTab() ? 24 : 16);
		textView.setPadding(10, 6, 10, 6);

		return textView;
	}
	
	/**
	 * Example: 3 rows plus 3 spacers give 6 children, so the result is 3.
	 */
	public int getDataRowCount() {
		return m_listView.getChildCount() / 2;
    }
	
	public int getSelectRowIndex() {
		// With no focused row, indexOfChild gives -1, and this reports -1 for "none".
		int nChildIndex = m_listView.indexOfChild(m_focusRow);
		// Example: focused child 4 gives row 2.
		return nChildIndex < 0 ? -1 : nChildIndex / 2;
    }
	
	public TextView getListViewSubItem(int nRow, int nItem) {
		// Rows sit at even child indices, so row 2 is child 4.
		int rowIndex = nRow * 2;

		if (rowIndex < m_listView.getChildCount()) {
			TableRow row = (TableRow) m_listView.getChildAt(rowIndex);

			if ((row != null) && (nItem < row.getChildCount())) {
				// Child 0 is the bullet, so column nItem is child nItem + 1.
				return (TextView)row.getChildAt(nItem + 1);
			}
		}
		return null;
	}
	
	/**
	 * Returns the text of every column after the bullet, including hidden ones. It returns null
	 * when no row is focused or the row holds only its bullet.
	 */
	public String[] getFocusItemText() {
		if (m_focusRow != null)	{
			int childCount = m_focusRow.getChildCount();
			
			if (1 < childCount)	{
				String texts[]	= new String[childCount - 1];

				for (int i = 0; i < texts.length; i++) {
					texts[i] = (String) ((TextView) m_focusRow.getChildAt(i + 1)).getText();
				}
				return texts;
			}
		}
		return null;
	}
	
	public void setPopupEventListener(PopupEventListener objPopupEvent) {
		m_objPopupEvent = objPopupEvent;
	}
	
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    	super.onScrollChanged(l, t, oldl, oldt);

		// Distance the content can scroll; e.g. a 1000 px table in a 400 px view gives 600, so the
		// event fires once t passes 570. It fires again on every scroll change inside that band.
		int nScrollRange = m_listView.getHeight() - getHeight();

		if ((nScrollRange > 0) && ((nScrollRange - t) < 30) && (m_objPopupEvent != null)) {
			PopupEvent	objEvent = new PopupEvent(this, 4, t, null);
			
			m_objPopupEvent.popupEventOccured(objEvent);
		}
    }
}
