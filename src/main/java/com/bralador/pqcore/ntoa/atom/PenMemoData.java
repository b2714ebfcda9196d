/*
 * Holds a colour, a line width, two int arrays and a user ID and name, filled only when a
 * SerializeConverter archive is being read. A storing converter writes nothing, and any other
 * archive type is ignored.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.serialize.SerializeConverter;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.io.Serializable;

public class PenMemoData implements ISerializeX, Serializable
{
	private static final long serialVersionUID = 1L;
	
	public int	m_TransColor;
	public int[] m_TransPointEND;
	public int[] m_TransPointSTR;
	public int m_TransLineWidth;
	public String m_strUserID;
	public String m_strUserName;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Other archive types fall through without touching any field.
		if (TypeX.isKindOf(ar, SerializeConverter.class))
		{
			serialize((SerializeConverter)ar);
		}	
	}
	
	// only reading is supported
	public void serialize(SerializeConverter ar) throws PQSerializeException
	{
		if (ar.isStored() == false)
		{
			// The read order must match the stream: colour, width, the END array, the STR array,
			// then ID and name. Width comes before the arrays even though the fields are declared
			// in another order.
			m_TransColor = ar.toInt();
			m_TransLineWidth = ar.toInt();	
			m_TransPointEND = ar.toIntArray();
			m_TransPointSTR = ar.toIntArray();
			
			m_strUserID = ar.toStringX();
			m_strUserName = ar.toStringX();
		}
	}
	
	public boolean isKindOf(Class cls)
	{
		return false;
	}
}
