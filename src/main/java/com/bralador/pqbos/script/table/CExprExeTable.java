/*
 * Typed to CExprExe through the super constructor, unlike the multi-class tables.
 */
package com.bralador.pqbos.script.table;

import com.bralador.pqbos.script.exe.CExprExe;
import com.bralador.pqcore.topapp.carray.CSingleArray;

/**
 * The expressions of a block.
 */
public class CExprExeTable extends CSingleArray
{
	private static final long serialVersionUID = 1L;

	public CExprExeTable()
	{
		super(CExprExe.class);
	}
}
