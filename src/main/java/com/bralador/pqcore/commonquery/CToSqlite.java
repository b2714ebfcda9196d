/*
 * Same pipeline as the SQL Server converter, with a keyword table aimed at SQLite: dates become
 * datetime('now', 'localtime'), "[||]" stays "||", "[ISNULL]" becomes IFNULL and "[HOSTNAME]" an
 * empty string literal. doAnalize resets the cursor, replaces keyword markers, resolves owner
 * markers through QueryStart, rebuilds join markers as JOIN ... ON text and truncates at "[P_".
 * getOneWord and changeJoin communicate only through m_nPos and the static token ms_strOne.
 */
package com.bralador.pqcore.commonquery;

import java.util.ArrayList;

public class CToSqlite {
	int  m_nPos = 0;
	public QueryStart getStart() {
		return m_Start;
	}
	public void setStart(QueryStart m_Start) {
		this.m_Start = m_Start;
	}
	/**
	 * Needed before doAnalize, which forwards the text to its convOwnerInfo.
	 */
	QueryStart m_Start = null;

	/**
	 * One token buffer for all instances; each getOneWord call with bNext true overwrites it.
	 */
	private static String ms_strOne = "";
	/**
	 * Applied by plain replace from the first row to the null sentinel; "[SYSDATE]" does not match
	 * inside "[SYSDATE_2]", so both rows act independently.
	 */
	String[][] lpChangeKeyword = {
			{"[CASE]", "CASE"},
			{"[WHEN]", "WHEN"},
			{"[ELSE]", "ELSE"},
			{"[THEN]", "THEN"},
			{"[END]", "END"},
			{"[UNION]", "UNION"},
			
			{"[CONVERT]", "CONVERT"},
			{"[SYSDATE]", "datetime('now', 'localtime')"},
			{"[SYSDATE_2]", "datetime('now', 'localtime')"},
			{"[ISNULL]", "IFNULL"},
			{"[STR]", "STR"},
			{"[SUBSTR]", "SUBSTR"},
			{"[LEFT]", "LEFT"},
			{"[RIGHT]", "RIGHT"},
			{"[EXEC]", "EXEC"},
			{"[||]", "||"},

			{"[=*]", "=*"},

			{"[BIT]", "BIT"},
			{"[INT]", "INT"},
			{"[FLOAT]", "FLOAT"},
			{"[DECIMAL]", "DECIMAL"},
			{"[DATE]", "DATETIME"},
			{"[CHAR]", "CHAR"},
			{"[VARCHAR2]", "VARCHAR2"},
			{"[TEXT]", "TEXT"},
			{"[BINARY]", "BINARY"},
			{"[VARBINARY]", "VARBINARY"},
			{"[IMAGE]", "IMAGE"},
			{"?0?", "0"},
			{"?100?", "100"},
			{"?101?", "101"},
			{"?102?", "102"},
			{"?103?", "103"},
			{"?104?", "104"},
			{"?105?", "105"},
			{"?106?", "106"},
			{"?107?", "107"},
			{"?108?", "108"},
			{"?9?", "9"},
			{"?109?", "109"},
			{"?110?", "110"},
			{"?111?", "111"},
			{"?112?", "112"},
			{"?13?", "13"},
			{"?113?", "113"},
			{"?114?", "114"},
			{"?120?", "120"},
			{"?121?", "121"},
			{"[SYSOBJECTS]", "SYSOBJECTS"},
			{"[SYSCOLUMNS]", "SYSCOLUMNS"},
			{"[NAME]", "NAME"},
			{"[ID]", "ID"},
			{"[CRDATE]", "CRDATE"},
			{"[XTYPE]", "XTYPE"},
			{"[TYPE]", "TYPE"},
			{"[REFDATE]", "REFDATE"},
			{"['P']", "'P'"},
			{"['S']", "'S'"},
			{"['TR']", "'TR'"},
			{"['U']", "'U'"},
			{"['V']", "'V'"},
			{"[DATEDIFF]", "DATEDIFF"},
			{"[DATEADD]", "DATEADD"},
			{"[HOSTNAME]", "''"},
			{"[LEN]", "LENGTH"},
			{null, null}
	};
	String[][] lpChangeJoin = {
			{"[J_FULLOUTER]", "FULL OUTER JOIN"},
			{"[J_LEFTOUTER]", "LEFT OUTER JOIN"},
			{"[J_RIGHTOUTER]", "RIGHT OUTER JOIN"},
			{"[J_LEFT]", "LEFT JOIN"},
			{"[J_RIGHT]", "RIGHT JOIN"},
			{"[J_INNER]", "INNER JOIN"},
			{null, null}
	};		

