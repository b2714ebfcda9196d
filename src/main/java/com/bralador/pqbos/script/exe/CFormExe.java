/*
 * Runs a compiled script form. It holds the form's execution table, global symbol table and string
 * table, and it chains statements, each execute() returning the next one to run, until one returns
 * null. initServerSymbol fills the first four global slots with server objects, and execute or
 * makeFunctionMap indexes the kind-2 symbols by function name. callMsgHandler looks a handler up
 * in that map, pushes it on a call stack, binds its arguments and runs it; m_bExecute and two
 * static fields control re-entry and let a later call rerun the handler last set up. Temporary
 * symbols are pooled on a stack that is refilled five at a time.
 */
package com.bralador.pqbos.script.exe;

import android.content.res.Resources;

import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.script.CCallStackInfo;
import com.bralador.pqbos.script.CObStack;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.server.CFormServer;
import com.bralador.pqbos.script.server.CFuncServer;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.script.symbol.CFuncSymbol;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.script.symbol.CTempSymbol;
import com.bralador.pqbos.script.table.CExecuteTable;
import com.bralador.pqbos.script.table.CGSymbolTable;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.exception.reason.PQExceptionReason;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.HashMap;

public class CFormExe extends CBlockExe implements ISerializeX
{
	/**
	 * Statements indexed by exe ID; getExecute and the symbol walks in CFuncExe read it by
	 * position.
	 */
	private CExecuteTable        m_objExeTable        = new CExecuteTable();
	/**
	 * Global symbols; slots 0 to 3 hold server objects, and later slots hold script globals and
	 * function symbols.
	 */
	private CGSymbolTable        m_objGSymbolTable    = new CGSymbolTable();
	/**
	 * Strings that getTempString returns by index.
	 */
	private CStringArray         m_objTempTable       = new CStringArray();
	/**
	 * Maps a function name to its symbol; makeFunctionMap rebuilds it and callMsgHandler resolves
	 * handlers through it.
	 */
	private HashMap<String, CFuncSymbol> m_hmFunctionMap      = new HashMap<String, CFuncSymbol>();

	/**
	 * Holds one CCallStackInfo per running handler; regCallStack caps it at 1700 entries.
	 */
	private CObStack             m_objCallStack       = new CObStack();
	private CObStack             m_objTempSymbolStack = new CObStack();

    private boolean              m_bUseEBLSource      = false;

	/**
	 * Fixed slot indices in the global symbol table, used by initServerSymbol and setParentForm to
	 * store server objects.
	 */
	private static final int     s_FUNC_SERVER        = 0;

	private static final int     s_GLOBAL_SERVER      = 1;

	private static final int     s_FORM_SERVER        = 2;

	private static final int     s_PARENT_FORM_SERVER = 3;

	/**
	 * Set while callMsgHandler runs a handler; a further call without '@' and not exempt returns
	 * true at once without running.
	 */
	private boolean              m_bExecute           = false;

	/**
	 * Static, so it is shared by every form: the last handler symbol and exe set up by
	 * callMsgHandler, which its second branch reruns.
	 */
	private static CFuncSymbol   s_objFuncSymbol      = null;

	private static CFuncExe      s_objFuncExe         = null;

	public CFormExe() throws PQScriptException
	{}

	/******************************************************************************
	 * 	CFormExe::execute()												   [public]
	 *------------------------------------------------------------------------
	 *		Execute Statement
	 ******************************************************************************/
	public CExeCore execute() throws PQScriptException
	{
		// Rebuilding the map first also resets every function symbol's value to 0.
		makeFunctionMap();
		CObArrayX objSymbolTable = getSymbolTable();

		if (objSymbolTable != null)
		{
			int nSize = objSymbolTable.getSize();

			// Starts at 4 so the server slots keep their objects; symbols of kind 1 and 4 also
			// keep their values, and all others are cleared before the run.
			for (int nIndex = 4; nIndex < nSize; nIndex++)
			{
				CSymbol objSymbol = (CSymbol) objSymbolTable.getAt(nIndex);

				if (objSymbol != null)
				{
					int nKind = objSymbol.getSymbolKind();

					if (1 != nKind)
					{
						if (4 != nKind)
							objSymbol.clear();
					}
				}
			}
		}

		CObArrayX objExeTable = getExeTable();

		// Every statement gets this form's document before any of them runs.
		for (int nIndex = 0; nIndex < objExeTable.size(); nIndex++)
			((CExeCore) objExeTable.getAt(nIndex)).setDocument(m_objDoc);

		CExeCore objNextExe = getNextExecute();

		// The loop ends only when a statement returns null, so a statement that returns itself
		// keeps running.
		while (objNextExe != null)
		{
			objNextExe.setOwnerBlock(this);
			objNextExe = objNextExe.execute();
		}

		return null;
	}

	public int getExeKind()
	{
		return s_EXE_FORM;
	}

	public CObArrayX getSymbolTable()
	{
		return m_objGSymbolTable;
	}

	public CObArrayX getExeTable()
	{
		return m_objExeTable;
	}

