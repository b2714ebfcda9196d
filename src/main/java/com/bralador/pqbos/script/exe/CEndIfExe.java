/*
 * Ends an if. It adds no fields or behaviour beyond CEndExe, so execute returns the statement
 * keyed as next, and only getExeKind differs, reporting s_EXE_END_IF.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

////////////////////////////////////////////////////////////////////////
// End of an if
public class CEndIfExe extends CEndExe implements ISerializeX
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
public int getExeKind(){return s_EXE_END_IF;}

}
