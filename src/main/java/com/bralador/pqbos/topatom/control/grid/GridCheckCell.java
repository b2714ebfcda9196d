/*
 * Shows a ballot-box glyph, checked or not, and maps it to two text values taken from the column
 * setting. setValue keeps the loaded text as origin and checks the box only on an exact match with
 * the check value. getValue returns whichever value matches the box's current state.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralador.pqbos.model.event.GridEventListener;

/**
 * Check cell: the column display holds "checkValue$uncheckValue" (default "1$0"); a tap toggles
 * between the two.
 */
public class GridCheckCell extends TextView implements GridCell
{
	private String	m_strCheck = "1";
	private String	m_strUnCheck = "0";
	private String	m_strOrigin = "";
	private boolean	m_bChecked;

	public GridCheckCell(Context context, GridEventListener listener, String strImages)
	{
		super(context);
		// With fewer than two parts after splitting on "$" (null, empty or no separator), the
		// defaults "1" and "0" stay. "Y$N" gives check "Y" and uncheck "N".
		String[] arValue = strImages == null ? new String[0] : strImages.split("\\$");
		if (arValue.length > 1) {
			m_strCheck = arValue[0];
			m_strUnCheck = arValue[1];
		}
		setGravity(Gravity.CENTER);
		GridCellHelper.setRowListeners(this, listener, new boolean[] { false });
		// This replaces the click listener set just above, so a tap toggles the box instead of
		// reporting event 2. The long press still reports event 3.
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setChecked(!m_bChecked);
			}
		});
		setChecked(false);
	}

	private void setChecked(boolean bChecked)
	{
		m_bChecked = bChecked;
		setText(bChecked ? "\u2611" : "\u2610");
	}

	public void setValue(String strValue)
	{
		m_strOrigin = strValue == null ? "" : strValue;
		// Any value other than the check value, including the "" that null becomes, loads
		// unchecked.
		setChecked(m_strOrigin.equals(m_strCheck));
	}

	public String getValue()		{ return m_bChecked ? m_strCheck : m_strUnCheck; }
	public String getOrigin()		{ return m_strOrigin; }
	public void setLinkMovement(boolean bLink) {
	}
}