	int m_nJoinCount = 0;
	/**
	 * Expects the join keyword already in ms_strOne and builds "first JOIN second ON third" from
	 * the brace contents; e.g. "[J_INNER]{T1,T2,T1.a=T2.a}" becomes "T1 INNER JOIN T2 ON
	 * T1.a=T2.a".
	 */
	String changeJoin(String pParam)
	{
		String str = getOneWord(pParam, false);
		String strJoin = ms_strOne;
		ArrayList<String> objArray = new ArrayList<String>();
		objArray.add("");
		objArray.add("");
		objArray.add("");
		str = getOneWord(str, true);
		while (ms_strOne.length() > 0 && "{".equals(ms_strOne) == false) str = getOneWord(str, true);
		str = getOneWord(str, true);
		String strLeft = "";
		String strOn = "";
		int i = 0;
		int lparen = 0;
		while (ms_strOne != null && ms_strOne.length() > 0)
		{
			// Depth counting keeps commas inside parentheses, as in "f(a,b)", within one slot.
			if ("(".equals(ms_strOne)) lparen++;
			else if (")".equals(ms_strOne)) lparen--;
			
			// The closing brace ends this join and is not copied into any slot.
			if ("}".equals(ms_strOne)) {
				objArray.set(i, strLeft);
				break; 
			}
			
			// nested join
			if (3 <= ms_strOne.length() && "[J_".equals(ms_strOne.substring(0, 3)))
			{
				strLeft += changeJoin(str);
			}
			// Left Table List에 (가 있으면 ,를 무시한다.
			else if (lparen == 0 && ",".equals(ms_strOne)) 
			{
				objArray.set(i, strLeft);
				i++; 
				strLeft = ""; 
			}
			else
			{
				strLeft += ms_strOne;
			}
			str = getOneWord(str, true);
		}
		
		// Maps the raw marker; one missing from lpChangeJoin passes through unchanged.
		for (i = 0 ; lpChangeJoin[i][0] != null ; i++)
		{
			String strKeyword = lpChangeJoin[i][0];
			String strChange = lpChangeJoin[i][1];
			if (strKeyword.equals(strJoin)) {strJoin = strChange; break; }
		}
		
		m_nJoinCount++;
		strOn = objArray.get(2).toString();
		
		return objArray.get(0) + " " + strJoin + " " + objArray.get(1) + " ON " + strOn;
	}
	// Reads the next token starting at m_nPos into ms_strOne
	String getOneWord(String pParam, boolean bNext)
	{
		// Space, tab, newline, parentheses, comma, braces and + - * / split words and come back
		// alone when first, so no character is lost; at the end of the text ms_strOne is "".
		if (bNext)
		{
			ms_strOne = "";
			String str = pParam;
			int nLen = str.length();
			while (m_nPos < nLen)
			{
				char ch = str.charAt(m_nPos);
				if ((false == isKorean(ch)) 
				&&  (' ' == ch || '\t' == ch || '\n' == ch 
					||  '(' == ch || ')' == ch 
					||  ',' == ch
					||  '{' == ch || '}' == ch
					|| '-' == ch
					|| '+' == ch
					|| '*' == ch
					|| '/' == ch	
				))
				{
					if ("".equals(ms_strOne))
					{
						ms_strOne = String.valueOf(ch);
						m_nPos++;
					}
					break;
				}
				ms_strOne += ch;
				m_nPos++;
			}
		}

		return pParam;
	}
	
	public String doAnalize(String pParam, boolean bLastFrom)
	{
		m_nPos = 0;
		String pParam2 = pParam;
		
		if (-1 < pParam2.indexOf("[SYSOBJECTS]")) pParam2 = pParam2.replace("[SYSOBJECTS]", "_OWNER_[SYSOBJECTS]");
		
		for (int i = 0 ; lpChangeKeyword[i][0] != null ; i++)
		{
			pParam2 = pParam2.replace(lpChangeKeyword[i][0], lpChangeKeyword[i][1]);
		}
		
		// When the QueryStart's kind is 8, as doMakeQuery sets it, every owner marker takes the
		// single owner string and any "(n)" index is ignored.
		pParam2 = m_Start.convOwnerInfo(pParam2);
		pParam2 = doJoinAnalize(pParam2);
		pParam2 = pParam2.replace("[AND]", "AND");
		int nparam = pParam2.indexOf("[P_");
		// Text from the first "[P_" onward is discarded.
		if (nparam > -1 && nparam <= pParam2.length()) pParam2 = pParam2.substring(0, nparam);

		return  pParam2 ;
	}
	public String doJoinAnalize(String pParam)
	{
		// With no join marker the text comes back as is and the cursor is not touched.
		if (-1 == pParam.indexOf("[J_")) return pParam;

		String pParam2 = "";
		String str = pParam;
		str = getOneWord(str, true);
		String strTmp = ms_strOne;
		while (strTmp != null && strTmp.length() != 0)
		{
			if (3 <= strTmp.length() && "[J_".equals(strTmp.substring(0, 3)))
			{
				pParam2 += changeJoin(str);
			}
			else pParam2 += strTmp;
			
			str = getOneWord(str, true);
			strTmp = ms_strOne;
		}
		
		return  pParam2 ;
	}
	/**
	 * Returns false for every character.
	 */
	boolean isKorean(int nParam)
	{
		return false;
	}
}
