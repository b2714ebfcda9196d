/*
 * Rewrites a query template written with bracketed markers into Oracle-style SQL text. doAnalize
 * drives the pass: it adds an owner filter for [SYSOBJECTS], substitutes keywords from
 * lpOraChangeKeyword and asks m_Start for owner conversion. It then sends [EXEC] calls to
 * doExecAnalize, or lets doJoinAnalize rewrite join blocks and function markers before fixing
 * outer-join operators. Every parser reads tokens through getOneWord, which advances the shared
 * cursor m_nPos and leaves the token in the static ms_strOne, so nested calls to changeJoin and
 * doFunctionAnalize continue exactly where the caller stopped. Join conditions wait in
 * m_saJoinOnList until a WHERE, ORDER, GROUP, HAVING or the end of text, and function arguments
 * gather in m_arList.
 */
package com.bralador.pqcore.commonquery;

import java.util.ArrayList;
import java.util.Hashtable;

public class CToMySQL
{
	/**
	 * Holds the token most recently read by getOneWord; being static, it is shared by every
	 * instance of the class, and an empty value tells each parsing loop that the text is
	 * exhausted.
	 */
	static  String ms_strOne = "";
	/**
	 * Index of the next unread character; getOneWord returns its input unchanged, so this index,
	 * not the returned string, moves parsing forward, and it must be reset to 0 before a new
	 * query.
	 */
	int m_nPos = 0;
	/**
	 * When true, join blocks become ANSI "LEFT JOIN ... ON" text; when false they become
	 * comma-separated tables with (+) conditions queued in m_saJoinOnList.
	 */
	boolean m_bIs9i = false;
	/**
	 * When false, doJoinAnalize leaves out the AND it would otherwise write after the queued join
	 * conditions that follow a WHERE.
	 */
	boolean m_bHasWhere = true;
	/**
	 * Supplies the owner list and convOwnerInfo; doAnalize calls it without a null check, so it
	 * must be set before doAnalize runs.
	 */
	QueryStart m_Start = null;

	/**
	 * Keyword marker to replacement, filled once from lpOraChangeKeyword; doExecAnalize looks up
	 * parameter types here after turning "[P_X]" into "[X]".
	 */
	Hashtable m_mapIsChange = new Hashtable();
	/**
	 * Join marker to the numeric code string that changeJoin parses and hands to joinSetting.
	 */
	Hashtable m_mapJoinType = new Hashtable();
	/**
	 * Join conditions built by changeJoin in non-ANSI mode, waiting to be written into a WHERE
	 * clause; cleared as soon as they are written.
	 */
	ArrayList m_saJoinOnList = new ArrayList();
	/**
	 * Arguments of the function call being parsed, indexed by position; doFunctionAnalize swaps in
	 * a fresh list for each call so nested calls keep their own arguments.
	 */
	ArrayList m_arList = new ArrayList();

    /**
     * Marker and replacement pairs applied in order with String.replace; the null row ends every
     * loop over the table. The ?nnn? rows turn numeric style codes into date format masks that
     * later serve as the third CONVERT argument, e.g. ?112? becomes yyyymmdd.
     */
    String lpOraChangeKeyword[][]= {
            { "[CASE]", 				"CASE" },
            { "[WHEN]", 				"WHEN" },
            { "[ELSE]", 				"ELSE" },
            { "[THEN]", 				"THEN" },
            { "[END]", 					"END" },
            { "[UNION]", 				"UNION" },
            { "[SYSDATE]", 				"SYSDATE" },
            { "[SYSDATE_2]", 			"CURRENT_TIMESTAMP" },

            { "[ISNULL]", 				"IFNULL" },
            { "[SUBSTR]", 				"SUBSTR" },
            { "[||]", 					"||" },
            { "[=*]", 					"(+)=" },
            { "[BIT]", 					"NUMBER(1)" },
            { "[INT]", 					"NUMBER" },
            { "[FLOAT]", 				"NUMBER" },
            { "[DECIMAL]",	 			"NUMBER" },
            { "[DATE]", 				"DATE" },
            { "[CHAR]", 				"CHAR" },
            { "[VARCHAR2]", 			"VARCHAR2" },
            { "[TEXT]", 				"LONG" },
            { "[BINARY]", 				"RAW" },
            { "[VARBINARY]", 			"LONG RAW" },
            { "[IMAGE]", 				"LONG RAW" },

            { "?0?", 					"mon dd yyyy hh:mi"		}, //0 : default  Jan 1 1900 12:00AM
            { "?100?",					"mon dd yyyy hh:mi"		}, //0 : default  Jan 1 1900 12:00AM
            { "?101?",					"mm/dd/yy"				}, //1 : mm/dd/yy  06/01/07 
            { "?102?",					"yy.mm.dd"				}, //2 : yy.mm.dd  07.06.01
            { "?103?",					"dd/mm/yy"				}, //3 : dd/mm/yy  01/06/07
            { "?104?",					"dd.mm. yy"				}, //4 : dd.mm. yy 01.06.07
            { "?105?",					"dd-mm-yy"				}, //5 : dd-mm-yy  01-06-07
            { "?106?",					"dd mon yy"				}, //6 : dd mon yy 01 Jun  07
            { "?107?",					"mon dd yy"				}, //7 : mon dd yy Jun 01 07
            { "?108?",					"hh:mi:ss"				}, //8 : hh:mi:ss  10:05:10
            { "?9?",					"mon dd, yyyy hh:mi:ss "},
            { "?109?",					"mon dd, yyyy hh:mi:ss "},// 07 : mon dd, yyyy hh:mi:ss Jun 01, 2007 10:06:51:833AM
            { "?110?",					"mm-dd-yy"				},//10 : mm-dd-yy mm-dd-yy 06-01-07 
            { "?111?",					"yy/mm/dd"				},//11 : yy/mm/dd yy/mm/dd 07/06/01 
            { "?112?",					"yyyymmdd"				},//12 : yyyymmdd yyyymmdd 20070601
            { "?13?",					"dd mon yyyy hh24:mi:ss"},
            { "?113?",					"dd mon yyyy hh24:mi:ss"},// 13 : dd mon yyyy hh24:mi:ss:mmm 01 Jun 2007 10:18:58:187
            { "?114?",					"hh24:mi:ss"		}, //14 : hh:mi:ss:mmm(24h)   10:22:59:187
            { "?120?",					"yyyy-mm-dd hh24:mi:ss"	},//20 : yyyy-mm-dd hh:mi:ss(24h)
            { "?121?",					"yyyy-mm-dd hh24:mi:ss"	},//21 : yyyy-mm-dd hh:mi:ss.mmm(24h)
            { "[SYSOBJECTS]",			"SYS.ALL_OBJECTS"	},
            { "[SYSCOLUMNS]",			"USER_TAB_COLUMNS"	},
            { "[NAME]",					"OBJECT_NAME"	},
            { "[ID]",					"OBJECT_ID"		},
            { "[CRDATE]",				"CREATED"		},
            { "[XTYPE]",				"OBJECT_TYPE"	},
            { "[TYPE]",					"OBJECT_TYPE"	},
            { "[REFDATE]",				"LAST_DDL_TIME"	},
            { "['P']",					"'PROCEDURE'"	},
            { "['S']",					"'TABLE'"		},
            { "['TR']",					"'TRIGGER'"		},
            { "['U']",					"'TABLE'"		},
            { "['V']",					"'VIEW'"		},
            { "[HOSTNAME]",				"SYS_CONTEXT('USERENV','TERMINAL')" },
            { "[LEN]",					"LENGTH"		},
            { null, 					null 			}
	};

