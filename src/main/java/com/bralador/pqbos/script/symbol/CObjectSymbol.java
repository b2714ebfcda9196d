/*
 * Adds nothing to CSymbol except its kind, which also selects this class in CSymbolTable.
 */
package com.bralador.pqbos.script.symbol;

import com.bralador.pqcore.topapp.ISerializeX;

/**
 * Object variable of the script (kind 4): it keeps the object it refers to when the form runs
 * again, unlike plain variables (kind 0), which are cleared.
 */
public class CObjectSymbol extends CSymbol implements ISerializeX
{
	@Override
	public int getSymbolKind()
	{
		return 4;
	}
}
