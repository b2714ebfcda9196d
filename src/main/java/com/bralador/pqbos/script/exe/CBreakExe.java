/*
 * A break statement with no state beyond the base fields. execute defers to CControlExe, which
 * returns the statement keyed as next, so serialization and execution match a plain control
 * statement.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

////////////////////////////////////////////////////////////////////////
// Break
public class CBreakExe extends CControlExe implements ISerializeX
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
		return super.execute();
	}




	@Override
	public int getExeKind(){return s_EXE_BREAK;}



}
