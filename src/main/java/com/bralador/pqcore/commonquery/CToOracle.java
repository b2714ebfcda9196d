/*
 * Rewrites a bracket-tagged, database-neutral SQL dialect into Oracle SQL. doAnalize drives it: it
 * substitutes keywords and data types from the lookup tables and fills in the owner. It then
 * either builds an anonymous PL/SQL block for [EXEC] calls or walks the text token by token. The
 * walk shares a cursor (m_nPos) and the last token (ms_strOne) with getOneWord, so changeJoin and
 * doFunctionAnalize consume tokens from where their caller stopped and leave the cursor after
 * their closing brace or parenthesis. Join blocks become either ANSI JOIN ... ON text or
 * comma-joined tables whose (+) conditions are queued and emitted later at WHERE, ORDER, GROUP,
 * HAVING or the end of the text.
 */
package com.bralador.pqcore.commonquery;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Parsing state lives in fields and is reset at the start of doAnalize and doJoinAnalizeEx, so
 * conversions must not overlap; ms_strOne is static, so this holds across instances too.
 */
public class CToOracle 
{	
	/**
	 * Source of owner information; doAnalize calls convOwnerInfo on it without a null check, so it
	 * must be set before doAnalize runs.
	 */
	QueryStart m_Start = null; 
	/**
	 * Holds the token last read by getOneWord; callers read it right after each call, and being
	 * static it is shared by every instance.
	 */
	static String ms_strOne = ""; 
	/**
	 * Read position in the string being tokenized; getOneWord advances it, and doAnalize and
	 * doJoinAnalizeEx reset it to 0.
	 */
	int m_nPos = 0;
	/**
	 * When true, joins become ANSI JOIN ... ON clauses; when false, they become comma-separated
	 * tables with Oracle (+) conditions.
	 */
	boolean m_bIs9i = false;
	
	// Whether an AND (or the WHERE keyword itself) is appended after the join conditions at the original WHERE.
	boolean m_bHasWhere = true; 
	
	public QueryStart getStart() {
		return m_Start;
	}

	public void setStart(QueryStart oStart) {
		this.m_Start = oStart;
	}
	
	public boolean is9i() {
		return m_bIs9i;
	}

	public void set9i(boolean b9i) {
		m_bIs9i = b9i;
	}

	public boolean getHasWhere() {
		return m_bHasWhere;
	}

	public void setHasWhere(boolean bHasWhere) {
		m_bHasWhere = bHasWhere;
	}

	/**
	 * Filled lazily by initKeywordMap from lpOraChangeKeyword; doExecAnalize looks up parameter
	 * types here.
	 */
	Hashtable<Object, Object> m_mapIsChange = new Hashtable<>(); // keyword 
	/**
	 * Maps each [J_...] tag to the join code string that changeJoin parses and passes to
	 * joinSetting.
	 */
	Hashtable<Object, Object> m_mapJoinType = new Hashtable<>(); // join 	

	/**
	 * Join conditions built by changeJoin in non-9i mode, waiting for doJoinAnalize to place them
	 * in a WHERE clause; emptied once they are emitted.
	 */
	ArrayList m_saJoinOnList = new ArrayList();
	/**
	 * Arguments of the function currently being rewritten, filled by doFunctionAnalize through
	 * setAtGrow. Nested function calls use their own list and restore this one when they return.
	 */
	ArrayList m_arList = new ArrayList();
	
	//CommonQuery 키워드 , ORACLE 키워드 
	String [][] lpOraChangeKeyword = {
		{"[CASE]","CASE"},
		{"[WHEN]","WHEN"},
		{"[ELSE]","ELSE"},
		{"[THEN]","THEN"},
		{"[END]","END"},
		{"[UNION]","UNION"},
		{"[SYSDATE]","SYSDATE"},
		{"[SYSDATE_2]","TO_CHAR(SYSDATE, 'yyyy-mm-dd hh24:mi:ss')"}, // 현재 날짜와 시간
		{"[ISNULL]","NVL"},
		{"[SUBSTR]","SUBSTR"},
		{"[||]","||"}, //문자열 연결 연산자
		{"[=*]","(+)="},  //왼쪽 Join 사용
		{"[BIT]","NUMBER(1)"},
		{"[INT]","NUMBER"},
		{"[FLOAT]","NUMBER"},
		{"[DECIMAL]","NUMBER"},
		{"[DATE]","DATE"},
		{"[CHAR]","CHAR"},
		{"[VARCHAR2]","VARCHAR2"},
		{"[TEXT]","LONG"},
		{"[BINARY]","RAW"},
		{"[VARBINARY]","LONG RAW"},
		{"[IMAGE]","LONG RAW"},
		{"?0?",		"mon dd yyyy hh:mi"},
		{"?100?",	"mon dd yyyy hh:mi"}, 
		{"?101?",	"mm/dd/yy"},	
		{"?102?",	"yy.mm.dd"},		
		{"?103?",	"dd/mm/yy"},		
		{"?104?",	"dd.mm. yy"},		
		{"?105?",	"dd-mm-yy"},		
		{"?106?",	"dd mon yy"},		
		{"?107?",	"mon dd yy"},		
		{"?108?",	"hh:mi:ss"},		
		{"?9?",	"mon dd, yyyy hh:mi:ss "},			
		{"?109?","mon dd, yyyy hh:mi:ss "},		
		{"?110?",	"mm-dd-yy"},			
		{"?111?",	"yy/mm/dd"},			
		{"?112?",	"yyyymmdd"},			
		{"?13?",	"dd mon yyyy hh24:mi:ss"},			
		{"?113?",	"dd mon yyyy hh24:mi:ss"},			
		{"?114?",	"hh24:mi:ss"},			
		{"?120?",	"yyyy-mm-dd hh24:mi:ss"},			
		{"?121?",	"yyyy-mm-dd hh24:mi:ss"},			
						
		//sysobject 
		{"[SYSOBJECTS]","SYS.ALL_OBJECTS"},
		{"[SYSCOLUMNS]","USER_TAB_COLUMNS"},// sysobject 컬럼
									
		{"[NAME]","OBJECT_NAME"},
		{"[ID]","OBJECT_ID"},
		{"[CRDATE]","CREATED"},
		{"[XTYPE]","OBJECT_TYPE"},
		{"[TYPE]","OBJECT_TYPE"},
		{"[REFDATE]","LAST_DDL_TIME"},
		{"['P']","'PROCEDURE'"},	
		{"['S']","'TABLE'"},		
		{"['TR']","'TRIGGER'"},	
		{"['U']","'TABLE'"},		
		{"['V']","'VIEW'"}	,	
		{"[HOSTNAME]","SYS_CONTEXT('USERENV','TERMINAL')"},	
		
		{"[LEN]","LENGTH"}, //LEN ->  LENGTH
		
		{null,null}
	};		

