/*
 * Check box control bound to a check atom; it maps its checked state to two strings and reports
 * changes to the scrolling grid it sits in. setLandStyle stores the CheckAttrib that getTitle,
 * setTitle, onCheckChangeProc and setFocusControl read, so it must run before them. setValue
 * checks the box when its string equals the check value, and from then on onCheckChangeProc writes
 * getValue into the grid cell at the stored row and column; refresh turns that reporting off
 * again. setFocusControl makes this control's atom the document's focus atom after telling the
 * previously focused alter view to reset. resetBackgroundResource builds the check-mark drawables
 * scaled to the bound's height.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.CheckAttrib;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.CheckBoxAtomView;

public class CheckofAtom extends CheckBoxAtomView implements TouchControl, ShapeControl{
	private Check m_objAtom;
	private CheckAttrib m_objAttrrib;
	private String m_strCheckValue;
	private String m_strUnCheckValue;
	private boolean m_bValueChange = false;  
	private Context m_objActivity;
	/**
	 * -1 row or column means the control has not been placed in a grid; setFocusControl only
	 * selects a row when the row is not -1.
	 */
	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;
	private int m_nPadding = 0;
	/**
	 * Gate for onCheckChangeProc: set by setValue and cleared by refresh.
	 */
	private boolean m_bLoadAfter = false;

	public CheckofAtom(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The atom-aware base draw runs first, then the standard check box draw paints over it.
		super.onDraw(canvas, m_objAtom);
		
		super.onDraw(canvas);		
	};
	
		public void setLandStyle(Attrib objAttr) {
			m_objAttrrib = (CheckAttrib)objAttr;


			int nFontKey = m_objAttrrib.getFontKey();
			GraphicLib.setFontStyle(this, m_objAttrrib.getFont(nFontKey));
			setSingleLine(); 
			
			setText(m_objAttrrib.getTitle());
			// A disabled attribute greys the text (128,128,128) and disables the control.
			if(m_objAttrrib.isDisable()){
				setTextColor(Color.rgb(128, 128, 128));
				setEnabled(false);
			}
		} 
	
	public String getTitle(){
		return m_objAttrrib.getTitle();
	}
	
	public void setTitle(String strText){
		m_objAttrrib.setTitle(strText);
		setText(strText);
	} 
	
	public void setCheckAttrValue(String strCheckValue, String strUnCheckValue) {
		m_strCheckValue = strCheckValue;
		m_strUnCheckValue = strUnCheckValue;
	}
	
	@Override
	public void resetBackgroundResource(Rect rcBound) {
		// The view background is cleared because the check mark is supplied as the button drawable
		// instead.
		setBackground(null);
		
		// The images are scaled against a 46-pixel reference height; for example, a 69-pixel bound
		// gives a factor of 1.5.
		float fScale = rcBound.height()/46.0f;
		m_nPadding = rcBound.height();
		
		StateListDrawable objList = new StateListDrawable();
		Drawable objDrawable1 = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_on), fScale);
		Drawable objDrawable2 = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_off), fScale);
		Drawable objDrawable3 = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_on_enable), fScale);
		Drawable objDrawable4 = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_off_enable), fScale);
		// A StateListDrawable uses the first entry that matches, so these specific state pairs
		// must precede the plain checked and unchecked fallbacks; an unchecked but pressed box
		// shows the checked image.
		objList.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, objDrawable1);
		objList.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, objDrawable1);
		objList.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, objDrawable2);
		objList.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, objDrawable1);
		// The disabled images are used only when the box is neither focused nor pressed, since
		// those entries come earlier.
		objList.addState(new int[] { android.R.attr.state_checked, -android.R.attr.state_enabled }, objDrawable3);
		objList.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_enabled }, objDrawable4);
		
		objList.addState(new int[] { android.R.attr.state_checked }, objDrawable1);
		objList.addState(new int[] { -android.R.attr.state_checked }, objDrawable2);
				
		setButtonDrawable(objList);
		
		resetPadding();
	}	
	
	@Override
	public void setValue(String strValue) {
		// Any string other than the check value, including the uncheck value, leaves the box
		// unchecked; strValue must not be null.
		if (strValue.equals(m_strCheckValue)) setChecked(true);
		else setChecked(false);
		// Change reporting through onCheckChangeProc is enabled from this point on.
		m_bLoadAfter = true;
	}

	public void refresh(){
		// The flag is cleared first, so onCheckChangeProc returns early until setValue runs again.
		m_bLoadAfter = false;
		setChecked(false);
	}
		
	@Override
	public String getValue() {
		// The result is m_strCheckValue when checked, otherwise m_strUnCheckValue; both are null
		// until setCheckAttrValue is called.
		if (isChecked()) return m_strCheckValue;
		return m_strUnCheckValue;
	}

	public void setOwnerActivity(Activity objActivity) {
		m_objActivity = objActivity;
	}
	
	public boolean isValueChanged() {
		return m_bValueChange;
	}
	
	public void onCheckChangeProc() {
		if(!m_bLoadAfter)
			return;
		// Writes the current value into the grid cell at this control's row and column; a control
		// outside a grid has no scroll atom and reports nothing.
		Scrollable objScrollAtom = m_objAttrrib.getTargetAtom().getScrollAtom();
		if(objScrollAtom != null)
			objScrollAtom.setBindDataChange(m_nRowIndex, m_nColIndex, getValue());
	}
	
	public void setFocusControl(){
		Atom objAtom = m_objAttrrib.getTargetAtom();
		LightJDoc objDocument = objAtom.getDocument();
		Atom objFocusAtom = objDocument.getFocusAtom();
		// Let the previously focused control drop its focus state
		if(objFocusAtom instanceof Land) {
			Scrollable objFocusScroll = objFocusAtom.getScrollAtom();
			View objAlterView;
			if(objFocusScroll != null) {
				// Inside a grid the alter view is the one at the grid's selected row, with the
				// grid's focus control as a fallback.
				objAlterView = objFocusScroll.getAlterView(objFocusAtom, objFocusScroll.getSelectedRow());
				if(objAlterView == null)
					objAlterView = objFocusScroll.getFocusControl(objFocusAtom);
			}else {
				objAlterView = ((Land)objFocusAtom).getAlterView();
			}
			// The reset is skipped when the old focus is this same control or is not an AlterView.
			if(objAlterView != null && this != objAlterView && objAlterView instanceof AlterView)
				((AlterView)objAlterView).resetFocusControl();
		}
		Scrollable objScrollAtom = objAtom.getScrollAtom();
		if(objScrollAtom != null && -1 != m_nRowIndex)
			objScrollAtom.setSelectedRow(m_nRowIndex);
		// Padding is reset here only when no owner activity has been set.
		if(m_objActivity == null)
			resetPadding();
		// The document's focus atom is changed last, after the old control has dropped its focus
		// state and the row has been selected.
		objDocument.setFocusAtom(objAtom);		
	}

	@Override
	public void setScrollPosition(int nScrollRowPos, int nScrollColPos) {
		m_nRowIndex = nScrollRowPos;
		m_nColIndex = nScrollColPos;
	}

	@Override
	public int getScrollRowPos() {
		return m_nRowIndex;
	}

	@Override
	public int getScrollColPos() {
		return m_nColIndex;
	}
	
	@Override
	public void hideSoftInputWindow(){
		
	}
	
	public void resetPadding(){
		String strVersion = Build.VERSION.RELEASE.toString();
		if(strVersion.contains("4.4") || strVersion.contains("5.0")){
					setPadding(0, 0, 0, 0);
		}else{
					setPadding(0, 0, 0, 0);
		}
	}

	@Override
	public void onDrawReport(Paint paintReport, Canvas canvasReport, Rect rcBound) {
		
	}

	public void setOwnerAtom(Check objCheck) {
		// Sets the atom that onDraw passes to the base class's atom-aware draw.
		m_objAtom  = objCheck;
		
	}

}
