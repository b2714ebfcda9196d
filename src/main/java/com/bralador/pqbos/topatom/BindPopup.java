/*
 * Finds rows for a popup bound to a list of input atoms and writes the chosen one back. onPopup
 * records the input atom, its scroll row, the show-always flag and the listener. It then either
 * matches the memory list at once or asks the document for a database lookup; rows reach
 * setThreadResult, and later pages reach setCursorResult. A bound atom's position in the bound
 * list is its column in every row, both when writing values and when matching memory rows.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.model.event.PopupSelectEvent;
import com.bralador.pqbos.model.event.PopupSelectEventListener;
import com.bralador.pqbos.topatom.control.PopupDialog;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

/**
 * Popup bound to a set of input atoms: it looks rows up, from the database (kind 0) or from the
 * memory list of its attributes (kind 1, one row per entry, columns separated by ','), lets the
 * user pick one in a dialog and writes the picked row's columns into the bound atoms in order.
 */
public class BindPopup extends Virtual
{
	/**
	 * Cleared when onPopup starts a database lookup; otherwise set only through setCursor.
	 */
	private boolean						m_bCursor;
	private PopupDialog					m_dlgPopup;
	private PopupSelectEventListener	m_objSelectListener;
	private Atom						m_objInputAtom;
	/**
	 * Scroll row of the input atom, or -1 outside a scroll; it decides whether values go to scroll
	 * cells or to the atoms.
	 */
	private int							m_nRowPos = -1;
	private boolean						m_bShowAlways;
	/**
	 * Filled by getScrollBindIndex; until then getScrollKeyIndex gives -1.
	 */
	private int[]						m_nScrollBindIndexes;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}

	public int getPopKind()					{ return ((PopAttrib)getAttrib()).getKind(); }
	public boolean getCursor()				{ return m_bCursor; }
	public void setCursor(boolean bCursor)	{ m_bCursor = bCursor; }

	/**
	 * Opens the popup for the input atom (nRow is its scroll row, -1 outside a scroll). With
	 * bShowAlways false a single matching row is taken without showing the dialog. Returns false
	 * when nothing was looked up.
	 */
	public boolean onPopup(Context context, Atom inputAtom, int nRow, boolean bShowAlways,
			PopupSelectEventListener listener)
	{
		m_objInputAtom = inputAtom;
		m_nRowPos = nRow;
		m_bShowAlways = bShowAlways;
		m_objSelectListener = listener;

		String strValue = getInputValue();
		if (getPopKind() == 1) {
			// The typed value is matched as a prefix against the input atom's own column.
			Object[][] data = executeMemoryPopup(strValue, inputAtom.getVarName(), true);
			if (data.length == 0)
				return false;
			// Memory rows take the same path as database rows, so a single match is taken without
			// a dialog unless bShowAlways.
			setThreadResult(data);
			return true;
		}

		// The database path always returns true; only the memory path can report that nothing was
		// found.
		m_bCursor = false;
		m_objDoc.executePopupAction(this, strValue, "", true, false, true);
		return true;
	}

	/** Shows the looked-up rows, or takes a single row directly when allowed. */
	public void setThreadResult(Object[][] data)
	{
		// With no rows nothing is shown and the listener hears nothing.
		if (data == null || data.length == 0)
			return;
		// A single row with bShowAlways false goes straight into the bound atoms and is then
		// reported to the listener, with no dialog.
		if (data.length == 1 && !m_bShowAlways) {
			String[] strResult = toStrings(data[0]);
			setSelectResult(strResult, false);
			if (m_objSelectListener != null)
				m_objSelectListener.popupSelectEventOccured(new PopupSelectEvent("popup", 1, strResult));
			return;
		}

		// Every column is shown, in order, as many as the first row has.
		int[] nShowField = new int[data[0].length];
		for (int i = 0; i < nShowField.length; i++)
			nShowField[i] = i;
		Context context = m_objDoc.getActivityCtx();
		m_dlgPopup = new PopupDialog(context, this, m_objSelectListener, nShowField);
		m_dlgPopup.setPopupData(data);
		m_dlgPopup.showPopupDialog(context, ((PopAttrib)getAttrib()).getPopTitle());
	}

	/** Appends the next cursor page to the open dialog. */
	public void setCursorResult(Object[][] data)
	{
		if (m_dlgPopup != null)
			m_dlgPopup.setCursorResult(data);
	}

	/** Fetches the next cursor page at once; null when there is none. */
	public Object[][] getPopupCursorData()
	{
		JBinDataTable table = m_objDoc.executePopupAction(this, "", "", true, true, false);
		return table == null ? null : table.rowData;
	}

	/**
	 * Writes the picked row into the bound atoms, column by column. With bKeepInput the atom
	 * that opened the popup keeps what was typed.
	 */
	public void setSelectResult(String[] strResult, boolean bKeepInput)
	{
		// Scroll cells are written only when the popup came from a scroll row (row >= 0) and the
		// input atom has a scroll atom; otherwise each atom's own value is set.
		Scrollable scroll = (m_objInputAtom != null && m_nRowPos >= 0) ? m_objInputAtom.getScrollAtom() : null;
		// Surplus columns or atoms are ignored: a 3-column row with 2 bound atoms writes only the
		// first 2.
		int nCount = Math.min(strResult.length, m_polBindedatom.getCount());
		for (int i = 0; i < nCount; i++) {
			Atom atom = (Atom)m_polBindedatom.get(i);
			// Skipping the input atom keeps what the user typed in it.
			if (bKeepInput && atom == m_objInputAtom)
				continue;
			if (scroll != null)
				scroll.setValue(m_nRowPos, atom.getVarName(), strResult[i]);
			else
				atom.setValue(strResult[i]);
		}
	}

	/** Memory rows whose column of the given atom equals the value, or starts with it if bLike. */
	public Object[][] executeMemoryPopup(String strValue, String strVarName, boolean bLike)
	{
		// Bound atom i matches column i of each memory row; an atom not in the bound list searches
		// column 0.
		int nKey = Math.max(0, getColumnOf(strVarName));
		if (strValue == null)
			strValue = "";
		ArrayList<Object[]> alRow = new ArrayList<Object[]>();
		CStringArray saMemory = ((PopAttrib)getAttrib()).getMemoryList();
		for (int i = 0; i < saMemory.size(); i++) {
			// Limit -1 keeps empty trailing columns, so "a,b," has three. A row too short for the
			// key column compares as "".
			String[] arCol = ((String)saMemory.get(i)).split(",", -1);
			String strKey = nKey < arCol.length ? arCol[nKey].trim() : "";
			// The column is trimmed and compared case-sensitively; an empty value as a prefix
			// matches every row.
			if (bLike ? strKey.startsWith(strValue) : strKey.equals(strValue))
				alRow.add(arCol);
		}
		return alRow.toArray(new Object[alRow.size()][]);
	}

	/** Fills the other bound atoms from the memory row matching the atom's value. */
	public void executeTouchMemoryPopup(Atom atom)
	{
		if (getPopKind() != 1)
			return;
		// Exact match on the atom's value; only the first matching row is used.
		Object[][] data = executeMemoryPopup(atom.getValue(), atom.getVarName(), false);
		if (data.length > 0) {
			m_objInputAtom = atom;
			// -1 makes setSelectResult set atom values instead of scroll cells.
			m_nRowPos = -1;
			setSelectResult(toStrings(data[0]), true);
		}
	}

	/** Puts a memory row at the given position, or appends it when the position is out of range. */
	public void addMemoryHelpItem(int nRow, String strValue)
	{
		CStringArray saMemory = ((PopAttrib)getAttrib()).getMemoryList();
		// With 3 entries, row 1 replaces the second one, while -1 or 5 appends a fourth.
		if (nRow >= 0 && nRow < saMemory.size())
			saMemory.set(nRow, strValue);
		else
			saMemory.add(strValue);
	}

	/** True when the first bound atom is empty or its value is found in the memory list. */
	public boolean checkForeignKey()
	{
		if (m_polBindedatom.getCount() == 0)
			return true;
		Atom atom = (Atom)m_polBindedatom.get(0);
		String strValue = atom.getValue();
		// An empty value passes, so an unfilled field is not rejected.
		if (strValue == null || strValue.length() == 0)
			return true;
		// Only the memory list is checked, whatever the popup kind.
		return executeMemoryPopup(strValue, atom.getVarName(), false).length > 0;
	}

	/** For each bound atom, its index among the given scroll atoms (-1 if not there). */
	public int[] getScrollBindIndex(ArrayList<Atom> alScrollAtoms)
	{
		m_nScrollBindIndexes = new int[m_polBindedatom.getCount()];
		for (int i = 0; i < m_nScrollBindIndexes.length; i++)
			m_nScrollBindIndexes[i] = alScrollAtoms.indexOf(m_polBindedatom.get(i));
		return m_nScrollBindIndexes;
	}

	/** The scroll index of the named bound atom, after getScrollBindIndex; -1 if unknown. */
	public int getScrollKeyIndex(String strVarName)
	{
		int nCol = getColumnOf(strVarName);
		// The name is first turned into its bound-atom position, then into the scroll index saved
		// for that position.
		if (m_nScrollBindIndexes == null || nCol < 0 || nCol >= m_nScrollBindIndexes.length)
			return -1;
		return m_nScrollBindIndexes[nCol];
	}

	private int getColumnOf(String strVarName)
	{
		for (int i = 0; i < m_polBindedatom.getCount(); i++) {
			if (((Atom)m_polBindedatom.get(i)).getVarName().equals(strVarName))
				return i;
		}
		return -1;
	}

	private String getInputValue()
	{
		// Relies on onPopup having set the input atom; a row of -1 reads the atom's own value.
		Scrollable scroll = m_nRowPos >= 0 ? m_objInputAtom.getScrollAtom() : null;
		if (scroll != null)
			return scroll.getValue(m_nRowPos, m_objInputAtom.getVarName());
		return m_objInputAtom.getValue();
	}

	private static String[] toStrings(Object[] row)
	{
		String[] arResult = new String[row.length];
		for (int i = 0; i < row.length; i++)
			arResult[i] = row[i] == null ? "" : row[i].toString();
		return arResult;
	}
}
