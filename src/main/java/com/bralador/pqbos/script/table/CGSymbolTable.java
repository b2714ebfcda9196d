/*
 * Same classes and storage as CSymbolTable; only the type differs.
 */
package com.bralador.pqbos.script.table;

/**
 * The form's global symbols; the first four are the reserved server slots.
 */
public class CGSymbolTable extends CSymbolTable
{
	private static final long serialVersionUID = 1L;
}
