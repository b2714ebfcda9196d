/*
 * Carries one database call's settings and results: the query text, flags for output parameters
 * and data loading, a string-array parameter table, and the result grid with its column names and
 * types, all filled in through setters. The database index is fixed at construction and defaults
 * to 1, since no setter changes it.
 */
package com.bralador.pqbos.param;

import java.io.Serializable;

public class DBIOParam implements Serializable
{
	private static final long serialVersionUID = 0L;

	private int 			m_nDbIndex = 1;

	/**
	 * The query starts as an empty string rather than null.
	 */
	private String 			m_strQuery = "";
	private boolean 		m_bOutputParameter = false;

	private boolean 		m_bLoadData = false;
	/**
	 * The result and column arrays stay null until their setters run, so readers need to check
	 * them before indexing.
	 */
	private Object[][] 		m_arResult = null;
	private String[] 		m_arColumnName = null;
	private String[] 		m_arColumnType = null;

	private String[][] 		m_arParam = null;


	public DBIOParam()
	{
		this.m_nDbIndex = 1;
	}

	public DBIOParam( int p_nDbIndex )
	{
		this.m_nDbIndex = p_nDbIndex;
	}

	public String getQuery()
	{
		return this.m_strQuery;
	}

	public void setQuery( final String p_strQuery )
	{
		this.m_strQuery = p_strQuery;
	}

	public boolean isOuputParameter()
	{
		return this.m_bOutputParameter;
	}

	public void setOutputParameter( boolean p_bOutputParam )
	{
		this.m_bOutputParameter = p_bOutputParam;
	}

	public boolean isLoadData()
	{
		return this.m_bLoadData;
	}

	public void setLoadData( boolean p_bLoadData )
	{
		this.m_bLoadData = p_bLoadData;
	}

	public Object[][] getResult()
	{
		return this.m_arResult;
	}

	public void setResult( Object[][] p_arResult )
	{
		this.m_arResult = p_arResult;
	}

	public String[] getColumnName()
	{
		return this.m_arColumnName;
	}

	public void setColumnName( String[] p_arColumnName )
	{
		this.m_arColumnName = p_arColumnName;
	}

	public String[] getColumnType()
	{
		return this.m_arColumnType;
	}

	public void setColumnType( String[] p_arColumnType )
	{
		this.m_arColumnType = p_arColumnType;
	}

	/**
	 * The array is stored as given, so later changes the caller makes to it are seen here.
	 */
	public void setParam( String[][] p_arParam )
	{
		this.m_arParam = p_arParam;
	}

	public String[][] getParam()
	{
		return this.m_arParam;
	}

	public int getDbIndex()
	{
		return this.m_nDbIndex;
	}
}
