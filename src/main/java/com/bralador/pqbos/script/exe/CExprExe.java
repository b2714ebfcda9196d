/*
 * Holds an expression as a list of item keys in postfix order, resolves them to items on
 * initialize, and computes a value in getResult using a stack. Statements such as CAssignExe
 * evaluate it through getResult instead of running it as a step in the chain, so execute and
 * getNextExecute both return null.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.CObStack;
import com.bralador.pqbos.script.item.CExprItem;
import com.bralador.pqbos.script.item.COpItem;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CWordArrayX;

////////////////////////////////////////////////////////////////////////
// Expression stored in RPN order
public class CExprExe extends CExeCore implements ISerializeX
{
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

		m_arExprItemId.serialize(ar);
	}



	////////////////////////////////////////////////////////////////////
	@Override
	public boolean initialize(CObjectX pParent) throws PQScriptException
	{
		if(m_arExprItemId.getSize() == 0)
			return false;

		if(m_arExprItem == null)
		{
			m_arExprItem = new CObArrayX();
			CExprItem pItem = null;
			for(int i=0; i<m_arExprItemId.getSize(); i++)
			{
				// Keys that resolve to no item are dropped, so the item list may be shorter than
				// the key list.
				pItem = queryExprItem(Integer.parseInt( m_arExprItemId.getAt(i).toString()) );
				if(pItem != null)
					m_arExprItem.add(pItem);
			}//end-for
		}//end-if


		// Fails for an empty key list or when no key resolved. The resolved list is built only
		// once.
		if(m_arExprItem.getSize() > 0)
			return true;
		else
			return false;
	}//end-initialize


	///////////////////////////////////////////////////////////////////

	// Evaluates the expression
	public CSymbol getResult() throws PQScriptException
	{
		if(m_arExprItem == null || m_arExprItem.getSize() == 0)
			return null;


		CSymbol objSymbol					= null;
		CExprItem pItem					= null;

		// First operand
		pItem = (CExprItem)m_arExprItem.getAt(0);
		if(pItem != null)
			objSymbol = pItem.getValue();
		else
			objSymbol = null;

		if(objSymbol == null)
			return null;


		COpItem objOp			= null;
		CObStack objStack = new CObStack();			//calculate..

		CExprItem objItem = null;
		int num = m_arExprItem.getSize();
		// The current value stays outside the stack, and the stack holds the earlier operands.
		// Example for items a b +: a becomes current, then b pushes a and becomes current, then +
		// evaluates with the popped a as left and b as right.
		for(int i=1; i<num; i++)
		{
			objItem = (CExprItem)m_arExprItem.getAt(i);
			if(objItem.isKindOf(COpItem.class))
			{
				objOp = (COpItem)objItem;

				//Do calculate..
				if(objOp.isUnary())
				{
					// A unary operator replaces the current value with its result.
					objSymbol = objOp.evaluate(objSymbol, null);
				}
				else
				{
					objSymbol = objOp.evaluate((CSymbol)objStack.pop(), objSymbol);
				}//end-if


				// A null result is only reported, and evaluation goes on with null as the current
				// value.
				if(objSymbol == null)
					System.err.println("ScriptException : Empty Operand");

			}
			else//not operator..
			{
				objStack.push(objSymbol);


				pItem = objItem;
				objSymbol = pItem.getValue();
				// An operand with no value ends evaluation with null.
				if(objSymbol == null)
					return null;
			}//end-if
		}//end-for


		return objSymbol;
	}//end-getResult



	public CExprItem getFirstItem()
	{
		if(m_arExprItem == null || m_arExprItem.getSize() == 0)
			return null;

		CExprItem pItem = null;
		pItem = (CExprItem)m_arExprItem.getAt(0);
		return pItem;
	}



	@Override
	public CExeCore execute(){return null;}





	@Override
	public int getExeKind(){return s_EXE_EXPR;}


	@Override
	public CExeCore getNextExecute(){return null;}






	///////////////////////////////////////////////////////////////////


	private CWordArrayX m_arExprItemId = new CWordArrayX();			//expression item key list
	private CObArrayX m_arExprItem = null;											//resolved expression items


}
