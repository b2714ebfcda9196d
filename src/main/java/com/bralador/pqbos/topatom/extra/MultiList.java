/*
 * Object array of atoms that adds a DMT append entry point on top of plain add.
 */
package com.bralador.pqbos.topatom.extra;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * The atom list of a view or of a bound atom.
 */
public class MultiList extends CObArray
{
	private static final long serialVersionUID = 1L;

	/** Appends an atom of a merged DMT document. */
	public void addDMTAtom(Atom pAtom)
	{
		// Appends at the end, with no check for duplicates.
		add(pAtom);
	}
}
