/*
 * Return statement that runs as its CControlExe base does; if and while bodies find it by its kind
 * and hand it to their caller instead of running it.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CReturnExe extends CControlExe implements ISerializeX
{

	public CReturnExe()
	{}

	/******************************************************************************
	 * 	CReturnExe::execute()												   [public]
	 *------------------------------------------------------------------------
	 *		Execute Statement
	 ******************************************************************************/
	public CExeCore execute()
	{
		// The base result decides what runs after the return.
		return super.execute();
	}

	public int getExeKind()
	{
		return s_EXE_RETURN;
	}

	public void serialize(CArchiveX objArchive) throws PQSerializeException
	{
		super.serialize(objArchive);
	}

}