	String [] lpOraAnalKeyword = {
		"[CONVERT]",
		"#STR#",
		
		
		null
	};	
	
	//Join type 정의 0: Inner 1: Left 2: Right 3: Full 
	String [][] lpOraChangeJoin = {
		{"[J_FULLOUTER]","3"},
		{"[J_LEFTOUTER]","1"},// ANSI SQL 표준 Outer Join (left outer join) 
		{"[J_RIGHTOUTER]","2"},
		{"[J_LEFT]",	"1"},
		{"[J_RIGHT]",	"2"},
		{"[J_INNER]",	"0"},			
		{null,null}
	};	

	/**
	 * Maps join tags to ANSI join keywords and is used only in 9i mode; the null row ends the
	 * scan.
	 */
	String [][] lpChangeJoin2 = 
		{
		{"[J_FULLOUTER]","FULL OUTER JOIN"},
		{"[J_LEFTOUTER]","LEFT OUTER JOIN"},
		{"[J_RIGHTOUTER]","RIGHT OUTER JOIN"},
		
		{"[J_LEFT]",	"LEFT JOIN"},
		{"[J_RIGHT]",	"RIGHT JOIN"},
		{"[J_INNER]",	"INNER JOIN"},			
		{null,null}
	};	
	
	
	/*
	 *  키워드 배열 초기화
	 */
	void initKeywordMap()
	{		
		// Each map is filled only while it is empty, so repeated calls cost nothing after the
		// first; both tables end with a null row that stops the loops.
		if(m_mapIsChange.size() == 0 )
		{
			for(int nIndex = 0; null != lpOraChangeKeyword[nIndex][0] ; nIndex++)
			{
				String strKey = lpOraChangeKeyword[nIndex][0];
				String strValue = lpOraChangeKeyword[nIndex][1];
				
				m_mapIsChange.put(strKey, strValue);
			}			
		}
				
		if(m_mapJoinType.size() == 0 )
		{
			for(int nIndex = 0; null != lpOraChangeJoin[nIndex][0] ; nIndex++)
			{
				String strKey = lpOraChangeJoin[nIndex][0];
				String strValue = lpOraChangeJoin[nIndex][1];
				m_mapJoinType.put(strKey, strValue);
			}			
		}
	}
	
	/*
	 *  지정된 위치에서 구분자가 아닌 단어가 나올 때까지 반환하는 메소드. 원본 문자열에서 구분자들은 한 글자씩 개별적으로 반환된다.
	 */
	String getOneWord(String strRead, boolean bNext)
	{
		// With bNext false nothing is read and ms_strOne keeps the previous token, which lets a
		// callee re-read the token its caller stopped on. The string is returned unchanged; only
		// m_nPos and ms_strOne carry state.
		if(bNext == true)
		{
			ms_strOne = "";

			int nLen = strRead.length() ;
			// Once m_nPos reaches the end, ms_strOne stays empty, and every caller loop treats an
			// empty token as the end of input.
			while(m_nPos < nLen)  
			{
				char cRead = strRead.charAt(m_nPos);
				// A delimiter ends the current word without being consumed; when no word has
				// started, it becomes a one-character token. Example: "a.x=b(1)" yields "a.x=b",
				// "(", "1", ")". Brackets and '=' are not delimiters, so tags such as [J_LEFT]
				// stay whole.
				if(' ' == cRead	|| '\t' == cRead  || '\n' == cRead  || 
				'(' == cRead	|| ')' == cRead   || ',' == cRead	  ||
				'{' == cRead	|| '}' == cRead   || '-' == cRead  || 
				'+' == cRead	|| '*' == cRead   || '/' == cRead  )
				{
					if("" == ms_strOne)  {
						ms_strOne = String.valueOf(cRead);
						m_nPos++;
					}
					break;
				}
				else  {
					ms_strOne = ms_strOne + cRead;
				}
		
				m_nPos++;
			}
		}

		return strRead;
	}
	