	String lpOraAnalKeyword[] = {
		"[CONVERT]",		"#STR#",				null
	};

    /**
     * Codes read by joinSetting: 0 inner, 1 left, 2 right, 3 full; the plain and OUTER spellings
     * share a code.
     */
    String lpOraChangeJoin[][] = {
            { "[J_FULLOUTER]",				"3" },
            { "[J_LEFTOUTER]",				"1" },
            { "[J_RIGHTOUTER]",				"2" },
            { "[J_LEFT]",					"1" },
            { "[J_RIGHT]",					"2" },
            { "[J_INNER]",					"0" },
            { null,							null }
	};

    /**
     * ANSI join keywords written in place of the marker when m_bIs9i is true; the null row ends
     * the search.
     */
    String lpChangeJoin2[][] = {
            { "[J_FULLOUTER]",				"FULL OUTER JOIN" },
            { "[J_LEFTOUTER]",				"LEFT OUTER JOIN" },
            { "[J_RIGHTOUTER]",				"RIGHT OUTER JOIN" },
            { "[J_LEFT]",					"LEFT JOIN" },
            { "[J_RIGHT]",					"RIGHT JOIN" },
            { "[J_INNER]",					"INNER JOIN" },
            { null,							null }
	};

	// ---------------------------------------------------------------------
	// Property - 시작 정보
	public QueryStart getStart() {return m_Start;}
	public void setStart(QueryStart start) {m_Start = start;}

	// ---------------------------------------------------------------------
	// Property - 시스템 버전 정보
	public boolean is9i() {return m_bIs9i;}
	public void set9i(boolean bool) {m_bIs9i = bool;}

	// ---------------------------------------------------------------------
	// Property - Where조건 변환
	public boolean getHasWhere() {return m_bHasWhere;}
	public void setHasWhere(boolean bool) {m_bHasWhere = bool;}

	// ---------------------------------------------------------------------
	// 처음 시작 시 단 한번 셋팅 해준다.
	void initKeywordMap()
	{
		// The size checks make repeated calls from doAnalize and doJoinAnalizeEx fill each map
		// only once per instance.
		if( m_mapIsChange.size() == 0 )
		{
			String strKey, strData;
			for(int i=0; lpOraChangeKeyword[i][0] != null; i++)
			{
				strKey = lpOraChangeKeyword[i][0];
				strData = lpOraChangeKeyword[i][1];
				m_mapIsChange.put(strKey, strData);
			}
		}

		if( m_mapJoinType.size() == 0 )
		{
			String strKey, strData;
			for(int i=0; lpOraChangeJoin[i][0] != null; i++)
			{
				strKey = lpOraChangeJoin[i][0];
				strData = lpOraChangeJoin[i][1];
				m_mapJoinType.put(strKey, strData);
			}
		}
	}

	// ---------------------------------------------------------------------
	// 쿼리문에서 한단어를 빼낸다.
	String getOneWord(String strTemp, boolean bOutValue)
	{
		// With bOutValue false nothing is read: ms_strOne and m_nPos stay as they are, which
		// callers use to look again at the current token, such as a join or function marker.
		if( bOutValue )
		{
			ms_strOne = "";
			int nSize = strTemp.length();

			// At end of text the token stays empty, which is how every caller's loop ends.
			while( m_nPos < nSize )
			{
				char chData = strTemp.charAt(m_nPos);

				// Parsing Value List
				//-------------------------------------------
				if( 	' ' == chData
					||	'\t' == chData
					||	'\n' == chData
					||	'(' == chData
					||	')' == chData
					||	',' == chData
					||	'{' == chData
					||	'}' == chData
					||	'-' == chData
					||	'+' == chData
					||	'*' == chData
					||	'/' == chData )
				{
					// A delimiter is its own one-character token only when nothing was collected
					// yet; otherwise it is left unread for the next call. For "a(b, c)" successive
					// calls yield "a", "(", "b", ",", " ", "c", ")"; "=" and "[" are not
					// delimiters, so "[J_LEFT]" and "x=y" stay whole.
					if("" == ms_strOne)
					{
						ms_strOne = String.valueOf(chData);
						m_nPos++;
					}
					break;
				}
				else
				{
					ms_strOne += chData;
					m_nPos++;
				}
			}
		}
		return strTemp;
	}

