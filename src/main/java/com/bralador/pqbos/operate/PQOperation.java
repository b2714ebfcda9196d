/*
 * Keeps formula-driven atom values current as their inputs change. makeOperateMap must first be
 * called for each atom with its formula tokens; it builds a reverse index from every name a
 * formula reads to the atoms that depend on it. executeOperation evaluates one atom through
 * PQOPCalculate and writes the result into the atom or into one scroll row. With bNext it then
 * follows the index outward. m_setRunning is shared across that recursion and cuts cycles, while
 * executeScrollInquiryOperation drives the whole cascade after a scroll area loads.
 */
package com.bralador.pqbos.operate;

import com.bralador.pqbos.operate.calculate.PQOPCalculate;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Runs the atoms' operate formulas. The operate map records, for every atom name a formula reads,
 * the atoms whose formula reads it, so a changed value recomputes everything that depends on it.
 */
public class PQOperation
{
	private LightJDoc							m_objDoc;
	private PQOPCalculate						m_objCalculate;
	/**
	 * Keyed by the part of the name before any dot. Each list holds an atom once, in registration
	 * order, and that is the order in which dependents are computed.
	 */
	private HashMap<String, ArrayList<Atom>>	m_hmOperateMap	= new HashMap<String, ArrayList<Atom>>();
	// atoms being computed, so formulas that read each other stop instead of looping
	private HashSet<Atom>						m_setRunning	= new HashSet<Atom>();

	public PQOperation(LightJDoc objDoc)
	{
		m_objDoc = objDoc;
		m_objCalculate = new PQOPCalculate(objDoc);
	}

	/**
	 * Registers pAtom under every name its formula reads ("grid.field" under "grid").
	 */
	public void makeOperateMap(CObArray pOptionAry, Atom pAtom)
	{
		for (int i = 0; i < pOptionAry.size(); i++) {
			Token token = (Token) pOptionAry.get(i);
			// Only name tokens (kind 50) create dependencies. Literals, operators, functions and
			// null entries are skipped.
			if (token == null || 50 != token.getTokenKind())
				continue;

			String strName = token.getTokenString();
			int nDot = strName.indexOf('.');
			// Example: "grid.amount" registers under "grid", so a change reported for the grid
			// itself reaches this atom.
			if (-1 < nDot)
				strName = strName.substring(0, nDot);

			ArrayList<Atom> alAtoms = m_hmOperateMap.get(strName);
			if (alAtoms == null) {
				alAtoms = new ArrayList<Atom>();
				m_hmOperateMap.put(strName, alAtoms);
			}
			// Because of the contains check, a formula that reads the same name twice, as in a +
			// a, is computed only once per change.
			if (!alAtoms.contains(pAtom))
				alAtoms.add(pAtom);
		}
	}

	/**
	 * Computes pAtom's own formula, in row nRow of its scroll area or, with -1, for the atom itself;
	 * with bNext the atoms reading pAtom are computed after it. A formula whose names do not resolve
	 * leaves the value unchanged.
	 */
	public void executeOperation(Atom pAtom, int nRow, boolean bNext)
	{
		// add returns false when the atom is already being computed higher up this call chain. A
		// cycle such as a := b with b := a therefore stops here instead of recursing forever.
		if (pAtom == null || !m_setRunning.add(pAtom))
			return;

		try {
			CObArray oaTokens = pAtom.getAttrib().getOperateArray();
			if (oaTokens.size() > 0) {
				String strResult = m_objCalculate.execute(oaTokens, nRow);
				// Dependents are still visited below even when nothing was written.
				if (strResult != null) {
					Scrollable pScroll = pAtom.getScrollAtom();
					// A row index applies only to atoms bound to a scroll area. A row of -1, or an
					// atom with no scroll area, writes the atom's own value.
					if (pScroll != null && 0 <= nRow)
						pScroll.setValue(nRow, pAtom.getVarName(), strResult);
					else
						pAtom.setValue(strResult);
				}
			}

			if (bNext)
				executeNextOperation(pAtom.getVarName(), nRow);
		} finally {
			// The finally block releases the atom even when the calculation throws, so later
			// changes can compute it again.
			m_setRunning.remove(pAtom);
		}
	}

	/**
	 * Computes the atoms whose formula reads strToCheck, in row nRow (-1 for the atoms themselves).
	 */
	public void executeNextOperation(String strToCheck, int nRow)
	{
		ArrayList<Atom> alAtoms = m_hmOperateMap.get(strToCheck);
		if (alAtoms == null)
			return;

		// Iterates over a copy, so the loop is unaffected if the stored list changes while
		// dependents are being computed.
		for (Atom pAtom : new ArrayList<Atom>(alAtoms))
			executeOperation(pAtom, nRow, true);
	}

	/**
	 * After a scroll area is filled: computes the formulas of its bound atoms row by row, then the
	 * atoms that read the area as a whole ("grid.field" with SUM and the like) or its columns.
	 */
	public void executeScrollInquiryOperation(Scrollable pScroll)
	{
		if (pScroll == null)
			return;

		ArrayList<Atom> alBinded = pScroll.getBindedAtoms();
		// Row formulas run with bNext false. The per-row cascade is skipped, and dependents are
		// computed once below for the whole area.
		if (pScroll.hasScrollOperation()) {
			int nRows = pScroll.getDataRowCount();
			for (int nRow = 0; nRow < nRows; nRow++) {
				for (Atom pAtom : alBinded) {
					if (pAtom.getAttrib().getOperateArray().size() > 0)
						executeOperation(pAtom, nRow, false);
				}
			}
		}

		// First notifies the atoms that read the area as a whole, then those that read each bound
		// column by its own name.
		executeNextOperation(pScroll.getVarName(), -1);
		for (Atom pAtom : alBinded)
			executeNextOperation(pAtom.getVarName(), -1);
	}
}