	/**
	 *  목표 쿼리에 사용할 수 없는 SysObject 컬럼값을 목표 쿼리 형식에 따라 재작성
	 */
	public String convertQuerySysObjectOwner(String strAll)
	{
		// The whole query, string literals included, is uppercased first, so the WHERE search
		// matches any case.
		strAll = strAll.toUpperCase();
		
		// Every WHERE, including ones in subqueries, gets the owner filter; when there is none, a
		// WHERE clause is appended.
		if(strAll.indexOf("WHERE") > -1)
			strAll = strAll.replaceAll("WHERE", " where owner='_OWNER_' and ");
		else {
			strAll += " where owner='_OWNER_' ";
		}
		
		// Uses the first entry of the owner list; with no m_Start the placeholder becomes empty.
		// replaceAll treats $ and \ in the owner as replacement syntax.
		strAll = strAll.replaceAll("_OWNER_", m_Start != null ? m_Start.getOwnerList().get(0) : ""); // 소유자, 첫번째 소유자로 변경
		
		return strAll;
	}
	
	/**
	 *  문자열 처리 시작
	 */
	public String doAnalize(String strAll, boolean bExecute)
	{
		// Resets the shared cursor and the pending join conditions so state from a previous query
		// does not leak in.
		m_nPos =0 ; // 초기화 
		m_saJoinOnList.clear();

		initKeywordMap();
		
		strAll = -1 < strAll.indexOf("[SYSOBJECTS]") ? convertQuerySysObjectOwner(strAll) : strAll;
		
		// 1. Keyword를 변환 값으로 바꾼다.
		for(int nCmpIndex=0 ; null != lpOraChangeKeyword[nCmpIndex][0] ; nCmpIndex++)  {
			// Tags are replaced in table order with a literal String.replace. The closing bracket
			// keeps short keys such as [DATE] from matching inside [DATEDIFF] or [DATEADD], so
			// function tags survive for the token walk.
			strAll = strAll.replace(lpOraChangeKeyword[nCmpIndex][0], lpOraChangeKeyword[nCmpIndex][1]);
		}
		
		//owner 치환
		String strOra = m_Start.convOwnerInfo( strAll );
		
		String strTmp = strOra.toUpperCase().trim();
		
		//EXEC 구문은 DECLARE v_Temp1 ...; BEGIN ... END; 형태로 변환
		if( 6 <= strTmp.length() && "[EXEC]".equals(strTmp.substring(0 , 6)))  {
			return doExecAnalize( strOra  );
		}
		
		/////// 순환을 하면서 함수 호출이 존재하면 새로 구분자단위로 들어가서 함수를 반환한다.
		
		strOra = doJoinAnalize(strOra, false);  // 3. JOIN 문 생성
		
		// In non-9i mode, a remaining *= becomes (+) = with [AND] turned into AND; otherwise =*
		// becomes = and each [AND] becomes (+) AND. When neither operator is present, [AND]
		// markers are left as they are.
		if( false ==  m_bIs9i) {
			if( -1 < strOra.indexOf("*=") )
				strOra = strOra.replace("*=" ,"(+) =").replace("[AND]", "AND");
			else if( -1 < strOra.indexOf("=*") )
				strOra = strOra.replace("=*" ,"=").replace("[AND]", "(+) AND");
		}		
		else { 
			// In 9i mode the join text keeps [AND] until here, where it becomes a plain AND.
			strOra = strOra.replace("[AND]", "AND");			
		}
		
		return strOra;
	}