	public void setParentForm(CScriptDoc objDoc)
	{
		// Replaces whatever slot 3 held with a new server wrapping the given document.
		CFormServer objFormXServer = new CFormServer(objDoc);
		CSymbol objSymbol = (CSymbol) m_objGSymbolTable.getAt(s_PARENT_FORM_SERVER);
		objSymbol.setValue(objFormXServer);
	}

	public CExeCore getExecute(int nExeID)
	{
		// An out-of-range ID, including -1, gives null instead of an exception.
		if ((m_objExeTable == null) || (nExeID < 0) || (nExeID >= m_objExeTable.getSize()))
			return null;

		return (CExeCore) m_objExeTable.getAt(nExeID);
	}

	public String getTempString(int nIndex)
	{
		if ((m_objExeTable == null) || (nIndex < 0) || (nIndex >= m_objTempTable.getSize()))
			return "";

		Object objStr = m_objTempTable.getAt(nIndex);
		return objStr.toString();
	}

	public boolean regCallStack(CFuncExe objFuncExe) throws PQScriptException
	{
		if ((objFuncExe == null) || (m_objCallStack == null))
			return false;

		// Once 1700 entries are held the push is refused and false is returned, so deep recursion
		// does not grow the stack further.
		if (1700 <= m_objCallStack.getSize())
			return false;

		CCallStackInfo objCallStackInfo = new CCallStackInfo(objFuncExe);
		m_objCallStack.push(objCallStackInfo);
		return true;
	}

	public boolean unRegCallStack(CFuncExe objFuncExe)
	{
		if ((objFuncExe == null) || (m_objCallStack == null))
			return false;

		// Pops the top entry without comparing it to objFuncExe, so each register must be paired
		// with one unregister in reverse order.
		m_objCallStack.pop();

		return true;
	}

	public boolean initServerSymbol(CScriptDoc objDoc, Resources objResource) throws PQScriptException
	{
		// A table without the four server slots returns false before anything is set.
		if (4 > m_objGSymbolTable.getSize())
			return false;

		CSymbol objSymbol = (CSymbol) m_objGSymbolTable.getAt(s_FUNC_SERVER);

		if (objSymbol == null)
		{
			PQExceptionMessage exceptionMessage = new PQExceptionMessage();
			PQExceptionReason  exceptionReason  = new PQExceptionReason();
			// A missing function-server slot throws, while a missing global slot below is skipped.
			throw PQScriptException.create(this, exceptionMessage.s_PQScript_FailSetFormGlobalMemberData, exceptionReason.s_PQScript_FailCreateSymbol);
		}

		CFuncServer objXServer = new CFuncServer(objDoc, objResource);
		objXServer.setDocument(objDoc);
		objSymbol.setValue(objXServer);

		objSymbol = (CSymbol) m_objGSymbolTable.getAt(s_GLOBAL_SERVER);

		if (objSymbol != null)
		{
			// The global slot is filled only when CScriptApp has a global script.
			CScriptServer objGlobalServer = CScriptApp.getGlobalScript();

			if (objGlobalServer != null)
				objSymbol.setValue(objGlobalServer);
		}

		// With no document the form slot is left as it is and true is still returned; with a
		// document but no slot, false comes back after the first two slots are already set.
		if (objDoc != null)
		{
			objSymbol = (CSymbol) m_objGSymbolTable.getAt(s_FORM_SERVER);

			if (objSymbol == null)
				return false;

			CFormServer objFormXServer = new CFormServer(objDoc);
			objSymbol.setValue(objFormXServer);
		}

		return true;
	}

	public boolean findFunction(String sFunctionName)
	{
		if (m_hmFunctionMap == null)
			return false;

		return m_hmFunctionMap.containsKey(sFunctionName);
	}

