/*
 * Backs a radio-button atom that shows either as one main view or as per-row views inside a
 * scrollable atom. Radios that share one group list act as a set: the first member is checked by
 * default. A click checks the clicked member and unchecks the others, runs the click script,
 * pushes the chosen value to the scroll binding and starts a serial search. Script property ids
 * come in a short and a long form that reach the same handler. Row-based calls work on that row's
 * view and on the control data sets whose group name matches the row; a row of -1 means the main
 * view.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.RadioofAtom;
import com.bralador.pqbos.topatom.control.ScrollofAtom;
import com.bralador.pqbos.topatom.control.ScrollofAtom.DataSet;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

public class Radio extends Touch
{	
	/**
	 * Copied from the group's first member by addGroupList.
	 */
	private String m_strGroupName = "";
	/**
	 * Shared by reference among all radios of one group, because addGroupList hands the same list
	 * to every member it adds, so index 0 is the same radio for each of them. Null means the radio
	 * is ungrouped.
	 */
	protected ArrayList<Radio> m_alGroupList;
	protected RadioofAtom m_wndRadio;
	/**
	 * Set once a row-based setProperty runs with a scroll atom present, and never cleared here.
	 * After that, Bind_Value writes also update the row view, including writes made through the
	 * non-row setProperty.
	 */
	protected boolean m_bisScroll = false;
	/**
	 * Control data sets for all rows; getGroupArray filters them by the row's group name.
	 */
	protected ArrayList<DataSet> m_controlGroupList = new ArrayList<ScrollofAtom.DataSet>();
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context parent)
	{
		// Main view, which setCheck and setUnCheck target when there is no usable row, and which
		// moveControl, setFocusAtom and invalidate use directly.
		m_wndRadio = new RadioofAtom(parent);
		
		m_wndRadio.setLandStyle(getAttrib());
		setEventListner(m_wndRadio);

		// Null selects the main-view path. The group's first member is checked, and every member's
		// m_strValue becomes the first member's display text.
		initCheck(null);
		
		return m_wndRadio;
	}
	
	@Override
	public View createAtomControl(Context parent, int col, int row) 
	{
		return createControl(parent, col, row);
	}

	@Override
	protected View createControl(Context parent, int col, int row) 
	{
		// Row views are built with the current value and their column and row position, which the
		// click handler reads back through getScrollRowPos.
		RadioofAtom radio = new RadioofAtom(parent, m_strValue);
		
		radio.setLandStyle(getAttrib());
		radio.setScrollPosition(col, row);
		setEventListner(radio);

		// Passing the row view makes initCheck set that view's checked state directly instead of
		// touching m_wndRadio.
		initCheck(radio);
		
		return radio;
	}
	
	/**
	 * Does nothing for an ungrouped radio, and assumes a non-empty group list since it reads index
	 * 0.
	 */
	private void initCheck(RadioofAtom selRadio)
	{
		if (null != m_alGroupList)
		{
			Radio rdFirstSel = m_alGroupList.get(0);
			String strGroupName = rdFirstSel.getDisplay();
			
			if (this == rdFirstSel)
			{
				if (null == selRadio)
					setCheck(strGroupName);
				else
					selRadio.setChecked(true);
			}
			else
			{
				if (null == selRadio)
					setUnCheck(strGroupName);
				else
					selRadio.setChecked(false);
			}
		}
	}
	
	public void moveControl(View wndGdi, Rectangle rc)
	{
		super.moveControl(wndGdi, rc);
		
		// Scales m_rc rather than the rc argument, unlike moveScrollControl, which scales the
		// rectangle it is given.
		Rect rectScale = GraphicLib.getScaleRect(m_rc);
		m_wndRadio.resetBackgroundResource(rectScale);
	}
	
	@Override
	public void moveScrollControl(View wndGdi, Rectangle rc)
	{
		super.moveScrollControl(wndGdi, rc);
		
		Rect rectScale = GraphicLib.getScaleRect(rc);
		((RadioofAtom)wndGdi).resetBackgroundResource(rectScale);
	}
	
	@Override
	public void setDualViewLayout(View wnd)
	{
		super.setDualViewLayout(wnd);
		
		RadioofAtom radio = ((RadioofAtom)wnd);
		// Dual view uses a fixed 18dip text size and a fixed 100 by 73 background rectangle,
		// whatever the atom's own bounds are.
		radio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		radio.resetBackgroundResource(new Rect(0, 0, 100, 73));
	}

	@Override
	public void restoreLayout(View wnd)
	{		
		wnd.setVisibility(View.VISIBLE);
		
		resetLayout(true);
		((RadioofAtom)wnd).setOwnerActivity(null);
	}
	
	@Override
	public View getAlterView() 
	{
		return (View)m_wndRadio;
	}
	
	@Override
	public void setFocusAtom() 
	{
		m_wndRadio.setFocusControl();
	}
	
	protected void setEventListner(final RadioofAtom radio)
	{
		radio.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// The row comes from the clicked view itself, so one listener serves the main view
				// and every row view.
				int nRow = ((TouchControl)v).getScrollRowPos();
				
				PlayAnimation(100);
				// Check states change before the click script runs and before the scroll binding
				// is updated from the group.
				onClickProc(nRow);
				
				onClickScript(nRow);
				
				radio.setFocusControl();
				
				// 그룹 변수 갱신
				selectedRadio(radio);
				
				// 직렬 검색
				serialSearch(-1);
			}
        });
		
		radio.setOwnerAtom(this);
	}
	
	public void addControlGroupList(DataSet dataSet)
	{
		m_controlGroupList.add(dataSet);
	}
	
	/**
	 * Replaces the list by reference; null makes getGroupArray return null, and row-based property
	 * calls then return 0.
	 */
	public void setControlGroupList(ArrayList<DataSet> alControlGroupList)
	{
		m_controlGroupList = alControlGroupList;
	}
	
	public ArrayList<DataSet> getControlGroupList()
	{
		return m_controlGroupList;
	}
	
	protected void selectedRadio(RadioofAtom selRadio)
	{
		Scrollable pScroll = getScrollAtom();
		
		if (null != getScrollAtom())
		{
			// With a view-level group, the bound data change is reported with the group's first
			// view's row, column and value rather than the clicked view's.
			if (null != selRadio.getGroupList() && 0 < selRadio.getGroupList().size())
			{
				RadioofAtom radio = selRadio.getGroupList().get(0);
				
				pScroll.setBindDataChange(radio.getScrollRowPos(), radio.getRadioGroupCol(), radio.getValue());
			}
			else
			{
				pScroll.setBindDataChange(selRadio.getScrollRowPos(), selRadio.getRadioGroupCol(), selRadio.getValue());
			}
		}
	}
	
	public String getGroupName()	{ return m_strGroupName;}
	public void setGroupName(String strGroupName) { this.m_strGroupName = strGroupName;}
	
	public ArrayList<Radio> getGroupList()	{ return m_alGroupList;	}
	public void setGroupList(ArrayList<Radio> alGroupList) { m_alGroupList = alGroupList; }
	/**
	 * Merges the given radios into this radio's existing group: each one takes the first member's
	 * group name and gets the same shared list. Does nothing if this radio has no group yet, so
	 * setGroupList must run first. Example: group [A], adding [B, C] yields [A, B, C] shared by
	 * all three, with B and C named like A.
	 */
	public void addGroupList(ArrayList<Radio> alGroupList) 
	{ 
		if (null == m_alGroupList)
			return;
		
		int nSize = alGroupList.size();
		for (int idx = 0; idx < nSize; idx++)
		{
			Radio rdRadio = alGroupList.get(idx);
			
			if (0 < m_alGroupList.size())
			{
				Radio rdFirstSel = m_alGroupList.get(0);
				if (null != rdFirstSel)
					rdRadio.setGroupName(rdFirstSel.getGroupName());
			}
			
			m_alGroupList.add(rdRadio);
			rdRadio.setGroupList(m_alGroupList);
		}		
	}
	
	@Override
	public String getValue() 
	{
		// Scans every member's view and keeps the display text of the last checked one. If none is
		// checked, or the radio is ungrouped, it falls back to m_strValue.
		String strChecked = "";
		
		if (null != m_alGroupList)
		{
			for (Radio rdRadio : m_alGroupList)
			{
				String strValue = rdRadio.getDisplay();
				RadioofAtom rdCtrlRadio = (RadioofAtom)rdRadio.getAlterView();
				
				if (rdCtrlRadio.isChecked())
					strChecked = rdRadio.getDisplay();
			}
		}
		
		if (0 < strChecked.length())
			return strChecked;
		
		return m_strValue;
	}	
	
	// 현재 데이터를 보이는 항목
	public String getDisplay() 
	{
		return ((RadioAttrib)m_pAttrib).getDisplayType();
	}
	
	// Check 위치 변경
	@Override
	public void setValue(String strValue) 
	{
		// Checks every member whose display text equals strValue and unchecks the rest, and each
		// member's m_strValue becomes strValue either way. An ungrouped radio is left unchanged.
		if (null != m_alGroupList)
		{
			for (Radio rdRadio : m_alGroupList)
			{
				if (rdRadio.getDisplay().equals(strValue))
					rdRadio.setCheck(strValue);
				else
					rdRadio.setUnCheck(strValue);
			}
		}
	}
	
	// Check 위치 변경
	public void setValue(String strValue, int nScrollRow) 
	{
		// Same matching as setValue(String), but each member updates its own view for nScrollRow
		// when a scroll atom is present and the row is not -1.
		if (null != m_alGroupList)
		{
			for (Radio rdRadio : m_alGroupList)
			{
				if (rdRadio.getDisplay().equals(strValue))
					rdRadio.setCheck(strValue, nScrollRow);
				else
					rdRadio.setUnCheck(strValue, nScrollRow);
			}
		}
	}
	
	/**
	 * Checks this radio and unchecks the others, all using this radio's display text as their
	 * value. OperationExpression runs once, when the loop reaches this radio. An ungrouped radio
	 * just checks itself.
	 */
	public void onClickProc(int nRow)
	{
		String strChecked = getDisplay();
		
		if (null != m_alGroupList)
		{
			for (Radio rdRadio : m_alGroupList)
			{
				if (rdRadio == this)
				{
					rdRadio.setCheck(strChecked, nRow);
					OperationExpression(m_alGroupList);
				}
				else
					rdRadio.setUnCheck(strChecked, nRow);
			}
		}
		else
		{
			setCheck(strChecked, nRow);
		}
	}

	/**
	 * A row of -1, or no scroll atom, targets m_wndRadio; otherwise the target is the scroll
	 * atom's view for this atom at nRow. m_strValue is overwritten in both cases.
	 */
	private void setCheck(String strChecked, int nRow)
	{
		m_strValue = strChecked;

		Scrollable pScroll = getScrollAtom();
		
		if (null != pScroll && -1 != nRow)
		{
			RadioofAtom radioofAtom = (RadioofAtom)pScroll.getAtomView(this, nRow);
			radioofAtom.setChecked(true);
		}
		else
		{
			m_wndRadio.setChecked(true);
		}
	}
	
	private void setUnCheck(String strChecked, int nRow)
	{
		m_strValue = strChecked;

		Scrollable pScroll = getScrollAtom();		
		
		if (null != pScroll && -1 != nRow)
		{
			RadioofAtom radioofAtom = (RadioofAtom)pScroll.getAtomView(this, nRow);
			radioofAtom.setChecked(false);
		}
		else
		{
			m_wndRadio.setChecked(false);
		}
	}
	
	/**
	 * Main-view-only variants, used by initCheck, refresh and the Bind_Value handlers.
	 */
	private void setCheck(String strChecked)
	{
		m_strValue = strChecked;
		m_wndRadio.setChecked(true);
	}
	
	private void setUnCheck(String strChecked)
	{
		m_strValue = strChecked;
		m_wndRadio.setChecked(false);
	}
	
	@Override
	public boolean refresh()
	{
		// Resets the group to its default: the first member is checked with its own display as
		// value, and every other member is unchecked with an empty value. Always reports true.
		if (null != m_alGroupList)
		{
			for (int idx = 0; idx < m_alGroupList.size(); idx++)
			{
				Radio rdRadio = m_alGroupList.get(idx);
				
				if (0 == idx)
					rdRadio.setCheck(rdRadio.getDisplay());
				else
					rdRadio.setUnCheck("");
			}
		}
		
		return true;
	}

	// =========================================================================
	@Override
	public int getProperty(int id, CVariantX[] pParams, CVariantX value) 
	{
		// Each property is reachable by a short id and a long id, and both are forwarded with the
		// long id. Unhandled ids return 3.
		switch (id)
		{
		// Label Attribute
		case 0 :
		case 203 :
			return get_LabelProperty(203, pParams, value);
		case 9 :
		case 279 :
			return get_LabelProperty(279, pParams, value);
			
		// Radio Attribute
		case 13 :
		case 435 :
			return get_RadioProperty(435, pParams, value);
		case 14 :
		case 436 :
			return get_RadioProperty(436, pParams, value);
			
		case 21 :
		case 286 :
			return get_GdiProperty(286, pParams, value);
		case 22 :
		case 287 :
			return get_GdiProperty(287, pParams, value);
		case 23 :
		case 253 :
			return get_GdiProperty(253, pParams, value);
			
		// 302 is handled here but not in setProperty, so it can be read but not written through
		// this atom.
		case 26 :
		case 302 :
			return get_RefProperty(302, pParams, value);
		case 27 :
		case 303 :
			return get_RefProperty(303, pParams, value);
		case 28 :
		case 304 :
			return get_RefProperty(304, pParams, value);
		case 29 :
		case 305 :
			return get_RefProperty(305, pParams, value);
			
		case 30 :
		case 251 :
			return get_AtomProperty(251, pParams, value);
		case 31 :
		case 300 :
			return get_AtomProperty(300, pParams, value);
		case 32 :
		case 301 :
			return get_AtomProperty(301, pParams, value);
			
		case 33 :
		case 369 :								// Bind_Value
			return get_RadioProperty(369, pParams, value);
		case 39 :
		case 375 :								// Group
			return get_RadioProperty(375, pParams, value);
		default:
			return 3;
		}
	}

	@Override
	public int getProperty(int id, CVariantX[] pParams, CVariantX value, int nRow) 
	{
		// Returns 0 without touching value when there is no scroll atom or no control group list.
		// Otherwise only 279, 369 and 375, with their short forms, are served for the row.
		Scrollable pScroll = getScrollAtom();
		
		if (null != pScroll)
		{
			ArrayList<DataSet> alControlGroupList = getGroupArray(nRow);
			RadioofAtom radio = (RadioofAtom)pScroll.getAtomView(this, nRow);
			
			if (null != alControlGroupList)
			{
				switch (id)
				{
				case 9 :
				case 279 :
					return get_RadioProperty(radio, 279, pParams, value, alControlGroupList);
				case 33 :
				case 369 :								// Bind_Value
					return get_RadioProperty(radio, 369, pParams, value, alControlGroupList);
				case 39 :
				case 375 :								// Group
					return get_RadioProperty(radio, 375, pParams, value, alControlGroupList);
				default:
					return 3;
				}
			}	
		}
		
		return 0;
	}

	@Override
	public int setProperty(int id, CVariantX[] pParams, CVariantX value) 
	{
		switch (id) 
		{
		case 0 :
		case 203 :
			return set_LabelProperty(203, pParams, value);
		case 9 :
		case 279 :
			return set_LabelProperty(279, pParams, value);
		case 13 :
		case 435 :
			return set_RadioProperty(435, pParams, value);
		case 14 :
		case 436 :
			return set_RadioProperty(436, pParams, value);
		case 21 :
		case 286 :
			return set_GdiProperty(286, pParams, value);
		case 22 :
		case 287 :
			return set_GdiProperty(287, pParams, value);
		case 23 :
		case 253 :
			return set_GdiProperty(253, pParams, value);
		case 27 :
		case 303 :
			return set_RefProperty(303, pParams, value);
		case 28 :
		case 304 :
			return set_RefProperty(304, pParams, value);
		case 29 :
		case 305 :
			return set_RefProperty(305, pParams, value);
		case 30 :
		case 251 :
			return set_AtomProperty(251, pParams, value);
		case 31 :
		case 300 :
			return set_AtomProperty(300, pParams, value);
		case 32 :
		case 301 :
			return set_AtomProperty(301, pParams, value);
		case 33 :
		case 369 :								// Bind_Value
			return set_RadioProperty(369, pParams, value);
		case 39 :
		case 375 :								// Group
			return set_RadioProperty(375, pParams, value);
		default:
			return 3;
		}
	}
	// =========================================================================
	public int set_RadioProperty(int id, CVariantX[] pParams, CVariantX value) 
	{
		return set_RadioProperty(m_wndRadio, Integer.valueOf(id), pParams, value);
	}

	public int get_RadioProperty(int id, CVariantX[] pParams, CVariantX value) 
	{
		return get_RadioProperty(Integer.valueOf(id), pParams, value);
	}
	
	@Override
	public int setProperty(int id, CVariantX[] pParams, CVariantX value, int nRow) throws PQScriptException 
	{
		Scrollable pScroll = getScrollAtom();
		
		if (null != pScroll)
		{
			ArrayList<DataSet> alControlGroupList = getGroupArray(nRow);
			// From here on, Bind_Value writes also update the row view.
			m_bisScroll = true;
			
			// Row view for nRow; the Gdi ids 286 and 253 skip it and pass nRow to set_GdiProperty
			// instead.
			RadioofAtom radio = (RadioofAtom)pScroll.getAtomView(this, nRow);
			
			switch (id) 
			{
			case 13 :
			case 435 :
				return set_RadioProperty(radio, 435, pParams, value, alControlGroupList);
			case 14 :
			case 436 :
				return set_RadioProperty(radio, 436, pParams, value, alControlGroupList);
			case 21 :
			case 286 :
				return set_GdiProperty(286, pParams, value, nRow);
			case 23 :
			case 253 :
				return set_GdiProperty(253, pParams, value, nRow);
			case 33 :
			case 369 :								// Bind_Value
				return set_RadioProperty(radio, 369, pParams, value, alControlGroupList);
			case 39 :
			case 375 :								// Group
				return set_RadioProperty(radio, 375, pParams, value, alControlGroupList);
			default:
				return 3;
			}
		}
		
		return 0;
	}
	
	public ArrayList<DataSet> getGroupArray(int nRow)
	{
		// Builds a new list holding only the data sets whose control group name is "Group"
		// followed by the row; for example, row 3 keeps those named Group3. Returns null only when
		// m_controlGroupList is null.
		ArrayList<DataSet> alControlGroupList = m_controlGroupList != null ? getControlGroupList() : null;
		ArrayList<DataSet> alUniqueGroupList = null;
		
		if (null != alControlGroupList)
		{
			alUniqueGroupList = new ArrayList<ScrollofAtom.DataSet>();
			
			for (DataSet dataSet : alControlGroupList)
			{
				String strGroupName = "Group" + nRow;
				
				if (dataSet.getObjControl().getStrGroupName().equals(strGroupName))
					alUniqueGroupList.add(dataSet);	
			}
		}

		return alUniqueGroupList;
	}
	
	@Override
	public int action(int id, CVariantX[] pParams, CVariantX value) 
	{
		// Ids 36 and 38 are aliases of land actions 344 and 345, and 34 and 306 move the atom. Any
		// other id is treated as a property read.
		switch (id)
		{
		case 36 :
			return raw_LandAction(344, pParams, value);
		case 38 :
			return raw_LandAction(345, pParams, value);
		case 306 :
		case 34 :
			return raw_MoveAtom(pParams, value);
		case 344 :
			return raw_LandAction(344, pParams, value);
		case 345 :
			return raw_LandAction(345, pParams, value);
		default:
			return getProperty(id, pParams, value);		
		}
	}
		
	// =========================================================================
	public int get_RadioProperty(Integer id, CVariantX[] pParams, CVariantX value) 
	{
		switch (id)
		{
		case 369 :								// Bind_Value
			// Reports only the main view's checked state, not the group's.
			value.setValue(m_wndRadio.isChecked());
			break;
		case 375 :								// Group
			value.setValue(getValue());
			break;
		case 436 :								// Radio Type Display
			value.setValue(getDisplay());
			break;
		default:
			return 3;
		}
		return 0;
	}
	
	private int get_RadioProperty(RadioofAtom radio, Integer id, CVariantX[] pParams, CVariantX value, ArrayList<DataSet> alControlGroupList) 
	{
		switch (id)
		{
		// Value is first replaced by its own string form; the fall-through into 369 then
		// overwrites it when a data set for this atom is found.
		case 279 :
			value.setValue(value.toStringX());
			// falls through
		case 369 :								// Bind_Value
			// Stops at the first data set whose atom variable name equals this atom's and reports
			// whether its control is checked. If none matches, value keeps what it had.
			for (DataSet dataSet : alControlGroupList)
			{				
				if (getVarName().equals(dataSet.getAtomVarName()) && dataSet.getObjControl().isChecked())
				{
					value.setValue(true);
					break;
				}
				else if (getVarName().equals(dataSet.getAtomVarName()) && !dataSet.getObjControl().isChecked())
				{
					value.setValue(false);
					break;
				}
			}
			break;
		case 375 :								// Group
			// Reports the first checked control's value in this row's group, and leaves value
			// untouched if none is checked.
			for (DataSet dataSet : alControlGroupList)
			{
				if (dataSet.getObjControl().isChecked())
				{
					value.setValue(dataSet.getObjControl().getStrValue());
					break;
				}
			}
			break;
		case 436 :								// Radio Type Display
			value.setValue(getDisplay());
			break;
		default:
			return 3;
		}
		return 0;
	}
	
	private int set_RadioProperty(RadioofAtom radio, Integer id, CVariantX[] pParams, CVariantX value, ArrayList<DataSet> alControlGroupList) 
	{
		switch (id)
		{
		// 435 is not handled as a write here; the code returns 13 instead of 0 or 3.
		case 435 :
			return 13;
		case 436 :								// Radio Type Display
			// For a row, 436 sets the row view's value rather than the display type stored in the
			// attributes, unlike the main-view handler.
			radio.setValue(value.toStringX());
			break;
		// 그룹 필드 변화
		case 369 :								// Bind_Value
			// Checked: with no display text, this radio is checked through onClickProc on the main
			// view; otherwise the group member whose display matches is checked. Once m_bisScroll
			// is set, the row view is also checked through onClickProc.
			if (value.toBoolean())				// 체크됨
			{
				if (StringLib.isEmpty(getDisplay()))
				{
					onClickProc(-1);
				}
				else
				{
					setValue(getDisplay());
				}
				
				if (m_bisScroll)
					onClickProc(((TouchControl)radio).getScrollRowPos());
			}
			else								// 체크 해제
			{
				// Unchecked: only this radio's main view is unchecked, plus its row view once
				// m_bisScroll is set; other members keep their state.
				setUnCheck(getDisplay());
				
				if (m_bisScroll)
					setUnCheck(getDisplay(), ((TouchControl)radio).getScrollRowPos());				
			}
			break;
		case 375 :								// Group
			// Checks each control in the row's group whose value equals the new string and
			// unchecks the rest, so if none matches, all become unchecked.
			for (DataSet dataSet : alControlGroupList)
			{
				if (value.toStringX().equals(dataSet.getObjControl().getStrValue()))
				{
					dataSet.getObjControl().setChecked(true);
				}
				else
				{
					dataSet.getObjControl().setChecked(false);
				}
			}
			break;
		default:
			return 3;
		}
		return 0;
	}
	
	private int set_RadioProperty(RadioofAtom radio, Integer id, CVariantX[] pParams, CVariantX value) 
	{
		switch (id)
		{
		case 435 :
			return 13;
		case 375 :								// Group
			// Routes through setValue, so it checks the member whose display equals the string.
			setValue(value.toStringX());
			break;
		// Changes the stored display type, which getDisplay, setValue matching and onClickProc
		// then use.
		case 436 :								// Radio Type Display
			((RadioAttrib)m_pAttrib).setDisplayType(value.toStringX());
			break;
		case 369 :								// Bind_Value
			if (value.toBoolean())				// 체크됨
			{
				if (StringLib.isEmpty(getDisplay()))
				{
					onClickProc(-1);
				}
				else
				{
					setValue(getDisplay());
				}
				
				if (m_bisScroll)
					onClickProc(((TouchControl)radio).getScrollRowPos());
			}
			else								// 체크 해제
			{
				setUnCheck(getDisplay());
				
				if (m_bisScroll)
					setUnCheck(getDisplay(), ((TouchControl)radio).getScrollRowPos());				
			}
			break;
		default:
			return 3;
		}
		return 0;
	}

	@Override
	public void setEnabled(boolean bValue) 
	{	
		super.setEnabled(bValue);
		
		// Restyles the main view from the current attributes after the base class call.
		m_wndRadio.setLandStyle(getAttrib());
	}

	@Override
	public void invalidate() 
	{	
		m_wndRadio.invalidate();
	}
	
	@Override
	public void startAnimation(Animation animation)
	{
		super.startAnimation(animation);
		// Also animates the main view, so the animation plays on both the base atom and
		// m_wndRadio.
		m_wndRadio.startAnimation(animation);	
	}
}