	/**
	 * 논리대칭쿼리 조인 변환 지원 기능. 집계 함수 또는 상수 함수등은 재작성하지 않는다. 
	 */
	public String doJoinAnalizeEx(String strAll, boolean bExecute)
	{
		// Unlike doAnalize, this does no keyword, owner or outer-join rewriting; with bExecute
		// true, top-level function tags are left as written.
		m_nPos = 0; // 초기화 
		m_saJoinOnList.clear();
		
		initKeywordMap();

		return doJoinAnalize(strAll, bExecute);	
	}
	
	
	// 3. JOIN Query조합
	public String doJoinAnalize(String strOra, boolean bExecute)
	{
		String strRet = "";
		
		strOra = getOneWord(strOra, true) ;
		String strOne = ms_strOne;
		
		while(null != strOne && 0 < strOne.length())
		{
			String strReplace = strOne.toUpperCase().trim();

			// Join tags and function tags consume their whole construct through the shared cursor
			// and return replacement text; all other tokens are copied as they are.
			if(3 <= strOne.length() && 
					"[J_".equals(strOne.substring(0, 3))) {
				strRet += changeJoin(strOra, bExecute);
			}
			else if( !bExecute && true == isFunctionWord(strReplace) ) {
				strRet += doFunctionAnalize(strOra);
			}
			//소스 마스터 WHERE은 조인키 사이에 AND 자동변환
			else if( 0 < m_saJoinOnList.size() && "WHERE".equals(strReplace) ) {
				// Example: with "A.ID = B.ID (+) " queued and input WHERE X = 1, the output is
				// WHERE A.ID = B.ID (+)  AND  X = 1 when getHasWhere() is true.
				String strOperator = "";
				int nSize = m_saJoinOnList.size();
				
				for(int nC = 0 ; nC < nSize; nC++)
				{
					if ("" != strOperator)
						strOperator += " AND ";
					
					strOperator += m_saJoinOnList.get(nC);
				}
				
				if ("" != strOperator)	{
					strRet += strOne + " " + strOperator;
					if (getHasWhere()) strRet += " AND ";
				} 
				else if (getHasWhere()) {
					strRet += strOne + " ";
				}
				
				// Cleared so the conditions are emitted only once.
				m_saJoinOnList.clear();
			}
			else if( 0 < m_saJoinOnList.size() && ( "ORDER".equals(strReplace) ||
					"GROUP".equals(strReplace) || "HAVING".equals(strReplace) ) )  {
				// When join conditions are pending and the query has no WHERE, a WHERE clause is
				// inserted before ORDER, GROUP or HAVING.
				strRet += " WHERE ";
				int nCount = m_saJoinOnList.size();
				
				for (int i = 0; i < nCount ; i++)	 {
					strRet += m_saJoinOnList.get(i);
					if (i < nCount - 1) strRet += " AND ";
				}				
				strRet += " " + strOne;
				m_saJoinOnList.clear();
			}	
			else
				strRet += strOne;

			strOra = getOneWord(strOra, true) ;
			strOne = ms_strOne;
		}
		
		// Conditions still pending at the end of input get a trailing WHERE; strOne is empty here,
		// so only the clause is added.
		if(0 < m_saJoinOnList.size() )  {
			strRet += strOne + " WHERE ";
			
			int nCount = m_saJoinOnList.size();
			
			for (int i = 0; i < nCount ; i++)	 {
				strRet += m_saJoinOnList.get(i);
				if (i < nCount - 1) strRet += " AND ";
			}			
			m_saJoinOnList.clear();
		}	
		
		return strRet;

	}
	//Join구문변환
	String changeJoin(String strOra, boolean bExecute)
	{
		// Re-reads the [J_...] tag the caller stopped on and uses it as the join type.
		strOra = getOneWord(strOra, false) ;
		String strJoinType = ms_strOne;
		
		// Three slots hold the left table, the right table and the join condition, taken from the
		// top-level comma-separated parts of the {...} block, e.g. {A, B, A.ID = B.ID [AND] A.NO =
		// B.NO}. A fourth top-level part would index past the list.
		ArrayList arColumns = new ArrayList();
		arColumns.add("");
		arColumns.add("");
		arColumns.add("");
		
		// { 까지 이동
		strOra = getOneWord(strOra, true);
		
		// Skips to the opening brace, or to the end of the input when there is none.
		while( 0 < ms_strOne.length() && !"{".equals(ms_strOne) )	{
			strOra = getOneWord(strOra, true);
		}

		strOra = getOneWord(strOra, true);
		String strOne = ms_strOne;
		
		if(false == m_bIs9i)	{
			String strWord = "";
			String strLocalReplace = "";
			int nStack = 0;
			int nColumnIndex = 0;
			
			while(null != strOne && 0 < strOne.length())  	{
				strLocalReplace = strOne.toUpperCase().trim();
				
				if(  "(".equals(strOne) )
					nStack++;
				if(  ")".equals(strOne) )
					nStack--;
				
				if(  "}".equals(strOne) )  {//Join 끝 }
					arColumns.set(nColumnIndex, strWord);
					break;
				}
				
				// Nested join tags inside a block are rewritten recursively; in non-9i mode their
				// conditions also go to m_saJoinOnList.
				if( 3 <= strOne.length() && "[J_".equals(strOne.substring(0, 3)))  {						
					strWord += changeJoin(strOra, bExecute);
				}
				else if( !bExecute && true == isFunctionWord(strLocalReplace) ) {
					strWord += doFunctionAnalize(strOra);
				}
				else  {
					// Commas inside parentheses belong to the current part; only a comma at depth
					// 0 starts the next slot.
					if( 0 == nStack  && ",".equals(strOne) )
					{
						arColumns.set(nColumnIndex, strWord);
						nColumnIndex++;
						strWord = "";
					}
					else  {
						strWord += strOne;
					}
				}
				
				strOra = getOneWord(strOra, true) ;
				strOne = ms_strOne;				
			}

			// JoinType hashTable 확인
			String strValue = m_mapJoinType.get(strJoinType).toString();

			int nJoinCode = Integer.parseInt(strValue);
			
			// The condition is queued for doJoinAnalize, and the block is replaced by the two
			// tables, e.g. [J_LEFT]{A, B, A.ID = B.ID} gives " A,  B " and queues "A.ID = B.ID (+)
			// " with the spacing of the parts kept.
			strOne =  joinSetting(arColumns.get(2).toString(), nJoinCode);	
			m_saJoinOnList.add(strOne);
			
			strOne =  " " +  arColumns.get(0).toString() + ", " + arColumns.get(1).toString() + " ";	
		}
		else {
			String strWord  = "";
			String strLocalReplace = "";
			int nStack = 0;
			int nColumnIndex = 0;

			while(null != strOne && 0 < strOne.length())  	{
				strLocalReplace = strOne.toUpperCase().trim();
				
				if(  "(".equals(strOne) )
					nStack++;
				else if(  ")".equals(strOne) )
					nStack--;
				
				if(  "}".equals(strOne) )  {//Join 끝 }
					arColumns.set(nColumnIndex, strWord);
					break;
				}
				
				if( 3 <= strOne.length() && "[J_".equals(strOne.substring(0, 3)))  {						
					// Nested joins are always given bExecute false here.
					strWord += changeJoin(strOra, false);
				}
				else if( !bExecute && true == isFunctionWord(strLocalReplace) ) {
					strWord += doFunctionAnalize(strOra);
				}
				else  {
					if( 0 == nStack  && ",".equals(strOne) )
					{
						arColumns.set(nColumnIndex, strWord);
						nColumnIndex++;
						strWord = "";
					}
					else  {
						strWord += strOne;
					}
				}
				
				strOra = getOneWord(strOra, true) ;
				strOne = ms_strOne;
			}
			
			// Example: [J_LEFT]{A, B, A.ID = B.ID} becomes A LEFT JOIN B ON A.ID = B.ID, with the
			// spacing of the parts kept. A tag not found in lpChangeJoin2 is copied as written.
			for(int nIndex = 0; null != lpChangeJoin2[nIndex][0] ; nIndex++){
				String key = lpChangeJoin2[nIndex][0];
				String value = lpChangeJoin2[nIndex][1];
				if (key.equals(strJoinType)) {
					strJoinType = value;
					break;
				}
			}			
			String strJoinOrders = arColumns.get(2).toString();
			
			strOne =  arColumns.get(0) +  " " + strJoinType + " " + arColumns.get(1) + 
					  " ON " + strJoinOrders;
		}
		
		return strOne;		
	}

