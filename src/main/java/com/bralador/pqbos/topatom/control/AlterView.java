/*
 * A text view that shows an input atom's value when it is displayed instead of the editor. Tapping
 * it makes the owner atom the document's focus atom and, inside a scroll, first selects the row it
 * stands for. It keeps a focus background until resetFocusControl restores the filter colour.
 * onDestroyProc detaches the listener and the owner.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Scrollable;

/**
 * 입력 아톰이 편집 높이보다 작을 때 대신 보여주는 표시용 뷰. 누르면 주인 아톰이 포커스를 받는다.
 */
public class AlterView extends TextView
{
	private static final int FOCUS_COLOR = 0x3366A3FF;

	private Atom	m_objOwnerAtom;
	/**
	 * -1 means the view is not inside a scroll, so setFocusControl selects no row.
	 */
	private int		m_nScrollRow = -1;
	private int		m_nFilterColor = Color.TRANSPARENT;

	public AlterView(Context context)
	{
		super(context);
		setSingleLine(true);
		setGravity(Gravity.CENTER_VERTICAL);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFocusControl();
			}
		});
	}

	public void setOwnerAtom(Atom objAtom)
	{
		m_objOwnerAtom = objAtom;
	}

	public void setLandStyle(Attrib objAttrib)
	{
		GraphicLib.setFontStyle(this, objAttrib.getFont(objAttrib.getFontKey()), objAttrib.isDisable());
		setEnabled(!objAttrib.isDisable());
	}

	public void setScrollRow(int nRow)
	{
		m_nScrollRow = nRow;
	}

	public void setFilterColor(int nColor)
	{
		m_nFilterColor = nColor;
	}

	public String getValue()
	{
		return getText().toString();
	}

	/** 주인 아톰을 문서의 포커스 아톰으로 하고, 스크롤 안이면 그 행을 선택한다. */
	public void setFocusControl()
	{
		// After onDestroyProc, or before setOwnerAtom, a tap does nothing.
		if (m_objOwnerAtom == null)
			return;
		Scrollable objScroll = m_objOwnerAtom.getScrollAtom();
		// The row is selected before focus moves, so the focus change already sees the right
		// selected row.
		if (objScroll != null && -1 != m_nScrollRow)
			objScroll.setSelectedRow(m_nScrollRow);
		m_objOwnerAtom.getDocument().setFocusAtom(m_objOwnerAtom);
		setBackgroundColor(FOCUS_COLOR);
	}

	public void resetFocusControl()
	{
		setBackgroundColor(m_nFilterColor);
	}

	public void lostFocusControl()
	{
		resetFocusControl();
	}

	public void onDestroyProc()
	{
		setOnClickListener(null);
		m_objOwnerAtom = null;
	}
}
