/*
 * Counts references without letting the count drop below zero, and exposes a script index and a
 * null-allowed flag.
 */
package com.bralador.pqbos.topatom.extra;

/**
 * Reference-counted database information shared by the atoms of a DB master.
 */
public class Information
{
	private int		m_nRef;
	private int		m_nScriptIndex;
	private boolean	m_bAllowNull;

	public void addRef()				{ m_nRef++; }
	public void releaseRef()			{ if (m_nRef > 0) m_nRef--; }
	public int getScriptIndex()			{ return m_nScriptIndex; }
	public boolean getIsAllowNull()		{ return m_bAllowNull; }
}