	//함수 변환
	String doFunctionAnalize(String strOra)
	{
		String strRet = "";

		// Re-reads the function tag the caller stopped on.
		strOra = getOneWord(strOra, false) ;
		String strFcn = ms_strOne;
		
		strOra = getOneWord(strOra, true);
		
		int nColumnIndex = 0;
		
		//( 찾기
		while( !"(".equals(ms_strOne) )
		{
			strOra = getOneWord(strOra, true) ;
		}

		//( 탐색 시작 함수 변환일 경우 ( 부터 분석 시작
		strOra = getOneWord(strOra, true);
		String strOne = ms_strOne;
		// Saves the caller's argument list and starts a fresh one, so a nested call such as
		// [LEFT]([CONVERT](...), 2) fills its own list; the outer list is restored before
		// returning.
		ArrayList arOuter = m_arList;
		m_arList = new ArrayList();
	
		String strWord = "";
		String strLocalReplace = "";
		int nStack = 0;
		// Depth starts at 0 after the opening parenthesis, and the ')' that drops it to -1 closes
		// the call. Depth-0 commas separate arguments; everything else, spaces included, is
		// appended to the current one. Example: [LEFT](NAME, 3) gives "NAME" and " 3", then
		// SUBSTR( NAME, 1,  3).
		while(null != strOne && 0 < strOne.length())  {
			strLocalReplace = strOne.toUpperCase().trim();
			
			if(  "(".equals(strOne) )
				nStack++;
			if(  ")".equals(strOne) )
				nStack--;
			
			if( -1 == nStack &&  ")".equals(strOne)  )
			{
				setAtGrow(nColumnIndex, strWord);
				break;
			}
			
			if( nStack != 0 || !"(".equals(strOne) ) {
				if( 3 <= strOne.length() && "[J_".equals(strOne.substring(0, 3)) ){
					strWord += changeJoin(strOra, false);
				}
				else if( true == isFunctionWord(strLocalReplace) ){
					strWord += doFunctionAnalize(strOra);
				}
				else {
					if( 	nStack == 0 &&  ",".equals(strOne)  ) {
						setAtGrow(nColumnIndex, strWord);
						nColumnIndex++;
						strWord = "";
					}
					else
						strWord += strOne;
				}
			}
			
			strOra = getOneWord(strOra, true);
			strOne = ms_strOne;
		};
		
		strOne = strFcn.trim();
		
		// A tag outside these six gives an empty result, though callers reach this method only
		// after isFunctionWord has matched.
		if( "[CONVERT]".equals(strOne) )
			strRet = doConvertAnalize();
		else if( "[STR]".equals(strOne) )
			strRet = doStrAnalize();
		else if( "[RIGHT]".equals(strOne) )
			strRet = doRightAnalize();
		else if( "[LEFT]".equals(strOne) )
			strRet = doLeftAnalize();
		else if( "[DATEDIFF]".equals(strOne) )
			strRet = doDateDiffAnalize();
		else if( "[DATEADD]".equals(strOne) )
			strRet = doDateAddAnalize();
		m_arList = arOuter;
		return strRet;	
	}
	/*
	 *  DATEDIFF 변환
	 */
	String doDateDiffAnalize(){
		if (2 > m_arList.size()) return "";
	
		String strRet = "";

		// Reads three arguments: part, start and end. The part is compared case-sensitively with
		// lowercase year, month and day, and any other value gives an empty string. Example:
		// [DATEDIFF](day, S, E) gives (TO_DATE(E) - TO_DATE(S)).
		String strDatePart = m_arList.get(0).toString();
		String strStartDate = m_arList.get(1).toString();
		String strEndDate = m_arList.get(2).toString();
		String strReplace0 = strDatePart.trim();
		String strReplace1 = strStartDate.trim();
		String strReplace2 = strEndDate.trim();
		
		if( "year".equals(strReplace0) )
		{
			// The year difference subtracts the year digits of both dates, read as yyyymmdd
			// strings, so only calendar years count.
			strRet = "TO_CHAR(TO_DATE(" + strReplace2 + ",'yyyymmdd'),'yyyy')" + " - " + 
					 "TO_CHAR(TO_DATE(" + strReplace1 + ",'yyyymmdd'),'yyyy')";
		}
		else if( "month".equals(strReplace0) )
		{
			strRet = "TRUNC(TO_NUMBER(MONTHS_BETWEEN(" + strReplace2 + "," + strReplace1 + ")))";
		}
		else if( "day".equals(strReplace0) )
		{
			strRet = "("+"TO_DATE(" + strReplace2 + ")"+ " - "+"TO_DATE(" + strReplace1 + "))";
		}
		
		return strRet;
	}
	/*
	 *  DATEADD 변환
	 */
	String doDateAddAnalize(){
		if (2 > m_arList.size()) return "";
	
		String strRet = "";

		// Arguments are part, amount and date. Example: [DATEADD](year, 2, D) gives
		// TO_CHAR(ADD_MONTHS(TO_DATE(D),2*12),'yyyymmdd'); every branch formats its result as
		// yyyymmdd.
		String strDatePart = m_arList.get(0).toString();
		String strDatePart2 = m_arList.get(1).toString();
		String strStartDate = m_arList.get(2).toString();
		String strReplace0 = strDatePart.trim();
		String strReplace1 = strDatePart2.trim();
		String strReplace2 = strStartDate.trim();
		
		if( "year".equals(strReplace0) )
		{
			strRet = "TO_CHAR(ADD_MONTHS(TO_DATE(" + strReplace2 + "),"+ strReplace1+"*12)"+",'yyyymmdd')";
		}
		else if( "month".equals(strReplace0) )
		{
			strRet = "TO_CHAR(ADD_MONTHS(TO_DATE(" + strReplace2 + "),"+ strReplace1+")"+",'yyyymmdd')";
		}
		else if( "day".equals(strReplace0) )
		{
			// The day branch parses the date as yyyymmdd, while year and month use TO_DATE with no
			// format.
			strRet = "TO_CHAR(("+"TO_DATE(" + strReplace2 + ",'yyyymmdd')+"+ strReplace1+")"+",'yyyymmdd')";
		}
		
		return strRet;
	}	

