/*
 * Holds the outcome of an outer query: an integer result that is 0 until set, and a JBinDataTable
 * that stays null until setResultData stores it by reference.
 */
package com.bralador.pqbos.param;

import com.bralador.apserver.common.db.data.JBinDataTable;

public class OuterQueryParam
{
	private int						m_nResult			= 0;
	private JBinDataTable			m_objResultDataTable = null;

	public int getResult()
	{
		return this.m_nResult;
	}

	public JBinDataTable getResultDataTable()
	{
		return this.m_objResultDataTable;
	}

	public void setResult( final int p_nResult )
	{
		this.m_nResult = p_nResult;
	}

	public void setResultData( final JBinDataTable p_objOuterQueryResultDataTable )
	{
		this.m_objResultDataTable = p_objOuterQueryResultDataTable;
	}
}
