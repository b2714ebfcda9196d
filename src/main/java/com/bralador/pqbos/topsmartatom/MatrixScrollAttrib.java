package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.ScrollAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
* scroll control attributes<br>
*/
public class MatrixScrollAttrib extends ScrollAttrib {
	
	
	/**
	* gets the number of matrix row
	*
	*/
	public int getRowCount() {  return m_nRowCount;  }

	/**
	* gets the number of matrix column
	*
	*/
	public int getColumnCount() {  return m_nColumnCount;  }

	/**
	* gets the number of all matrix column
	*
	*/
	public int getAllColumnCount() {  return m_nAllColumnCount;  }


	/**
	* Constructs a new attribute object<br>
	*/
	public MatrixScrollAttrib() {
	}

	/**
	* directs the archive to store or load the attribute.<br>
	*
	* @param ar the given CArchiveX
	* @exception PQSerializeException if file I/O error occurs
	*/
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			m_nRowCount	= ar.toInt();
			m_nColumnCount = ar.toInt();
		}
		// The first value passed to setPageRow is replaced by the second, so page rows become row
		// count times all rows.
		setPageRow(m_nRowCount * m_nColumnCount);
		setPageRow(m_nRowCount * m_nAllRow);
	}

	/**
	 * Both counts stay 0 unless the archive is loading, and MatrixScrollAtom divides by the column
	 * count.
	 */
	private int m_nRowCount 			= 0; // row count
	private int m_nColumnCount 		= 0; // column count
	private int m_nAllColumnCount 	= 10; // total column count
}