	/*
	 *  CONVERT 변환
	 */
	String doConvertAnalize()
	{
		if (2 > m_arList.size()) return "";
	
		String strConvertType = "";
		String strConvertTarget = "";
		String strConvertPattern = "";
		int nConvertSize = 0;
		String strRet = "";
		boolean bSuccess = false;
		
		// Arguments are the type, the value and an optional format pattern.
		strConvertType = m_arList.get(0).toString() ;
		strConvertTarget = m_arList.get(1).toString();
		if( 2 < m_arList.size() )
			strConvertPattern = m_arList.get(2).toString();
		
		String strTargetUpper = strConvertTarget.toUpperCase();
		
		{
			// A size inside the type, e.g. VARCHAR2(10), is split off, so nConvertSize becomes 10
			// and the type VARCHAR2; the text between the parentheses must parse as an int.
			int nBracket1 = strConvertType.indexOf("(") ; // Length
			int nBracket2 = strConvertType.indexOf(")") ;			
			
			if(	-1 != nBracket1 && -1 != nBracket2 &&  nBracket2 <= strConvertType.length() ) { 
				nConvertSize = Integer.parseInt(strConvertType.substring(nBracket1 + 1 , nBracket2));

				strConvertType = strConvertType.substring(0 , nBracket1);
			}	
		};
		
		// Date-valued targets with a pattern become SUBSTR(TO_CHAR(target, pattern), 1, size); an
		// unquoted pattern is trimmed and quoted. Example: CONVERT(VARCHAR2(10), SYSDATE, ?120?)
		// gives SUBSTR( TO_CHAR(  SYSDATE, 'yyyy-mm-dd hh24:mi:ss'),1,10 ).
		if(strTargetUpper.indexOf("SYSDATE") > -1 || 
		   strTargetUpper.indexOf("ADD_MONTHS") > -1 || 
		   strTargetUpper.indexOf("TO_DATE") > -1 )
		{
			if( 2 < m_arList.size() ) {
				
				if( -1 < strConvertPattern.indexOf("'") )
					strRet = "SUBSTR( " + "TO_CHAR( " + strConvertTarget + ", " + strConvertPattern + ")," + 
								"1," + String.valueOf(nConvertSize) + " )";
				else
					strRet = "SUBSTR( " + "TO_CHAR( " + strConvertTarget + ", '" + strConvertPattern.trim() + "'),"+
								"1," + String.valueOf(nConvertSize) + " )";
				
				bSuccess = true;
			}
		}
		
		// Otherwise the type decides: string types give SUBSTR when a size was given and TO_CHAR
		// when not, DATE gives TO_DATE, and every other type gives TO_NUMBER. Type names are
		// compared case-sensitively.
		if( !bSuccess )
		{
			if(IsStringType(strConvertType) )
			{
				if(0 != nConvertSize )
					strRet = "SUBSTR( " + strConvertTarget + ", 1, " + String.valueOf(nConvertSize) + " )";
				else
					strRet = "TO_CHAR(" + strConvertTarget + ")";
			}				
			else if( "DATE".equals(strConvertType)  )
				strRet = "TO_DATE(" + strConvertTarget + ")";	
			else
				strRet = "TO_NUMBER(" + strConvertTarget + ")";
		}
		
		return strRet;
	}
	
