/*
 * A Touch atom shown as a SignalofAtom view. Values are read and written through the view. Each
 * write also passes the current value of the atom named by getRefVarName, so the view gets both.
 * clearContent resets the atom by writing an empty value, whatever flags it is given.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.SignalofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;

public class Signal extends Touch
{
	private SignalofAtom	m_wndSignal;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context ctx)
	{
		m_wndSignal = new SignalofAtom(ctx, this);
		return m_wndSignal;
	}

	@Override
	public void onDestroyProc()
	{
		super.onDestroyProc();
		m_wndSignal.onDestroyProc();
	}

	@Override
	public String getValue()
	{
		return m_wndSignal.getValue();
	}

	@Override
	public void setValue(String strValue)
	{
		// An empty value becomes five spaces, so the view never gets an empty string; clearContent
		// relies on this.
		if(StringLib.isEmpty(strValue))
			strValue = "     ";

		Atom   objRefAtom = m_objDoc.getAtomByVarName(getRefVarName());
		String strRefValue = objRefAtom != null ? objRefAtom.getValue() : "";
		m_wndSignal.setValue(strValue, strRefValue);
	}


	/**
	 * Unlike setValue, this skips the lookup when the reference name is empty and returns "" if no
	 * atom matches.
	 */
	public String getRefAtomValue()
	{
		String   strVal = "";
		String	 strVarName = getRefVarName();
		if(!StringLib.isEmpty(strVarName)) {
			Atom   objRefAtom = m_objDoc.getAtomByVarName(strVarName);
			if(objRefAtom != null)
				strVal	= objRefAtom.getValue();
		}
		return strVal;
	}

	public void addItem(String strKey, String strName)
	{
		m_wndSignal.addItem(strKey, strName);
	}

	public  SignalofAtom  getView()                                { return m_wndSignal; }

	@Override
	public boolean clearContent(boolean bAll, boolean bRef, boolean bSetGoodClear) {
		// All three flags are ignored, and the method always reports success.
		setValue("");
		return true;
	}
}
