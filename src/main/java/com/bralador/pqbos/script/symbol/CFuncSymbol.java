/*
 * Function symbol resolved on demand. serialize loads the name and the execute-table index.
 * initialize captures the owning CFormExe from the parent CExeCore. getFuncExe combines the two to
 * fetch the body. initialize must run before getFuncExe, otherwise getFuncExe returns null.
 */
package com.bralador.pqbos.script.symbol;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.script.exe.CFuncExe;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * Symbol of a script function (kind 2). Its value is the function's return value; the body is the
 * function statement at m_nFuncExeId in the form's execute table.
 */
public class CFuncSymbol extends CSymbol implements ISerializeX
{
	private String		m_strFunctionName	= "";
	/**
	 * Stays -1 until it is loaded from the archive.
	 */
	private int			m_nFuncExeId		= -1;
	private CFormExe	m_objFormExe		= null;

	@Override
	public int getSymbolKind()
	{
		return 2;
	}

	public String getFunctionName()	{ return m_strFunctionName; }
	public int getFuncExeID()			{ return m_nFuncExeId; }

	/**
	 * Remembers the form of the calling statement, where the function body is looked up.
	 */
	@Override
	public boolean initialize(CObjectX objParent)
	{
		// The cast requires the parent to be a CExeCore; any other parent throws
		// ClassCastException.
		m_objFormExe = ((CExeCore) objParent).getFormExe();
		return true;
	}

	public CFuncExe getFuncExe()
	{
		if (m_objFormExe == null)
			return null;

		return (CFuncExe) m_objFormExe.getExecute(m_nFuncExeId);
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

		if (!ar.isStored()) {
			m_strFunctionName = ar.toStringX();
			m_nFuncExeId = ar.toInt();
		}
	}
}