	// ---------------------------------------------------------------------
	// '[SYSOBJECTS]' 안에 where 조건에서 owner조건을 추가한다 
	public String convertQuerySysObjectOwner(String strQuery)
	{
		// The whole query is upper-cased and the result is built from that copy, so the returned
		// text is upper-case throughout apart from the inserted owner filter.
		String strQueryUpper = strQuery.toUpperCase();
		// replaceAll changes every WHERE, including those in subqueries: "... [SYSOBJECTS] WHERE
		// [XTYPE]='U'" becomes "... [SYSOBJECTS]  where owner='_OWNER_' and  [XTYPE]='U'". Without
		// any WHERE the filter is appended at the end.
		if( -1 < strQueryUpper.indexOf("WHERE") )
			strQuery = strQueryUpper.replaceAll("WHERE", " where owner='_OWNER_' and ");
		else
			strQuery = strQueryUpper + " where owner='_OWNER_' ";

		// The placeholder takes the first owner of m_Start, or is removed when no start is set; as
		// a replaceAll replacement, "$" or "\" in the owner name are read as special characters.
		if( m_Start != null )
			strQuery = strQuery.replaceAll("_OWNER_", m_Start.getOwnerList().get(0).toString());
		else
			strQuery = strQuery.replaceAll("_OWNER_", "");

		return strQuery;
	}

	// ---------------------------------------------------------------------
	// 쿼리분석
	public String doAnalize(String strOraMap, boolean bQueryViewType)
	{
		// Cursor and pending joins persist between calls on the same instance, so both are reset
		// before parsing.
		m_nPos = 0;
		m_saJoinOnList.clear();
		initKeywordMap(); // 각각의 Hashtable Setting

		//------------------------------------------------------
		//'[SYSOBJECTS]' 안에 where 조건에서 owner조건을 추가한다
		if( -1 < strOraMap.indexOf("[SYSOBJECTS]")  )
		{
			strOraMap = convertQuerySysObjectOwner(strOraMap);
		}

		//------------------------------------------------------
		// Query Change Process - keyword
		for(int i=0; lpOraChangeKeyword[i][0] != null; i++)
		    strOraMap = strOraMap.replace(lpOraChangeKeyword[i][0], lpOraChangeKeyword[i][1]);

        //------------------------------------------------------
        // Query Change Process - owner
        strOraMap = m_Start.convOwnerInfo(strOraMap);

        //------------------------------------------------------
        // Query - "Exec"인경우는 Declare로 처리해야 된다. 그래서 따로 뺀다.
        String strUpper = strOraMap.toUpperCase().trim();
        // "[EXEC]" is not in the keyword table, so it survives the replacement pass; such text
        // skips the join and operator passes and is built into a block by doExecAnalize, which
        // starts reading at position 0.
        if(6 <= strUpper.length())
        {
            if("[EXEC]".equals(strUpper.substring(0,6)))
                return doExecAnalize(strOraMap);
        }

        //------------------------------------------------------
        // Join
		strOraMap = doJoinAnalize(strOraMap, false);

		//------------------------------------------------------
		//Query Change Process - Last Operator Change
		if( true == m_bIs9i)
		{
			// In ANSI mode the [AND] markers left inside ON conditions only need plain AND.
			strOraMap = strOraMap.replace("[AND]", "AND");
		}
		else
		{
			// Only one branch runs, and "*=" is checked first. "a.x *= b.y [AND] a.z *= b.w"
			// becomes "a.x (+) = b.y AND a.z (+) = b.w", while "a.x =* b.y [AND] c" becomes "a.x =
			// b.y (+) AND c".
			if( -1 < strOraMap.indexOf("*=") )
				strOraMap = strOraMap.replace("*=", "(+) =").replace("[AND]", "AND");
			else if( -1 < strOraMap.indexOf("=*") )
				strOraMap = strOraMap.replace("=*", "=").replace("[AND]", "(+) AND");
		}
		return strOraMap;
	}

	//----------------------------------------------------------------------------------------
	// Xml문장에서의 Join만 변환할경우는 따로 만든다.
	public String doJoinAnalizeEx(String strOraMap, boolean bQueryViewType)
	{
		// Join-only entry point with no keyword, owner or EXEC handling; bQueryViewType true
		// leaves function markers as plain text.
		m_nPos = 0;
		m_saJoinOnList.clear();
		initKeywordMap(); // 각각의 Hashtable Setting
		return doJoinAnalize(strOraMap, bQueryViewType);
	}

