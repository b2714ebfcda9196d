/*
 * Marks the end of a block. It carries only the base fields, and execute returns the next
 * statement through getNextExecute; the end-of-function, end-of-if and end-of-while statements
 * inherit this.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

////////////////////////////////////////////////////////////////////////
// End of a block
public class CEndExe extends CExeCore implements ISerializeX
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
	public int getExeKind(){return s_EXE_END;}


}
