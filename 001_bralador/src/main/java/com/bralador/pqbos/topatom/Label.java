package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Adds no state or behaviour of its own; loading is left wholly to See.
 */
public class Label extends See
{
	public Label()
	{
		super();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}

	// The script reaches a label's text (0/203), title (5/279) and image (7/265) as Action does.
	@Override
	public int getProperty(int nMemberID, CVariantX[] pParams, CVariantX var) throws PQScriptException
	{
		return get_LabelProperty(0 == nMemberID ? 203 : 5 == nMemberID ? 279 : 7 == nMemberID ? 265 : nMemberID, pParams, var);
	}

	@Override
	public int setProperty(int nMemberID, CVariantX[] pParams, CVariantX var) throws PQScriptException
	{
		return set_LabelProperty(0 == nMemberID ? 203 : 5 == nMemberID ? 279 : 7 == nMemberID ? 265 : nMemberID, pParams, var);
	}

}
