/*
 * Builds a scrolling grid of MultiTableRow rows. The table sits in a HorzScrollView inside a
 * FrameLayout that also holds a FixedScrollView, which is built with a reference to this view. The
 * FrameLayout draws the fixed view above the horizontal scroller. As in ListViewEx, each row at
 * table child 2n is followed by a one-pixel spacer at 2n+1, so every row-based accessor doubles
 * its index. Focus is kept in m_focusRow and changes through taps or setSelectRow. Clearing and
 * row deletion also update the fixed view while m_nFixedColumn is positive. m_bShowCheck and
 * m_bVerticalLine are read only when a row or cell is created.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.topatom.utils.LayoutUtils;

public class MultiListViewEx extends ScrollView {
	protected HorzScrollView 	m_horzScroll;
	protected FixedScrollView	m_fixedScroll;
	protected FrameLayout 		m_scrollContainer;
	protected TableLayout	m_listView		= null;
	protected MultiTableRow	m_focusRow		= null;
	/**
	 * When positive, clearListViewItem, deleteTreeListView and deleteRowData also update
	 * m_fixedScroll.
	 */
	protected int			m_nFixedColumn	= 1;
	protected boolean		m_bShowCheck;
	/**
	 * Chooses BrowseTextView over TextView for cells created after it is set.
	 */
	protected boolean		m_bVerticalLine	= false;
	
	public MultiListViewEx(Context context) {
		super(context);
		
		initListViewEx(context);
	}
	
	protected void initListViewEx(Context context) {
		setSmoothScrollingEnabled(true);

		m_scrollContainer = createScrollContainer(context);
		m_fixedScroll = createFixedScrollView(context);
		m_horzScroll = createHorzScrollView(context);
		
		m_listView = createTableLayout(context);
		
		m_horzScroll.addView(m_listView);
		
		// The horizontal scroller is added first so that the fixed view, added second, draws on
		// top of it.
		m_scrollContainer.addView(m_horzScroll);
		m_scrollContainer.addView(m_fixedScroll);

		addView(m_scrollContainer);
		
		// Stretches the container to at least the viewport height when there are few rows.
		setFillViewport(true);
	}
	
	protected HorzScrollView createHorzScrollView(Context context) {
		HorzScrollView horzScroll = new HorzScrollView(context);

		horzScroll.setHorizontalScrollBarEnabled(true);
		horzScroll.setHorizontalFadingEdgeEnabled(true);
		
		return horzScroll;
	}

	protected FrameLayout createScrollContainer(Context context) {
		FrameLayout frameLayout = new FrameLayout(context);
		
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(frameLayout);

		return frameLayout;
	}

	protected FixedScrollView createFixedScrollView(Context context) {
		return new FixedScrollView(context, this);
	}

	public TableLayout getTableLayout() {
		return m_listView;
	}

	protected TableLayout createTableLayout(Context context) {
		TableLayout tableLayout = new TableLayout(context);

		LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(tableLayout);

		tableLayout.setBackgroundColor(Color.WHITE);

		return tableLayout;
	}
	
	protected MultiTableRow createTableRow(Context context) {
		MultiTableRow rowLayout = new MultiTableRow(context);

		// The check-button setting is fixed when the row is created; changing m_bShowCheck later
		// does not alter existing rows.
		rowLayout.initMultiTableRow(context, m_bShowCheck);
		addRowEventListener(rowLayout);

		return rowLayout;
	}
	
	protected void addTableRow(MultiTableRow tableRow) {
		m_listView.addView(tableRow);

		View spacer = createSpacer(getContext());
		
		m_listView.addView(spacer);
	}
	
	/**
	 * Inserts at a row position. Example: with 3 rows (6 children), nIndex 2 puts the row at child
	 * 4 and its spacer at 5, pushing the old row 2 to child 6. An index at or past the end
	 * appends.
	 */
	protected void addTableRow(int nIndex, MultiTableRow tableRow) {
		int nRowIndex = nIndex * 2;
		
		if (nRowIndex >= m_listView.getChildCount()) {
			addTableRow(tableRow);
		}
		else {
			m_listView.addView(tableRow, nRowIndex);
			
			View spacer = createSpacer(getContext());
			
			m_listView.addView(spacer, nRowIndex + 1);
		}
	}
	
	protected View createSpacer(Context context) {
		View spacer = new View(context);

		spacer.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1));
		spacer.setBackgroundResource(android.R.drawable.title_bar_tall);

		return spacer;
	}
	
	protected void addRowEventListener(MultiTableRow row) {
		OnClickListener listener = new OnClickListener() {
			public void onClick(View v) {
				// Taps change the focus only while TouchStatus reports TOUCH_WAIT; in any other
				// state the click is ignored.
				if (TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus()) {
					setRowBackground(v);
				}
			}
		};
		
		row.setOnClickListener(listener);
	}
	
	/**
	 * Restores the old focused row's drawable and colour before marking v; v must be a
	 * MultiTableRow.
	 */
	protected void setRowBackground(View v) {
		if (m_focusRow != null) {
			GraphicLib.setBackgroundDrawable(m_focusRow, R.drawable.mbiz_select_bg_press, R.drawable.mbiz_select_bg);
			m_focusRow.resetBackgroundColor();
		}

		v.setBackgroundResource(R.drawable.mbiz_select_bg_press);
		m_focusRow = (MultiTableRow)v;
	}
	
	/**
	 * After restoring the focused row, copies its colour onto v, then moves focus to row 1 (table
	 * child 2). Focus becomes null when the table has two or fewer children.
	 */
	protected void setUnRowBackground(View v) {
		if (m_focusRow != null) {
			GraphicLib.setBackgroundDrawable(m_focusRow, R.drawable.mbiz_select_bg_press, R.drawable.mbiz_select_bg);
			m_focusRow.resetBackgroundColor();
		}
		
		// v takes the focused row's colour only when a focused row exists.
		if (m_focusRow != null) {
			v.setBackgroundColor(m_focusRow.getBackgroundColor());
		}
		
		m_focusRow = getMultiTableRow(1);
	}
	
	/**
	 * Unlike setRowBackground, the previous focused row is not restored, so several rows can show
	 * the pressed drawable at once.
	 */
	protected void setAllRowBackground(View v) {
		v.setBackgroundResource(R.drawable.mbiz_select_bg_press);
		m_focusRow = (MultiTableRow)v;
	}
	
	/**
	 * Slides the view across its parent's content width. Example: parent 500 px, view 120 px and
	 * padding 10 + 10 give a 360 px travel. Each pass lasts 1 s after a 300 ms start offset and
	 * restarts indefinitely. Widths are read now, so the view needs to have been laid out.
	 */
	public void onItemAnimation(View view) {
        int nAnimationStyle1 = 0;

        View parent = (View) view.getParent();
        int nPadding = parent.getPaddingLeft() + parent.getPaddingRight();

        Animation anim = new TranslateAnimation(0, parent.getWidth() - view.getWidth()
                - nPadding, 0, 0);
        anim.setDuration(1000);
        anim.setStartOffset(300);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);

        // nAnimationStyle1 is 0 here, so the accelerate interpolator is used.
        switch (nAnimationStyle1) {
        case 0: // accelerate
            anim.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                    android.R.anim.accelerate_interpolator));
            break;
        case 1: // decelerate
            anim.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                    android.R.anim.decelerate_interpolator));
            break;
        case 2: // accelerate/decelerate
            anim.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                    android.R.anim.accelerate_decelerate_interpolator));
            break;
        case 3: // anticipate
            anim.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                    android.R.anim.anticipate_interpolator));
            break;
        case 4: // overshoot
            anim.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                    android.R.anim.overshoot_interpolator));
            break;
        case 5: // anticipate/overshoot
            anim.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                    android.R.anim.anticipate_overshoot_interpolator));
            break;
        case 6: // bounce
            anim.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                    android.R.anim.bounce_interpolator));
            break;
        }
        view.startAnimation(anim);
    }
	
	/**
	 * m_focusRow is left pointing at the removed row, so getSelectRowIndex returns -1 afterwards.
	 */
	public void clearListViewItem() {
    	m_listView.removeAllViews();
    	
    	if (m_nFixedColumn > 0) {
    		m_fixedScroll.clearListViewItem();
    	}
    }
	
    /**
     * nIndex is a raw table child index, not a row index, so removing a row leaves its spacer
     * behind. When the fixed view is active, it is cleared entirely.
     */
    public void deleteTreeListView(int nIndex) {
        if ((-1 < nIndex) && (nIndex < m_listView.getChildCount())) {
        	m_listView.removeViewAt(nIndex);
        }
        
        if (m_nFixedColumn > 0) {
        	m_fixedScroll.clearListViewItem();
        }
    }
    
    public boolean deleteRowData(int nIndex) {
        if (-1 < nIndex) {
            int rowIndex = nIndex * 2;

            // The spacer is removed before the row so that rowIndex still points at the row;
            // removing the row first would shift the spacer into rowIndex. Example: nIndex 1
            // removes child 3, then child 2.
            if ((rowIndex + 1) < m_listView.getChildCount()) {
            	m_listView.removeViewAt(rowIndex + 1);
            	
            	m_listView.removeViewAt(rowIndex); // Row
	        }
        }
        
        // The fixed view gets the same index whether or not a row was removed above, and the
        // method reports true in every case.
        if (m_nFixedColumn > 0) {
        	m_fixedScroll.removeViewItem(nIndex);
        }
        
        return true;
    }
	
	protected TextView addListViewSubItem(MultiTableRow rowLayout, String text) {
		return addListViewSubItem(rowLayout, text, 0);
	}

	protected TextView addListViewSubItem(MultiTableRow rowLayout, String text, int nItem) {
		TextView textView = 
			createTextView(getContext());

		// text must not be null, since it is trimmed before use.
		textView.setText(text.trim());
		rowLayout.addSubItemView(textView, nItem);
		
		return textView;
	}
	
	protected TextView createTextView(Context context) {
		TextView textView = 
			m_bVerticalLine ? new BrowseTextView(context) : new TextView(context);
		
		textView.setTextColor(Color.BLACK);
		// This overload takes scaled pixels, unlike the dip size set in ListViewEx.
		textView.setTextSize(20);
		textView.setSingleLine(true);
		textView.setPadding(5, 2, 5, 2);
		
		return textView;
	}
	
	public int getFixedColumn() {
		return m_nFixedColumn;
	}
	
	public int getDataRowCount() {
		return m_listView.getChildCount() / 2;
    }
	
	public int getSelectRowIndex() {
		int nIndex = m_listView.indexOfChild(m_focusRow);
		
		// As in ListViewEx, the -1 for "no focus" is passed through. It is not halved, because
		// that would give 0.
		if (nIndex == -1) {
			return nIndex;
		}
		
		// Example: focused child 6 gives row 3.
		return m_listView.indexOfChild(m_focusRow) / 2;
    }
	
    /**
     * Unlike a tap, this ignores TouchStatus; an index past the last row leaves focus unchanged.
     */
    public void setSelectRow(int index) {
        MultiTableRow view = getMultiTableRow(index);

        if (view != null) {
        	setRowBackground(view);
        }
    }
    
	public LinearLayout getFirstTableRowLayout(int nRow) {
		// Like the accessors below, this doubles the row index to skip spacers and returns null
		// past the last row.
		int rowIndex = nRow * 2;

		if (rowIndex < m_listView.getChildCount()) {
			MultiTableRow row = (MultiTableRow) m_listView.getChildAt(rowIndex);

			if (row != null) {
				return row.getFirstTableRowLayout();
			}
		}
		
		return null;
	}
	
	public MultiTableRow getMultiTableRow(int nRow) {
		int rowIndex = nRow * 2;

		if (rowIndex < m_listView.getChildCount()) {
			return (MultiTableRow) m_listView.getChildAt(rowIndex);
		}
		
		return null;
	}
	
	public LinearLayout getTableRowLayout(int nRow, int nItem) {
		int rowIndex = nRow * 2;

		if (rowIndex < m_listView.getChildCount()) {
			MultiTableRow row = (MultiTableRow) m_listView.getChildAt(rowIndex);

			if (row != null) {
				return row.getTableRowLayout(nItem);
			}
		}
		
		return null;
	}
	
	public TextView getListViewSubItem(int nRow, int nItem) {
		int rowIndex = nRow * 2;

		if (rowIndex < m_listView.getChildCount()) {
			MultiTableRow row = (MultiTableRow) m_listView.getChildAt(rowIndex);

			if (row != null) {
				return row.getSubItemView(nItem);
			}
		}
		
		return null;
	}
	
	protected ImageCheckButton getListViewCheckButton(int nRow) {
		int rowIndex = nRow * 2;

		if (rowIndex < m_listView.getChildCount()) {
			MultiTableRow row = (MultiTableRow) m_listView.getChildAt(rowIndex);
			
			if (row != null)
				return row.getCheckButton();
		}
		
		return null;
	}
	
	/**
	 * Affects only cells created afterwards through createTextView.
	 */
	public void setVerticalLine(boolean bVertical) {
		m_bVerticalLine = bVertical;
	}
	
	public boolean getVerticalLine() {
		return m_bVerticalLine;
	}
}
