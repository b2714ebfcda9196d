/*
 * Loads one form page: after the base data and a version marker it reads its attributes, then its
 * atom list. Each atom is then tied to the owning document, that document's DB master and GDI
 * manager, and added to the document's atom map. createView must have set the document before
 * serialize or getTabNo runs.
 */
package com.bralador.pqbos.toplight;

import com.bralador.pqbos.topapp.TopView;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

/**
 * One page of the form (the main view or a tab page): its attributes and its atoms.
 * Every atom read is bound to the document and registered in its lookup tables.
 */
public class LightDMTView extends TopView {
	private LightJDoc		m_objDoc;
	private ViewAttrib		m_pViewAttrib = new ViewAttrib();
	private MultiList		m_polAtom = new MultiList();
	private ArrayList<Atom>	m_alLoadFieldAtom = new ArrayList<Atom>();
	/**
	 * Set only for tab pages; null marks the main view.
	 */
	private TabView			m_pTabAtom;

	public void createView(LightJDoc pDoc)		{ m_objDoc = pDoc; }
	public ViewAttrib getViewAttrib()			{ return m_pViewAttrib; }
	public MultiList getAtomList()				{ return m_polAtom; }
	public ArrayList<Atom> getLoadFieldAtomList()	{ return m_alLoadFieldAtom; }
	public TabView getTabAtom()					{ return m_pTabAtom; }
	public void setTabAtom(TabView pTabAtom)	{ m_pTabAtom = pTabAtom; }
	public void setViewColor(Color pColor)		{ m_pViewAttrib.setViewColor(pColor); }

	/** Tab page number counted from 0 over all tab pages (view index - 1); -1 for the main view. */
	public int getTabNo() {
		// For example, with the view list [main, tab A, tab B], tab B sits at index 2 and gets tab
		// number 1.
		return m_pTabAtom == null ? -1 : m_objDoc.getViewList().indexOf(this) - 1;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			ar.getVersion("__DMTView");
			m_pViewAttrib.serialize(ar);
			m_polAtom.serialize(ar);

			// Binding runs only after the whole list has been read, so the loop covers every atom
			// of this page.
			for (Object obj : m_polAtom) {
				Atom pAtom = (Atom)obj;
				pAtom.setDocument(m_objDoc);
				pAtom.setDBMaster(m_objDoc.getDBMaster());
				pAtom.setGDIManager(m_objDoc.getGDIManager());
				m_objDoc.putAtomToMap(pAtom);
			}
		}
	}
}
