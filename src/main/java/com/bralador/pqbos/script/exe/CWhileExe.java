/*
 * Runs one pass of a while statement. On a false condition it returns its branch target, stepping
 * past an end-while marker; on true it runs the body. Reaching end-while returns the statement
 * after it, a return statement is handed up unrun, and a continue or a body statement returning
 * null returns this loop so the caller runs it again.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CWhileExe extends CConditionExe implements ISerializeX
{
	public CWhileExe() throws PQScriptException
	{}

	/******************************************************************************
	 * 	CWhileExe::execute()												   [public]
	 *------------------------------------------------------------------------
	 *		Execute Statement
	 ******************************************************************************/
	public CExeCore execute() throws PQScriptException
	{
		// The condition exe is built on first use; if initialize fails the chain ends with null.
		if ((getConditionExe() == null) && (initialize(this) != true))
			return null;

		CSymbol objSymbol = getConditionExe().getResult();
		boolean bResult = ((objSymbol != null) ? objSymbol.toBoolean() : false);
		// The temp symbol goes back to the form's pool once its value is read.
		releaseTempSymbol(objSymbol);

		if (bResult != true)
		{
			CExeCore objBranchExe = getBranchExe();

			// An unlinked branch target is looked up from m_nBranchKey and takes this statement's
			// owner block.
			if ((objBranchExe == null) && (-1 != getBranchKey()))
			{
				objBranchExe = queryExecute(m_nBranchKey);

				if (objBranchExe != null)
					objBranchExe.setOwnerBlock(getOwnerBlock());
			}

			initVariable();

			if (objBranchExe == null)
				return objBranchExe;

			if (s_EXE_END_WHILE == objBranchExe.getExeKind())
				return objBranchExe.getNextExecute();

			return objBranchExe;
		}

		super.execute();
		initialize(this);

		CExeCore objNextExecute = getNextExecute();

		if (objNextExecute == null)
			return null;

		while (objNextExecute != null)
		{
			objNextExecute.setOwnerBlock(this);

			if (s_EXE_END_WHILE == objNextExecute.getExeKind())
			{
				initVariable();
				return objNextExecute.getNextExecute();
			}
			else if(s_EXE_CONTINUE == objNextExecute.getExeKind())
			{
				initVariable();
				// Returning this makes the caller's chain run the condition again.
				return this;
			}
			else if(s_EXE_RETURN == objNextExecute.getExeKind())
			{
				// return statement
				initVariable();
				return objNextExecute;
			}
			
			objNextExecute = objNextExecute.execute();
		}

		initVariable();
		// A body that ends in null also hands back this loop for another pass.
		return this;
	}

	public int getExeKind()
	{
		return s_EXE_WHILE;
	}

	public void serialize(CArchiveX objArchive) throws PQSerializeException
	{
		super.serialize(objArchive);
	}

}
