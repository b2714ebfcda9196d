/*
 * Sorts atoms by getOrder and steps through them in a ring. Lookups use indexOf, which compares
 * with equals, and return null for atoms not in the list.
 */
package com.bralador.pqbos.topatom.extra;

import com.bralador.pqbos.topatom.Atom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The atoms that take part in focus order, sorted by their design order. Next and previous wrap
 * around at the ends.
 */
public class OrderAtom extends ArrayList<Atom>
{
	public void sort()
	{
		// Collections.sort is stable, so atoms with the same order keep their insertion order.
		Collections.sort(this, new Comparator<Atom>() {
			@Override
			public int compare(Atom a, Atom b) {
				return a.getOrder() < b.getOrder() ? -1 : (a.getOrder() == b.getOrder() ? 0 : 1);
			}
		});
	}

	public int getSize()	{ return size(); }

	/** Position of the atom in the order, or -1. */
	public int getCurrentAtomIndex(Atom pAtom)
	{
		return indexOf(pAtom);
	}

	/** The atom after pAtom, the first one after the last; null when pAtom is not listed. */
	public Atom getNext(Atom pAtom)
	{
		int nIndex = indexOf(pAtom);
		if (nIndex < 0)
			return null;
		// With three atoms, index 2 wraps to 0. A single atom returns itself.
		return get((nIndex + 1) % size());
	}

	/** The atom before pAtom, the last one before the first; null when pAtom is not listed. */
	public Atom getPrev(Atom pAtom)
	{
		int nIndex = indexOf(pAtom);
		if (nIndex < 0)
			return null;
		// Adding size() keeps the operand non-negative: index 0 of 3 gives (0+3-1)%3 = 2.
		return get((nIndex + size() - 1) % size());
	}

	/** The first atom in order that is exactly of the given class. */
	public Atom getFirstAtom(Class<?> clazz)
	{
		for (Atom atom : this) {
			// Compares exact classes, so a subclass of clazz does not match.
			if (atom.getClass() == clazz)
				return atom;
		}
		return null;
	}
}
