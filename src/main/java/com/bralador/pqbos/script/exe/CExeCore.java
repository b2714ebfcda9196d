/*
 * Base of every script statement. It loads the key of the following statement, links each
 * statement to its owner block and document, and resolves keys to statements, expressions, items
 * and symbols. Statements form a chain in which execute returns the next one, found lazily through
 * the form at the root of the owner chain. getNextExecute also records that next statement in a
 * static field of MessageDialog shared by all statements. While MessageDialog's action flag is
 * false and that field is set, getNextExecute returns the statement held there instead.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.item.CExprItem;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

////////////////////////////////////////////////////////////////////////
// Script Core: base of all script statements
public class CExeCore extends CObjectX implements ISerializeX
{
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

		if(ar.isStored() == false)
		{
			m_nNextExeId = ar.toInt();

			int nSD = ar.getScriptVersion();
			// Example: script version 6 or 7 reads and discards one boolean. Version 9 skips it
			// unless the __ExeCore version is 100, and in either case also reads the server level
			// below.
			if((5 < nSD && nSD < 8) || 100 == ar.getVersion("__ExeCore"))
			{
				ar.toBoolean();		//reserved, discarded
			}//end-if

			// Older archives leave the level at 0, so isServerExecute stays false.
			if(7 < nSD)
			{
				m_nServerUseLevel = ar.toInt();
			}
		}//end-if
	}


	///////////////////////////////////////////////////////////////////////

	public CExeCore execute() throws PQScriptException
	{
		// The base returns itself. Subclasses return their successor, or null.
		return this;
	}




	///////////////////////////////////////////////////////////////////////
	public CScriptDoc getDocument()
	{
		return m_objDoc;
	}

	public void setDocument(CScriptDoc pDoc)
	{
		m_objDoc = pDoc;
	}








	public CExeCore getNextExecute()
	{
		// Resume from the execute held by MessageDialog
		if(MessageDialog.s_objCExeCore != null && MessageDialog.s_bAction == false)
		{
			return MessageDialog.s_objCExeCore;
		}

		// Resolved once through the form and then cached. A -1 key leaves it null.
		if(m_objNextExecute == null && -1 != m_nNextExeId)
		{
			m_objNextExecute = queryExecute(m_nNextExeId);
		}//end-if

		// Overwrites the shared field on every call, and sets it to null when there is no next
		// statement.
		MessageDialog.s_objCExeCore = m_objNextExecute;

		return m_objNextExecute;
	}//end-getNextExecute





	public void setOwnerBlock(CBlockExe pOwner)
	{
		m_objOwnerBlock = pOwner;
	}


	public CBlockExe getOwnerBlock()
	{
		return m_objOwnerBlock;
	}

	
	public CFormExe getFormExe()
	{
		// The root of every owner chain must be a CFormExe, since the cast otherwise throws
		// ClassCastException.
		if(m_objOwnerBlock == null)
		{
			return (CFormExe)this;
		}
		else
		{
			return m_objOwnerBlock.getFormExe();
		}//end-if
	}//end-getFormExe
	

	// Owner key -1 means the form itself
	public CSymbol querySymbol(int nOwnerKey, int nSymbolIndex) throws PQScriptException
	{
		CBlockExe pOwnerBlock = null;
		if(-1 == nOwnerKey)
		{
			pOwnerBlock = getFormExe();
		}
		else
		{
			// Any other key must name a block statement, because the result is cast to CBlockExe.
			pOwnerBlock = (CBlockExe)queryExecute(nOwnerKey);
		}//end-if
		
		
		try
		{
			if(pOwnerBlock != null && TypeX.isKindOf(pOwnerBlock, Class.forName(CBlockExe.class.getName())))
			{
				return pOwnerBlock.getSymbol(nSymbolIndex);
			}
			return null;
		}
		catch(ClassNotFoundException cfe)
		{
			// The lookup failure is wrapped as a script exception.
			throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, cfe);
		}
	}//end-querySymbol



	//{ Retrieve CExeCore
	public CExeCore queryExecute(int nKey)
	{
		CFormExe pForm = getFormExe();
		if(pForm != null)
		{
			CExeCore pExecute = pForm.getExecute(nKey);
			if(pExecute != null)
				return pExecute;
		}//end-if

		return null;
	}//end-queryExecute
	//}Retrieve CExeCore



	//{ Retrieve ExprExe
	public CExprExe queryExprExe(int nKey)
	{
		if(m_objOwnerBlock != null)
		{
			CExprExe pExpr = m_objOwnerBlock.getExprExe(nKey);
			if(pExpr != null)
				return pExpr;
		}//end-if

		return null;
	}//end-queryExprExe
	//} Retrieve ExprExe


	//{ Retrieve ExprItem
	public CExprItem queryExprItem(int nKey) throws PQScriptException
	{
		if(m_objOwnerBlock != null)
		{
			CExprItem pExpr = m_objOwnerBlock.getExprItem(nKey);
			if(pExpr != null)
			{
				// Each fetch binds the item to this statement's form and initializes it again, so
				// an item fetched by several statements ends up bound to the form of the latest
				// caller.
				pExpr.setFormExe(getFormExe());
				pExpr.initialize(this);
				return pExpr;
			}//end-if
		}//end-if
		
		return null;
	}//end-queryExprItem
	//} Retrieve ExprItem


	public CSymbol getTempSymbol()
	{
		CFormExe pForm = getFormExe();
		// Temp symbols come from the form, and a symbol obtained here goes back through
		// releaseTempSymbol.
		return pForm != null ? pForm.getTempSymbol() : null;
	}


	public void releaseTempSymbol(CSymbol objSymbol)
	{
		CFormExe pForm = getFormExe();
		if(pForm != null)
		{
			pForm.releaseTempSymbol(objSymbol);
		}
	}


	/**
	 * Kind codes returned by getExeKind. Each statement class shown here overrides it with a code
	 * of its own.
	 */
	protected static final int s_EXE_CORE	= 0;

	protected static final int s_EXE_BLOCK	= 1;
	protected static final int s_EXE_FORM		= 2;

	protected static final int s_EXE_DECL_VAR = 3;		//Var's define space..
	protected static final int s_EXE_FUNC 		= 4;


	protected static final int s_EXE_COND	= 5;
	protected static final int s_EXE_IF			= 6;

	protected static final int s_EXE_WHILE		= 7;

	protected static final int s_EXE_ASSIGN	= 8;

	protected static final int s_EXE_EXPR = 9;			//expression..

	protected static final int s_EXE_CONTROL	= 10;
	protected static final int s_EXE_BREAK		= 11;
	protected static final int s_EXE_CONTINUE	= 12;
	protected static final int s_EXE_RETURN		= 13;

	protected static final int s_EXE_END			= 14;
	protected static final int s_EXE_END_FUNC		= 15;
	protected static final int s_EXE_END_IF		= 16;
	protected static final int s_EXE_END_WHILE		= 17;

	

	/**
	* Get instruction class identifiers.
	*
	* @return instruction identifiers.
	*/
	public int getExeKind(){return s_EXE_CORE;}


	////////////////////////////////////////////////////////////////////
	protected CScriptDoc m_objDoc;			//script document reference

	protected int	m_nNextExeId = -1;			//key of the next statement
	private CExeCore m_objNextExecute = null;//cached next statement
	protected int m_nServerUseLevel = 0;			//above 0 means server execution

	private CBlockExe m_objOwnerBlock = null;	//enclosing block, null for the form
	
	//{public value
	public boolean isServerExecute(){return (m_nServerUseLevel > 0);}
	public int getServerUseLevel(){return m_nServerUseLevel;}
	//}public value

}
