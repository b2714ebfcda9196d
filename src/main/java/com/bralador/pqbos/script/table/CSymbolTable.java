/*
 * Maps symbol class ids to classes: CSymbol 0, CConstSymbol 1, CFuncSymbol 2, CTempSymbol 3 and
 * CObjectSymbol 4. Each id matches the getSymbolKind of its class.
 */
package com.bralador.pqbos.script.table;

import com.bralador.pqbos.script.symbol.CConstSymbol;
import com.bralador.pqbos.script.symbol.CFuncSymbol;
import com.bralador.pqbos.script.symbol.CObjectSymbol;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.script.symbol.CTempSymbol;
import com.bralador.pqcore.topapp.carray.CMultiArray;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

/**
 * Symbols of a block. Each is stored with a class id equal to its symbol kind (getSymbolKind).
 */
public class CSymbolTable extends CMultiArray
{
	private static final long serialVersionUID = 1L;

	private static final CObArrayX s_obClasses = toClassArray(new Class<?>[] {
		CSymbol.class, CConstSymbol.class, CFuncSymbol.class, CTempSymbol.class, CObjectSymbol.class });

	@Override
	public CObArrayX getClasses()
	{
		return s_obClasses;
	}

	/**
	 * Package-private helper shared by the other table classes. It keeps the given order, which is
	 * what makes each array index equal its class id.
	 */
	static CObArrayX toClassArray(Class<?>[] arClasses)
	{
		CObArrayX obClasses = new CObArrayX();
		for (Class<?> c : arClasses)
			obClasses.add(c);
		return obClasses;
	}
}