	// ---------------------------------------------------------------------
	// Query문장을 가져와서 Join단위로 분석한다.
	public String doJoinAnalize(String strOraMap, boolean bQueryViewType)
	{
		String strChange = "";
		// Reads from the current cursor, so the caller must have reset m_nPos first.
		String strTemp = getOneWord(strOraMap, true);

		while(ms_strOne != null && 0 < ms_strOne.length())
		{
			String strParsing = ms_strOne.toUpperCase().trim();
			// The marker test is case-sensitive on the raw token; changeJoin consumes everything
			// through the block's closing brace.
			if( 3 <= ms_strOne.length() && "[J_".equals(ms_strOne.substring(0, 3)) )
			{
				// Join 변환
				strChange += changeJoin(strTemp, bQueryViewType);
			}
			else if( (false == bQueryViewType) && (true == isFunctionWord(strParsing)) )
			{
				// 파일에서 들어온 Query이고 (#STR#메타)변환해야 하는 키워드 처리
				strChange += doFunctionAnalize(strTemp);
			}
			else if( 0 < m_saJoinOnList.size() && "WHERE".equals(strParsing) )
			{
				// Queued conditions go right after WHERE, joined by AND, and a trailing AND lets
				// the original condition follow; clearing the list means later WHEREs, e.g. in
				// subqueries, pass through untouched.
				String strChangeSaveOn = ""; // join쿼리에서 where쿼리 실행시에만
				int nJoinListSize = m_saJoinOnList.size();
				for(int i=0; i<nJoinListSize; i++)
				{
					// strChangeSaveOn starts as the "" literal, so this reference check leaves the
					// first condition without a leading AND.
					if( "" != strChangeSaveOn ) strChangeSaveOn += " AND ";
					strChangeSaveOn += m_saJoinOnList.get(i);
				}
				if( "" != strChangeSaveOn)
				{
					strChange += ms_strOne + " " + strChangeSaveOn;
					if( true == getHasWhere() ) strChange += " AND ";
				}
				else
				{
					if( true == getHasWhere() ) strChange +=ms_strOne + " ";
				}
				m_saJoinOnList.clear();
			}
			else if( 0 < m_saJoinOnList.size() && ("ORDER".equals(strParsing) || "GROUP".equals(strParsing) || "HAVING".equals(strParsing)) )
			{
				// WHERE가 없으면 넣어준다.
				strChange += " WHERE ";
				// A query with join blocks but no WHERE gets one before ORDER, GROUP or HAVING:
				// pending ["a=b (+) ", "c=d"] then ORDER gives " WHERE a=b (+)  AND c=d ORDER".
				int nJoinListSize = m_saJoinOnList.size();
				for(int i=0; i<nJoinListSize; i++)
				{
					strChange += m_saJoinOnList.get(i);
					if( i < nJoinListSize-1 )
						strChange += " AND ";
				}
				strChange += " " + ms_strOne;
				m_saJoinOnList.clear();
			}
			else
			{
			    strChange += ms_strOne;
			}

			strTemp = getOneWord(strTemp, true);
		}

		// 조인구조인상태인데, 플한 구문(Order by, Where)이 없으면 있는 구문뒤에 조건을 넣어준다
		if( 0 < m_saJoinOnList.size() )
		{
			// WHERE가 없으면 넣어준다.
			strChange += ms_strOne + " WHERE ";
			// With no WHERE, ORDER, GROUP or HAVING the conditions become a trailing WHERE clause;
			// ms_strOne is empty here, so its prefix adds nothing.
			int nJoinListSize = m_saJoinOnList.size();
			for(int i=0; i<nJoinListSize; i++)
			{
			    strChange += m_saJoinOnList.get(i);
				if( i < nJoinListSize-1 )
					strChange += " AND ";
			}
			m_saJoinOnList.clear();
		}

		return strChange;
	}

	// Join변환
	String changeJoin(String strOraMap, boolean bQueryViewType)
	{
		// Reads without advancing to keep the marker, which selects the join type at the end.
		String strTemp2 = getOneWord(strOraMap, false);
		String strTemp = ms_strOne;
		// Slots for the first table, the second table and the condition, filled in that order at
		// each top-level comma; a block with a fourth top-level part would index past the list.
		ArrayList strList = new ArrayList();
		strList.add(""); // 테이블1
		strList.add(""); // 테이블2
		strList.add(""); // 조건
		
		// Skips tokens up to and past the opening brace; without a brace the text is consumed to
		// its end.
		strTemp2 = getOneWord(strTemp2, true);
		while( 0 < ms_strOne.length() && !"{".equals(ms_strOne) )
		{
			strTemp2 = getOneWord(strTemp2, true);
		}
		strTemp2 = getOneWord(strTemp2, true);
		
		if( false == m_bIs9i)
		{
			String strCollLastStr = "";
			int nOpenCloseBracketCount = 0;
			int nTableseq = 0;

			while((ms_strOne != null) && (0 < ms_strOne.length()))
			{
				String strParsing = ms_strOne.toUpperCase().trim();

				// Depth keeps commas inside function calls or subqueries from splitting the block.
				if( "(".equals(ms_strOne) ) nOpenCloseBracketCount++;
				if( ")".equals(ms_strOne) ) nOpenCloseBracketCount--;

				// The brace has already been consumed by getOneWord, so the caller resumes just
				// after the block.
				if( "}".equals(ms_strOne) )
				{
					strList.set(nTableseq,strCollLastStr);
					break;
				}

				// Nested join blocks are converted recursively and their text joins the current
				// slot.
				if( 3 <= ms_strOne.length() && "[J_".equals(ms_strOne.substring(0, 3)) )
				{
					// Join
					strCollLastStr += changeJoin(strTemp2, bQueryViewType);
				}
				else if( (true != bQueryViewType) && (true == isFunctionWord(strParsing)) )
				{
					// Function
					strCollLastStr += doFunctionAnalize(strTemp2);
				}
				else if( 0 == nOpenCloseBracketCount && ",".equals(ms_strOne))
				{
					strList.set(nTableseq,strCollLastStr);
					nTableseq++;
					strCollLastStr = "";
				}
				else
					strCollLastStr += (ms_strOne);

				strTemp2 = getOneWord(strTemp2, true);
			}

			// The marker must be a key of lpOraChangeJoin; any other value makes the lookup null.
			String strJoinType = m_mapJoinType.get(strTemp).toString();
			strJoinType = joinSetting(strList.get(2).toString(), Integer.parseInt(strJoinType));

			// The rewritten condition is not written here; doJoinAnalize puts it into the WHERE
			// clause later.
			m_saJoinOnList.add(strJoinType);

			// Example: "[J_LEFT]{EMP e, DEPT d, e.dno = d.dno}" returns " EMP e,  DEPT d " and
			// queues " e.dno = d.dno (+) ".
			strTemp2 = " " + strList.get(0).toString() + ", " + strList.get(1).toString() + " ";
		}
		else
		{
			// Same block parsing, but nested joins are always converted with bQueryViewType false.
			String strCollLastStr = "";
			int nOpenCloseBracketCount = 0;
			int nTableseq = 0;

			while((ms_strOne != null) && (0 < ms_strOne.length()))
			{
				String strParsing = ms_strOne.toUpperCase().trim();

				if( "(".equals(ms_strOne) ) nOpenCloseBracketCount++;
				else if( ")".equals(ms_strOne) ) nOpenCloseBracketCount--;

				if( "}".equals(ms_strOne) )
				{
					strList.set(nTableseq,strCollLastStr);
					break;
				}

				if( 3 <= ms_strOne.length() && "[J_".equals(ms_strOne.substring(0, 3)) )
				{
					// Join
					strCollLastStr += changeJoin(strTemp2, false);
				}
				else if( (true != bQueryViewType) && (true == isFunctionWord(strParsing)) )
				{
					// Function
					strCollLastStr += doFunctionAnalize(strTemp2);
				}
				else if( 0 == nOpenCloseBracketCount && ",".equals(ms_strOne))
				{
					strList.set(nTableseq,strCollLastStr);
					nTableseq++;
					strCollLastStr = "";
				}
				else
					strCollLastStr += ms_strOne;

				strTemp2 = getOneWord(strTemp2, true);
			}

			// A marker not in lpChangeJoin2 is written unchanged between the tables.
			for(int i=0; lpChangeJoin2[i][0] != null; i++)
			{
				String strFrom = lpChangeJoin2[i][0];
				String strTo = lpChangeJoin2[i][1];
				if(strFrom.equals(strTemp))
				{
					strTemp = strTo;
					break;
				}
			}

			String strOn = strList.get(2).toString();
			// The earlier example gives "EMP e LEFT JOIN  DEPT d ON  e.dno = d.dno"; [AND] markers
			// inside the ON text are replaced later by doAnalize.
			strTemp2 = strList.get(0).toString() + " " + strTemp + " " + strList.get(1).toString() + " ON " + strOn;
		}
		return strTemp2;
	}