	// [STR] 함수 처리
	String doStrAnalize()
	{
		String strRet = "";
		int nCount = m_arList.size();
		
		// STR(value, length, decimals) rounds the value to the given decimals, or to 0, then cuts
		// it to the given length, or to its own length; other argument counts give an empty
		// string.
		if (1 == nCount)
		{
			strRet = "SUBSTR (ROUND(" + m_arList.get(0) + ", 0), 1, LENGTH(" + m_arList.get(0) + "))";
		}
		else if (2 == nCount)
		{
			strRet = "SUBSTR (ROUND(" + m_arList.get(0) + ", 0), 1, " + m_arList.get(1) + ")";
		}
		else if (3 == nCount)
		{
			strRet = "SUBSTR (ROUND(" + m_arList.get(0) + ", " + m_arList.get(2) + "), 1, " + m_arList.get(1) + ")";
		}
		
		return strRet;
	}

	// [RIGHT] 함수 처리
	String doRightAnalize()
	{
		if (2 > m_arList.size()) return "";
		
		String strRet = "";
		String column = m_arList.get(0).toString();
		String len = m_arList.get(1).toString();

		// The start position is LENGTH - (n - 1), so with n = 3 and a 10-character column SUBSTR
		// takes characters 8 to 10. The length must be an integer literal, since it is parsed with
		// Integer.parseInt after trimming.
		int nEndIndex = Integer.parseInt(len.trim()) - 1;
		strRet = "SUBSTR( " + column + ", LENGTH(" + column + ") - " + String.valueOf(nEndIndex) + ", " + len + ")";

		return strRet;
	}

	// [LEFT] 함수 처리
	String doLeftAnalize()
	{
		if (2 > m_arList.size()) return "";
		// [LEFT](col, n) keeps the first n characters.
		return "SUBSTR( " + m_arList.get(0).toString() + ", 1, " + m_arList.get(1).toString() + ")";
	}
	
	//Join셋팅
	String joinSetting(String strJoinOrders,  int nType) {
		// Turns a join condition into Oracle (+) form according to the join code; code -1 or an
		// empty condition gives an empty string.
		if(-1 == nType || "" == strJoinOrders   ){	
			strJoinOrders ="";			
		}
		else {
			switch( nType )
			{
				case 0:  //Inner
					break;
				case 1:  // Left outer join
					// Left: each [AND] becomes (+) AND and a (+) is appended, e.g. A.ID = B.ID
					// [AND] A.NO = B.NO gives A.ID = B.ID (+) AND A.NO = B.NO (+) .
					strJoinOrders = (strJoinOrders.replace("[AND]", "(+) AND"))+ " (+) ";
					break;
					
				case 2:		
					// Right outer join
					strJoinOrders = (strJoinOrders.replaceAll(" = ", "(+) = ")).replace("[AND]", "AND");
					
					break;
					
				case 3: // FULL
				{
					// Full: conditions with <, > or ! are written twice, unchanged, around the
					// #FULL# marker. Otherwise the left copy gets (+) before each = and the right
					// copy gets (+) before #AN or at its end, e.g. A.ID = B.ID gives A.ID (+) =
					// B.ID#FULL#A.ID = B.ID (+).
					if( -1 < strJoinOrders.indexOf("<")|| -1 < strJoinOrders.indexOf(">")
						|| -1 < strJoinOrders.indexOf("!") )
					{
						strJoinOrders += "#FULL#" + strJoinOrders;
						break;
					}
					
					String strTmp = strJoinOrders;
					strTmp = strTmp.replaceAll("=", "(+) =");
					
					strJoinOrders=strJoinOrders.trim();
					
					String strTail;
					if(-1 < strJoinOrders.indexOf("#AN"))
						strTail = strJoinOrders.replaceAll("#AN", "(+) #AN" );
					else				
						strTail = strJoinOrders + " (+)";

					strJoinOrders = strTmp + "#FULL#" + strTail;

					break;
				}
				// Codes other than 0 to 3 give an empty condition.
				default:
					strJoinOrders = "";
					break;
			}
		}
		
		return strJoinOrders;
	}
	
