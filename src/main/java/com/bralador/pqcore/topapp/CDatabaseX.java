/*
 * Pairs a DB index with the data source details it resolves to. The handle counts as open only
 * when those details exist, and the kind query reads them through DataSourceInfo.
 */
package com.bralador.pqcore.topapp;

import com.bralador.pqcore.state.DataSourceInfo;

/**
 * A script's handle on one data source, by DB index.
 */
public class CDatabaseX {

	/** The DBMS kind of the data source (8 is Oracle). */
	public static class DBKind {
		public final int m_nKind;

		public DBKind(int p_nKind) {
			m_nKind = p_nKind;
		}
	}

	private final int m_nDBIndex;
	private final DataSourceInfo m_objDataSourceInfo;

	public CDatabaseX(int p_nDBIndex, DataSourceInfo p_objDataSourceInfo) {
		m_nDBIndex = p_nDBIndex;
		m_objDataSourceInfo = p_objDataSourceInfo;
	}

	/** Open while it has data source information. */
	public boolean isOpen() {
		return m_objDataSourceInfo != null;
	}

	public int getDBIndex() {
		return m_nDBIndex;
	}

	public DBKind getDBKind() {
		// Needs an open handle; with no data source info, this call throws NullPointerException. A
		// new DBKind is made on every call, so compare m_nKind rather than references.
		return new DBKind(m_objDataSourceInfo.getDBKind());
	}

	public DataSourceInfo getDataSourceInfo() {
		return m_objDataSourceInfo;
	}
}