	// ---------------------------------------------------------------------
	// Function추출
	String doFunctionAnalize(String strOraMap)
	{
		String strResult = ""; // 최종 문장
		// The current token is the function marker, read without advancing so it can pick the
		// handler after the arguments are parsed.
		String strTemp2 = getOneWord(strOraMap, false);
		String strTemp = ms_strOne;

		// 첫번째 (를 만나야 한다
		strTemp2 = getOneWord(strTemp2, true);
		// The marker must be followed by "(" somewhere later in the text.
		while(!"(".equals(ms_strOne))
			strTemp2 = getOneWord(strTemp2, true);

		// (의 다음에 무조건 무언가 있다. 앞의 (라고 따지면 망한다.
		strTemp2 = getOneWord(strTemp2, true);

		String strParsing = strTemp;
		// The caller's argument list is set aside and restored at the end, so a nested call such
		// as [LEFT]([CONVERT](...), 2) leaves the outer arguments intact.
		ArrayList arOuter = m_arList;
		m_arList = new ArrayList();

		String strCollLastStr = "";
		int nOpenCloseBracketCount = 0;
		int nParamseq = 0;

		while((ms_strOne != null) && (0 < ms_strOne.length()))
		{
			String strBigLetter = ms_strOne.toUpperCase().trim();

			if( "(".equals(ms_strOne) ) nOpenCloseBracketCount++;
			if( ")".equals(ms_strOne) ) nOpenCloseBracketCount--;

			// Depth counts from just inside the opening parenthesis, so the ")" that brings it to
			// -1 closes the call and stores the last argument. For "[LEFT](NAME, 2)" the arguments
			// are "NAME" and " 2", giving "SUBSTR( NAME, 1,  2)".
			if( -1 == nOpenCloseBracketCount && ")".equals(ms_strOne) )
			{
				setAtGrow(nParamseq, strCollLastStr);
				break;
			}

			// 최상위의 (는 그냥 넘어간다.
			if( 0 < nOpenCloseBracketCount || !"(".equals(ms_strOne) )
			{
				// 함수내의 단어가 키워드인 경우
				if( 3 <= ms_strOne.length() && "[J_".equals(ms_strOne.substring(0, 3)) )
				{
					strCollLastStr += changeJoin(strTemp2, false);
				}
				else if( true == isFunctionWord(strBigLetter) )
				{
					strCollLastStr += doFunctionAnalize(strTemp2);
				}
				else if( 0 == nOpenCloseBracketCount && ",".equals(ms_strOne))
				{
					// Only commas at the call's own level separate arguments; setAtGrow pads any
					// skipped slots with "".
					setAtGrow(nParamseq, strCollLastStr);
					nParamseq++;
					strCollLastStr = "";
				}
				else
				{
					strCollLastStr += ms_strOne;
				}
			}

			strTemp2 = getOneWord(strTemp2, true);
		}

		strParsing = strParsing.trim();

		// The same six markers that isFunctionWord accepts pick the handler; any other text yields
		// an empty result.
		if("[CONVERT]".equals(strParsing))
			strResult = doConvertAnalize();
		else if("[STR]".equals(strParsing))
			strResult = doStrAnalize();
		else if("[RIGHT]".equals(strParsing))
			strResult = doRightAnalize();
		else if("[LEFT]".equals(strParsing))	
			strResult = doLeftAnalize();
		else if("[DATEDIFF]".equals(strParsing))
			strResult = doDateDiffAnalize();
		else if("[DATEADD]".equals(strParsing))	
			strResult = doDateAddAnalize();

		// Restores the caller's list, keeping nested calls separate.
		m_arList = arOuter;
		return strResult;
	}

	// DateDiff로 받아온 param을 Oracle Query형태로 변환한다.
	String doDateDiffAnalize()
	{
		String strResult = "";
		if( m_arList.size() < 2 ) return strResult;

		String strParam1 = m_arList.get(0).toString();
		String strParam2 = m_arList.get(1).toString();
		String strParam3 = m_arList.get(2).toString();
		// Arguments are unit, start and end. The unit is compared case-sensitively against
		// lowercase year, month and day, and any other unit yields "".
		String strDateType = strParam1.trim();

		String strParam2Temp = strParam2.trim();
		String strParam3Temp = strParam3.trim();

		if("year".equals(strDateType))
		{
			// Subtracts the four-digit years of two yyyymmdd values, so it counts calendar-year
			// boundaries rather than whole elapsed years.
			strResult = "TO_CHAR(TO_DATE(" + strParam3Temp	+	",'yyyymmdd'),'yyyy') - "
						+"TO_CHAR(TO_DATE(" + strParam2Temp		+	",'yyyymmdd'),'yyyy')";
		}
		else if("month".equals(strDateType))
		{
			// MONTHS_BETWEEN takes the end first, so the count is positive when the end is later,
			// and it is truncated toward zero.
			strResult = "TRUNC(TO_NUMBER(MONTHS_BETWEEN(" + strParam3Temp + "," + strParam2Temp +")))";
		}
		else if("day".equals(strDateType))
		{
			// Example: (day, A.S, A.E) gives "(TO_DATE(A.E) - TO_DATE(A.S))".
			strResult = "(TO_DATE(" + strParam3Temp + ") - TO_DATE(" + strParam2Temp + "))";
		}

		return strResult;
	}

