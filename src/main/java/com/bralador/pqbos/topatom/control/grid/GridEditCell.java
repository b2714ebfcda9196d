/*
 * Editable single-line cell whose getValue returns whatever is typed now, so callers can compare
 * it with the origin kept by setValue.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.EditText;

import com.bralador.pqbos.model.event.GridEventListener;

/**
 * Editable text cell; with link movement its web addresses and phone numbers can be followed.
 */
public class GridEditCell extends EditText implements GridCell
{
	private String			m_strOrigin = "";
	/**
	 * Shared by reference with the long-press listener in GridCellHelper, so setLinkMovement
	 * changes what that listener sends without rewiring it.
	 */
	private final boolean[]	m_bLink = { false };

	public GridEditCell(Context context, GridEventListener listener)
	{
		super(context);
		setSingleLine();
		GridCellHelper.setRowListeners(this, listener, m_bLink);
	}

	public void setValue(String strValue)
	{
		m_strOrigin = strValue == null ? "" : strValue;
		setText(m_strOrigin);
	}

	public String getValue()	{ return getText().toString(); }
	public String getOrigin()	{ return m_strOrigin; }

	public void setLinkMovement(boolean bLink)
	{
		m_bLink[0] = bLink;
		// When bLink is false only the flag is cleared, and a later long press then sends no
		// argument.
		if (bLink) {
			setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
			setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}
