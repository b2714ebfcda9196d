/*
 * Holds browse options that a caller fills in: a cursor flag, an optional sort field with its
 * direction, and a list of condition rows kept as string arrays.
 */
package com.bralador.pqbos.param;

import java.util.ArrayList;

public class BrowseActionParam
{
	private boolean 	m_bCursor = false;
    private boolean 	m_bOrder  = false;
    private String 		m_strOrderBy;       // Order By 상용자 정의
    private boolean 	m_bAsc    = false;

	// Cond. Where
    protected ArrayList<String[]> 	m_alConditionWhere;


	// 기본 처리

	public boolean isCursor()
	{
		return this.m_bCursor;
	}

	public void setCursor( boolean p_bCursor )
	{
		this.m_bCursor = p_bCursor;
	}

	public boolean isOrderBy()
	{
		return this.m_bOrder;
	}

	public void setOrderBy( String p_strField )
	{
		// Only this setter turns ordering on, and nothing here turns it back off.
		this.m_bOrder = true;
		this.m_strOrderBy = p_strField;
	}

	public String getOrderByStatement()
	{
		// The direction defaults to DESC because m_bAsc starts false. For example, the field
		// "NAME" gives "NAME DESC" until setAscending(true) is called.
		return this.m_strOrderBy + ( this.m_bAsc ? " ASC" : " DESC" );
	}

	public void setAscending( boolean p_bAsc )
	{
		this.m_bAsc = p_bAsc;
	}

	public ArrayList<String[]> getConditionWhere()
	{
		return this.m_alConditionWhere;
	}

	public void setConditionWhere( ArrayList<String[]> p_alCondiditonWhere )
	{
		this.m_alConditionWhere = p_alCondiditonWhere;
	}
}