	// DateAdd로 받아온 param을 Oracle Query형태로 변환한다.
	String doDateAddAnalize()
	{
		String strResult = ""; // 최종 문장
		if( 2 > m_arList.size() ) return strResult;

		String strParam1 = m_arList.get(0).toString();
		String strParam2 = m_arList.get(1).toString();
		String strParam3 = m_arList.get(2).toString();
		// Arguments are unit, amount and base date; every branch returns the new date as a
		// yyyymmdd string.
		String strDateType = strParam1.trim();
		String strParam2Temp = strParam2.trim();
		String strParam3Temp = strParam3.trim();

		if("year".equals(strDateType))
		{
			// Years are added as twelve months each: (year, 2, A.D) gives
			// "TO_CHAR(ADD_MONTHS(TO_DATE(A.D),2*12),'yyyymmdd')".
			strResult = "TO_CHAR(ADD_MONTHS(TO_DATE(" + strParam3Temp + ")," + strParam2Temp + "*12),'yyyymmdd')";
		}
		else if("month".equals(strDateType))
		{
			strResult = "TO_CHAR(ADD_MONTHS(TO_DATE(" + strParam3Temp + ")," + strParam2Temp + "),'yyyymmdd')";
		}
		else if("day".equals(strDateType))
		{
			// Only the day branch parses the base with an explicit yyyymmdd mask before adding the
			// day count.
			strResult = "TO_CHAR((TO_DATE(" + strParam3Temp + ",'yyyymmdd')+" + strParam2Temp +"),'yyyymmdd')";
		}

		return strResult;
	}

	// SQL Convert 처리 순서
	// 1. Convert문을 Oracle Convert로 변환
	// 	a. convert (int, 조건) → ORACLE(TO_NUMBER(조건))
	// 	b. convert (varchar(10), 조건) → ORACLE  SUBSTR(조건,앞에서부터 자리수 ) or SUBSTR(TO_CHAR(날짜),1,NumofLength)

	String doConvertAnalize()
	{
		// Arguments are target type, value and an optional format; fewer than two yields "".
		if(2 > m_arList.size()) return "";

		String strResult = ""; // 최종 문장
		String strParam1 = m_arList.get(0).toString(); // 포멧명
		String strParam2 = m_arList.get(1).toString(); // 처리 값
		String strParam3 = " ";

		if(2 < m_arList.size())
		{
			strParam3 = m_arList.get(2).toString(); // ?숫자? - 변환코드
		}

		int nLength=0;
		String strParam2Upper = strParam2.toUpperCase();

		//----------------------------------------------------------------------------------
		// Length Setting Process.
		int nConvSeat = strParam1.indexOf("(");
		int nConvEnd = strParam1.indexOf(")");

		// A size in parentheses, as in "VARCHAR2(8)", sets nLength to 8 and leaves "VARCHAR2"; the
		// size must be an integer or parseInt throws NumberFormatException.
		if( -1 != nConvSeat && -1 != nConvEnd && nConvEnd <= strParam1.length() )
		{
			String strTemp = strParam1.substring(nConvSeat+1, nConvEnd); // 자리수
			nLength = Integer.parseInt(strTemp);
			strParam1 = strParam1.substring(0, nConvSeat); // 괄호 앞의 타입명만 남긴다.
		}

		boolean bMake = false;
		// Values that look like dates are formatted with TO_CHAR only when a format argument
		// exists; a date value without one falls through to the type rules.
		if( -1 < strParam2Upper.indexOf("SYSDATE")
			|| -1 < strParam2Upper.indexOf("ADD_MONTHS")
			|| -1 < strParam2Upper.indexOf("TO_DATE")
		)
		{
		    // A format already quoted is used as is; a bare one such as "yyyymmdd" from ?112? is
		    // trimmed and quoted, so [CONVERT](VARCHAR2(8), SYSDATE, ?112?) gives "SUBSTR(
		    // TO_CHAR(  SYSDATE, 'yyyymmdd'),1,8 )".
		    if( 2 < m_arList.size() && -1 < strParam3.indexOf("'") )
			{
				strResult = "SUBSTR( TO_CHAR( " + strParam2 + ", " + strParam3 + "),1," + String.valueOf(nLength) + " )";
				bMake = true;
			}
		    else if( 2 < m_arList.size() )
		    {
		    		strResult = "SUBSTR( TO_CHAR( " + strParam2 + ", '" + strParam3.trim() + "'),1," + String.valueOf(nLength) + " )";
		    		bMake = true;
		    }
		}

		if( true != bMake )
		{
			//--------------------------------------------------------------
			// Convert( String, something)
			if( true == IsStringType(strParam1) )
			{
				if( 0 != nLength ) // Length가 정의 되지 않으면 TO_CHAR로 변환한다.
				    strResult = "SUBSTR( " + strParam2 + ", 1, " + String.valueOf(nLength) + " )";
				else
				    strResult= "TO_CHAR("+strParam2+")";
			}
			//--------------------------------------------------------------
			// Convert( Date, something)
			else if("DATE".equals(strParam1))
				strResult = "TO_DATE("+strParam2+")";
			//--------------------------------------------------------------
			// 나머지는 Number형으로 처리해 준다..
			else
				strResult = "TO_NUMBER("+strParam2+")";
		}

		return strResult;
	}

