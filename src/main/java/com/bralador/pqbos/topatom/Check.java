/*
 * Check box atom that creates CheckofAtom controls, either as its single control or as one control
 * per scroll cell, all built by makeCheck. A tap toggles the box, runs the click script for the
 * tapped row, moves focus and starts a serial search. The value is taken from the single control
 * when it exists, and from m_strValue otherwise.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.CheckofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

/**
 * Check box atom; its value is the check or uncheck value of its attributes.
 */
public class Check extends Touch
{
	/**
	 * Set from outside through setGroupList and not used by the code shown here.
	 */
	protected ArrayList<Check>	m_alGroupList;
	/**
	 * Only the single-control path stores its view here. Scroll-cell checks are returned without
	 * being kept.
	 */
	protected CheckofAtom		m_wndCheck;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}

	/** The checks bound to the same table, in design order. */
	public void setGroupList(ArrayList<Check> alGroupList)	{ m_alGroupList = alGroupList; }

	@Override
	protected View createControl(Context parent)
	{
		// m_wndCheck must be set here before moveControl, because moveControl uses it without a
		// null check.
		m_wndCheck = makeCheck(parent);
		return m_wndCheck;
	}

	@Override
	public View createAtomControl(Context parent, int col, int row)
	{
		return createControl(parent, col, row);
	}

	@Override
	protected View createControl(Context parent, int col, int row)
	{
		CheckofAtom check = makeCheck(parent);
		// The column and row let a tap report which scroll row it came from.
		check.setScrollPosition(col, row);
		return check;
	}

	private CheckofAtom makeCheck(Context parent)
	{
		CheckAttrib attrib = (CheckAttrib)getAttrib();
		final CheckofAtom check = new CheckofAtom(parent);
		check.setOwnerAtom(this);
		check.setLandStyle(attrib);
		// The control gets both values, so its getValue returns one of them depending on the check
		// state.
		check.setCheckAttrValue(attrib.getCheckValue(), attrib.getUnCheckValue());
		check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// The row comes from the tapped view, not from m_wndCheck, so a check inside a
				// scroll reports its own row to the script.
				int nRow = ((TouchControl)v).getScrollRowPos();
				PlayAnimation(100);
				// The state is toggled before the script runs, so the script sees the new value.
				check.onCheckChangeProc();
				onClickScript(nRow);
				check.setFocusControl();
				serialSearch(-1);
			}
		});
		return check;
	}

	@Override
	public void moveControl(View wndGdi, Rectangle rc)
	{
		super.moveControl(wndGdi, rc);
		// The background is rescaled from m_rc after the base move.
		m_wndCheck.resetBackgroundResource(GraphicLib.getScaleRect(m_rc));
	}

	@Override
	public void moveScrollControl(View wndGdi, Rectangle rc)
	{
		super.moveScrollControl(wndGdi, rc);
		Rect rectScale = GraphicLib.getScaleRect(rc);
		((CheckofAtom)wndGdi).resetBackgroundResource(rectScale);
	}

	@Override
	public View getAlterView()
	{
		return m_wndCheck;
	}

	@Override
	public void setFocusAtom()
	{
		if (m_wndCheck != null)
			m_wndCheck.setFocusControl();
	}

	@Override
	public String getValue()
	{
		if (m_wndCheck != null)
			return m_wndCheck.getValue();
		// Before a control exists, the value last given to setValue is returned.
		return m_strValue;
	}

	@Override
	public void setValue(String strValue)
	{
		// The value is stored even when it is null. Only a non-null value is passed to the
		// control.
		m_strValue = strValue;
		if (m_wndCheck != null && strValue != null)
			m_wndCheck.setValue(strValue);
	}

	@Override
	public boolean refresh()
	{
		if (m_wndCheck != null)
			m_wndCheck.refresh();
		return true;
	}
}
