/*
 * Carries one binary value and where to store it (table, field and where clause) as a single
 * serializable object.
 */
package com.bralador.pqcore.db.dbmanager;

import java.io.Serializable;

/** Binary value to write into one field of the rows a where clause selects. */
public class BlobInfo implements Serializable
{
	/**
	 * The fixed ID keeps serialized objects readable while the fields stay the same, regardless of
	 * the computed default.
	 */
	private static final long serialVersionUID = 0L;

	private byte[] m_byBlobData;
	private String m_strField;
	private String m_strTable;
	private String m_strWhere;

	public BlobInfo(byte[] blobData, String field, String table, String where)
	{
		// The array reference is kept as given, not copied, so later changes by the caller show up
		// here.
		m_byBlobData = blobData;
		m_strField = field;
		m_strTable = table;
		m_strWhere = where;
	}

	public byte[] getBlobData()
	{
		return m_byBlobData;
	}

	public String getField()
	{
		return m_strField;
	}

	public String getTable()
	{
		return m_strTable;
	}

	public String getWhere()
	{
		return m_strWhere;
	}
}
