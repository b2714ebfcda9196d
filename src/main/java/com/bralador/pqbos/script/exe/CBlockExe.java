/*
 * Holds a block's own expression items and expressions in two tables and resolves keys into them
 * for the statements it owns. CExeCore.queryExprExe and queryExprItem reach these tables through a
 * statement's owner block. Symbol lookup goes through getSymbolTable, which returns null here, so
 * a plain block has no symbols and only subclasses that override it supply them.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.item.CExprItem;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.script.table.CExprExeTable;
import com.bralador.pqbos.script.table.CExprItemTable;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

////////////////////////////////////////////////////////////////////////
// Block holding expression items and expressions
public class CBlockExe extends CExeCore implements ISerializeX
{
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

		// The item table comes before the expression table, and loading must read them in the same
		// order that storing wrote them.
		m_objExprItemTable.serialize(ar);

		m_objExprExeTable.serialize(ar);
	}


	////////////////////////////////////////////////////////////////////
	@Override
	public CExeCore execute() throws PQScriptException
	{
		return super.execute();
	}



	////////////////////////////////////////////////////////////////////

	public CSymbol getSymbol(int nSymbolIndex)
	{
		// Returns null for a plain block, since its symbol table is null.
		return (CSymbol)lookupTable(getSymbolTable(), nSymbolIndex);
	}


	public CExprExe getExprExe(int nExprKey)
	{
		return (CExprExe)lookupTable(m_objExprExeTable, nExprKey);
	}


	public CExprItem getExprItem(int nKey)
	{
		return (CExprItem)lookupTable(m_objExprItemTable, nKey);
	}




	////////////////////////////////////////////////////////////////////
	// Looks up by index; a key one past the end falls back to the previous entry
	private CObjectX lookupTable(CObArrayX pTable, int nExeKey)
	{
		// Example with a table of size 3: key 2 returns entry 2, key 3 also returns entry 2, and
		// key 4 or -1 returns null.
		if((pTable != null) && (nExeKey >= 0) && (nExeKey < pTable.getSize()))
		{
			return (CObjectX)pTable.getAt(nExeKey);
		}
		else if((pTable != null) && (nExeKey >= 0) && ((nExeKey-1) < pTable.getSize()))
		{
			return (CObjectX)pTable.getAt(nExeKey-1);
		}
		else
			return null;
	}


	public CObArrayX getSymbolTable(){return null;}//overridden by CDeclVarExe





	@Override
	public int getExeKind(){return s_EXE_BLOCK;}



	////////////////////////////////////////////////////////////////////

	public CBlockExe() throws PQScriptException
	{
	}//end-CBlockExe


	protected CExprExeTable m_objExprExeTable	=	new CExprExeTable();		//looked up by getExprExe(..)

	protected CExprItemTable m_objExprItemTable	=	new CExprItemTable();		//looked up by getExprItem(..)


}//end-CBlockExe
