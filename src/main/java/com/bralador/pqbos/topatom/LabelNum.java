/*
 * Atom that shows a number label through a LabelNumofAtom view. The view is built in
 * createControl, setValue writes text into it, and the property handlers pass IDs 10 and 286 to
 * the GDI property code under 286.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.LabelNumofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class LabelNum extends Touch
{
	protected LabelNumofAtom	m_wndLabel;

	public LabelNum()
	{
		super();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context a_pParentView, int a_nCtrlID, int a_tabIndex)
	{
		int nCtlId = a_nCtrlID;
		// The view is tied to the variable name of the enclosing scroll atom, and it stays in
		// m_wndLabel so setValue can reach it. setValue therefore needs createControl to have run
		// first.
		m_wndLabel = new LabelNumofAtom(a_pParentView, nCtlId, getScrollAtom().getVarName());
		m_wndLabel.setLandStyle(getAttrib());
		return m_wndLabel;
	}
	@Override
	public void setValue(String a_strValue)
	{
		m_wndLabel.setText(a_strValue);
	}
	@Override
	public int getProperty(int lPropertyID, CVariantX[] lpValue, CVariantX vDest)
	{
		switch(lPropertyID)
		{
		// IDs 10 and 286 are handled the same way: both are passed on as 286. Any other ID returns
		// 3, as the other property handlers in this package do for IDs they don't handle.
		case 10:
		case 286:
			return get_GdiProperty(286, lpValue, vDest);
		default:
			return 3;
		}
	}
		
	@Override
	public int setProperty(int lPropertyID, CVariantX[] lpValue, CVariantX vSrc)
	{
		switch(lPropertyID)
		{
		case 10:
		case 286:
			return set_GdiProperty(286, lpValue, vSrc);
		default:
			return 3;
		}
	}


}
