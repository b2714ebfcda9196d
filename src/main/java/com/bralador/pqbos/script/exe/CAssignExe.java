/*
 * Runs an assignment statement: serialize loads the key of the left item and of the right
 * expression, initialize resolves both through the owner block, and execute evaluates the right
 * expression and stores its result in the left item before moving on. Resolution happens lazily on
 * the first execute, so the owner block and document must already be set by then.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.item.CExprItem;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

////////////////////////////////////////////////////////////////////////
// Assignment statement: left item = right expression
public class CAssignExe extends CExeCore implements ISerializeX
{
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

		if(ar.isStored() == false)
		{
			m_nLOpndKey		=	ar.toInt();
			m_nROpndKey		=	ar.toInt();
		}
	}



	////////////////////////////////////////////////////////////////////
	@Override
	public CExeCore execute() throws PQScriptException
	{
		// Resolve the operands on first use
		if(m_objROpnd == null)
			if(initialize(this) == false)
				return getNextExecute();


		//================
		// expr ..
		//================
		CSymbol objResultSymbol = m_objROpnd.getResult();
		// A missing left item or a null result skips the store, but the result is still released
		// and execution still continues.
		if(m_objLOpnd != null && objResultSymbol != null)
			m_objLOpnd.setValue(objResultSymbol);

		// The result goes back to the form's temp pool after the store.
		releaseTempSymbol(objResultSymbol);

		return getNextExecute();
	}

	@Override
	public boolean initialize(CObjectX pParent) throws PQScriptException
	{
		if(m_objLOpnd == null && -1 != m_nLOpndKey)
			m_objLOpnd = queryExprItem(m_nLOpndKey);

		if(m_objROpnd == null && -1 != m_nROpndKey)
		{
			m_objROpnd = queryExprExe(m_nROpndKey);
			if(m_objROpnd != null)
			{
				m_objROpnd.setOwnerBlock(getOwnerBlock());
				m_objROpnd.setDocument(m_objDoc);
				m_objROpnd.initialize(this);
			}//end-if
		}//end-if

		// Success depends only on the right expression. An unresolved left key still returns true,
		// and execute then skips the store.
		if(m_objROpnd != null)
			return true;
		else
			return false;
	}



	////////////////////////////////////////////////////////////////////

	@Override
	public int getExeKind(){return s_EXE_ASSIGN;}



	////////////////////////////////////////////////////////////////////


	private int		m_nLOpndKey = -1;					//left operand item key
	private int		m_nROpndKey = -1;					//right operand expression key
	private CExprItem m_objLOpnd = null;	//left operand
	private CExprExe m_objROpnd = null;		//right operand expression


}
