/*
 * Keeps the TableCore of a table atom and serializes it after the look attributes and a font key.
 * Font, alignment and title getters return fixed values whatever was loaded.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topwebatom.office.TableCore;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class TableOfficeAttrib extends LookAttrib {
	protected TableCore m_pTableCore;
	protected int m_nFontKey;
	
	public TableOfficeAttrib() {
		// The core is created in the constructor so that serialize can always read into it or
		// write it.
		m_pTableCore = new TableCore();
	}
		
	public TableCore getTableCore() { return m_pTableCore; }
	
	public void serialize(CArchiveX ar ) throws PQSerializeException{
		super.serialize(ar);
		
		// The font key sits between the base data and the table core in both directions, so that
		// order must match the archive.
		if (ar.isStored()) {
			ar.addValue(m_nFontKey);
		}
		else {
			m_nFontKey = ar.toInt();
		}
		m_pTableCore.serialize(ar);
	}
	
	public int getFontKey() {
		// Returns -1 even after m_nFontKey has been loaded.
		return -1;
	}
	
	public int getLineAlign() {
		return -1;
	}
	
	public String getTitle() {
		return " ";
	}
	
	public int getAlign() {
		return 0;
	}
}
