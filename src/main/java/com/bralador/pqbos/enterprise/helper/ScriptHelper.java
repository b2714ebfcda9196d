/*
 * Prepares script-related request data for a named script function. MakeRequest delegates to
 * MakeScriptVarInfo. That method looks the var name up in the script server's form function map
 * and, only for a server-executed function, walks the form's execution table from that function's
 * entry. A missing script server, form executor or symbol makes it do nothing.
 */
package com.bralador.pqbos.enterprise.helper;

import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.script.exe.CEndFuncExe;
import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.script.symbol.CFuncSymbol;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.cmapx.CMapX;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ScriptHelper
{
	public void MakeRequest(ServiceParameter parameter, Node objScriptNode, String strVarName)
	{
		this.MakeScriptVarInfo(parameter, objScriptNode, strVarName);
	}

	public void ResponseResult(ServiceParameter parameter, Document objDocResult)
	{
		parameter.getScriptServer().getFormExe();
	}
	
	/**
	 * The scan starts at the function's own exe ID and stops at the first entry that runs on the
	 * server or ends a function, or at the end of the table.
	 */
	private void MakeScriptVarInfo(ServiceParameter parameter, Node objScriptNode, String strVarName)
	{
		CScriptServer objScriptServer = parameter.getScriptServer();
		
		if (objScriptServer != null)
		{
			CFormExe formExe = objScriptServer.getFormExe();

			CExeCore pExe = null;
			if (formExe != null)
			{
				CFuncSymbol symbol = formExe.getFunctionMap().get(strVarName);

				if (symbol != null)
				{
					if (symbol.isServerExecute())
					{
						// All Dependent Variable List
						CMapX m_mapDependeDBTable = new CMapX();
						CMapX m_mapDependeTmpTable = new CMapX();
						CMapX m_mapDependeVar = new CMapX();

						int nID = symbol.getFuncExeID();
						CObArrayX exeTable = formExe.getExeTable();
						for (int i = nID; i < exeTable.getCount(); i++)
						{
							pExe = (CExeCore)exeTable.getAt(i);

							if (pExe.isServerExecute() || pExe.isKindOf(CEndFuncExe.class))
							{
								break;
							}

						}

					}

				}
			}
		}
	}
	
	private void ResponseTableResult(ServiceParameter parameter, Node pData, CSymbol objSymbol)
	{
		
	}
}
