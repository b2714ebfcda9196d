/*
 * An expandable list adapter that lets the base class bind group and child maps into TextViews and
 * then restyles every row. setMenuBrush must run before rows are built, because both view methods
 * index its font and color arrays. Groups use indexes 0 and 1, and children use indexes 2 and 3.
 * setBitmapDrawable can supply images with the same indexes that replace the plain colors.
 * getChildrenCount returns zero instead of throwing when the base adapter fails.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topwebatom.data.MenuBrush;

import java.util.List;
import java.util.Map;

/** implementation class of SlideMenu Adapter
 * @remarks
 */
public class SlideMenuAdapter extends SimpleExpandableListAdapter {
	/**
	 * Optional and may be null; each view method checks its length before using it instead of the
	 * color drawables.
	 */
	private BitmapDrawable[] m_arBackDrawable;
	private ColorDrawable[] m_arBackColor;
	private int[] m_arFontColor;
	
	public SlideMenuAdapter(Context context, List<? extends Map<String, ?>> groupData, int groupLayout,
			String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData,
			int childLayout, String[] childFrom, int[] childTo) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout,
				childFrom, childTo);
	}
	
	/************************************************************************
	 ****** public method
	 ************************************************************************/
	/**
	 * Set background images
	 * @param backDrawables: background image list
	 */
	public void setBitmapDrawable(BitmapDrawable[] backDrawables) {
		m_arBackDrawable = backDrawables;
	}
	
	/** set menu brush
	 * @param brushs	array of menu brush
	 */
	public void setMenuBrush(MenuBrush[] brushs) {
		// Reads exactly four brushes, so a shorter array throws ArrayIndexOutOfBoundsException.
		m_arFontColor = new int[4];
		for(int i=0; i<4; i++) {
			m_arFontColor[i] = brushs[i].getFontColor().getRGB();
		}
		
		m_arBackColor = new ColorDrawable[4];
		for(int i=0; i<4; i++) {
			m_arBackColor[i] = new ColorDrawable(brushs[i].getBackColor().getRGB());
		}
	}
	
	/************************************************************************
	 ****** override method from SimpleExpandableListAdapter
	 ************************************************************************/
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// Group rows show selected text in m_arFontColor[0] and other text in [1]. In horizontal
		// view, image [0] is set directly. Otherwise the images [1] and [0] are used only when
		// there are more than two and [0] is not null, and the colors [1] and [0] are used when
		// those conditions fail. The cast requires the group layout root to be a TextView.
		View groupView = super.getGroupView(groupPosition, isExpanded, convertView, parent);
				
		// get text view of the group
		TextView groupTextView = (TextView)groupView;
		
		// set the font color for the group
		ColorStateList colorStateList = new ColorStateList(
				new int[][] {{android.R.attr.state_selected}, new int[1]},
				new int[]{m_arFontColor[0], m_arFontColor[1]});
		// The second state spec is a single 0, which matches any state, so it serves as the
		// default after the selected spec.
		groupTextView.setTextColor(colorStateList);
		
		// set the background color for the group
		if(MessageDialog.s_bHorizontalView)
			groupView.setBackgroundDrawable(m_arBackDrawable[0]);
		else if(m_arBackDrawable == null || 2 >= m_arBackDrawable.length || m_arBackDrawable[0] == null)
			GraphicLib.setBackgroundDrawable(groupView, m_arBackColor[1], m_arBackColor[0]);
		else
			GraphicLib.setBackgroundDrawable(groupView, m_arBackDrawable[1], m_arBackDrawable[0]);
		
		// set the left padding
		groupTextView.setPadding(60, 0, 0, 0);
		
		// Returns the view the base class created or recycled, restyled on each call.
		return groupView;
	}
	
	/**
	 * Child rows use font colors [2] (selected) and [3]. The images [3] and [2] are used only when
	 * exactly four images exist and [2] is not null; otherwise the colors [3] and [2] are used.
	 * The layout root must be a TextView.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		View childView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		
		// get text view
		TextView childTextView = (TextView)childView;
		
		// build the font color for the child
		ColorStateList colorStateList = new ColorStateList(new int[][] {{android.R.attr.state_selected}, new int[1]}, 
				new int[]{m_arFontColor[2], m_arFontColor[3]});
		
		// set the font color for the child
		childTextView.setTextColor(colorStateList);
		
		// set the background color for the child
		if(m_arBackDrawable == null || 4 != m_arBackDrawable.length || m_arBackDrawable[2] == null)
			GraphicLib.setBackgroundDrawable(childView, m_arBackColor[3], m_arBackColor[2]);
		else
			GraphicLib.setBackgroundDrawable(childView, m_arBackDrawable[3], m_arBackDrawable[2]);
		
		// set the left padding
		childTextView.setPadding(60, 0, 0, 0);
		
		return childView;
	}
	
	/**
	 * get children count
	 * @param groupPosition: group position index
	 * @return return the count of children
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		
		// Any exception from the base count, such as a group with no child list, is printed and
		// gives 0 children.
		try {
			count = super.getChildrenCount(groupPosition);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return count;
	}
}
