/*
 * A radio-button view tied to a Radio atom and styled from a RadioAttrib, with its check images
 * rescaled to the control's height. Buttons form a group by sharing one ArrayList, and getValue
 * reports the display text of the checked member. Touches and setFocusControl update the
 * document's focus atom and tell the previously focused control to drop focus. setLandStyle must
 * precede setFocusControl, and setOwnerAtom must be called on every group member before drawing or
 * getValue.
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
import android.view.MotionEvent;
import android.view.View;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.RadioAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.RadioAtomView;

import java.util.ArrayList;

public class RadioofAtom extends RadioAtomView implements TouchControl,
		ShapeControl {

	private RadioAttrib m_objAttrrib;
	private Context m_objActivity;
	private Radio m_objAtom;

	private boolean m_bValueChange = false;
	/**
	 * -1 means no scroll row; setFocusControl then leaves the scrollable's selected row alone.
	 */
	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;
	private int m_nPadding = 0;

	private String m_strValue = null;
	private String m_strGroupName = "";
	/**
	 * Shared by every button of one group through setGroupList; getGroupList creates an empty list
	 * on first use.
	 */
	protected ArrayList<RadioofAtom> m_alGroupList;
	private boolean m_bGroup;

	public RadioofAtom(Context context) {
		super(context);
		setEventListner();
	}

	public RadioofAtom(Context context, String strValue) {
		super(context);
		m_strValue = strValue;
		setEventListner();
	}

	public String getStrGroupName(){
		return m_strGroupName;
	}

	public boolean getIsGroup() {
		return m_bGroup;
	}

	public void setGroupName(String strGroupName) {
		m_strGroupName = strGroupName;
	}

	public void setGroupList(ArrayList<RadioofAtom> alRadioList) {
		m_alGroupList = alRadioList;
	}

	public ArrayList<RadioofAtom> getGroupList() {
		if (m_alGroupList == null) {
			m_alGroupList = new ArrayList<RadioofAtom>();
		}
		return m_alGroupList;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Runs the parent's atom-aware drawing first, then the standard radio drawing over it.
		super.onDraw(canvas, m_objAtom);

		super.onDraw(canvas);
	}

	public void setLandStyle(Attrib objAtribAtom) {

		m_objAttrrib = (RadioAttrib) objAtribAtom;

		int nKey = m_objAttrrib.getFontKey();
		GraphicLib.setFontStyle(this, m_objAttrrib.getFont(nKey));

		if (m_objAttrrib.isDisable()) {
			// Disabled buttons only get grey text; their enabled state is not changed here.
			this.setTextColor(Color.rgb(128, 128, 128));
		}
		this.setSingleLine();
		this.setText(m_objAttrrib.getTitle());
	}

	@Override
	public void resetBackgroundResource(Rect objRtBound) {
		setBackground(null);

		// source images are 46px high; scale them to the control height
		float fWRate = objRtBound.height() / 46f;
		// The control height is kept in m_nPadding, which resetPadding reads.
		m_nPadding = objRtBound.height();

		// For example, a 92px-high bound gives fWRate 2.0, doubling each image.
		StateListDrawable states = new StateListDrawable();
		Drawable checkedImg = GraphicLib.getResizeDrawable(getResources()
				.getDrawable(R.drawable.button_radio_on),
				fWRate);
		Drawable unCheckedImg = GraphicLib.getResizeDrawable(getResources()
				.getDrawable(R.drawable.button_radio_off),
				fWRate);

		Drawable checkedImgDis = GraphicLib.getResizeDrawable(
				getResources().getDrawable(
						R.drawable.button_radio_on_enable), fWRate);
		Drawable unCheckedImgDis = GraphicLib.getResizeDrawable(
				getResources().getDrawable(
						R.drawable.button_radio_off_enable), fWRate);

		int[] focused_u = new int[] { android.R.attr.state_checked, android.R.attr.state_focused };
		int[] pressed = new int[] { android.R.attr.state_checked, android.R.attr.state_pressed };
		int[] nfocused_u = new int[] { -android.R.attr.state_checked, android.R.attr.state_focused };
		int[] npressed = new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed };
		int[] disabled_u = new int[] { android.R.attr.state_checked, -android.R.attr.state_enabled };
		int[] ndisabled_u = new int[] { -android.R.attr.state_checked, -android.R.attr.state_enabled };
		int[] checked = new int[] { android.R.attr.state_checked };
		int[] notchecked = new int[] { -android.R.attr.state_checked };
		// StateListDrawable uses the first entry whose states all match, so the two-state
		// combinations are added before the plain checked and not-checked fallbacks.
		states.addState(focused_u, checkedImg);
		states.addState(pressed, checkedImg);
		states.addState(nfocused_u, unCheckedImg);
		states.addState(npressed, checkedImg);
		states.addState(disabled_u, checkedImgDis);
		states.addState(ndisabled_u, unCheckedImgDis);
		states.addState(checked, checkedImg);
		states.addState(notchecked, unCheckedImg);
		this.setButtonDrawable(states);
		resetPadding();
	}

	@Override
	public void setValue(String strValue) {
		m_strValue = strValue;
	}

	@Override
	public String getValue() {
		// Returns "" when there is no group list or no checked member; if several are checked, the
		// last one in the list wins.
		String strValue = "";
		if (m_alGroupList != null) {
			for (RadioofAtom objVal : m_alGroupList) {
				objVal.m_objAtom.getDisplay();
				if (objVal.isChecked()) {
					strValue = objVal.m_objAtom.getDisplay();
				}
			}
		}
		return strValue;
	}

	public String getStrValue() {
		return m_strValue;
	}

	public Radio getRadioAtom() {
		return m_objAtom;
	}

	public boolean isValueChanged() {
		return m_bValueChange;
	}

	@Override
	public void setScrollPosition(int nRowIndex, int nColIndex) {
		m_nRowIndex = nRowIndex;
		m_nColIndex = nColIndex;
	}

	public int getRadioGroupCol() {
		return m_nColIndex;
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
	public void hideSoftInputWindow() {
	}

	public void setOwnerActivity(Activity activity) {
		m_objActivity = activity;
	}

	protected void setEventListner() {
		// ACTION_DOWN goes to setTouchControl and every other action to resetFocusControl;
		// returning false leaves the event unconsumed, so the normal click and check handling
		// still runs.
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setTouchControl();
				} else {
					resetFocusControl();
				}
				return false;
			}
		});
	}

	public void setFocusControl() {
		Atom objcurrAtom = m_objAttrrib.getTargetAtom();
		LightJDoc cDoc = objcurrAtom.getDocument();
		Atom objPrevAtom = cDoc.getFocusAtom();

		// The previous focus is resolved before the new atom becomes the focus atom: a scrollable
		// Land is looked up by its selected row, falling back to its focus control.
		if (objPrevAtom instanceof Land) {
			Scrollable objPrevScrollable = objPrevAtom.getScrollAtom();
			View prevControl = null;
			if (objPrevScrollable != null) {
				prevControl = objPrevScrollable.getAlterView(objPrevAtom,
						objPrevScrollable.getSelectedRow());
				if (prevControl == null) {
					prevControl = objPrevScrollable.getFocusControl(objPrevAtom);
				}
			} else {
				prevControl = ((Land) objPrevAtom).getAlterView();
			}

			// Only a different control that is an AlterView is asked to drop focus, so re-focusing
			// this button leaves it alone.
			if (prevControl != null && this != prevControl) {
				if (prevControl instanceof AlterView) {
					((AlterView) prevControl).resetFocusControl();
				}
			}
		}

		Scrollable cScrollable = objcurrAtom.getScrollAtom();
		if (cScrollable != null && -1 != m_nRowIndex) {
			cScrollable.setSelectedRow(m_nRowIndex);
		}
		// Padding is reset only while no owner activity has been set through setOwnerActivity.
		if (m_objActivity == null) {
			resetPadding();
		}
		cDoc.setFocusAtom(objcurrAtom);
	}

	protected void setTouchControl() {
		if (m_objActivity == null) {
			resetPadding();
		}
	}

	protected void resetFocusControl() {
		if (m_objActivity == null) {
			resetPadding();
		}
	}

	protected void resetPadding() {
		String strVersionOS = android.os.Build.VERSION.RELEASE.toString();
		if (strVersionOS.contains("4.4") || strVersionOS.contains("5.0")) { //android ver.4.4, 5.0.
		} else {
			int padding = m_nPadding;
			if (GraphicLib.isLgG3()) {
				padding = m_nPadding / 3;
			}
		}
		// Whatever the OS release or device check, all four paddings end up zero.
		this.setPadding(0, 0, 0, 0);
	}


	@Override
	public void onDrawReport(Paint clPaint, Canvas clCanvas, Rect clDrawRect) {
	}

	public void setOwnerAtom(Radio objatom) {
		m_objAtom = objatom;
	}
}
