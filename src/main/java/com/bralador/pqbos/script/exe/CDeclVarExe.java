/*
 * A block that owns a symbol table of declared variables on top of the base block's expression
 * tables. The stored form adds the symbol table after the block tables. getSymbolTable exposes it
 * so that CBlockExe.getSymbol and querySymbol can resolve variables here. backupSymbols and
 * returnSymbols save and restore variable values by index, and initVariable clears them.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.script.table.CSymbolTable;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

///////////////////////////////////////////////////////////////////////////
// Block that declares variables
public class CDeclVarExe extends CBlockExe implements ISerializeX
{
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

		m_objSymbolTable.serialize(ar);
	}//end-serialize


	///////////////////////////////////////////////////////////////////////
	public CDeclVarExe() throws PQScriptException
	{
		m_objSymbolTable = new CSymbolTable();
	}//end-CDeclVarExe



	@Override
	public boolean initialize(CObjectX pParent) throws PQScriptException
	{
		// Always succeeds. Subclasses such as CConditionExe call this first and then add their own
		// resolution.
		return true;
	}


	///////////////////////////////////////////////////////////////////////
	@Override
	public CExeCore execute() throws PQScriptException
	{
		return super.execute();
	}


	///////////////////////////////////////////////////////////////////////
	// Copies the symbol values into the given array
	public boolean backupSymbols(CObArrayX pArray)
	{
		if(pArray == null)
			return false;

		CSymbol objSymbol				= null;
		CVariantX objValue			= null;
		int num = m_objSymbolTable.getSize();
		for(int i=0; i<num; i++)
		{
			objSymbol = (CSymbol)m_objSymbolTable.getAt(i);
			if(objSymbol != null)
			{
				// Each symbol gets a new CVariantX stored at the symbol's own index, so
				// returnSymbols can match it back. A null symbol leaves its slot unchanged.
				objValue = new CVariantX(objSymbol);
				pArray.setAtGrow(i, objValue);
			}//end-if
		}//end-for

		return true;
	}//end-backupSymbols


	// Restores the symbol values from the given array
	public boolean returnSymbols(CObArrayX pArray)
	{
		if(pArray == null)
			return false;

		CSymbol objSymbol		= null;
		CVariantX objValue = null;
		int num = m_objSymbolTable.getSize();
		for(int i=0; i<num; i++)
		{
			objSymbol = (CSymbol)m_objSymbolTable.getAt(i);
			if(objSymbol != null)
			{
				// Entries are matched to symbols by position, so the array must come from
				// backupSymbols on this same table. A null entry leaves that symbol as it is.
				objValue = (CVariantX)pArray.getAt(i);
				if(objValue != null)
					objSymbol.setValue(objValue);
			}//end-if
		}//end-for

		return true;
	}//end-returnSymbols



	// Clears every variable of this scope
	protected boolean initVariable()
	{
		// Goes through getSymbolTable, so an override decides which table is cleared.
		CObArrayX pArray		= getSymbolTable();

		if(pArray != null)
		{
			int nCount = pArray.getSize();
			CSymbol objSymbol = null;
			for(int i=0; i<nCount; i++)
			{
				objSymbol = (CSymbol)pArray.getAt(i);
				if(objSymbol != null)
				{
					objSymbol.clear();
				}//end-if
			}//end-for
		}//end-if

		return true;
	}//end-initVariable


	@Override
	public int getExeKind(){return s_EXE_DECL_VAR;}



	///////////////////////////////////////////////////////////////////////
	@Override
	public CObArrayX getSymbolTable(){return m_objSymbolTable;}


	protected CSymbolTable m_objSymbolTable	= null;


}//end-CDeclVarExe
