/*
 * Carries the state of a paged query between calls as plain get/set fields: the query text, model
 * UID, page size, action code, current position and whether rows remain. It is Serializable with a
 * fixed serialVersionUID. Every field starts with a default, and the strings start empty rather
 * than null.
 */
package com.bralador.pqcore.db.dbmanager;

import java.io.Serializable;

/**
 * State of a paged cursor: action 0 opens it, 1 fetches the next page while rows remain.
 */
public class CursorInfo implements Serializable
{
	private static final long serialVersionUID = 0L;

	private int m_nCursorAction = 0;
	private int m_nPageSize = 0;
	/**
	 * The DB index starts at 1 rather than 0.
	 */
	private int m_nDBIndex = 1;
	/**
	 * Starts at 0 and nothing here advances it, so the code that fetches a page must store the new
	 * position.
	 */
	private int m_nCursorPosition = 0;
	private boolean m_bCursorRemain = false;
	private String m_strQuery = "";
	private String m_strModelUID = "";

	public int getCursorAction()
	{
		return m_nCursorAction;
	}

	public void setCursorAction(int nCursorAction)
	{
		m_nCursorAction = nCursorAction;
	}

	public int getPageSize()
	{
		return m_nPageSize;
	}

	public void setPageSize(int nPageSize)
	{
		m_nPageSize = nPageSize;
	}

	public void setDBIndex(int nDBIndex)
	{
		m_nDBIndex = nDBIndex;
	}

	public int getCursorPosition()
	{
		return m_nCursorPosition;
	}

	public void setCursorPosition(int nCursorPosition)
	{
		m_nCursorPosition = nCursorPosition;
	}

	public boolean getCursorRemain()
	{
		return m_bCursorRemain;
	}

	public void setCursorRemain(boolean bCursorRemain)
	{
		m_bCursorRemain = bCursorRemain;
	}

	public String getQuery()
	{
		return m_strQuery;
	}

	public void setQuery(String strQuery)
	{
		m_strQuery = strQuery;
	}

	public String getModelUID()
	{
		return m_strModelUID;
	}

	public void setModelUID(String strModelUID)
	{
		m_strModelUID = strModelUID;
	}
}
