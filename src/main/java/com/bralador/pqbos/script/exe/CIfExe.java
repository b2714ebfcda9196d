/*
 * Runs an if statement: it evaluates its condition, and on false returns its branch target,
 * stepping past an end-if marker; on true it runs its body statement by statement. The body loop
 * hands back to its caller a return, a break just before end-while, or a continue with nothing
 * after it, rather than running them. Every exit resets the block's variables with initVariable.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CIfExe extends CConditionExe implements ISerializeX
{
	public CIfExe() throws PQScriptException
	{}

	/******************************************************************************
	 * 	CIfExe::execute()												   [public]
	 *------------------------------------------------------------------------
	 *		Execute Statement
	 ******************************************************************************/
	public CExeCore execute() throws PQScriptException
	{
		// A condition key of -1 skips the test, so the body runs unconditionally.
		if (-1 != getConditionKey())
		{
			// The condition exe is built on first use; if initialize fails the chain ends with
			// null.
			if ((getConditionExe() == null) && (initialize(this) != true))
				return null;

			CSymbol objSymbol = getConditionExe().getResult();
			boolean bResult = ((objSymbol != null) ? objSymbol.toBoolean() : false);
			// The temp symbol goes back to the form's pool once its value is read.
			releaseTempSymbol(objSymbol);

			if (bResult != true)
			{
				CExeCore objBranchExe = getBranchExe();

				// An unlinked branch target is looked up from m_nBranchKey and takes this
				// statement's owner block.
				if ((objBranchExe == null) && (-1 != getBranchKey()))
				{
					objBranchExe = queryExecute(m_nBranchKey);

					if (objBranchExe != null)
						objBranchExe.setOwnerBlock(getOwnerBlock());
				}

				initVariable();

				if (objBranchExe == null)
					return objBranchExe;

				// An end-if target is skipped, so execution resumes after the if.
				if (s_EXE_END_IF == objBranchExe.getExeKind())
					return objBranchExe.getNextExecute();

				return objBranchExe;
			}
		}

		super.execute();
		initialize(this);

		CExeCore objNextExecute = getNextExecute();

		if (objNextExecute != null)
		{
			while (true)
			{
				objNextExecute.setOwnerBlock(this);

				if (s_EXE_END_IF == objNextExecute.getExeKind())
				{
					initVariable();
					return objNextExecute.getNextExecute();
				}
				else if (s_EXE_BREAK == objNextExecute.getExeKind())
				{
					CExeCore objNextExe = objNextExecute.getNextExecute();
					// A break is handed up only when the next statement is end-while; otherwise it
					// runs like any statement.
					if((objNextExe != null) && (s_EXE_END_WHILE == objNextExe.getExeKind()))
					{
						initVariable();
						return objNextExecute;
					}
				}
				else if(s_EXE_CONTINUE == objNextExecute.getExeKind())
				{
					CExeCore objNextExe = objNextExecute.getNextExecute();

					// A continue is handed up only when nothing follows it.
					if(objNextExe == null)
					{
						initVariable();
						return objNextExecute;
					}
				}
				else if(s_EXE_RETURN == objNextExecute.getExeKind())
				{
					// return statement
					initVariable();
					return objNextExecute;
				}
				
				objNextExecute = objNextExecute.execute();

				if (objNextExecute == null)
					break;
			}
		}

		// Reached only when a body statement returns null.
		initVariable();
		return null;
	}

	public int getExeKind()
	{
		return s_EXE_IF;
	}

	public void serialize(CArchiveX objArchive) throws PQSerializeException
	{
		super.serialize(objArchive);
	}

}