	/**
	 * Exec 함수 처리
	 */
	String doExecAnalize(String strOra) {
		String strRet = "";
		String strOne;
		
		// The cursor starts at 0, so the first token is the [EXEC] tag, which is copied here and
		// stripped later.
		strOra = getOneWord(strOra, true);
		strOne = ms_strOne;
		
		ArrayList arTypes = new ArrayList();
		
		while(null != strOne && 0 < strOne.length())
		{
			boolean isWritten = false;
			
			if(true == isFunctionWord( strOne.toUpperCase().trim() ))  {
				strRet += doFunctionAnalize(strOra);
				isWritten = true;
			}
			else if(3 <= strOne.length() && 
					"[P_".equals(strOne.substring(0, 3))) {
				
				// A parameter tag such as [P_INT] is looked up as [INT] in m_mapIsChange, giving
				// NUMBER; the tag must have an entry there.
				String strConvKeyword = strOne.replace("[P_", "[");
				String strResultTmp = m_mapIsChange.get(strConvKeyword).toString();
				String strReplace = "";
				int nBracket = 0;
				
				// Appends spaces and any parenthesized size, e.g. (10), to the type, and stops
				// after the closing parenthesis or at the first other token at depth 0. isWritten
				// stays false, so that token is re-read rather than skipped on the next pass.
				do	{
					strOra = getOneWord(strOra, true);
					strOne = ms_strOne;
					
					strReplace = strOne.trim();

					if( "(".equals(strReplace) )
						nBracket++;
					
					if( ")".equals(strReplace) ) {
						strOra = getOneWord(strOra, true);
						nBracket--;
					}

					if( "".equals(strReplace) || 0 < nBracket || ")".equals(strReplace) )
						strResultTmp += strOne;
					
				} while( ("".equals(strReplace) ||  0 < nBracket ) && !"".equals(strOne) );
				
				arTypes.add(strResultTmp);
				
				// Each parameter is replaced in the call by a numbered variable, v_Temp1, v_Temp2
				// and so on, in order of appearance.
				String strVar = "v_Temp" + String.valueOf(arTypes.size());
				
				strRet += ", " + strVar;
			}
			else {
				strRet += strOne;
				isWritten = true;
			}
			
			strOra = getOneWord(strOra, isWritten);
			strOne = ms_strOne;
		}
		
		strRet = strRet.trim();
		// Drops the first 6 characters of the trimmed output, which is meant to remove the leading
		// EXEC marker.
		strRet = (6 <= strRet.length()) ? strRet.substring(6) : "";

		strRet = strRet.trim();
		strRet = strRet.replaceAll("\t", "    ");
		
		// Splits after the procedure name and wraps the rest, minus one leading comma, as its
		// argument list. Example: "PROC , v_Temp1" gives "BEGIN PROC(  v_Temp1); END;". Text with
		// no space is left without BEGIN.
		int nBracket3 = strRet.indexOf(" ");
		if( -1 < nBracket3 && nBracket3 <= strRet.length()) {
			String str1 = strRet.substring(0, nBracket3);
			String str2 = strRet.substring(nBracket3);
			
			nBracket3 = str2.indexOf(" ");
			if( -1 < nBracket3 && nBracket3 <= strRet.length()) {				
				String str3 = str2.substring(0, nBracket3);
				String str4 = str2.substring(nBracket3).trim();
				
				if( str4.startsWith(",") )
					str4 = str4.substring(1);
						
				str2 = str3 + "( " + str4 + "); END;";
			}

			strRet = "BEGIN " + str1 + str2;
		}
		
		if( 0 < arTypes.size() ) {
			// Declarations are prepended from last to first so they read in order, e.g. DECLARE
			// v_Temp1 NUMBER; BEGIN ...
			for(int nIndex = arTypes.size() - 1 ; 0 <= nIndex; nIndex--) {
				strOne = "v_Temp" + String.valueOf(nIndex + 1) + " " + arTypes.get(nIndex) + "; ";  
				strRet = strOne + strRet;
			}
			
			strRet = "DECLARE " + strRet; 
		}
		
		return strRet;
	}

	/**
	 * 변환에 필요한 데이터 임시 저장 기능
	 */
	void setAtGrow(int nIndex, String strValue)
	{
		// Pads with empty strings until nIndex is valid: from size 0, index 2 adds three entries,
		// leaving size 3, and then index 2 is set.
		if(m_arList.size() <= nIndex)
			for(int nC = m_arList.size() - 1 ; nC < nIndex; nC++)
				m_arList.add("");
				
		m_arList.set(nIndex, strValue);
	}

	/**
	 * 문자형 타입 여부 확인 기능
	 */
	boolean IsStringType(String strCurrent)
	{
		// Names are compared exactly, so lowercase or padded type names count as non-string types.
		if("CHAR".equals(strCurrent) || "NCHAR".equals(strCurrent) || 
		   "VARCHAR2".equals(strCurrent) || "LONG".equals(strCurrent) || 
		   "CHARACTER".equals(strCurrent) || "VARCHAR".equals(strCurrent) || 
		   "NVARCHAR".equals(strCurrent) || "TEXT".equals(strCurrent))
				return true;
		
		return false;
	} 
	
	/**
	 * 함수 변환여부 확인 기능
	 */
	boolean isFunctionWord(String strKeyword)
	{
		// These are the six tags that doFunctionAnalize can rewrite; callers pass tokens that are
		// already uppercased and trimmed.
		if("[CONVERT]".equals(strKeyword) || "[STR]".equals(strKeyword) || 
		   "[RIGHT]".equals(strKeyword) || "[LEFT]".equals(strKeyword) || 
		   "[DATEDIFF]".equals(strKeyword) || "[DATEADD]".equals(strKeyword))
			return true;
		
		return false;
	}
}
