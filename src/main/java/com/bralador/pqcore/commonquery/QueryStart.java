/*
 * Turns neutral query markup into one database dialect and resolves owner markers for the
 * converters. doMakeQuery in test mode, and doMakeJoinQuery always, wrap a "condition$tables"
 * string as SELECT * FROM tables WHERE condition, hand it to a fresh converter linked back to this
 * object, then split the result back into "condition$tables". Converters call convOwnerInfo, which
 * reads m_nDBKind, m_strOwner and m_saOwnerList, so those take effect only if set before
 * conversion.
 */
package com.bralador.pqcore.commonquery;

import java.util.ArrayList;

public class QueryStart {
	/**
	 * Returns the list field itself, not a copy, so entries added through it are the ones
	 * convOwnerInfo indexes.
	 */
	public ArrayList<String> getOwnerList() {
		return m_saOwnerList;
	}
	/**
	 * 0 selects the SQL Server converter, 1 Oracle and 8 SQLite; doMakeQuery leaves other kinds
	 * unconverted.
	 */
	int m_nDBKind = 0;
	boolean m_bIsOracle9i = false;
	String m_strOwner = "";
	ArrayList<String> m_saOwnerList = new ArrayList<String>();
	/**
	 * True when a condition exists: the text after " WHERE " (case-insensitive, newlines as
	 * spaces), or the whole test string, up to any "$". Example: test "A=1$T" gives true, "$T"
	 * gives false.
	 */
	private boolean isHasWhere(String pParam, boolean bTest)
	{
		String strTmp = "";
		if (bTest == false)
		{
			strTmp = pParam.replaceAll("\n", " ");
			int nWhere = strTmp.toUpperCase().indexOf(" WHERE ");
			if (-1 < nWhere)
			{
				strTmp = strTmp.substring(nWhere + 7);
			}
			else strTmp = "";
		}
		else strTmp = pParam;
		strTmp = strTmp.trim();
		if ("".equals(strTmp)) return false;
		int nTmp = strTmp.indexOf("$");
		if (-1 < nTmp)
		{
			strTmp = strTmp.substring(0, nTmp).trim();
			if (0 < strTmp.length()) return true;
			return false;
		}
		return true;
	}
	public String doMakeQuery(String pParam, boolean bTest, int nDbKind, boolean bR, String strOwn)
	{
		if (pParam == null) return pParam;
		if (pParam.length() == 0) return pParam;
		
		m_nDBKind = nDbKind;
		m_strOwner = strOwn;
		
		String strSource = pParam;
		
		if (bTest)
		{
			int nFind = strSource.indexOf("$");
			if (-1 < nFind && nFind <= strSource.length())
			{
				// The text from "$" on holds the tables and the text before it the condition, e.g.
				// "A=1$##" becomes "SELECT * FROM  #TABLE# WHERE A=1".
				String strPre = strSource.substring(nFind);
				String strPost = strSource.substring(0, nFind);
				strPre = strPre.replace("$", " ");
				strPre = strPre.replaceAll("##", "#TABLE#");
				strSource = "SELECT * FROM " + strPre + " " + "WHERE" + " " + strPost;
			}
			else if (-1 == nFind)
			{
				strSource = "SELECT * FROM #TABLE# WHERE " + strSource;
			}
		}

		if (m_nDBKind == 0)
		{
			strSource = doToMSSQL(strSource);
		}
		else if (1 == m_nDBKind) 
		{
			// The has-where flag comes from the original pParam, not the wrapped text.
			strSource = doToOracle(strSource, isHasWhere(pParam, bTest));
		}
		else if (8 == m_nDBKind)
		{
			strSource = doToSqlite(strSource);
		}

		if (bTest)
		{
			// Unwraps the statement: "A=1$##,T2" comes back as "A=1$T2", with the placeholder and
			// leading comma removed; with only the placeholder, just "A=1" remains.
			int nWhere = strSource.indexOf("WHERE");
			int nFrom = strSource.indexOf("FROM");
			
			if (-1 < nFrom && nFrom < nWhere && nWhere <= strSource.length())
			{
				String strInner = strSource.substring(nFrom + 4, nWhere).replaceAll("#TABLE#", "").trim();
				if (strInner != null && strInner.length() > 0 && 1 <= strInner.length() && ",".equals(strInner.substring(0, 1))) strInner = strInner.substring(1).trim();
				// A bare owner marker left as the only table counts as no table.
				if (strInner.equals("_OWNER_")) strInner = "";

				if (!"".equals(strInner) && nWhere + 5 <= strSource.length())
					strSource = strSource.substring(nWhere + 5) + "$" + strInner;
				else
				{
					if (nWhere + 5 <= strSource.length())
						strSource = strSource.substring(nWhere + 5);
				}
					
			}
			else
			{
				if (nWhere + 5 <= strSource.length())
					strSource = strSource.substring(nWhere + 5);
			}
		}

		strSource = strSource.trim();
		
		return strSource;
	}
	public String doMakeJoinQuery(String pParam, int nDbKind)
	{
		if (pParam == null) return pParam;
		if (pParam.length() == 0) return pParam;

		// Only text with a "$[J_" marker is processed; anything else is returned unchanged.
		int nJoin = pParam.indexOf("$[J_");
		String strSource = pParam;
		
		if (-1 == nJoin) return strSource;
		
		m_nDBKind = nDbKind;
		m_bIsOracle9i = false;

		String strPre = strSource.substring(nJoin);
		String strPost = strSource.substring(0, nJoin);
		strPre = strPre.replace("$", " ");
		strPre = strPre.replaceAll("##", "#TABLE#");
		boolean	m_bAddAll = false;
		// A non-empty condition is passed to the Oracle converter as its has-where flag.
		if (strPost.length() != 0) m_bAddAll = true;
		
		strSource = "SELECT * FROM " + strPre + " " + "WHERE" + " " + strPost;
		
		// Only the join pass runs here, so keyword markers stay in place; kinds other than 0 and 1
		// get no conversion.
		if (m_nDBKind == 0)
		{
			CToMSSQL objArray = new CToMSSQL();
			objArray.setStart(this);
			strSource = objArray.doJoinAnalize(strSource);
		}
		else if (1 == m_nDBKind) 
		{
			CToOracle objArray = new CToOracle();
			objArray.setStart(this);
			objArray.set9i(false);
			objArray.setHasWhere(m_bAddAll);
			strSource = objArray.doJoinAnalizeEx(strSource, true);
		}

		int nWhere = strSource.indexOf("WHERE");
		int nFrom = strSource.indexOf("FROM");
		
		// Same unwrap as doMakeQuery, e.g. "A=1$[J_LEFT]{T1,T2,T1.k=T2.k}" with kind 0 yields
		// "A=1$T1 LEFT JOIN T2 ON T1.k=T2.k".
		if (-1 < nFrom && nWhere <= strSource.length())
		{
			String strInner = strSource.substring(nFrom + 4, nWhere).replaceAll("#TABLE#", "").trim();
			if (strInner != null && strInner.length() > 0 && ',' == strInner.charAt(0)) strInner = strInner.substring(1).trim();

			if (!"".equals(strInner) && nWhere + 5 <= strSource.length())
				strSource = strSource.substring(nWhere + 5) + "$" + strInner;
			else
			{
				if (nWhere + 5 <= strSource.length())
					strSource = strSource.substring(nWhere + 5);
			}
		}
		else
		{
			if (nWhere + 5 <= strSource.length())
				strSource = strSource.substring(nWhere + 5);
		}

		strSource = strSource.trim();
		
		return strSource;
	}
	String doToMSSQL(String pParam)
	{
		CToMSSQL objArray = new CToMSSQL();
		objArray.setStart(this);
		pParam = objArray.doAnalize(pParam, false);
		return pParam;
	}
	String doToOracle(String pParam)
	{
		return doToOracle(pParam, true);
	}
	String doToOracle(String pParam, boolean bHasWhere)
	{
		CToOracle objArray = new CToOracle();
		objArray.setStart(this);
		objArray.setHasWhere(bHasWhere);
		pParam = objArray.doAnalize(pParam, false);
		
		return pParam;
	}
	