	public boolean callMsgHandler(String sFunctionName, CVariantX[] pvtArgList, CVariantX pvtResult)
			throws PQScriptException
	{
		// With no functions mapped, nothing is attempted and false is returned.
		if (0 == m_hmFunctionMap.size())
			return false;

		// When MessageDialog.s_bAction is true a handler is looked up and set up from scratch;
		// otherwise the other branch reruns the exe kept in the static fields.
		if (true == MessageDialog.s_bAction)
		{
			boolean bRet = true;
			CFuncExe objFuncExe = null;

			boolean bVR = false;

			try
			{
				// Clearing the statics first means a failed lookup leaves no earlier handler
				// behind for the other branch.
				s_objFuncSymbol = null;
				s_objFuncExe = null;

				// nIndex keeps the position of '@' for the re-entry check below: 0 means a forced
				// call, and the '@' is stripped before lookup.
				int nIndex = sFunctionName.indexOf("@");

				if (0 == nIndex)
				{
					sFunctionName = sFunctionName.substring(1);
				}
				else if (sFunctionName.equals("IM41") || sFunctionName.equals("IM40") || sFunctionName.equals("IM35")
						|| sFunctionName.equals("IM42") || sFunctionName.equals("IM96") || 0 < sFunctionName.indexOf("_80"))
				{
					// these handlers may run while another handler is executing
					bVR = true;
				}

				// A name with exactly one underscore and suffix "98" clears the running flag, so
				// such a call is never blocked; for example "X_98" splits into "X" and "98".
				String[] sArrFunc = sFunctionName.split("_");

				if (null != sArrFunc && 2 == sArrFunc.length)
				{
					String  sFuncName = sArrFunc[1].toString();

					if (sFuncName.equals("98"))
						m_bExecute = false;
				}

				// skip re-entrant calls unless forced with '@' or exempt
				if (true == m_bExecute && 0 != nIndex && false == bVR)
					return true;

				s_objFuncSymbol = m_hmFunctionMap.get(sFunctionName);

				if (s_objFuncSymbol == null)
				{
					bRet = false;
					return bRet;
				}

				// The symbol is reset and initialized against this form before its exe is fetched.
				s_objFuncSymbol.initValue();
				s_objFuncSymbol.initialize(this);

				m_bExecute = true;
				objFuncExe = s_objFuncSymbol.getFuncExe();
				s_objFuncExe = objFuncExe;

				if (objFuncExe == null)
				{
					bRet = false;
					return bRet;
				}

				// The exe ID is set here because backupSymbols and returnSymbols scan the form
				// table from m_nExeId + 1.
				objFuncExe.setExeId(s_objFuncSymbol.getFuncExeID());
				objFuncExe.setOwnerBlock(this);
				regCallStack(objFuncExe);
				objFuncExe.initialize(this);
				objFuncExe.attachArgList(pvtArgList);

				objFuncExe.execute();

				unRegCallStack(objFuncExe);

				// The caller's result is given the function symbol itself.
				if (pvtResult != null)
					pvtResult.setValue(s_objFuncSymbol);
			}
			catch (Exception e)
			{
				// a handler that failed in setup or execution is reported as not run
				bRet = false;
				m_bExecute = false;
				e.printStackTrace();
			}
			finally
			{
				// Runs on every exit from the try, including the early returns, and clears the
				// flag.
				m_bExecute = false;
			}

			return bRet;
		}
		else
		{
			try
			{
				// Exceptions here are not caught and reach the caller, though the finally still
				// clears the flag.
				s_objFuncExe.execute();
				unRegCallStack(s_objFuncExe);

				if (pvtResult != null)
					pvtResult.setValue(s_objFuncSymbol);
			}
			finally
			{
				m_bExecute = false;
			}

			return true;
		}

	}

    public boolean useEBLSource()
    {
        return m_bUseEBLSource;
    }

	public HashMap<String, CFuncSymbol> getFunctionMap()
	{
		return m_hmFunctionMap;
	}

	/********************************************************************
	 * 
	 * Maps each function name to its function symbol
	 * 
	 ********************************************************************/
	public void makeFunctionMap()
	{
		// Each kind-2 symbol is cast to CFuncSymbol, its value set to 0 and stored under its
		// function name; a duplicate name keeps the later symbol.
		m_hmFunctionMap.clear();

		int nSymSize = m_objGSymbolTable.getSize();

		for (int nSymIndex = 0; nSymIndex < nSymSize; nSymIndex++)
		{
			CSymbol objSymbol = (CSymbol) m_objGSymbolTable.getAt(nSymIndex);

			if (objSymbol != null)
			{
				if (2 == objSymbol.getSymbolKind())
				{
					CFuncSymbol objFuncSymbol = (CFuncSymbol) objSymbol;
					objFuncSymbol.setValue(0);

					String sFuncName = objFuncSymbol.getFunctionName();
					m_hmFunctionMap.put(sFuncName, objFuncSymbol);
				}
			}
		}
	}

	@Override
	public CSymbol getTempSymbol()
	{
		if (m_objTempSymbolStack == null)
			return null;

		// An empty pool gets five new temp symbols, so the first call creates five, hands out one
		// and leaves four.
		int nCount = 5;

		if (m_objTempSymbolStack.isStackEmpty() == true)
		{
			for (int nIndex = 0; nIndex < nCount; nIndex++)
			{
				CTempSymbol objTempSymbol = new CTempSymbol();
				m_objTempSymbolStack.push(objTempSymbol);
			}
		}

		CSymbol objSymbol = (CSymbol) m_objTempSymbolStack.pop();
		// Cleared on the way out as well as on release, so a reused symbol starts empty.
		objSymbol.clear();
		return objSymbol;
	}

	@Override
	public void releaseTempSymbol(CSymbol objSymbol)
	{
		if ((m_objTempSymbolStack == null) || (objSymbol == null))
			return;

		// only temporary symbols go back to the pool
		if (3 == objSymbol.getSymbolKind())
		{
			objSymbol.clear();
			m_objTempSymbolStack.push(objSymbol);
		}
	}

    public void setUseEBLSource(boolean bUseEBLSource)
    {
    	m_bUseEBLSource = bUseEBLSource;
    }

    public void serialize(CArchiveX objArchive) throws PQSerializeException
	{
		// Base state, exe table, global symbols and string table must be in the same order when
		// storing and loading.
		super.serialize(objArchive);

		m_objExeTable.serialize(objArchive);
		m_objGSymbolTable.serialize(objArchive);
		m_objTempTable.serialize(objArchive);
	}

}