	// Operation: String Function
	// 	- STR(num) -> SUBSTR (ROUND(num, 0), 1, LENGTH(num))
	// 	- STR(num, 10) -> SUBSTR (ROUND(num, 0), 1, 10)          <-- 숫자, 자리수
	// 	- STR(num, 10, 3) -> SUBSTR (ROUND(num, 3), 1, 10)       <-- 숫자,  자리수, 소수점 자리수

	String doStrAnalize()
	{
		String strResult =""; // 초기화

		// The result depends only on the argument count; none or more than three yields "".
		// Example: [STR](A.N, 10, 2) gives "SUBSTR (ROUND(A.N,  2), 1,  10)".
		int nNum = m_arList.size();
		if(1 == nNum)
		{
			strResult = "SUBSTR (ROUND(" + m_arList.get(0) + ", 0), 1, LENGTH(" + m_arList.get(0) + "))";
		}
		else if(2 == nNum)
		{
			strResult = "SUBSTR (ROUND(" + m_arList.get(0) + ", 0), 1, " + m_arList.get(1) + ")"; 	// 숫자, 자리수
		}
		else if(3 == nNum)
		{
			strResult = "SUBSTR (ROUND(" + m_arList.get(0) + ", " + m_arList.get(2)  + "), 1, " + m_arList.get(1) + ")";   // 숫자, 자리수, 소수점 자리수
		}
		return strResult;
	}

	// Right는 공식없이 Substr로 대체
	// right(권한_Name, 5) -> SUBSTR( 권한_Name, LENGTH(권한_Name) - 4, 5)

	String doRightAnalize()
	{
		if( 2 > m_arList.size() ) return "";

		String strParam1 = m_arList.get(0).toString();
		String strParam2 = m_arList.get(1).toString();

		// The start position is LENGTH minus (n - 1): [RIGHT](CODE, 5) gives "SUBSTR( CODE,
		// LENGTH(CODE) - 4,  5)", the last five characters. The count must be an integer literal,
		// since it is parsed here.
		return "SUBSTR( " + strParam1 + ", LENGTH(" + strParam1 + ") - " + String.valueOf(Integer.parseInt(strParam2.trim())-1) + ", " + strParam2 + ")";
	}

	// LEFT
	// left(param1, 2) -> SUBSTR(param1, 1, 2)     <-- param1의 1~2번째 자리수 추출

	String doLeftAnalize()
	{
		if( 2 > m_arList.size() ) return "";
		String strParam1 = m_arList.get(0).toString();
		String strParam2 = m_arList.get(1).toString();

		// The count is copied unparsed, so unlike doRightAnalize it may be an expression.
		return "SUBSTR( " + strParam1 + ", 1, " + strParam2 + ")";
	}

	// nJoinType=0 : Inner
	// nJoinType=1 : Left (+) Outer
	// nJoinType=2 : right (+) Outer
	// nJoinType=3 : Full Outer
	String joinSetting(String strTemp, int nJoinType)
	{
		// A block without a condition part keeps the "" literal placed in changeJoin, which this
		// reference check matches, so an empty string is returned.
		if(-1 == nJoinType || "" == strTemp) return "";

		switch(nJoinType)
		{
		// Inner joins keep the condition as written; its [AND] markers are replaced later by
		// doAnalize.
		case 0:
			break;
		// Oracle 9아닐시 Left (+)
		case 1:
			// Marks the right-hand side of each condition part: "a.id = b.id [AND] a.k = b.k"
			// becomes "a.id = b.id (+) AND a.k = b.k (+) ".
			strTemp = (strTemp.replace("[AND]", "(+) AND")) + " (+) ";
			break;
		case 2:
			// Marks the left-hand side of each " = ", whose surrounding spaces are required: "a.id
			// = b.id" becomes "a.id(+) = b.id".
			strTemp =  (strTemp.replaceAll(" = ", "(+) = ")).replace("[AND]", "AND");
			break;
		case 3: 
			String strPattern1 = "<";
			String strPattern2 = ">";
			String strPattern3 = "!";

			// Conditions with <, > or ! are copied twice around "#FULL#" without (+) marks.
			if(-1 < strTemp.indexOf(strPattern1) || -1 < strTemp.indexOf(strPattern2) || -1 < strTemp.indexOf(strPattern3))
			{
				strTemp = strTemp + "#FULL#" + strTemp;
			}
			else
			{
				String strPattern4 = "=";
				String strPattern5 = "#AN";

				// Otherwise the front copy marks the left of every "=" and the back copy the
				// right: " a.id = b.id" gives " a.id (+) = b.id#FULL#a.id = b.id (+)".
				String strFront = strTemp.replaceAll(strPattern4, "(+) =");
				String strBack = strTemp.trim();

				if(-1 < strBack.indexOf(strPattern5) )
				{
					strBack = strBack.replaceAll("#AN", "(+) #AN");
				}
				else strBack += " (+)";

				strTemp = strFront + "#FULL#" + strBack;
			}
			break;
		// Unknown codes yield an empty condition.
		default:
			strTemp = "";
			break;
		}

		return strTemp;
	}

	//----------------------------------------------------------------------------------
	// 프로시져 실행
	// 실행문을 DECLARE ... BEGIN ... END; 블록으로 변환한다.

