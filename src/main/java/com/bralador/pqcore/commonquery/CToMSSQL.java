/*
 * Turns bracketed neutral query markup into SQL Server text. doAnalize swaps keyword markers
 * through a fixed table, lets the linked QueryStart fill in owner prefixes, rewrites
 * "{left,right,condition}" join markers as JOIN ... ON clauses, and cuts the text at the first
 * "[P_". The join pass works through two shared values: getOneWord advances m_nPos and leaves the
 * token in ms_strOne, and doJoinAnalize and the recursive changeJoin then read them.
 */
package com.bralador.pqcore.commonquery;

import java.util.ArrayList;

public class CToMSSQL {
	/**
	 * Cursor for getOneWord; doAnalize and doJoinAnalizeEx reset it to 0, while doJoinAnalize
	 * starts from wherever it stands.
	 */
	int  m_nPos = 0;
	public QueryStart getStart() {
		return m_Start;
	}

	public void setStart(QueryStart m_Start) {
		this.m_Start = m_Start;
	}

	/**
	 * doAnalize calls convOwnerInfo on it, so setStart must come first; the join-only entry points
	 * do not use it.
	 */
	QueryStart m_Start = null;
	public String doAnalize(String pParam, boolean bLastFrom)
	{
		m_nPos = 0;
		String pParam2 = pParam;
		
		// Runs before the keyword pass strips the brackets, so only the marker form gains the
		// _OWNER_ prefix that convOwnerInfo resolves later.
		if (-1 < pParam2.indexOf("[SYSOBJECTS]")) pParam2 = pParam2.replace("[SYSOBJECTS]", "_OWNER_[SYSOBJECTS]");
		
		// Replacement runs in table order up to the null sentinel row; join markers such as
		// "[J_LEFT]" match no key and reach the join pass intact.
		for (int i = 0 ; lpChangeKeyword[i][0] != null ; i++)
		{
			pParam2 = pParam2.replace(lpChangeKeyword[i][0], lpChangeKeyword[i][1]);
		}
		
		pParam2 = m_Start.convOwnerInfo(pParam2);
		pParam2 = doJoinAnalize(pParam2);
		pParam2 = pParam2.replace("[AND]", "AND");
		int nparam = pParam2.indexOf("[P_");
		// Drops everything from the first "[P_" on, e.g. "A=1 [P_X]" becomes "A=1 ".
		if (nparam > -1 && nparam <= pParam2.length()) pParam2 = pParam2.substring(0, nparam);

		return  pParam2 ;
	}
	public String doJoinAnalizeEx(String pParam)
	{
		m_nPos = 0;
		
		return  doJoinAnalize(pParam) ;
	}
	/**
	 * Static, so every instance shares one current token.
	 */
	private static String ms_strOne = "";
	// Reads the next token starting at m_nPos into ms_strOne
	String getOneWord(String pParam, boolean bNext)
	{
		// With bNext false nothing moves and the previous token stays, which changeJoin uses to
		// read the join keyword. A delimiter ends a word without being consumed, or becomes a
		// one-character token if it comes first, so joining all tokens rebuilds the text; "" marks
		// the end.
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
					|| '/' == ch))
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
	String[][] lpChangeKeyword = {
			{"[CASE]", "CASE"},
			{"[WHEN]", "WHEN"},
			{"[ELSE]", "ELSE"},
			{"[THEN]", "THEN"},
			{"[END]", "END"},
			{"[UNION]", "UNION"},
			
			{"[CONVERT]", "CONVERT"},
			{"[SYSDATE]", "GETDATE ()"},
			{"[SYSDATE_2]", "GETDATE ()"},
			{"[ISNULL]", "isnull"},
			{"[STR]", "STR"},
			{"[SUBSTR]", "SUBSTRING"},
			{"[LEFT]", "LEFT"},
			{"[RIGHT]", "RIGHT"},
			{"[EXEC]", "EXEC"},
			{"[||]", "+"},

			{"[=*]", "=*"},

			{"[BIT]", "BIT"},
			{"[INT]", "INT"},
			{"[FLOAT]", "FLOAT"},
			{"[DECIMAL]", "DECIMAL"},
			{"[DATE]", "DATETIME"},
			{"[CHAR]", "CHAR"},
			{"[VARCHAR2]", "VARCHAR"},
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
			{"[HOSTNAME]", "HOST_NAME()"},
			{"[LEN]", "LEN"},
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
	
	// Join Query 변환
	int m_nJoinCount = 0;
	/**
	 * Called with ms_strOne on a "[J_" token; tokens after "{" fill three slots split by
	 * depth-zero commas until "}". Example: "[J_LEFT]{A,B,A.k=B.k}" yields "A LEFT JOIN B ON
	 * A.k=B.k".
	 */
	String changeJoin(String pParam)
	{
		String str = getOneWord(pParam, false);
		String strJoin = ms_strOne;
		ArrayList<String> objArray = new ArrayList<String>();
		objArray.add("");
		objArray.add("");
		objArray.add("");
		// If no "{" follows, the input runs out and the result has empty tables and an empty
		// condition.
		str = getOneWord(str, true);
		while ("{".equals(ms_strOne) == false && ms_strOne.length() > 0) str = getOneWord(str, true);
		str = getOneWord(str, true);
		String strLeft = "";
		String strOn = "";
		int i = 0;

		int lparen = 0;
		while (ms_strOne != null && ms_strOne.length() > 0)
		{
			if ("(".equals(ms_strOne)) lparen++;
			else if (")".equals(ms_strOne)) lparen--;
			
			if ("}".equals(ms_strOne)) {
				objArray.set(i, strLeft);
				break; 
			}
			
			// nested join
			if (3 <= ms_strOne.length() && "[J_".equals(ms_strOne.substring(0, 3)))
			{
				// The recursive call consumes through its own "}" on the shared cursor, and its
				// text joins the current slot.
				strLeft += changeJoin(str);
			}
			// Left Table List에 (가 있으면 ,를 무시한다.
			else if (lparen == 0 && ",".equals(ms_strOne)) 
			{
				// There are only three slots, so more than two depth-zero commas make set() throw
				// IndexOutOfBoundsException.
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
		
		// An unknown keyword stays as its raw "[J_" text.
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
	
	public String doJoinAnalize(String pParam)
	{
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
	 * Always false, so getOneWord never exempts a character from the delimiter test.
	 */
	boolean isKorean(int nParam)
	{
		return false;
	}
}
