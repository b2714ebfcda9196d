/*
 * A variable-declaring block that also carries a condition expression and a branch key. Loading
 * reads the base fields, the block tables and the symbol table first, then the two keys.
 * initialize resolves the condition from this block's own expression table and binds it to this
 * block as its owner.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

////////////////////////////////////////////////////////////////////////
// Conditional
public class CConditionExe extends CDeclVarExe implements ISerializeX
{
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

		if(ar.isStored() == false)
		{
			m_nConditionKey = ar.toInt();
			m_nBranchKey	= ar.toInt();
		}
	}


	/////////////////////////////////////////////////////////////////
	@Override
	public boolean initialize(CObjectX pParent) throws PQScriptException
	{
		boolean b = super.initialize(pParent);
		if(b == false)
			return false;

		if(m_objConditionExe == null && -1 != m_nConditionKey)
		{
			// The condition is looked up in this block's own table
			CBlockExe objOwner = getOwnerBlock();
			// queryExprExe searches the current owner block, so pointing it at this block for one
			// call makes the lookup use this block's tables instead of the enclosing block's.
			setOwnerBlock(this);

			m_objConditionExe = queryExprExe(m_nConditionKey);

			//{ Re-set OwnerBlock
			setOwnerBlock(objOwner);
			// With this block as its owner, the condition's own item lookups also go to this
			// block's tables.
			if(m_objConditionExe != null)
			{
				m_objConditionExe.setOwnerBlock(this);
				m_objConditionExe.initialize(this);
			}//end-if
		}//end-if

		// True only once the condition has resolved. A -1 key or an unknown key leaves it null,
		// and initialize fails.
		if(m_objConditionExe != null)
			return true;
		else
			return false;
	}




	///////////////////////////////////////////////////////////////
	@Override
	public CExeCore execute() throws PQScriptException
	{
		return super.execute();
	}//end-execute

	///////////////////////////////////////////////////////////////


	///////////////////////////////////////////////////////////////
	public int getConditionKey(){return m_nConditionKey;}
	public int getBranchKey(){return m_nBranchKey;}

	public CExprExe getConditionExe(){return m_objConditionExe;}
	public CExeCore getBranchExe(){return m_objBranchExe;}


	@Override
	public int getExeKind(){return s_EXE_COND;}

	////////////////////////////////////////////////////////////////////

	public CConditionExe() throws PQScriptException
	{
	}//end--CConditionExe


	protected int m_nConditionKey = -1;				//condition expression key
	protected int m_nBranchKey = -1;					//branch execute key

	private CExprExe m_objConditionExe = null;		//Cache for evaluation
	private CExeCore m_objBranchExe	= null;			//Cache for branch


}//end-CConditionExe
