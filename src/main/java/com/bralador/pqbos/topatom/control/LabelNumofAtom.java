/*
 * Labels a repeated row with a one-based number and keeps the zero-based row and the scroll
 * variable name for callers to read back.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;

/**
 * 반복 아톰 행의 번호 표시 라벨. 자신이 속한 행과 반복 아톰 변수 이름을 기억한다.
 */
public class LabelNumofAtom extends TextView
{
	private int		m_nRow;
	private String	m_strScrollVar;

	public LabelNumofAtom(Context context, int nRow, String strScrollVar)
	{
		super(context);
		m_nRow = nRow;
		m_strScrollVar = strScrollVar;
		// For example, row 0 shows "1".
		setText(String.valueOf(nRow + 1));
	}

	public void setLandStyle(Attrib objAttrib)
	{
		// The disabled flag is passed with the font, so the font helper decides how a disabled
		// label looks.
		GraphicLib.setFontStyle(this, objAttrib.getFont(objAttrib.getFontKey()), objAttrib.isDisable());
		setGravity(Gravity.CENTER);
		setSingleLine(true);
	}

	public int getRow()
	{
		return m_nRow;
	}

	public String getScrollVar()
	{
		return m_strScrollVar;
	}
}
