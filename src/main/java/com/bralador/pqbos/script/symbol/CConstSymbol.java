/*
 * Kind-1 symbol whose value is fixed when the archive is read.
 */
package com.bralador.pqbos.script.symbol;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * Literal of the script (kind 1): its value comes from the archive and is kept when the form runs.
 */
public class CConstSymbol extends CSymbol implements ISerializeX
{
	@Override
	public int getSymbolKind()
	{
		return 1;
	}

	/**
	 * Archive layout after the symbol fields: the value type (1 int, 2 double, 3 string), then the
	 * value.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

		if (!ar.isStored()) {
			// Storing writes only what super writes. Loading reads the type code and then one
			// value of that type. An unknown code reads nothing more and sets no value.
			switch (ar.toInt()) {
			case 1:
				setValue(ar.toInt());
				break;
			case 2:
				setValue(ar.toDouble());
				break;
			case 3:
				setValue(ar.toStringX());
				break;
			}
		}
	}
}