	String doExecAnalize(String strOraMap)
	{
		String strResult = ""; // 최종 문장
		// Starts at the cursor doAnalize reset to 0, so the first token is the marker dropped
		// later.
		String strTemp2 = getOneWord(strOraMap, true);

		// Parameter types in order of appearance; entry i declares placeholder v_Temp(i+1).
		ArrayList StringList = new ArrayList();

		// 분석 시작합니다.
		while((ms_strOne != null) && (0 < ms_strOne.length()))
		{
			// After a [P_ parameter the inner loop has already read the next token, so bAdd false
			// makes the next getOneWord reuse it instead of skipping it.
			boolean bAdd = false;
			String strParsing = ms_strOne.toUpperCase().trim();
			if( true == isFunctionWord(strParsing) )
			{
				strResult += doFunctionAnalize(strTemp2);
				bAdd = true;
			}
			else if( 3 <= ms_strOne.length() && "[P_".equals(ms_strOne.substring(0, 3)) )
			{
				// Procedure type을 등록하고 변수명을 일단 붙인다
				strParsing = ms_strOne.replace("[P_", "[");
				// [P_INT] becomes [INT] and then NUMBER through the keyword map; the bracketed
				// type must be a key there.
				strParsing = m_mapIsChange.get( strParsing ).toString();

				// Following whitespace and any parenthesized size join the type: [P_VARCHAR2](20)
				// gives "VARCHAR2(20)". The loop stops at the first other token at depth zero, or
				// at the end of text.
				int nOpenCloseBracketCount = 0;
				String strWord;
				String strBigLetter;

				do
				{
				strTemp2 = getOneWord(strTemp2, true);
				strWord = ms_strOne;
				strBigLetter = strWord.trim();

				if( "(".equals(strBigLetter)) nOpenCloseBracketCount++;

				// ')'가 나오는경우는 해당 place값까지만 붙인다
				if( ")".equals(strBigLetter) )
				{
					// The ")" is kept in strWord and appended below, while the cursor moves past
					// it.
					strTemp2 = getOneWord(strTemp2, true);
					nOpenCloseBracketCount--;
				}

				if( ("".equals(strBigLetter)) || (0 < nOpenCloseBracketCount) || (")".equals(strBigLetter)) )
					strParsing += strWord;

				}while( ("".equals(strBigLetter) || 0 < nOpenCloseBracketCount) && (!"".equals(strWord)) );

				// 변수 타입 등록
				StringList.add(strParsing);
				// The parameter is replaced in the call text by ", v_TempN", where N is its
				// position in StringList.
				strBigLetter = "v_Temp" + String.valueOf(StringList.size());
				strResult += ", " + strBigLetter;

				bAdd = false;
			}
			else
			{
				strResult += ms_strOne;
				bAdd = true;
			}

			strTemp2 = getOneWord(strTemp2, bAdd);
		}

		// 실행 키워드 뒤의 문장만 남긴다.
		String strTemp = strResult.trim();
		// The first six characters of the built text, the exec marker, are dropped.
		if(6 <= strTemp.length() )
			strTemp = strTemp.substring(6);
		else
			strTemp = "";
	
		strTemp = strTemp.trim();
	
		// 탭을 스페이스로 변환해 준다.
		String[] arString = { "\t", null };
		// Tabs become four spaces so the space-based splitting below also splits on them.
		String strChange="    ";

		for(int i=0; arString[i] != null; i++)
		{
			strTemp = strTemp.replaceAll(arString[i], strChange);
		}

		// The first word is the procedure name and the rest its arguments. Because the rest starts
		// with the space just found, the second lookup returns 0, strChange stays empty and the
		// whole rest, minus a leading comma, is wrapped in parentheses: "[EXEC] PKG.P [P_INT],
		// 'x'" ends as "BEGIN PKG.P(  v_Temp1, 'x'); END;".
		int nPlacePos = strTemp.indexOf(" ");
		if(-1 < nPlacePos && nPlacePos <= strTemp.length())
		{
			strResult = strTemp.substring(0, nPlacePos);
			strTemp = strTemp.substring(nPlacePos);
	
			nPlacePos = strTemp.indexOf(" ");
			if(-1 < nPlacePos && nPlacePos <= strOraMap.length() )
			{
				strChange = strTemp.substring(0, nPlacePos);
				strTemp = strTemp.substring(nPlacePos);
				strTemp = strTemp.trim();
				strTemp = ( strTemp.startsWith(",") ? strTemp.substring(1) : strTemp);
				strTemp = strChange + "( " + strTemp+ "); END;";
			}
			strResult = "BEGIN " + strResult + strTemp;
		}
		else
			strResult = strTemp;
	
		// Prepending in reverse leaves the declarations in order, giving "DECLARE v_Temp1 NUMBER;
		// BEGIN ..." for the example above.
		if (0 < StringList.size())
		{
			for(int i=StringList.size()-1; 0<=i; i--)
			{
				strTemp = "v_Temp" + String.valueOf(i+1) + " " + StringList.get(i).toString() + "; ";
				strResult = strTemp + strResult;
			}
			strResult = "DECLARE " +strResult;
		}
	
		return strResult;
	}

	// 배열추가
	void setAtGrow(int nPlace, String strSource)
	{
		// Grows the list so index nPlace exists, filling gaps with "": with size 1 and nPlace 3
		// the loop adds three entries, giving size 4, before the set.
		if( m_arList.size() <= nPlace )
		{
			int nSize = m_arList.size()-1;
			for(int i=nSize; i<nPlace; i++)
			    m_arList.add("");
		}
		m_arList.set(nPlace, strSource);
	}

	//------------------------------------------------------------------------------------
	// Type Data Compare
	boolean IsStringType(String strTemp)
	{
		// Comparison is exact and case-sensitive, so lowercase type names fall to TO_NUMBER in
		// doConvertAnalize.
		if( "CHAR".equals(strTemp)
			|| "NCHAR".equals(strTemp)
			|| "VARCHAR2".equals(strTemp)
			|| "LONG".equals(strTemp)
			|| "CHARACTER".equals(strTemp)
			|| "VARCHAR".equals(strTemp)
			|| "NVARCHAR".equals(strTemp)
			|| "TEXT".equals(strTemp)
		)
			return true;

		return false;
	}

	/**
	 * Must list the same markers that doFunctionAnalize dispatches on; callers pass the token
	 * upper-cased and trimmed.
	 */
	boolean isFunctionWord(String strTemp)
	{
		return ("[CONVERT]".equals(strTemp) ||
				"[STR]".equals(strTemp) ||
				"[RIGHT]".equals(strTemp) ||
				"[LEFT]".equals(strTemp) ||
				"[DATEDIFF]".equals(strTemp) ||
				"[DATEADD]".equals(strTemp)  );
	}
}
