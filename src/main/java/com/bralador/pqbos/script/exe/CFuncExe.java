/*
 * Runs one script function and keeps its position in the owning form's execution table. execute
 * chains the statements that each execute() returns, until an end-of-function statement or null,
 * then resets the function's variables. backupSymbols and returnSymbols extend the base save and
 * restore to each if and while statement between this function's exe ID and the next
 * end-of-function entry. attachArgList copies call arguments into the function's first symbols,
 * and serialize reads a list of names for script versions above 6.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

import java.util.ArrayList;

public class CFuncExe extends CDeclVarExe implements ISerializeX
{
	/**
	 * Position of this function in the form's execution table; -1 until setExeId is called, and
	 * the symbol walks start just after it.
	 */
	private int					m_nExeId				= -1;

	/**
	 * Filled by serialize when loading archives of script version above 6.
	 */
	protected ArrayList<String>	m_alDBObjectNames		= new ArrayList<String>();

	public CFuncExe() throws PQScriptException
	{
		super();
		m_nExeId = -1;
	}

	/******************************************************************************
	 * 	CFuncExe::execute()												   [public]
	 *------------------------------------------------------------------------
	 *		Execute Statement
	 ******************************************************************************/
	public CExeCore execute() throws PQScriptException
	{
		super.execute();
		CExeCore objNextExecute = getNextExecute();

		if (objNextExecute != null)
		{
			while (true)
			{
				objNextExecute.setOwnerBlock(this);

				// The end statement itself is not executed; reaching it stops the body.
				if (s_EXE_END_FUNC == objNextExecute.getExeKind())
					break;

				objNextExecute = objNextExecute.execute();

				if (objNextExecute == null)
					break;
			}
		}

		// Variables are reset after the body, so values do not carry into the next call.
		initVariable();
		return null;
	}

	public int getExeKind()
	{
		return s_EXE_FUNC;
	}

	public boolean backupSymbols(CObArrayX objSymbolTable)
	{
		if (true != super.backupSymbols(objSymbolTable))
			return false;

		CFormExe objFormExe = getFormExe();

		if (objFormExe == null)
			return false;

		CObArrayX objExeTable = objFormExe.getExeTable();

		if (objExeTable == null)
			return false;

		// Scans forward from the next entry and stops only at an end-of-function entry, so that
		// entry must come after m_nExeId; nested if and while blocks save their own symbols too.
		int nExeID = m_nExeId + 1;
		while (true)
		{
			CExeCore objExe = (CExeCore) objExeTable.getAt(nExeID);

			if (objExe != null)
			{
				int nExeKind = objExe.getExeKind();

				if (s_EXE_END_FUNC == nExeKind)
					break;
				else if ((s_EXE_IF == nExeKind) || (s_EXE_WHILE == nExeKind))
					((CDeclVarExe) objExe).backupSymbols(objSymbolTable);
			}

			nExeID++;
		}

		return true;
	}

	public boolean returnSymbols(CObArrayX objSymbolTable)
	{
		if (true != super.returnSymbols(objSymbolTable))
			return false;

		CFormExe objFormExe = getFormExe();

		if (objFormExe == null)
			return false;

		CObArrayX objExeTable = objFormExe.getExeTable();

		if (objExeTable == null)
			return false;

		// Covers the same range as backupSymbols, so each block that saved symbols restores them.
		int nExeID = m_nExeId + 1;
		while (true)
		{
			CExeCore objExe = (CExeCore) objExeTable.getAt(nExeID);

			if (objExe != null)
			{
				int nExeKind = objExe.getExeKind();

				if (s_EXE_END_FUNC == nExeKind)
					break;
				else if ((s_EXE_IF == nExeKind) || (s_EXE_WHILE == nExeKind))
					((CDeclVarExe) objExe).returnSymbols(objSymbolTable);
			}

			nExeID++;
		}

		return true;
	}

	public void setExeId(int nExeID)
	{
		m_nExeId = nExeID;
	}

	public boolean attachArgList(CVariantX[] pvtArgList)
	{
		// Element 0 holds the argument count and elements 1 to n the values; for example {2, a, b}
		// sets symbols 0 and 1 to a and b.
		if ((pvtArgList == null) || (pvtArgList[0] == null))
			return true;

		int nArgCount = pvtArgList[0].toInt();

		if (nArgCount == 0)
			return true;

		CObArrayX objSymbolTable = getSymbolTable();

		// Arguments beyond the symbol table's size are dropped.
		if (nArgCount > objSymbolTable.getSize())
			nArgCount = objSymbolTable.getSize();

		for (int nIndex = 0; nIndex < nArgCount; ++nIndex)
		{
			CSymbol objSymbol = (CSymbol) objSymbolTable.getAt(nIndex);

			if (objSymbol == null)
				continue;

			objSymbol.setValue(pvtArgList[nIndex + 1]);
		}

		return true;
	}

	public void serialize(CArchiveX objArchive) throws PQSerializeException
	{
		super.serialize(objArchive);

		// Only loading reads the name list; storing adds nothing after the base data.
		if (objArchive.isStored() != true)
		{
			if(objArchive.getScriptVersion() > 6)
			{
				int nVecSize = objArchive.toInt();
				for (int nVecIdx = 0; nVecIdx < nVecSize; ++nVecIdx)
				{
					String sDBObjName = objArchive.toStringX();
					m_alDBObjectNames.add(sDBObjName);
				}
			}
		}
	}

}
