/*
 * A table row whose only child is a horizontal container holding a check button and a vertical
 * stack of sub-rows, each sub-row being a horizontal LinearLayout of TextViews. initMultiTableRow
 * must run before any other method, because the check-button and sub-row methods depend on the
 * views it adds. Sub-items are addressed either by sub-row and item position or by one flat index
 * that counts across the sub-rows in order. The chosen background colour is kept in a field so
 * resetBackgroundColor can apply it again.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;

public class MultiTableRow extends TableRow {

	/**
	 * Defaults to white, but the constructor sets a drawable background instead, so this colour is
	 * applied only once setSeparateBackColor or resetBackgroundColor runs.
	 */
	private int m_nBackColor = Color.WHITE;
	
	private LinearLayout m_tableRowContainer;
	
	public MultiTableRow(Context context) {
		super(context);
		//TableRow Background drawable 설정
		GraphicLib.setBackgroundDrawable(this, R.drawable.mbiz_select_bg_press, R.drawable.mbiz_select_bg);
	}
	
	public void initMultiTableRow(Context context, boolean bIsEditable){
		//아이템 Layout구성
		LinearLayout childContainerLayout = new LinearLayout(context);
		childContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
		childContainerLayout.setGravity(Gravity.CENTER);
		childContainerLayout.setPadding(0, 0, 0, 0);
		
		//Row의 엘리먼트들은 ItemLayout상에서 가로배열로 구성된다. 
		
		//선택버튼을 구성한다.
		ImageCheckButton selectBtn = new ImageCheckButton(context);
		selectBtn.setChecked(false);
		childContainerLayout.addView(selectBtn);
		// A non-editable row still adds the button and only hides it, so getCheckButton always
		// finds it at index 0.
		if(!bIsEditable){
			selectBtn.setVisibility(View.GONE);
		}
		
		//아이템 표시 Layout구성
		m_tableRowContainer = new LinearLayout(context);
		m_tableRowContainer.setOrientation(LinearLayout.VERTICAL);
		childContainerLayout.addView(m_tableRowContainer);
		
		this.addView(childContainerLayout);
	}
	
	//선택확인
	public boolean isChecked(){
		return getCheckButton().isChecked();
	}
	
	public ImageCheckButton getCheckButton(){
		// Depends on initMultiTableRow's layout: the horizontal container is this row's child 0,
		// and the button is its child 0.
		LinearLayout selectContainer = (LinearLayout)this.getChildAt(0);
		return (ImageCheckButton)selectContainer.getChildAt(0);
	}
	
	//선택설정
	public void setCheck(boolean isChecked){
		getCheckButton().setChecked(isChecked);
	}
	
	//배경색 얻기
	public int getBackgroundColor(){
		return m_nBackColor ;
	}
	
	public void setSeparateBackColor(int backColor) {
		m_nBackColor = backColor;
		this.setBackgroundColor(m_nBackColor);
	}
	
	public void resetBackgroundColor() {
		this.setBackgroundColor(m_nBackColor);
	}
	
	public LinearLayout getFirstTableRowLayout() {
		return getTableRowLayout(0);
	}
	
	/**
	 * For an index past the end, exactly one new sub-row is appended and returned; with 2
	 * sub-rows, asking for 5 creates the sub-row at index 2, not at 5.
	 */
	public LinearLayout getTableRowLayout(int nPos) {
		LinearLayout rowLayout = null;
		
		if(nPos < m_tableRowContainer.getChildCount()) {
			rowLayout = (LinearLayout)m_tableRowContainer.getChildAt(nPos);
		} else {
			//Item을 표시하는 LinearLayout구성
			rowLayout = createTableRowLayout(getContext());
			m_tableRowContainer.addView(rowLayout);
		}
		return rowLayout;
	}
	
	protected LinearLayout createTableRowLayout(Context context) {
		LinearLayout rowLayout = new LinearLayout(context);
		// The 5-pixel top and bottom padding spaces the stacked sub-rows apart.
		rowLayout.setPadding(0, 5, 0, 5);
		return rowLayout;
	}
	
	public void addSubItemView(View subItem, int nRowPos) {
		LinearLayout rowLayout = getTableRowLayout(nRowPos);
		rowLayout.addView(subItem);
	}
	
	/**
	 * Counts items across sub-rows in order; with sub-rows holding 3 and 2 items, nPos 4 is row 1,
	 * item 1. Returns null when nPos is at or beyond the total count.
	 */
	public TextView getSubItemView(int nPos) {
		TextView subItem = null;
		
		int nCount = 0;
		for(int i=0; i<m_tableRowContainer.getChildCount(); i++) {
			LinearLayout rowLayout = (LinearLayout)m_tableRowContainer.getChildAt(i);
			for(int k=0; k<rowLayout.getChildCount(); k++){
				if(nCount == nPos) {
					subItem = (TextView)rowLayout.getChildAt(k);
					return subItem;
				}
				
				nCount++;
			}
		}
		return subItem;
	}
	
	//아이템의 하부 텍스트뷰들의 개수 얻기
	public int getChildItemCount(){
		int childCount = 0;
		for(int i=0; i<m_tableRowContainer.getChildCount(); i++) {
			LinearLayout rowLayout = (LinearLayout)m_tableRowContainer.getChildAt(i);
			childCount += rowLayout.getChildCount();
		}
		
		return childCount;
	}
	
	//아이템하부 텍스트들의 값 얻기.
	public String[] getChildItemText(){
		// The array holds one entry per sub-item, in the same flat order that getSubItemView uses.
		String[] textViews = new String[getChildItemCount()];
		int nCursor = 0;
		for(int i=0; i<m_tableRowContainer.getChildCount(); i++) {
			LinearLayout rowLayout = (LinearLayout)m_tableRowContainer.getChildAt(i);
			for(int k=0; k<rowLayout.getChildCount(); k++){
				TextView subItem = (TextView)rowLayout.getChildAt(k);
				textViews[nCursor] = (String)subItem.getText();
				
				nCursor++;
			}
		}
		return textViews;
	}
	
	public void setChildItemText(int rowPos, int itemPos, String strValue){
		LinearLayout rowLayout = (LinearLayout)m_tableRowContainer.getChildAt(rowPos);
		// getChildAt returns null for an out-of-range index, so a bad row or item position leaves
		// everything unchanged.
		if(rowLayout != null) {
			TextView subItem = (TextView)rowLayout.getChildAt(itemPos);
			if(subItem != null) {
				subItem.setText(strValue);
			}
		}
	}
	
	public void setChildItemBackColor(int rowPos, int itemPos, boolean bIsSelect){
		LinearLayout rowLayout = (LinearLayout)m_tableRowContainer.getChildAt(rowPos);
		// rowPos must be in range here, because rowLayout is used without a null check.
		TextView subItem = (TextView)rowLayout.getChildAt(itemPos);
		
		if(subItem != null) {
			// The padding is saved first because changing the background can replace it with the
			// drawable's own padding; it is restored afterwards.
			int nPaddingLeft = subItem.getPaddingLeft();
			int nPaddingTop = subItem.getPaddingTop();
			int nPaddingRight = subItem.getPaddingRight();
			int nPaddingBottom = subItem.getPaddingBottom();
			
			if(bIsSelect) {
				subItem.setBackgroundResource(R.drawable.alterview_pressed_alpha55);
			} else {
				subItem.setBackgroundDrawable(null);
			}
			
			subItem.setPadding(nPaddingLeft, nPaddingTop, nPaddingRight, nPaddingBottom);
		}
	}
}