	String doToMySQL(String pParam)
	{
		return doToMySQL(pParam, true);
	}
	String doToMySQL(String pParam, boolean bHasWhere)
	{
		CToMySQL objArray = new CToMySQL();
		objArray.setStart(this);
		objArray.setHasWhere(bHasWhere);
		pParam = objArray.doAnalize(pParam, false);
		return pParam;
	}

	// Replaces each _OWNER_ / _OWNER_(n) marker with the owner prefix
	public String convOwnerInfo(String strSource2)
	{
		// nPos is not advanced; each pass replaces the marker it finds, and the search restarts
		// from the same place.
		int nPos=0;

		while (-1 < (nPos = strSource2.indexOf("_OWNER_", nPos)))
		{
			int nNo = -1;
			String strHead = strSource2.substring(0, nPos);
			// Skips the seven-character marker and trims whitespace from both ends of the rest.
			String strNext = strSource2.substring(nPos + 7).trim();
			
			if (1 <= strNext.length() && strNext.substring(0, 1).equals("("))
			{
				int nPosPos = strNext.indexOf(")");
				if (1 < nPosPos)
				{
					// With the list ["dbo","sales"], "_OWNER_(1)T" gives "sales.T"; a non-numeric
					// index makes parseInt throw NumberFormatException, and "()" is left as text.
					nNo = Integer.parseInt(strNext.substring(1, nPosPos));
					if (nNo < 0) nNo = 0;
					strNext = strNext.substring(nPosPos+1);
				}
			}
			
			// A missing or out-of-range index, or kind 8, inserts m_strOwner verbatim with no dot,
			// while list entries get "." appended; an owner of "." clears the field itself for
			// later calls too.
			if (nNo < 0 || nNo >= m_saOwnerList.size() || 8 == m_nDBKind )
			{
				if (m_strOwner.equals(".")) m_strOwner = "";
				strSource2 = strHead + m_strOwner  + strNext;
			}
			else strSource2 = strHead + m_saOwnerList.get(nNo) + "." + strNext;
		}
	
		return strSource2;
	}
	public String doToSqlite(String pParam)
	{
		CToSqlite objArray = new CToSqlite();
		objArray.setStart(this);
		pParam = objArray.doAnalize(pParam, false);
		return pParam;
	}
}
