/*
 * Holds a MAX query string together with the name of the variable its result is stored under; both
 * values are fixed by the constructor.
 */
package com.bralador.pqbos.sql;

/**
 * MAX 쿼리와 그 결과가 저장될 변수명을 담는 클래스
 */
public class MaxQuery
{
	private String m_strMaxQuery = null;
	private String m_strVarName = null;

	public MaxQuery(String strMaxQuery, String strVarName)
	{
		m_strMaxQuery = strMaxQuery;
		m_strVarName = strVarName;
	}
	
	/**
	 * @return MaxQuery값
	 */
	public String getMaxQuery()
	{
		return m_strMaxQuery;
	}
	
	/**
	 * @return 결과 값이 저장될 변수명
	 */
	public String getVarName()
	{
		return m_strVarName;
	}
}
