/*
 * Label attributes for the number label, whose defaults are title "1", no fore or back colour, and
 * zero flat and border styles. Loading is left to LabelAttrib.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class LabelNumAttrib extends LabelAttrib
{
	public LabelNumAttrib()
	{
		super();
		m_strTitle = "1";
		// Colours start as null rather than Color objects, so code reading them before serialize
		// must accept null.
		m_colorFore = null;
		m_colorBack = null;
		m_flatStyle = 0;
		m_nBorderStyle = 0;
	}


	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}


}
