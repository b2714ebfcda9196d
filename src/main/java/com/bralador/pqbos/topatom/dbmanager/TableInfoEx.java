/*
 * Holds one table's placement and identity (a rectangle, an index, owner, table name and alias),
 * loaded from an archive after the base object's data; the rectangle is rebuilt from a single
 * 64-bit value.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class TableInfoEx extends CObjectX {
	public Rectangle m_rcRect;
	public int m_nIndex;
	public String m_strOwner;
	public String m_strTableName;
	public String m_strAlias;
	
	
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		if (!ar.isStored()) {
			long nRectValue = ar.toInt64() ;
			m_rcRect = new Rectangle(nRectValue);
			m_nIndex = ar.toInt();
			m_strOwner = ar.toStringX();
			m_strTableName = ar.toStringX();
			m_strAlias = ar.toStringX();
		}
	}
}
