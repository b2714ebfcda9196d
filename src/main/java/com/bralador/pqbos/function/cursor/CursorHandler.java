/*
 * Maps each atom variable name to its CursorInfo in a plain HashMap. Later calls for a name see
 * the same object until getNewCursorInfo or setCursorInfo replaces it.
 */
package com.bralador.pqbos.function.cursor;

import com.bralador.pqcore.db.dbmanager.CursorInfo;

import java.util.HashMap;

/**
 * The document's open data cursors, one per atom variable name.
 */
public class CursorHandler
{
	private HashMap<String, CursorInfo> m_hmCursor = new HashMap<String, CursorInfo>();

	public boolean isContainsKey(String strName)
	{
		return m_hmCursor.containsKey(strName);
	}

	/**
	 * Returns null for a name that has no cursor.
	 */
	public CursorInfo getCursorInfo(String strName)
	{
		return m_hmCursor.get(strName);
	}

	/**
	 * Starts a fresh cursor for the name, replacing any previous one.
	 */
	public CursorInfo getNewCursorInfo(String strName)
	{
		CursorInfo objInfo = new CursorInfo();
		// Any previous CursorInfo for the name is dropped from the map without being closed here.
		m_hmCursor.put(strName, objInfo);
		return objInfo;
	}

	public void setCursorInfo(String strName, CursorInfo objInfo)
	{
		m_hmCursor.put(strName, objInfo);
	}

	/**
	 * Records after a fetch whether the cursor still has rows to read.
	 */
	public void returnCursor(String strName, boolean bCursorRemain)
	{
		CursorInfo objInfo = m_hmCursor.get(strName);
		// A name with no cursor is ignored rather than given a new one.
		if (objInfo != null)
			objInfo.setCursorRemain(bCursorRemain);
	}
}
