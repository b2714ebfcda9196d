/*
 * Displays a combo column value as plain single-line text in the given colour and optional font,
 * with the row tap and long press wired through GridCellHelper.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.event.GridEventListener;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

/**
 * Combo column cell, shown as text in the given colour and font.
 */
public class GridComboCell extends TextView implements GridCell
{
	private String m_strOrigin = "";

	public GridComboCell(Context context, GridEventListener listener, int nColor, ObjectFont font)
	{
		super(context);
		setSingleLine();
		// Without a font, the TextView's default typeface is kept.
		if (font != null)
			GraphicLib.setFontStyle(this, font);
		setTextColor(nColor);
		GridCellHelper.setRowListeners(this, listener, new boolean[] { false });
	}

	public void setValue(String strValue)
	{
		// Null loads as "", so the origin and the text are never null and compare directly with
		// getValue.
		m_strOrigin = strValue == null ? "" : strValue;
		setText(m_strOrigin);
	}

	public String getValue()		{ return getText().toString(); }
	public String getOrigin()		{ return m_strOrigin; }
	public void setLinkMovement(boolean bLink) {
	}
}
