/*
 * Base for control statements such as break and continue. It adds no fields, and execute simply
 * returns the next statement resolved by CExeCore.getNextExecute.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

////////////////////////////////////////////////////////////////////////
// Control statement
public class CControlExe extends CExeCore implements ISerializeX
{
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}


	////////////////////////////////////////////////////////////////////
	@Override
	public CExeCore execute()
	{
		return getNextExecute();
	}




	@Override
	public int getExeKind(){return s_EXE_CONTROL;}

}
