/*
 * Holds the scroll-area settings loaded after the InputScndAttrib data: total and per-page row
 * counts, a serial-number update flag, and add, remove and select row permissions.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class ScrollAttrib extends InputScndAttrib
{
	protected int		m_nAllRow;
	protected int		m_nPageRow;
	protected boolean	m_bSelectRow = false;

	private boolean		m_bUpdateSerialNum;
	private int 		m_nMatrixPageRow;
	private boolean		m_bAddRow = true;
	private boolean		m_bRemoveRow = true;
	
	public int		getPageRow()						{ return m_nPageRow; }
	public int		getMatrixPageRow()					{ return m_nMatrixPageRow; }
	public void		setPageRow(int nPageRow)				{ m_nPageRow = nPageRow; }

	public int		getAllRow()						{ return m_nAllRow; }
	public void		setAllRow( int nAllRow )			{ m_nAllRow = nAllRow; }

	public boolean  getIsUpdateSerialNum()				{ return m_bUpdateSerialNum; }
	public boolean  getIsAddRow()						{ return m_bAddRow; }
	public boolean  getIsRemoveRow()					{ return m_bRemoveRow; }
	public boolean  getIsSelectRow()					{ return m_bSelectRow; }

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

		if (!ar.isStored())
		{
			// The version is looked up under the shared "__CAttrib" key, not a class-specific one.
			int nVersion	= ar.getVersion("__CAttrib");

			m_nAllRow		 = ar.toInt();
			m_nPageRow		 = ar.toInt();
			m_bUpdateSerialNum = ar.toBoolean();

			// Archives at version 111 or below have no style word, so the defaults stay: add and
			// remove allowed, select off. Example: nStyle 5 (bits 1 and 4) disables adding, keeps
			// removing and enables selecting.
			if (111 < nVersion)
			{
				// style bits: 1 = no add row, 2 = no remove row, 4 = select row
				int nStyle		= ar.toUInt();
				m_bAddRow		= (nStyle & 1) == 0;
				m_bRemoveRow	= (nStyle & 2) == 0;
				m_bSelectRow	= (nStyle & 4) != 0;
			}
		}
		// Runs on store as well as load, so after any serialize the matrix page row equals the
		// current page row, including a value set by setPageRow.
		m_nMatrixPageRow = m_nPageRow;
	}
}
