/*
 * Thin owner of a CFormExe. Loading reads the script from the archive, and initScript wires the
 * document and Android resources into it and runs its top-level code. After that, callers use
 * callMsgHandler and findFunction. The order is serialize, then initScript, then handler calls,
 * because the handler map exists only once the top-level statements have run.
 */
package com.bralador.pqbos.script.server;

import android.content.Context;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * Holds a document's compiled form script and runs its message handlers.
 */
public class CScriptServer extends CExeServer implements ISerializeX
{
	private CFormExe m_objFormExe;

	public CScriptServer(CScriptDoc objDoc)
	{
		super(objDoc);
		try {
			m_objFormExe = new CFormExe();
		} catch (PQScriptException e) {
			e.printStackTrace();
		}
	}

	public CFormExe getFormExe()
	{
		return m_objFormExe;
	}

	public boolean findFunction(String strFunctionName)
	{
		return m_objFormExe.findFunction(strFunctionName);
	}

	public boolean callMsgHandler(String strFunctionName, CVariantX[] arArgs, CVariantX objResult) throws PQScriptException
	{
		return m_objFormExe.callMsgHandler(strFunctionName, arArgs, objResult);
	}

	/**
	 * EBL scripts count indexes from 1.
	 */
	public boolean isEBLScriptSource()
	{
		return m_objFormExe.useEBLSource();
	}

	/**
	 * Fills the reserved server symbols and runs the form's top-level statements, which also builds
	 * the handler map.
	 */
	public void initScript(Context objContext) throws PQScriptException
	{
		// The document is set first, then the reserved symbols are filled from it, and only then
		// does execute run the statements that use both.
		m_objFormExe.setDocument(m_objDoc);
		m_objFormExe.initServerSymbol(m_objDoc, objContext.getResources());
		m_objFormExe.execute();
	}

	@Override
	public boolean isValidServer()
	{
		return true;
	}

	/**
	 * Archive layout: the EBL flag, then the form script.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Storing writes nothing. On load, the flag read first decides whether script indexes
		// count from 1, which CRSetServer.getRealIndex relies on.
		if (!ar.isStored()) {
			m_objFormExe.setUseEBLSource(ar.toBoolean());
			m_objFormExe.serialize(ar);
		}
	}
}
