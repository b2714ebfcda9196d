/*
 * Turns a DBMgrNode tree of tables, fields, conditions, joins, unions and procedure parameters
 * into one SQL string, with makeQuery choosing a SELECT, INSERT, UPDATE, DELETE, EXEC or free-SQL
 * builder by SQL mode. Builders take each clause from a raw override string or from the nodes,
 * merge user modify strings tagged #APPEND# or #CHANGE# through getRealQueryPart, expand named
 * subqueries found through a DBMaster, and turn circled-letter alias symbols into lowercase table
 * aliases or strip them. SELECT also weaves in previous/next navigation built from the last stored
 * key condition. State copied in by open or read by serialize is shared by these builders.
 */
package com.bralador.pqbos.toplight.DocQueryMgr;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.define.ERP_INFO;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topapp.TopDoc;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topdbmanager.DBMgrNode;
import com.bralador.pqbos.topdbmanager.FieldNode;
import com.bralador.pqbos.topdbmanager.IDBMgrNode;
import com.bralador.pqbos.topdbmanager.IFieldNode;
import com.bralador.pqbos.topdbmanager.IParameterNode;
import com.bralador.pqbos.topdbmanager.ISQLNode;
import com.bralador.pqbos.topdbmanager.ParameterNode;
import com.bralador.pqbos.topdbmanager.ProcedureNode;
import com.bralador.pqbos.topdbmanager.SQLNode;
import com.bralador.pqbos.topdbmanager.SqlConditionExprNode;
import com.bralador.pqbos.topdbmanager.SqlExpressionNode;
import com.bralador.pqbos.topdbmanager.SqlJoinExprNode;
import com.bralador.pqbos.topdbmanager.SubSqlTableNode;
import com.bralador.pqbos.topdbmanager.TableNode;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class DocQueryMgr extends DBMgrNode
{
    protected TopDoc m_pDoc = null;

	/**
	 * Number under which another manager's getQueryHashMap registers this one, so replaceSubQuery
	 * can fetch it back from DBMaster by index; loaded by open or serialize.
	 */
	protected int m_nSQLIndex = -1;
	protected int m_nDBIndex = -1;
	/**
	 * Dialect selector set through setDBKind; open and serialize leave it alone. makePrevNextExpr
	 * and makeSelectQuery test 0 for a TOP 1 prefix, 2 for FIRST 1, 1 and 8 for a MIN/MAX key
	 * subquery, 4 for FETCH FIRST 1 ROWS ONLY, 5 for LIMIT 1, and non-zero values for FOR UPDATE.
	 */
	protected int m_nDBKind = 0;
	protected int m_nWorkViewID = -1;
	/**
	 * Flags loaded from the source node in open or from bits of the flag word in serialize;
	 * m_bUserEdit and m_bAutoSQL decide whether a manager is listed as a named subquery by
	 * getQueryHashMap, and m_bIsBrowse turns on field-index ordering of SELECT columns.
	 */
	protected boolean m_bAloneLoad = false;
	protected boolean m_bUserEdit = false;
	/**
	 * Positive values make isServerExecute report true; read from the archive only when the stored
	 * version is above 101, so older data keeps 0.
	 */
	protected int m_nServerUseLevel = 0;
	protected boolean m_bAutoSQL = false;
	protected boolean m_bOuterSQL = false;
	/**
	 * Set by setModifyPartSQL with part 8 and not cleared by initModifyQuery; while true,
	 * getRealQueryPart joins appended text with a single space instead of a comma or AND.
	 */
	protected boolean m_bWholeModify = false;
	protected boolean m_bIsBrowse = false;

    protected String m_strTieLoadString = "";
	
	/**
	 * Raw clause overrides: when non-empty, the matching Make...Query method returns the string as
	 * is instead of building it from nodes. Only ORDER BY, WHERE and GROUP BY have setters here,
	 * and none of the builders stores its own result back into these fields.
	 */
	protected String m_strFieldQuery = "";
	protected String m_strFromQuery = "";
	protected String m_strWhereQuery = "";
	protected String m_strGroupByQuery = "";
	protected String m_strHavingQuery = "";
	protected String m_strUnionQuery = "";
	protected String m_strOrderByQuery = "";
	protected String m_strValueQuery = "";
	/**
	 * Per-clause modify strings written by setModifyPartSQL, each starting with #APPEND# or
	 * #CHANGE#, merged into the built clause by getRealQueryPart; an empty string leaves the
	 * clause untouched. The FROM slot also holds the whole-statement modify of part 8.
	 */
	protected String m_strModifyFieldQuery = "";
	protected String m_strModifyFromQuery = "";
	protected String m_strModifyWhereQuery = "";
	protected String m_strModifyGroupByQuery = "";
	protected String m_strModifyHavingQuery = "";
	protected String m_strModifyUnionQuery = "";
	protected String m_strModifyOrderByQuery = "";
	protected String m_strModifyValueQuery = "";
    /**
     * Free SQL text rendered by makeFreeQuery in SQL mode 5; copied by open and read by serialize.
     */
    protected String m_strUserDefineSQL = "";
    protected CMapStringToString m_pTableAliasMap = null;
    /**
     * Scroll key conditions: GetScrollWhereKeyInfo renders each and adds it after "AND " for
     * UPDATE and DELETE, and a non-empty list makes isLinkedWithScroll true.
     */
    protected ArrayList<SqlConditionExprNode> m_oaScrollWhereInfoList =new ArrayList<SqlConditionExprNode>();
    /**
     * Previous/next key conditions; the navigation code reads only the last entry, and an empty
     * list makes makePrevNextExpr leave the SELECT untouched.
     */
    protected CObArray m_oaPrevNextKeyInfoList =new CObArray();
    /**
     * Field index list read from the archive when the version is above 100; null until then or
     * until setModifyFieldIndexAry replaces it.
     */
    protected CObArray m_waFieldIndexList = null;
	/**
	 * Cached result of getProcNode.
	 */
	protected ProcedureNode m_pProcNode = null;
	/**
	 * Output atom names filled by MakeFieldQuery, one slot per collected field node in the same
	 * order, including nodes whose query text is empty; null before the first node-based build.
	 */
	private String[] m_alSelectOutputAtoms;
	/**
	 * Lazy name-to-SQL-index cache built by getQueryHashMap.
	 */
	private Map<String, Integer> m_htQueryMap = null;
	
    public int getDBIndexOfManager()
    {
        return m_nDBIndex;
    }
    /**
     * Converts a 1-based table index to its lowercase alias by writing index-1 in base 26 with 'a'
     * as digit zero. Traced: 1 gives "a", 26 gives "z", 27 gives remainder 0 then 1, producing
     * "ba". The loop runs at least once, so 1..26 give one letter; indexes below 1 produce a
     * character outside a–z.
     */
    public static String getAliasStringByIndex( int nIndex )
    {
        int nTmp = nIndex-1;
        int nMod = 1;
        String sChar = "";
        do
        {
            // index 를 나눔
            nMod = nTmp%26;
            // 몫에 대한 처리
            nTmp = nTmp / 26;
            if( sChar.length() == 0 )
            {
                sChar += (char)(nMod + (int)'a');
            }
            else
            {
                sChar = (char)(nMod + (int)'a') + sChar;
            }
        }
        while( nTmp != 0 && nTmp > 0 );
        return sChar;
    }
    
    /**
     * Inverse of getAliasStringByIndex after lower-casing: each letter is weighted by a power of
     * 26 and 1 is added, so "ba" gives 1 + 1*26 + 0 = 27 and "a" gives 1. Non-letters are not
     * rejected and yield values outside that range; a lone character two below 'a' yields -1,
     * which GetAliasSymbol treats as a pass-through.
     */
    public static int GetAliasStringToInt( String sTableAlias )
    {
        sTableAlias = sTableAlias.toLowerCase();
        int nLength = sTableAlias.length();
        int nTotalIndex = 1;
        for( int i = 0; i < nLength; i++ )
        {
            int nTemp = (int)( ( sTableAlias.charAt( i ) - (int)'a' ) * Math.pow( 26.0, nLength - 1 - i ) );
            nTotalIndex += nTemp;
        }
        return nTotalIndex;
    }
    
    /**
     * Numeric form: converts the index to its letter alias first, so 27 becomes "ba" and then two
     * symbols.
     */
    public static String GetAliasSymbol( int nAlias )
    {
        String sAlias = getAliasStringByIndex( nAlias );
        return GetAliasSymbol( sAlias );
    }
    
    /**
     * Maps each alias letter to a circled-letter symbol by adding 9423 to its 1-based letter
     * number, so "a" (1) becomes ⓐ. These symbols are what replaceAliasSymbol searches for in
     * clause text and what GetTableAliasID reads back into a table index.
     */
    public static String GetAliasSymbol( String sAlias )
    {
        String sSymbol = "";
        for( int i = 0; i < sAlias.length(); i++ )
        {
            char chTemp = sAlias.charAt( i );
            int nIndex = GetAliasStringToInt( String.valueOf( chTemp ) );
            if( -1 == nIndex )
            {
                sSymbol += chTemp;
            }
            else
            {
                // 원문자(ⓐ, ⓑ ...) 기호로 변환
                sSymbol += ( (char)( nIndex + 9423 ) );
            }
        }
        return sSymbol;
    }
    
    /**
     * Prefixes the field text with its table's letter alias, e.g. table 2 and field QTY give
     * "b.QTY".
     */
    private String ConCatAliasExpr( FieldNode pFieldNode, int nTableID )
    {	
		// 변수 Link 일 경우에는 그대로 Text를 내보내고, 그 외에는 alias 를 붙여서 내보낸다.
		if ( 8 == pFieldNode.getFieldKind() ) 
		{
			return pFieldNode.getText();
		}
		else 
		{
			return getAliasStringByIndex( nTableID ) + "." + pFieldNode.getText();
		}
		
    }
    
    /**
     * Wraps the expression in a function name chosen by field kind 1..7; for kind 3 and "b.QTY"
     * the result is "SUM (b.QTY)". Kinds outside 1..7 leave the expression as is, since sResult
     * stays the empty literal.
     */
    private String ConCatFunctionExpr( FieldNode pFieldNode, String sAliasExpr )
    {
        String sResult = "";
		
        switch( pFieldNode.getFieldKind() )
        {
            case 1 :
                sResult = "AVG";
                break;
            case 2 :
                sResult = "COUNT";
                break;
            case 3 :
                sResult = "SUM";
                break;
            case 4 :
                sResult = "MIN";
                break;
            case 5 :
                sResult = "MAX";
                break;
            case 6 :
                sResult = "SUBSTRING";
                break;
            case 7 :
                sResult = "ISNULL";
                break;			
						
        }
        if( ""!= sResult )
        {
            sAliasExpr = sResult + " (" + sAliasExpr + ")";
        }
		
        return sAliasExpr;
    }
	
    /**
     * Appends " AS alias" when the field has a non-empty user alias; kind 8 expressions are
     * parenthesized first, e.g. "(x+1) AS TOTAL". An empty alias returns the input unchanged.
     */
    private String ConCatUserAliasExpr( FieldNode pFieldNode, String sAliasExpr )
    {
        if( !"".equals( pFieldNode.getAlias() ) )
        {
            if( 8 == pFieldNode.getFieldKind() )
            {
                sAliasExpr = "(" + sAliasExpr + ") AS " + pFieldNode.getAlias();
            }
            else
            {
                sAliasExpr = sAliasExpr + " AS " + pFieldNode.getAlias();
            }
        }
        return sAliasExpr;
    }
	
    /**
     * Case-insensitive lookup of a table name among nodes whose class is exactly TableNode,
     * returning that table's letter alias; the last match wins. With no match the same String
     * reference comes back, which lets ReMakeTableAlias tell the cases apart by identity.
     */
    private String FindTableAlias( String sTableName )
    {
        ISQLNode[] aTableList = getTables();
        for( ISQLNode pNode: aTableList )
        {
            Class cls = pNode.getClass();
            if( TableNode.class == cls )
            {
                TableNode pTable = (TableNode)pNode;
                String sTUpper = sTableName.toUpperCase();
                String sPTUpper = pTable.getText().toUpperCase();
                if( sTUpper.equals( sPTUpper ) )
                {
                    sTableName = getAliasStringByIndex( pTable.getTableIndex() );
                }
            }
        }
        return sTableName;
    }
	
    /**
     * Builds the table index to FROM text map used by MakeJoinExpr: subquery tables contribute
     * their rendered query, plain tables their owner-prefixed name. Tables with index -1 or kind 2
     * are skipped, and for a duplicate index the first table is kept. The DBMaster is only passed
     * on to GetRealTableName.
     */
    protected Hashtable<Integer, String> GetAliasIDToTableName( DBMaster pDBMaster )
    {
        Hashtable<Integer, String> htResult = new Hashtable<Integer, String>();
        ISQLNode[] aTableList = getTables();
		
        String sRealTableText = "";

        for( ISQLNode pNode1: aTableList )
        {
            if( null != pNode1 )
            {
                TableNode pTable = (TableNode)pNode1;
                if( -1 != pTable.getTableIndex() && 2 != pTable.getTableKind() )
                {
                    if( pNode1.isKindOf( SubSqlTableNode.class ) )
                    {
                        sRealTableText = ( (SubSqlTableNode)pNode1 ).toQuery( false );
                    }
                    else
                    {
                        sRealTableText = GetRealTableName( pDBMaster, (TableNode)pNode1 );
                    }
                    if( !htResult.containsKey( pTable.getTableIndex() ) )
                    {
                        htResult.put( pTable.getTableIndex(), sRealTableText );
                    }
                }
            }
        }
		
        return htResult;
    }
	
    public String getFieldForInsert()
    {
        String sInsertQuery = MakeInsertSelectQuery( null, true, null, -1, false, false );
        return MakeFieldQuery();
    }
	
    /**
     * Field list with alias symbols turned into "a." style prefixes when more than one table is in
     * play, or removed otherwise; the GROUP BY, HAVING and ORDER BY getters below follow the same
     * pattern.
     */
    public String getFieldForSelect()
    {
        String sFieldQuery = MakeFieldQuery();
        boolean bUseAliasSymbol = this.isUseAliasSymbol();
        String sResult = replaceAliasSymbol( sFieldQuery, bUseAliasSymbol );
		
        return sResult;
    }
	
    /**
     * Dispatches to the INSERT (1) or UPDATE (2) value renderer; any other kind yields an empty
     * string.
     */
    public String GetFieldValueQuery( FieldNode pFieldNode, int nQueryKind )
    {
        String sResult = "";
        switch( nQueryKind )
        {
			case 1 :
                sResult = GetInsertValueQuery( pFieldNode );
                break;
            case 2 :
                sResult = GetUpdateValueQuery( pFieldNode );
                break;
        }
		
        return sResult;
    }
	
    public String getGroupbyForSelect()
    {
        String sGroupByQuery = MakeGroupByQuery();
        boolean bUseAliasSymbol = this.isUseAliasSymbol();
        String sResult = replaceAliasSymbol( sGroupByQuery, bUseAliasSymbol );
		
        return sResult;
    }
	
    public String getHavingForSelect()
    {
        String sHaving = MakeHavingQuery();
        boolean bUseAliasSymbol = this.isUseAliasSymbol();
        String sResult = replaceAliasSymbol( sHaving, bUseAliasSymbol );
		
        return sResult;
    }
	
    /**
     * INSERT ... SELECT source, empty unless exactly one union node exists.
     */
    public String getInsertSelectForInsert()
    {
        return MakeInsertSelectQuery( null, true, null, -1, false, false );
    }
	
    /**
     * Uses the field's first linked variable as the inserted value, quoted unless the field kind
     * is 8; with no linked variables the literal NULL is used. Example: link "#QTY" on a kind-0
     * field gives "'#QTY'".
     */
    private String GetInsertValueQuery( FieldNode pFieldNode )
    {
        String sValue = "NULL";
        String[] aAtomLinel = pFieldNode.getLinkedVariables();
        if( aAtomLinel != null && 0 != aAtomLinel.length )
        {
            sValue = aAtomLinel[0];
            if( 8 != pFieldNode.getFieldKind() )
            {
                sValue = "'" + sValue + "'";
            }
        }
        return sValue;
    }
	
    /**
     * Comma-joins the linked variables of each field of each table in node order. A field without
     * links contributes the placeholder __NULL_LINKED_VARIABLES__ so it still takes a slot, links
     * that StringLib.isEmpty rejects are dropped, and a field with several links contributes
     * several entries.
     */
    public String getLinkedVariables()
    {
        ISQLNode[] aTableNodeList = getTables();
        StringBuilder sbResult = new StringBuilder();
        for( ISQLNode pNode: aTableNodeList )
        {
            TableNode pTable = (TableNode)pNode;
            IFieldNode[] aFieldList = pTable.getFields();
            if( ( aFieldList ) != null )
            {
                for( IFieldNode pFieldNode: aFieldList )
                {
                    String[] aAtomLinel = pFieldNode.getLinkedVariables();
                    if( null == aAtomLinel || 0 == aAtomLinel.length )
                    {
                        aAtomLinel = new String[]{ "__NULL_LINKED_VARIABLES__" };
                    }
                    
                    for( String sLink : aAtomLinel )
                    {
                        if( !StringLib.isEmpty( sLink ) )
                        {
                            if( sbResult.length() > 0 )
                            {
                                sbResult.append( "," );
                            }
                            sbResult.append( sLink );
                        }
                    }
                }
            }
            
        }
        return sbResult.toString();
    }
	
    public String getNameForProcedure()
    {
        ProcedureNode pProcNode = this.getProcNode();
        return pProcNode.getText();
    }
	
    public String getOrderbyForSelect()
    {
        String sOrderBy = MakeOrderByQuery();
        boolean bUseAliasSymbol = this.isUseAliasSymbol();
        String sResult = replaceAliasSymbol( sOrderBy, bUseAliasSymbol );
        return sResult;
    }
	
    /**
     * Collects only parameters flagged isUse, in declaration order; an absent procedure or
     * parameter array gives an empty list.
     */
    public ArrayList<IParameterNode> getParameterForProcedure()
    {
        ArrayList<IParameterNode> oaResult = new ArrayList<IParameterNode>();
		
        ProcedureNode pProcNode = getProcNode();
        if( null != pProcNode )
        {
            IParameterNode[] aInputParam = pProcNode.getParameters();
            if( null != aInputParam )
            {
                for( IParameterNode pNode: aInputParam )
                {
                    if( true == pNode.isUse() )
                    {
                        oaResult.add( pNode );
                    }
                }
            }
        }
        return oaResult;
    }
	
    /**
     * Key column of the navigation: the trimmed text of the last prev/next condition's first
     * operand, or empty when the list is empty. makePrevNextExpr sorts on it and wraps it in
     * MIN/MAX.
     */
    protected String GetPrevNextKeyExpr()
    {
        String sResult = "";

        int nCount = m_oaPrevNextKeyInfoList.getCount();
        if( 0 != nCount )
        {
            SqlConditionExprNode pNode = (SqlConditionExprNode)m_oaPrevNextKeyInfoList.get( nCount - 1 );
            if( null != pNode )
            {
                sResult = pNode.getFirstOperand().getText().trim();
            }
        }
        return sResult;
    }
	
    /**
     * Renders the last prev/next condition and, for direction 1 or 2, replaces each "=" with "<"
     * or ">"; other directions, such as -1, return the condition unchanged so it can be located
     * inside the WHERE text. Example: " AND a.NO __ISNULL_START= 5 __ISNULL_END" gets "<" in place
     * of "=" for direction 1.
     */
    protected String GetPrevNextKeyFullExpr( int nDirection )
    {
        String sResult = "";

        int nCount = m_oaPrevNextKeyInfoList.getCount();
        if( 0 != nCount )
        {
            SqlConditionExprNode pNode = (SqlConditionExprNode)m_oaPrevNextKeyInfoList.get( nCount - 1 );
            if( null != pNode )
            {
                sResult = MakeConditionQeury( pNode );
                if( 1 == nDirection )
                {
                    sResult = sResult.replace( "=", "<" );
                }
                else if( 2 == nDirection )
                {
                    sResult = sResult.replace( "=", ">" );
                }
            }
        }
        return sResult;
    }
    
    /**
     * Builds a new list holding new condition nodes, each filled through open from a stored one;
     * open on another manager reads its lists through this getter.
     */
    public CObArray getPrevNextKeyInfo()
    {
        CObArray oaResult = new CObArray();
        if( null != m_oaPrevNextKeyInfoList )
        {
            for( SqlConditionExprNode pCond : (Iterable<SqlConditionExprNode>)m_oaPrevNextKeyInfoList )
            {
                SqlConditionExprNode pNewCond = new SqlConditionExprNode();
                pNewCond.open( pCond );
                oaResult.add( pNewCond );
            }
        }
        return oaResult;
    }
    
    /**
     * Returns the cached procedure node, resolving it on first use only when exactly one procedure
     * node exists; with zero or several it returns null and tries again on the next call.
     */
    @Override
    public ProcedureNode getProcNode()
    {
        ProcedureNode pProcNode = null;
        if( null != m_pProcNode )
        {
            pProcNode = m_pProcNode;
        }
        else
        {
            ISQLNode[] aPNodeList = this.getProcedures();
            if( null != aPNodeList && 1 == aPNodeList.length )
            {
                pProcNode = (ProcedureNode)aPNodeList[0];
                m_pProcNode = pProcNode;
            }
        }
        
        return pProcNode;
    }
	
    /**
     * Prefixes the table text with an owner marker carrying the node's DB index, e.g. DB index 2
     * and ORDERS give "_OWNER_(2)ORDERS"; the DBMaster argument is not consulted.
     */
    private String GetRealTableName( DBMaster pDBMaster, TableNode pTable )
    {
        String sDBIndex = "";
        sDBIndex = "_OWNER_(" + pTable.getDBIndex() + ")";
        return sDBIndex + pTable.getText();
    }
    
    /**
     * Same copying as getPrevNextKeyInfo, for the scroll conditions, returned through the
     * ArrayList type.
     */
    public ArrayList getScrollWhereInfo()
    {
        CObArray oaResult = new CObArray();
        if( null != m_oaScrollWhereInfoList )
        {
            for( SqlConditionExprNode pCond : m_oaScrollWhereInfoList )
            {
                SqlConditionExprNode pNewCond = new SqlConditionExprNode();
                pNewCond.open( pCond );
                oaResult.add( pNewCond );
            }
        }
        return oaResult;
    }
	
    /**
     * Concatenates each scroll condition's non-empty query text, each preceded by "AND " with no
     * leading space; callers append the result directly after the WHERE text or use it alone.
     */
    private String GetScrollWhereKeyInfo()
    {
        String sWhereExpr = "";
        if( null !=m_oaScrollWhereInfoList )
        {
            for( int i = 0; i < m_oaScrollWhereInfoList.size(); i++ )
            {
                SqlConditionExprNode pCond = m_oaScrollWhereInfoList.get( i );
                String sEachWhere = pCond.toQuery();
                if( !"".equals( sEachWhere ) )
                {
                    sWhereExpr += "AND " + sEachWhere;
                }
            }
        }
        return sWhereExpr;
    }
    
    public int getSQLIndex()
    {
        return m_nSQLIndex;
    }
	
    /**
     * Reads leading circled-letter symbols from an operand's text and returns the table index they
     * spell, or 0 when the text is null, empty or starts with anything else. Each symbol is turned
     * back into its letter until the first non-symbol, so ⓑ followed by a column name gives "b",
     * hence 2.
     */
    private int GetTableAliasID( String sAliasString )
    {
        int nDefultIndex = 0;
        if( null != sAliasString && "" !=sAliasString )
        {
            sAliasString = sAliasString.trim();
            String sAlias = "";
            for( int i = 0; i < sAliasString.length(); i++ )
            {
                char chTmpChar = sAliasString.charAt( i );
                int nSymbol = (int)chTmpChar;
				
                // Accepts only code points 9424..9449, the 26 symbols GetAliasSymbol produces for
                // letters a..z.
                if( !( nSymbol - 9423 > 0 && nSymbol - 9423 < 27 ) )
                {
                    break;
                }
                nDefultIndex = nSymbol - 9423;
                sAlias += getAliasStringByIndex( nDefultIndex );
            }
            if( "" == sAlias )
            {
                return 0;
            }
            else if( -1 == GetAliasStringToInt( sAlias ) )
            {
                return 0;
            }
            else
            {
                return GetAliasStringToInt( sAlias );
            }
        }
        else
        {
            return 0;
        }
    }
	
    /**
     * DELETE, INSERT and UPDATE target: outside SELECT mode this is the first table's query text
     * only.
     */
    public String getTableForDelete()
    {
        return MakeFromQuery();
    }
	
    public String getTableForInsert()
    {
        return MakeFromQuery();
    }
	
    /**
     * SELECT source: the raw FROM override when set, otherwise the inherited joined FROM text,
     * with alias symbols converted.
     */
    public String getTableForSelect()
    {
        String sFromQuery = MakeSelectFromQuery( null, 0, 0, true );
        boolean bUseAliasSymbol = this.isUseAliasSymbol();
        String sResult = replaceAliasSymbol( sFromQuery, bUseAliasSymbol );
		
        return sResult;
    }
	
    public String getTableForUpdate()
    {
        return MakeFromQuery();
    }
	
    /**
     * Owner-prefixed table name with the +Y/+W/+P/+O placeholders filled from global info,
     * followed by the letter alias when aliases are in use and the table has an index, e.g.
     * "_OWNER_(1)ORDERS a".
     */
    private String GetTableString( TableNode pTable, DBMaster pMaster, boolean bUseAliasSymbol )
    {
        String sOwnerTableName = GetRealTableName( pMaster, pTable );
        sOwnerTableName = replaceERPInfoInTable( pMaster, sOwnerTableName );

        String result = "";
        if( true == bUseAliasSymbol )
        {
            if( -1 != pTable.getTableIndex() )
            {
                result = sOwnerTableName + " " + getAliasStringByIndex( pTable.getTableIndex() );
            }
            else
            {
                result = sOwnerTableName;
            }
        }
        else
        {
            result = sOwnerTableName;
        }

        return result;
    }
    
    /**
     * Adds the WITH(ROWLOCK) hint for query kind 6 when nIsClientBind is 0; other kinds return the
     * plain table string.
     */
    private String GetTableString( TableNode pTable, DBMaster pMaster, int nQueryKind, int nIsClientBind, boolean bUseAliasSymbol )
    {
        String sResult = GetTableString( pTable, pMaster, bUseAliasSymbol );
        if( 6 == nQueryKind && ( 0 == nIsClientBind ) )
        {
            String sRowLock = "WITH(ROWLOCK)";
            sResult += " " + sRowLock;
        }
        return sResult;
    }
	
    /**
     * Union text rendered with the alias flag on and no DBMaster, so named subqueries inside union
     * parts stay unexpanded.
     */
    public String getUnionForSelect()
    {
        return MakeUnionQuery( null, true );
    }
	
    /**
     * SET item for UPDATE: "COL = value", where the value follows GetInsertValueQuery, e.g. "QTY =
     * '#QTY'".
     */
    private String GetUpdateValueQuery( FieldNode pFieldNode )
    {
        String sValue = pFieldNode.getText() + " = ";
        sValue += GetInsertValueQuery( pFieldNode );
        return sValue;
    }
    
	@Override
	public String getUserDefineSQL()
	{
		return m_strUserDefineSQL;
	}
	
    /**
     * Returns the INSERT ... SELECT text when a single union exists, else the comma-joined VALUES
     * list.
     */
    public String getValueForInsert()
    {
        String sInsertSelecql = MakeInsertSelectQuery( null, true, null, -1, false, false );
        if( sInsertSelecql.length() != 0 )
        {
            return sInsertSelecql;
        }
        else
        {
            return MakeInsertValueQuery();
        }
    }
	
    public String getValueForUpdate()
    {
        return MakeUpdateValueQuery();
    }
	
    /**
     * Renders one value per field of the table in field order; auto-increment fields are kept but
     * wrapped in "[<" and ">]" markers.
     */
    private ArrayList<String> GetValueQuery( TableNode pTable, int nQueryKind )
    {
        ArrayList<String> oaResult = new ArrayList<String>();
        FieldNode[] aFieldList = (FieldNode[])pTable.getFields();
        if( null != aFieldList && 0 != aFieldList.length )
        {
            for( FieldNode pTempField: aFieldList )
            {
                if( pTempField.isAutoIncrease() )
                {
                    oaResult.add( "[<" + GetFieldValueQuery( pTempField, nQueryKind ) + ">]" );
                }
                else
                {
                    oaResult.add( GetFieldValueQuery( pTempField, nQueryKind ) );
                }
            }
        }
        return oaResult;
    }

    public int getViewID()
    {
        return m_nWorkViewID;
    }
	
    /**
     * Strips alias symbols regardless of table count, matching how makeDeleteQuery treats its
     * WHERE.
     */
    public String getWhereForDelete()
    {
        String sWhereQuery = MakeWhereQuery();
        String sResult = replaceAliasSymbol( sWhereQuery, false );
		
        return sResult;
    }
    
    public String getWhereForSelect()
    {
        String sWhereQuery = MakeWhereQuery();
        boolean bUseAliasSymbol = this.isUseAliasSymbol();
        String sResult = replaceAliasSymbol( sWhereQuery, bUseAliasSymbol );
		
        return sResult;
    }
	
    /**
     * WHERE text for scroll use: node or override conditions merged with the WHERE modify string,
     * named subqueries expanded through the given DBMaster, and alias symbols converted by table
     * count.
     */
    public String makeScrollWhereStatement( DBMaster pMaster )
    {
        String sResult = "";
        int nQueryKind = this.m_nDBKind;
        boolean bUseAliasSymbol = this.isUseAliasSymbol();
		
        // Where문에 대한 처리 Part
        String sProcWhereQuery = MakeWhereQuery();
        sProcWhereQuery = getRealQueryPart( sProcWhereQuery, m_strModifyWhereQuery, 1 );
        sProcWhereQuery = replaceSubQuery( pMaster, sProcWhereQuery );
        sProcWhereQuery = replaceAliasSymbol( sProcWhereQuery, bUseAliasSymbol );
		
        sResult = sProcWhereQuery;
		
        return sResult;
    }
	
    /**
     * UPDATE WHERE text including scroll keys; alias symbols are stripped rather than converted.
     */
    public String getWhereForUpdate()
    {
        String sWhereQuery = MakeWhereQuery();
        String sWhereExpr = GetScrollWhereKeyInfo();
        if( !"".equals( sWhereExpr ) )
        {
            if( "".equals( sWhereQuery ) )
            {
                sWhereQuery = sWhereExpr;
            }
            else
            {
                sWhereQuery += sWhereExpr;
            }
        }
        sWhereQuery = replaceAliasSymbol( sWhereQuery, false );
		
        return sWhereQuery;
    }
        
    @Override
    public boolean isAutoSQL()
    {
        return m_bAutoSQL;
    }
    
    @Override
    public boolean isBrowse()
    {
        return m_bIsBrowse;
    }
    
    public boolean isServerExecute()
    {
        if( m_nServerUseLevel > 0 )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public int getServerUseLevel()
    {
        return m_nServerUseLevel;
    }
	
    public boolean isLinkedWithScroll()
    {
        if( 0 != m_oaScrollWhereInfoList.size() )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
	
    /**
     * Counts non-null tables whose kind is not 2; aliases are used only when more than one is
     * found, so a single-table query gets its alias symbols removed. Each non-null entry is cast
     * to TableNode.
     */
    protected boolean isUseAliasSymbol()
    {
        ISQLNode[] aTableNodeList = this.getTables();
        int nResult = 0;
        for( ISQLNode pNode: aTableNodeList )
        {
            if( null != pNode && 2 != ( (TableNode)pNode ).getTableKind() )
            {
                nResult++;
            }
        }

        if( nResult > 1 )
            return true;
        else
        return false;
    }
    
    /**
     * Renders one condition node as SQL. Each operand becomes empty when absent, a parenthesized
     * subquery when it is a DBMgrNode, or its text otherwise; an empty first operand yields an
     * empty string, dropping the whole condition.
     */
    protected String MakeConditionQeury( SqlConditionExprNode pCond )
    {
        String sOP1, sOP2, sOP3;
        ISQLNode pFirstOperand = pCond.getFirstOperand();
        if( null == pFirstOperand )
        {
            sOP1 = "";
        }
        else if( pFirstOperand.isKindOf( DBMgrNode.class ) )
        {
            sOP1 = "(" + ( (DBMgrNode)pFirstOperand ).toQuery() + ")";
        }
        else
        {
            sOP1 = ( (SQLNode)pFirstOperand ).getText();
        }
		
        ISQLNode pSecondOperand = pCond.getSecondOperand();
        if( null == pSecondOperand )
        {
            sOP2 = "";
        }
        else if( pSecondOperand.isKindOf( DBMgrNode.class ) )
        {
            sOP2 = "(" + ( (DBMgrNode)pSecondOperand ).toQuery() + ")";
        }
        else
        {
            sOP2 = ( (SQLNode)pSecondOperand ).getText();
        }
		
        ISQLNode pThirdOperand = pCond.getThirdOperand();
        if( null == pThirdOperand )
        {
            sOP3 = "";
        }
        else if( pThirdOperand.isKindOf( DBMgrNode.class ) )
        {
            sOP3 = "(" + ( (DBMgrNode)pThirdOperand ).toQuery() + ")";
        }
        else
        {
            sOP3 = ( (SQLNode)pThirdOperand ).getText();
        }

        if( 0 == sOP1.length() )
        {
            return sOP1;
        }
        StringBuilder oResult = new StringBuilder();
        oResult.append( sOP1 );
		
        // Operators 0..5 index this table and are wrapped in __ISNULL_START/__ISNULL_END markers;
        // "a.NO", operator 0 and "5" give "a.NO __ISNULL_START= 5 __ISNULL_END". An empty second
        // operand leaves just the first operand.
        String[] asTable = { "=", ">", "<", ">=", "<=", "<>" };
        switch( pCond.getOperator() )
        {
        	case 0 :
            case 1 :
            case 2 :
            case 3 :
            case 4 :
            case 5 :
            {
                if( sOP2.length() > 0 )
                {
                    oResult.append( " __ISNULL_START" + asTable[pCond.getOperator()] + " " + sOP2 + " __ISNULL_END" );
                }
            }
                break;
            // BETWEEN needs both the second and third operand; with either missing only the first
            // operand is written.
            case 6 :
            {
                if( sOP2.length() > 0 )
                {
                    if( sOP3.length() > 0 )
                    {

                        oResult.append( " BETWEEN " + sOP2 + " AND " + sOP3 );
                    }
                }
            }
                break;
            case 7 :
            {
                if( sOP2.length() > 0 )
                {
                    oResult.append( " IN (" + sOP2 + ")" );
                }
            }
                break;
            case 8 :
            {
                if( sOP2.length() > 0 )
                {
                    oResult.append( " NOT IN (" + sOP2 + ")" );
                }
            }
                break;
            // Operators 9 and 10 build prefix and substring LIKE patterns by putting the operand
            // text inside quotes with %, so "AB" gives LIKE 'AB%' or LIKE '%AB%'.
            case 9 :
            {
                if( sOP2.length() > 0 )
                {
                    oResult.append( " LIKE '" + sOP2 + "%'" );
                }
            }
                break;
            case 10 :
            {
        	   if(sOP2.length() > 0)
                {
                    oResult.append( " LIKE '%" + sOP2 + "%'" );
                }
			}
        }

        String sNameStr = oResult.toString();

		// Connector 0 or 1 is placed before the condition with surrounding spaces, so conditions
		// concatenate directly; any other value, such as the -1 set in MakeJoinExpr, leaves no
		// connector.
		switch( pCond.getAndOr() )
		{
			case 0 :
	        {
                sNameStr = " AND " + sNameStr;
            }
	            break;
            case 1 :
            {
                sNameStr = " OR " + sNameStr;
            }
	            break;
		}

        return sNameStr;
    }
	
    /**
     * Builds DELETE FROM target [WHERE ...] from the first table. The FROM and WHERE modify
     * strings are merged, alias symbols stripped and named subqueries expanded before assembly.
     */
    protected String makeDeleteQuery( DBMaster pMaster, boolean bAppendFrom, CObArray waDelIndex, int nPrevKeyPos, boolean bWholeWhere, boolean bUpdateWithScroll )
    {
        String sFromQuery = MakeFromQuery();
        String sWhereQuery = MakeWhereQuery();
		
        // bWholeWhere true keeps only the node WHERE; otherwise the scroll key conditions follow
        // it directly.
        if( !bWholeWhere )
        {
            String sWhereExpr = "";
            sWhereExpr = GetScrollWhereKeyInfo();
            if( !"".equals( sWhereExpr ) )
            {
                if( "".equals( sWhereQuery ) )
                {
                    sWhereQuery = sWhereExpr;
                }
                else
                {
                    sWhereQuery += sWhereExpr;
                }
            }
        }
        String sModifyFromQuery = m_strModifyFromQuery;
        String sModifyWhereQuery = m_strModifyWhereQuery;
		sFromQuery = getRealQueryPart( sFromQuery, sModifyFromQuery, 0 );
        sWhereQuery = getRealQueryPart( sWhereQuery, sModifyWhereQuery, 1 );
     	
        String sRealFromQuery = replaceAliasSymbol( sFromQuery, false );
        sRealFromQuery = replaceSubQuery( pMaster, sRealFromQuery );

        sWhereQuery = replaceAliasSymbol( sWhereQuery, false );
        String sRealWhereQuery = replaceSubQuery( pMaster, sWhereQuery );
		
        // An empty WHERE after merging gives an unconditional DELETE.
        if( sRealWhereQuery.length() == 0 )
        {
            sRealWhereQuery = "DELETE FROM " + sRealFromQuery;
        }
        else
        {
            sRealWhereQuery = "DELETE FROM " + sRealFromQuery + " WHERE " + sRealWhereQuery;
        }
        return sRealWhereQuery;
    }
    
    /**
     * Builds the SELECT or INSERT column list. A non-empty m_strFieldQuery wins; otherwise fields
     * come from each non-null table in node order, are ordered by field index for browse SELECTs,
     * rendered with toQuery (empty renderings skipped), rewritten to aliases and joined with " ,
     * ". The node path also refills m_alSelectOutputAtoms, which the override path leaves as it
     * was.
     */
    public String MakeFieldQuery()
    {
        // 만들어진 Field Query가 있으면 현재 만들어져 있는 Query를 던짐
        if( "" != m_strFieldQuery )
        {
            return m_strFieldQuery;
        }
		
        ArrayList<String> oaFieldQueryList = new ArrayList<String>();
		
        String sFieldQuery = "";
        ArrayList<IFieldNode> oaFieldNodeList = new ArrayList<IFieldNode>();
		
        // 테이블의 모든 필드를 수록한다.
        ISQLNode[] aTableList = getTables();
        for( ISQLNode pNode: aTableList )
        {
            if( null != pNode )
            {
                TableNode pTable = (TableNode)pNode;
                if( pTable.getFields() != null )
                {
                    IFieldNode[] aField = pTable.getFields();
                    if( aField != null )
                    {
                        for( IFieldNode pTempNode: aField )
                        {
                            oaFieldNodeList.add( pTempNode );
                        }
                    }
                }
            }
        }
		
        // Sorting happens only in SELECT mode with the browse flag; Collections.sort is stable, so
        // fields sharing an index keep table order.
        if( 0 == getSqlMode() && true == isBrowse() )
        {
            Collections.sort( oaFieldNodeList, new FieldIndexComparer() );
        }
		
        // The atom array is sized from the node list, not the query list, so slot i always matches
        // field node i.
        m_alSelectOutputAtoms = new String[oaFieldNodeList.size()];
		
        for( int i = 0; i < oaFieldNodeList.size(); i++ )
        {
            IFieldNode pFieldNode = oaFieldNodeList.get( i );			
			
            String sFieldNodeQuery = pFieldNode.toQuery();
            if( sFieldNodeQuery.length() != 0 )
            {
                oaFieldQueryList.add( sFieldNodeQuery );
            }
			
            // 연결 변수 이름 앞의 # 은 떼어낸다.
            String sAtomChar = "";
            String[] aAtomName = pFieldNode.getLinkedVariables();
            if( null != aAtomName && 0 != aAtomName.length )
            {
                sAtomChar = aAtomName[0];
                if( sAtomChar.indexOf( "#" ) == 0 )
                {
                    sAtomChar = sAtomChar.replaceFirst( "#", "" );
                }
            }
            // Slots for fields without linked variables hold an empty string.
            m_alSelectOutputAtoms[i] = sAtomChar;
        }
		
        // 여기서 테이블 네임을 모두 alias 로 바꿔줌. 쿼리 변경
        ReMakeTableAlias( oaFieldQueryList, this.isUseAliasSymbol() );
		
        // 하나의 구조체로 된 Field를 String형태로 만들어줌
        sFieldQuery = StringLib.joinArray( " , ", oaFieldQueryList.toArray( new String[oaFieldQueryList.size()] ) );
		
        return sFieldQuery;
    }
	
    /**
     * Mode 5: starts from the user's free SQL and applies the whole-statement modify string (part
     * 8, kept in the FROM slot), so #CHANGE# replaces the text and #APPEND# adds after a space,
     * then expands named subqueries. Because part 8 shares the FROM slot, a later FROM modify
     * overwrites it.
     */
    protected String makeFreeQuery( DBMaster pDBMaster, boolean bUseScroll )
    {
        String sResult = m_strUserDefineSQL;
		
        sResult = getRealQueryPart( sResult, m_strModifyFromQuery, 8 );
        // 부속 쿼리 처리
        sResult = replaceSubQuery( pDBMaster, sResult );		
        return sResult;
    }
	
	/**
	 * Uses the raw FROM override when set. In SELECT mode the inherited getSelectFromQuery
	 * supplies the joined table list; in other modes only the first table's query text is used,
	 * and an empty array or null first entry gives an empty string.
	 */
	private String MakeFromQuery()
	{		
        if( "" != m_strFromQuery )
        {
            return m_strFromQuery;
        }
		
        String sFromQuery = "";
        if( 0 == getSqlMode() )
        {
            sFromQuery = getSelectFromQuery();
        }
        else
        {
            // Select 가 아닌 경우 1개의 테이블만 사용
            ISQLNode[] aFromQueryList = this.getTables();
            if( aFromQueryList.length > 0 && null != aFromQueryList[0] )
            {
                sFromQuery = ( (TableNode)aFromQueryList[0] ).toQuery();
            }	 
        }
		
        return sFromQuery;
    }
	
    /**
     * GROUP BY list from the override or from each group node's toQuery joined with " , "; no
     * group nodes give an empty string.
     */
    private String MakeGroupByQuery()
    {
        String sResult;
		
        if( !"".equals( m_strGroupByQuery ) )
        {
            return m_strGroupByQuery;
        }
		
        ArrayList<String> alGroupByList = new ArrayList<String>();
		
        // Group By의 Query를 만들어준다.
        ISQLNode[] aGroupList = this.getGroupBy();
        if( null != aGroupList )
        {
            for( ISQLNode pNode: aGroupList )
            {
                alGroupByList.add( pNode.toQuery() );
            }
        }
		
        sResult = StringLib.joinArray( " , ", alGroupByList.toArray( new String[alGroupByList.size()] ) );
		
        return sResult;
    }
    
    /**
     * HAVING text from the override or from the having nodes' query text, concatenated with no
     * separator added.
     */
    private String MakeHavingQuery()
    {
        String sResult = "";
		
        if( !"".equals( m_strHavingQuery ) )
        {
            return m_strHavingQuery;
        }
		
        StringBuilder sbHavingQuery = new StringBuilder();
		
        // Having의 Query를 만들어준다.
        ISQLNode[] aHavingList = this.getHaving();
        if( null != aHavingList )
        {	
            for( ISQLNode pNode: aHavingList )
            {
                sbHavingQuery.append( pNode.toQuery() );
            }
        }
		
        sResult = sbHavingQuery.toString();
        return sResult;
    }
    
    /**
     * Builds INSERT INTO target(fields) followed by either the single union's SELECT or
     * VALUES(...). The FROM, field and value parts each get their modify strings (parts 0, 5, 6),
     * stripped alias symbols and subquery expansion; the INSERT ... SELECT text goes in as
     * rendered.
     */
    protected String makeInsertQuery( DBMaster pDBMaster, boolean bUseAliasSymbol, CObArray oaAtomIndexList, int nRightBottomAtomIndex, boolean bWholeKey, boolean bUpdateWithScroll )
    {
        String sInsertQuery = "";
		
        String sFromQuery = MakeFromQuery();
        String sInsertSelecql = MakeInsertSelectQuery( pDBMaster, bUseAliasSymbol, oaAtomIndexList, nRightBottomAtomIndex, bWholeKey, bUpdateWithScroll );
		int nInsertSelect = 1;
		
        if( sInsertSelecql.length() == 0 )
        {
            nInsertSelect = 0;
        }
        else
        {
            nInsertSelect = 1;
        }
		
        String sFieldQuery = MakeFieldQuery();
        
		String sValueQuery = "";
        sValueQuery = MakeInsertValueQuery();
		
		String sModifyFromQuery = m_strModifyFromQuery;
        String sModifyFieldQuery = m_strModifyFieldQuery;
        String sModifyValueQuery = m_strModifyValueQuery;
		
		sFromQuery = getRealQueryPart( sFromQuery, sModifyFromQuery, 0 );
        sFieldQuery = getRealQueryPart( sFieldQuery, sModifyFieldQuery, 5 );
		sValueQuery = getRealQueryPart( sValueQuery, sModifyValueQuery, 6 );
		
        String sFromString = replaceAliasSymbol( sFromQuery, false );
		sFromString = replaceSubQuery( pDBMaster, sFromString );
		
        String sFields = replaceAliasSymbol( sFieldQuery, false );
        sFields = replaceSubQuery( pDBMaster, sFields );
		
        String sValues = replaceAliasSymbol( sValueQuery, false );
        sValues = replaceSubQuery( pDBMaster, sValues );
		
        if( 1 == nInsertSelect )
        {
            sInsertQuery = "INSERT INTO " + sFromString + "(" + sFields + ")" + " " + sInsertSelecql;
        }
        else
        {
            sInsertQuery = "INSERT INTO " + sFromString + "(" + sFields + ")" + " VALUES (" + sValues + ")";
        }
		
        return sInsertQuery;
    }
    
    /**
     * Renders the union node only when exactly one exists, through a new DocQueryMgr opened on it
     * and its no-argument toQuery, i.e. without a DBMaster. Zero or several unions give an empty
     * string, which makes INSERT fall back to VALUES.
     */
    private String MakeInsertSelectQuery( DBMaster pDBMaster, boolean bUseAliasSymbol, CObArray oaAtomIndexList, int nRightBottomAtomIndex, boolean bWholeKey, boolean bUpdateWithScroll )
    {
        String sInsertSelectSql = "";
		
        ISQLNode[] aUnions = this.getUnions();
        if( null != aUnions && 1 == aUnions.length )
        {
            DBMgrNode pUnion = (DBMgrNode)aUnions[0];
            DocQueryMgr pSubQueryManager = new DocQueryMgr();
            pSubQueryManager.open( pUnion );
            
            sInsertSelectSql = pSubQueryManager.toQuery();
        }
		
        return sInsertSelectSql;
    }
	
    /**
     * VALUES list for INSERT from the value override or from tables whose kind is not 1, one entry
     * per field in table order, joined with " , ".
     */
    public String MakeInsertValueQuery()
    {
        if( "" != m_strValueQuery )
        {
            return m_strValueQuery;
        }
		
        ArrayList<String> alValueQuery = new ArrayList<String>();
		
        ISQLNode[] aTableList = getTables();
        for( ISQLNode pNode: aTableList )
        {
            if( null != pNode )
            {
                TableNode pTable = (TableNode)pNode;
                if( 1 != pTable.getTableKind() )
                {
                    ArrayList<String> arFieldValue = GetValueQuery( pTable, 1 );
                    alValueQuery.addAll( arFieldValue );
                }
            }
        }
        return StringLib.joinArray( " , ", alValueQuery.toArray( new String[alValueQuery.size()] ) );
    }
    
    /**
     * Renders the conditions of one join node, writing table names and JOIN keywords as tables
     * first appear. pJoinedTable is a bit mask where table index n sets bit n-1, and updates to it
     * are seen by later conditions of this call. Trace, empty mask, condition ⓐ to ⓑ, join kind 1:
     * table a is written first (mask 1), then "LEFT OUTER JOIN name b ON" (mask 3), then the
     * condition.
     */
    protected String MakeJoinExpr( SqlJoinExprNode pJoinExprNode, Hashtable<Integer, String> htIndexToTable, Integer pJoinedTable )
    {
        StringBuilder oResult = new StringBuilder();
        ISQLNode[] pOperands = pJoinExprNode.getConditions();
		
        if( null == pOperands )
        {
            return "";
        }
		
        int nCount = pOperands.length;
        boolean bInjoin = true;
		
        int nLeftTableID = 0;
        int nRightTableID = 0;
        for( int i = 0; i < nCount; i++ )
        {
            // Each condition starts as in-join; it becomes false when both table IDs are known but
            // either is absent from the mask at the moment of the check, before tables are added.
            bInjoin = true;
			
            nLeftTableID = 0;
            nRightTableID = 0;
			
            ISQLNode pTreeOperand = pOperands[i];
			
            if( pTreeOperand.isKindOf( SqlConditionExprNode.class ) )
            {
                SqlConditionExprNode pCond = (SqlConditionExprNode)pTreeOperand;
				
                if( pCond.getFirstOperand() != null )
                {
                    if( pCond.getFirstOperand().isKindOf( SqlExpressionNode.class ) )
                    {
                        nLeftTableID = GetTableAliasID( ( (SqlExpressionNode)pCond.getFirstOperand() ).getText() );
                    }
                    else
                    {
                        nLeftTableID = GetTableAliasID( pCond.getFirstOperand().toQuery() );
                    }
                }
				
                if( pCond.getSecondOperand() != null )
                {
                	
                    if( pCond.getSecondOperand().isKindOf( SqlExpressionNode.class ) )
                    {
                        nRightTableID = GetTableAliasID( ( ( pCond.getSecondOperand() ) ).getText() );
                    }
                    else
                    {
                        nRightTableID = GetTableAliasID( pCond.getSecondOperand().toQuery() );
                    }
                }

                // 양쪽 테이블이 모두 Join에 포함되었는지 본다.
                if( ( nLeftTableID > 0 ) && ( nRightTableID > 0 ) )
                {
                    // Int shifts use only the low five bits of the count, so IDs above 32 reuse
                    // the bits of lower IDs.
                    int nLeftTable = 1 << ( ( nLeftTableID - 1 ) );
                    int nRightTable = 1 << ( ( nRightTableID - 1 ) );
                    if( ( ( pJoinedTable.intValue() & nLeftTable ) != 0 ) && ( ( pJoinedTable.intValue() & nRightTable ) != 0 ) )
                    {
                        bInjoin = true;
                    }
                    else
                    {
                        bInjoin = false;
                    }
					
                    // With an empty mask the left table opens the join list as "name alias" with
                    // no JOIN keyword before it.
                    if( 0 == pJoinedTable.intValue() )
                    {
                        String sTableName = replaceTableNameFromID( htIndexToTable, nLeftTableID );
                        oResult.append( "\n\t" + sTableName + " " + getAliasStringByIndex( nLeftTableID ) + " " );
                        pJoinedTable = nLeftTable;
                    }
					
                    // Whichever side is not yet in the mask is added with the join keyword and ON;
                    // when both or neither side is present nothing is written and the mask stays
                    // the same.
                    if( ( ( pJoinedTable.intValue() & nLeftTable ) == 0 ) && ( ( pJoinedTable.intValue() & nRightTable ) != 0 ) )
                    {
                        String sLeftTableName = replaceTableNameFromID( htIndexToTable, nLeftTableID );
                        oResult.append( "\n\t" + JoinName( pJoinExprNode.getJoinKind() ) + " " + sLeftTableName + " " + getAliasStringByIndex( nLeftTableID ) + " ON " );
                        pJoinedTable = pJoinedTable.intValue() | nLeftTable;
                    }
                    else if( ( ( pJoinedTable.intValue() & nLeftTable ) != 0 ) && ( ( pJoinedTable.intValue() & nRightTable ) == 0 ) )
                    {
                        String sRightTableName = replaceTableNameFromID( htIndexToTable, nRightTableID );
                        oResult.append( "\n\t" + JoinName( pJoinExprNode.getJoinKind() ) + " " + sRightTableName + " " + getAliasStringByIndex( nRightTableID ) + " ON " );
                        pJoinedTable = pJoinedTable.intValue() | nRightTable;
                    }
                    else if( ( ( pJoinedTable.intValue() & nLeftTable ) == 0 ) )
                    {
						
                    }
                }
				
                String sJoinCond = "";
                // Conditions that brought in a table are re-rendered without their AND/OR
                // connector so they directly follow ON; conditions between already-joined tables,
                // or with operands lacking alias symbols, use the node's own toQuery text.
                if( false == bInjoin )
                {
                    SqlConditionExprNode pCond2 = new SqlConditionExprNode();
                    pCond2.open( pTreeOperand );
                    pCond2.setAndOr( -1 );
                    sJoinCond = MakeConditionQeury( pCond2 );
                }
                else
                {
                    sJoinCond = pTreeOperand.toQuery();
                }
				
                oResult.append( sJoinCond );
				
            }
        }
        return oResult.toString();
    }
	
    /**
     * ORDER BY list from the override or from the order nodes, joined with " , ".
     */
    private String MakeOrderByQuery()
    {
        String sResult;
		
        if( !"".equals( m_strOrderByQuery ) )
        {
            return m_strOrderByQuery;
        }
		
        ArrayList<String> alOrderByQuery = new ArrayList<String>();
		
        // Order By의 Query를 만들어준다.
        ISQLNode[] aOrderByList = this.getOrderBy();
        if( null != aOrderByList )
        {
            for( ISQLNode pNode: aOrderByList )
            {
                alOrderByQuery.add( pNode.toQuery() );
            }
        }
		
        sResult = StringLib.joinArray( " , ", alOrderByQuery.toArray( new String[alOrderByQuery.size()] ) );
		
        return sResult;
    }
    
    /**
     * Rewrites the SELECT's field, WHERE and ORDER BY builders for previous (query kind 1) or next
     * (2) navigation around the last key condition. sbFromQuery carries the field list, which is
     * why TOP 1 or FIRST 1 is prefixed to it, and sFromQuery is the real FROM text used in the
     * MIN/MAX subquery. The append-or-replace branches simply set each builder's content.
     */
    private void makePrevNextExpr( int nQueryKind, int nDBKind, StringBuilder sbFromQuery, StringBuilder sbWhereQuery, StringBuilder sbOrderByQuery, String sFromQuery )
    {
        String sProcFromQuery = sbFromQuery.toString();
        String sProcWhereQuery = sbWhereQuery.toString();
        String sProcOrderBy = sbOrderByQuery.toString();
        
        // No key condition means no navigation: the builders are left exactly as passed in.
        if( 0 == m_oaPrevNextKeyInfoList.getCount() )
        {
            return;
        }
        
        // 이전(1) / 다음(2) 조회시 한 건만 가져온다.
        if( 1 == nQueryKind || 2 == nQueryKind )
        {
            if( 0 == nDBKind )
            {
                sProcFromQuery = "TOP 1 " + sProcFromQuery;
            }
            else if( 2 == nDBKind )
            {
                sProcFromQuery = "FIRST 1 " + sProcFromQuery;
            }
        }
		
        // sEqualExpr is the key condition turned toward the wanted direction, sCurrExpr the same
        // condition unchanged, used to find the key inside the existing WHERE text.
        String sEqualExpr = GetPrevNextKeyFullExpr( nQueryKind );
        String sCurrExpr = GetPrevNextKeyFullExpr( -1 );
        // A key condition that renders empty (no first operand) keeps only the row-limit prefix.
        if( "".equals( sCurrExpr ) )
        {
            if( 0 == sbFromQuery.length() )
            {
                sbFromQuery.append( sProcFromQuery );
            }
            else
            {
                sbFromQuery.replace( 0, sbFromQuery.length(), sProcFromQuery );
            }

            if( 0 == sbWhereQuery.length() )
            {
                sbWhereQuery.append( sProcWhereQuery );
            }
            else
            {
                sbWhereQuery.replace( 0, sbWhereQuery.length(), sProcWhereQuery );
            }
			
            if( 0 == sbOrderByQuery.length() )
            {
                sbOrderByQuery.append( sProcOrderBy );
            }
            else
            {
                sbOrderByQuery.replace( 0, sbOrderByQuery.length(), sProcOrderBy );
            }
            
            return;
        }
        // Sorting on the key, descending for previous and ascending for next, puts the nearest row
        // first; it is added after an existing ORDER BY unless that exact text is already present.
        String sAppendOrderStr = "";
        if( 1 == nQueryKind )
        {
            sAppendOrderStr = GetPrevNextKeyExpr() + " DESC";
        }
        else if( 2 == nQueryKind )
        {
            sAppendOrderStr = GetPrevNextKeyExpr() + " ASC";
        }
		
        if( "".equals( sProcOrderBy ) )
        {
            sProcOrderBy = sAppendOrderStr;
        }
        else
        {
            if( !"".equals( sAppendOrderStr ) )
            {
                if( -1 == sProcOrderBy.indexOf( sAppendOrderStr ) )
                {
                    sProcOrderBy += ", " + sAppendOrderStr;
                }
            }
        }
		
        // DB kinds 1 and 8 pin the key with a subquery instead: key = (SELECT MAX(key) FROM from
        // WHERE ...) for previous or MIN for next, with the existing WHERE merged into the inner
        // query; with key a.NO and previous, the inner WHERE carries the "<" form of the key
        // condition.
        if( 1 == nDBKind || 8 == nDBKind )
        {
            String sMinMax = "";
            if( 1 == nQueryKind )
            {
                sMinMax = "MAX";
            }
            else if( 2 == nQueryKind )
            {
                sMinMax = "MIN";
            }
            if( !"".equals( sMinMax ) )
            {
                String sCurrKey = GetPrevNextKeyExpr();
                if( !"".equals( sProcWhereQuery ) )
                {
                    // If the unchanged key condition already sits inside the WHERE it is replaced
                    // in place by the directional one; otherwise the directional one is appended,
                    // reusing its own leading " AND " when it has one.
                    if( -1 == sProcWhereQuery.indexOf( sCurrExpr ) )
                    {
						if( 0 == sEqualExpr.indexOf( " AND " ) )
                        {
                            sEqualExpr = sProcWhereQuery + sEqualExpr;
                        }else
                        {
                            sEqualExpr = sProcWhereQuery + " AND " + sEqualExpr;
                        }
                    }
                    else
                    {
                        sEqualExpr = sProcWhereQuery.replace( sCurrExpr, sEqualExpr );
                    }
                }
                sEqualExpr = sCurrKey + " = (SELECT " + sMinMax + "(" + sCurrKey + ") FROM " + sFromQuery + " WHERE " + sEqualExpr + ")";
            }
        }
		
        // The outer WHERE is merged the same way. For kinds 1 and 8, sProcWhereQuery still holds
        // the original WHERE, so the outer query repeats it around the MIN/MAX comparison.
        if( !"".equals( sProcWhereQuery ) )
        {
            if( -1 == sProcWhereQuery.indexOf( sCurrExpr ) )
            {
                if( 0 == sEqualExpr.indexOf( " AND " ) )
                {
                    sEqualExpr = sProcWhereQuery + sEqualExpr;
                }else
                {
                    sEqualExpr = sProcWhereQuery + " AND " + sEqualExpr;
                }
            }
            else
            {
                // When the replaced text started with " AND " and the replacement does not, the
                // connector is restored so the surrounding conditions still join.
                if( 0 == sCurrExpr.indexOf( " AND " ) && 0 != sEqualExpr.indexOf( " AND " ) )
                {
                    sEqualExpr = " AND " + sEqualExpr;
                }
                sEqualExpr = sProcWhereQuery.replace( sCurrExpr, sEqualExpr );
            }
        }
		
        if( 0 == sbFromQuery.length() )
        {
            sbFromQuery.append( sProcFromQuery );
        }
        else
        {
            sbFromQuery.replace( 0, sbFromQuery.length(), sProcFromQuery );
        }
		
        if( 0 == sbWhereQuery.length() )
        {
            sbWhereQuery.append( sEqualExpr );
        }
        else
        {
            sbWhereQuery.replace( 0, sbWhereQuery.length(), sEqualExpr );
        }
		
        if( 0 == sbOrderByQuery.length() )
        {
            sbOrderByQuery.append( sProcOrderBy );
        }
        else
        {
            sbOrderByQuery.replace( 0, sbOrderByQuery.length(), sProcOrderBy );
        }
        return;
    }
	
    protected String makeProcedureQuery( DBMaster pDBMaster, boolean bUseScroll )
    {
    	CObArray oaProcParameterList = new CObArray();
    	ProcedureNode pProcNode = getProcNode();
    	if(pProcNode != null){
    	    IParameterNode[] ppParameters = pProcNode.getParameters();
            for( IParameterNode pParam : ppParameters )
            {
                if( true == pParam.isUse() )
                {
                    oaProcParameterList.add( pParam );
                }
            }
    	}
        
        if( 0 == oaProcParameterList.getCount() )
        {
            return "";
        }
        
        ArrayList<String> alParamStringList = new ArrayList<String>();
        int nIMax = oaProcParameterList.getCount();
        for( int i = 0; i < nIMax; i++ )
        {
            ParameterNode pParamNode = (ParameterNode)oaProcParameterList.get( i );
            if( null == pParamNode || 3 == pParamNode.getParameterType() )
            {
                continue;
            }
            String sParValue = "";
            if( null == pParamNode.getLinkedVariables() )
            {
                sParValue = "NULL";
            }
            else if( 0 == pParamNode.getLinkedVariables().length )
            {
                sParValue = "NULL";
            }
            else
            {
                // Data types 8 and 0 are quoted, others written bare; missing links become NULL.
                if( 8 == pParamNode.getDataType() || 0 == pParamNode.getDataType() )
                {
                    sParValue = "'" + pParamNode.getLinkedVariables()[0] + "'";
                }
                else
                {
                    sParValue = pParamNode.getLinkedVariables()[0];
                }
            }
			
            String sOutput = "";
            // Non-zero parameter types (3 was skipped above) are marked OUTPUT.
            if( 0 != pParamNode.getParameterType() )
            {
                sOutput = "OUTPUT";
            }
            String sProc = "";
			sProc = "\t" + pParamNode.getText() + " = " + sParValue + " " + sOutput;
			alParamStringList.add( sProc );
        }
        // Newlines and tabs added here become spaces in makeQuery.
        String sResult = "EXEC " + getProcNode().getText() + " " + "\n " + StringLib.joinArray( ", " + "\n", alParamStringList.toArray( new String[alParamStringList.size()] ) );
		
        return sResult;
    }
    
    /**
     * Entry point for rendering: dispatches on getSqlMode 0..5, and other modes give an empty
     * string. An exception from a builder is printed and leaves the result empty, so callers
     * receive "" rather than an exception.
     */
    protected String makeQuery( DBMaster pMaster, int nPrevNextType, boolean bUseAliasSymbol, boolean bSubQuery, CObArray oaAtomIndexList, int nRightBottomAtomIndex, boolean bWholeKey, boolean bUpdateWithScroll )
    {
        String sResult = "";
        try
        {
            switch( getSqlMode() )
            {
                case 0 :
                    sResult = makeSelectQuery( pMaster, nPrevNextType, bUseAliasSymbol, bSubQuery, oaAtomIndexList, nRightBottomAtomIndex, bWholeKey, bUpdateWithScroll );
                    break;
                case 1 :
                    sResult = makeInsertQuery( pMaster, bUseAliasSymbol, oaAtomIndexList, nRightBottomAtomIndex, bWholeKey, bUpdateWithScroll );
                    break;
                case 2 :
                    sResult = makeUpdateQuery( pMaster, bUseAliasSymbol, oaAtomIndexList, nRightBottomAtomIndex, bWholeKey, bUpdateWithScroll );
                    break;
                case 3 :
                    sResult = makeDeleteQuery( pMaster, bUseAliasSymbol, oaAtomIndexList, nRightBottomAtomIndex, bWholeKey, bUpdateWithScroll );
                    break;
                case 4 :
                    sResult = makeProcedureQuery( pMaster, bUseAliasSymbol );
                    break;
                case 5 :
                    sResult = makeFreeQuery( pMaster, bUseAliasSymbol );
                    break;
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        // Each whitespace character, including the newlines and tabs from joins and EXEC, becomes
        // one space; runs are not collapsed, so "\n\t" turns into two spaces.
        sResult = sResult.replaceAll( "\\s", " " );
        return sResult;
    }
    
    /**
     * Returns the raw FROM override when set, else the inherited joined FROM text.
     */
    private String MakeSelectFromQuery( DBMaster pDBMaster, int nQueryKind, int nScrollDirection, boolean bUseScroll )
	{		
        if( !"".equals( m_strFromQuery ) )
        {
            return m_strFromQuery;
        }
		
        return this.getSelectFromQuery();
    }
    
    /**
     * Mode 0: assembles SELECT [DISTINCT] fields FROM ... WHERE ... GROUP BY ... HAVING ... UNION
     * ... ORDER BY ... plus a dialect tail. Clauses pass through build, modify merge and subquery
     * expansion, then the prev/next rewrite (fields, WHERE, ORDER BY), then alias symbol
     * conversion. nQueryKind 1 and 2 mean previous and next navigation, 6 a row lock.
     */
    private String makeSelectQuery( DBMaster pDBMaster, int nQueryKind, boolean bUnionAliasSymbol, boolean bUseScroll, CObArray oaUseAtomIndexID, int nBlankIdx, boolean bIsCntChk, boolean bUseUserDefJoinOrder )
    {
        String sResult = "";
		
        int nDBKind = this.m_nDBKind;
        
        // Alias conversion depends on table count alone; bUnionAliasSymbol only reaches the union
        // parts.
        boolean bUseAliasSymbol = this.isUseAliasSymbol();
		
        // Select문에 대한 처리 Part
        String sProcFieldQuery = this.MakeFieldQuery();
        // From문에 대한 처리 Part
        String sProcFromQuery = this.MakeFromQuery();
        // Where문에 대한 처리 Part
        String sProcWhereQuery = this.MakeWhereQuery();
        // Group By에 대한 처리 Part
        String sProcGroupBy = this.MakeGroupByQuery();
        // Having에 대한 처리 Part
        String sProcHaving = this.MakeHavingQuery();
        // Order By에 대한 처리 Part
        String sProcOrderBy = this.MakeOrderByQuery();
        // Union 에대한 처리
        String sProcUnionQuery = this.MakeUnionQuery( pDBMaster, bUnionAliasSymbol );
		
        // 변경식에 대한 처리.
        String sModifyFieldQuery = getRealQueryPart( sProcFieldQuery, m_strModifyFieldQuery, 5 );
        // Part codes for getRealQueryPart: 0 FROM, 1 WHERE, 2 GROUP BY, 3 ORDER BY, 4 UNION, 5
        // fields, 7 HAVING; parts 1 and 7 join appended text with AND.
        String sModifyGroupQuery = getRealQueryPart( sProcGroupBy, m_strModifyGroupByQuery, 2 );
        String sModifyOrderByQuery = getRealQueryPart( sProcOrderBy, m_strModifyOrderByQuery, 3 );
        String sModifyUnionQuery = getRealQueryPart( sProcUnionQuery, m_strModifyUnionQuery, 4 );
        String sModifyFromQuery = getRealQueryPart( sProcFromQuery, m_strModifyFromQuery, 0 );
        String sModifyWhereQuery = getRealQueryPart( sProcWhereQuery, m_strModifyWhereQuery, 1 );
        String sModifyHavingQuery = getRealQueryPart( sProcHaving, m_strModifyHavingQuery, 7 );
		
        // Subquery expansion does nothing without a DBMaster, as with the no-argument toQuery.
        String sModifySubQueryField = replaceSubQuery( pDBMaster, sModifyFieldQuery );
        String sModifySubQueryFrom = replaceSubQuery( pDBMaster, sModifyFromQuery );
        String sModifySubQueryWhere = replaceSubQuery( pDBMaster, sModifyWhereQuery );
        String sModifySubQueryGroup = replaceSubQuery( pDBMaster, sModifyGroupQuery );
        String sModifySubQueryHaving = replaceSubQuery( pDBMaster, sModifyHavingQuery );
        String sModifySubQueryOrderBy = replaceSubQuery( pDBMaster, sModifyOrderByQuery );
        String sModifySubQueryUnion = replaceSubQuery( pDBMaster, sModifyUnionQuery );
		
        // The field text goes into the builder named sbFrom, which makePrevNextExpr prefixes with
        // TOP 1 or FIRST 1.
        StringBuilder sbFrom = new StringBuilder( sModifySubQueryField );
        StringBuilder sbWhere = new StringBuilder( sModifySubQueryWhere );
        StringBuilder sbOrderBy = new StringBuilder( sModifySubQueryOrderBy );
        // 이전/다음 조회 관련 처리
        this.makePrevNextExpr( nQueryKind, nDBKind, sbFrom, sbWhere, sbOrderBy, sModifySubQueryFrom );
		
        sModifySubQueryField = sbFrom.toString();
        sModifySubQueryWhere = sbWhere.toString();
        sModifySubQueryOrderBy = sbOrderBy.toString();
		
        sModifySubQueryField = replaceAliasSymbol( sModifySubQueryField, bUseAliasSymbol );
		sModifySubQueryFrom = replaceAliasSymbol( sModifySubQueryFrom, bUseAliasSymbol );
		sModifySubQueryWhere = replaceAliasSymbol( sModifySubQueryWhere, bUseAliasSymbol );
		sModifySubQueryGroup = replaceAliasSymbol( sModifySubQueryGroup, bUseAliasSymbol );
        sModifySubQueryHaving = replaceAliasSymbol( sModifySubQueryHaving, bUseAliasSymbol );
        sModifySubQueryOrderBy = replaceAliasSymbol( sModifySubQueryOrderBy, bUseAliasSymbol );
		
        // UNION 뒤에 붙을 때 "UNION ALL SELECT" 가 되도록 ALL 을 앞에 넣는다
        if( true == this.getUnionAll() )
        {
            sResult = "ALL " + "SELECT";
        }
        else
        {
            sResult = "SELECT";
        }
		
        if( true == this.getDistinct() )
        {
            sResult += " DISTINCT";
        }
		
        // With no FROM text the FROM keyword is omitted, leaving a SELECT of the field expressions
        // alone.
        if( 0 == sModifySubQueryFrom.length() )
        {
            sResult += " " + sModifySubQueryField + " ";
        }
        else
        {
            sResult += " " + sModifySubQueryField + " FROM " + sModifySubQueryFrom + " ";
        }
		
        if( 0 != sModifySubQueryWhere.length() )
        {
            sResult += " WHERE " + sModifySubQueryWhere;
        }
        if( 0 != sModifySubQueryGroup.length() )
        {
            sResult += " GROUP BY " + sModifySubQueryGroup;
        }
        if( 0 != sModifySubQueryHaving.length() )
        {
            sResult += " HAVING " + sModifySubQueryHaving;
        }
        if( 0 != sModifySubQueryUnion.length() )
        {
            sResult += " UNION " + sModifySubQueryUnion;
        }
		
        if( 0 != sModifySubQueryOrderBy.length() )
        {
            sResult += " ORDER BY " + sModifySubQueryOrderBy;
        }
		
        // Query kind 6 asks for a row lock: FOR UPDATE for non-zero DB kinds; kind 0 gets no
        // clause here.
        if( ( 6 == nQueryKind ) && ( 0 != nDBKind ) )
        {
            sResult += " FOR UPDATE";
        }
	
        // Only next navigation (2) gets FETCH FIRST for DB kind 4; previous navigation does not.
        if( ( 2 == nQueryKind ) && ( 4 == nDBKind ) )
        {
            sResult += " FETCH FIRST 1 ROWS ONLY";
        }
        
        // DB kind 5 limits both previous and next navigation to one row.
        if( ( 5 == nDBKind ) && ( ( 1 == nQueryKind ) || ( 2 == nQueryKind ) ) )
        {
            sResult += " LIMIT 1";
        }
        
        return sResult;
    }

    /**
     * Concatenates the union parts with no separator between them; the caller adds one " UNION "
     * keyword, and a part with union-all set begins with "ALL SELECT". A part whose text contains
     * the subquery token is emitted as its raw text; others are rendered as nested queries with
     * query kind -1.
     */
    private String MakeUnionQuery( DBMaster pDBMaster, boolean bUseAliasSymbol )
    {
        StringBuilder sbUnionResult = new StringBuilder();
		
        ISQLNode[] aUnionList = this.getUnions();
        if( null != aUnionList )
        {
            DocQueryMgr pSubQueryMgr;
            for( ISQLNode pNode: aUnionList )
            {
                DBMgrNode pMgrNode = (DBMgrNode)pNode;
                pSubQueryMgr = new DocQueryMgr();
                pSubQueryMgr.open( pMgrNode );
                if( -1 != pSubQueryMgr.getText().indexOf( ContextApplication.getInstance().getResources().getString( R.string.token_subquery ) ) )
                {
                    sbUnionResult.append( pSubQueryMgr.getText() );
                }
                else
                {
                    sbUnionResult.append( pSubQueryMgr.toQuery( pDBMaster, -1, bUseAliasSymbol, false ) );
                }
            }
        }
        return sbUnionResult.toString();
    }
	
    /**
     * Mode 2: UPDATE target SET col = value, ... [WHERE ...]. Scroll keys are appended unless
     * bWholeKey; the FROM, SET and WHERE texts get modify parts 0, 5 and 1, but only the WHERE is
     * stripped of alias symbols and expanded for subqueries.
     */
    private String makeUpdateQuery( DBMaster pDBMaster, boolean bUseAliasSymbol, CObArray oaAtomIndexList, int nRightBottomAtomIndex, boolean bWholeKey, boolean bUpdateWithScroll )
    {
        String sResult = "";
		
        // From문에 대한 처리 Part
        String sProcFromQuery = MakeFromQuery();
		
        // Set 값에 대한 처리 Part
        String sValueQuery = MakeUpdateValueQuery();
		
        // Where문에 대한 처리 Part
        String sProcWhereQuery = MakeWhereQuery();
		
        if( !bWholeKey )
        {
            String sWhereExpr = GetScrollWhereKeyInfo();
            if( !"".equals( sWhereExpr ) )
            {
                if( "".equals( sProcWhereQuery ) )
                {
                    sProcWhereQuery = sWhereExpr;
                }
                else
                {
                    sProcWhereQuery += sWhereExpr;
                }
            }
        }
		
        String sModifyFromQuery = m_strModifyFromQuery;
        String sModifyFieldQuery = m_strModifyFieldQuery;
        String sModifyWhereQuery = m_strModifyWhereQuery;
		
        sProcFromQuery = getRealQueryPart( sProcFromQuery, sModifyFromQuery, 0 );
        sValueQuery = getRealQueryPart( sValueQuery, sModifyFieldQuery, 5 );
        sProcWhereQuery = getRealQueryPart( sProcWhereQuery, sModifyWhereQuery, 1 );

        sProcWhereQuery = replaceAliasSymbol( sProcWhereQuery, false );
        String sRealWhereQuery = replaceSubQuery( pDBMaster, sProcWhereQuery );

        if( sRealWhereQuery.length() == 0 )
        {
            sResult = "UPDATE " + sProcFromQuery + " SET " + sValueQuery;
        }
        else
        {
            sResult = "UPDATE " + sProcFromQuery + " SET " + sValueQuery + " WHERE " + sRealWhereQuery;
        }
		
        return sResult;
    }
    
    /**
     * SET list over the fields of all tables, unlike INSERT values which skip kind-1 tables;
     * auto-increment fields are not marked here.
     */
    private String MakeUpdateValueQuery()
    {
        ArrayList<String> alValueQuery = new ArrayList<String>();
		
        ISQLNode[] aTableList = getTables();
        for( ISQLNode pNode: aTableList )
        {
            TableNode pTable = (TableNode)pNode;

            IFieldNode[] aFieldList = pTable.getFields();
            if( ( pNode ) != null && ( aFieldList ) != null && 0 != ( aFieldList ).length )
            {
                for( IFieldNode pTempField: aFieldList )
                {
                    alValueQuery.add( GetFieldValueQuery( (FieldNode)pTempField, 2 ) );
                }
            }
        }
		
        return StringLib.joinArray( " , ", alValueQuery.toArray( new String[alValueQuery.size()] ) );
    }
	
    /**
     * WHERE text from the override or from the where nodes in order: condition nodes go through
     * MakeConditionQeury, others through toQuery. Conditions carry their own leading connector, so
     * the text may begin with " AND "; a null node list gives an empty string.
     */
    private String MakeWhereQuery()
    {
        StringBuilder sbWhereQuery = new StringBuilder();
		
        String sResult = "", sProcWhereQuery = "";
		
        if( !"".equals( m_strWhereQuery ) )
        {
            sResult = m_strWhereQuery;
            return sResult;
        }
		
        ISQLNode[] aWhereNodeList = this.getWheres();
        if( null == aWhereNodeList )
        {
            return "";
        }

        for( ISQLNode pNode1: aWhereNodeList )
        {
            if( pNode1.isKindOf( SqlConditionExprNode.class ) )
            {
                sbWhereQuery.append( MakeConditionQeury( (SqlConditionExprNode)pNode1 ) );
            }
            else
            {
                sbWhereQuery.append( (pNode1).toQuery() );
            }
        }
		
        sProcWhereQuery = sbWhereQuery.toString();

        if( !"".equals( m_strWhereQuery ) )
        {
            sResult = sProcWhereQuery + " AND  " + m_strWhereQuery;
        }
        else
        {
            sResult = sProcWhereQuery.toString();
        }
		
        return sResult;
    }
    
    /**
     * Copies another manager node: base state first, then text, flags, indexes, tie-load string
     * and free SQL from an IDBMgrNode, and new copies of the prev/next and scroll conditions when
     * the source is a DocQueryMgr. Modify strings, raw overrides, DB kind, server level and field
     * index list are not copied, so they keep this object's values.
     */
    @Override
    public void open( ISQLNode pSQLNode )
    {
        super.open( pSQLNode );
        
        if( pSQLNode instanceof IDBMgrNode )
        {
            IDBMgrNode pQueryMgrNode = (IDBMgrNode)pSQLNode;
            setText( pQueryMgrNode.getText() );
            this.m_bAloneLoad = pQueryMgrNode.isAloneLoad();
            this.m_bUserEdit = pQueryMgrNode.isUserEdit();
            this.m_bAutoSQL = pQueryMgrNode.isAutoSQL();
            this.m_bOuterSQL = pQueryMgrNode.isOuterSQL();
            this.m_bIsBrowse = pQueryMgrNode.isBrowse();
            this.m_nDBIndex = pQueryMgrNode.getDBIndex();
            this.m_nSQLIndex = pQueryMgrNode.SQLIndex();
            this.m_nWorkViewID = pQueryMgrNode.getWorkViewID();
            
            this.m_strTieLoadString = pQueryMgrNode.getTieLoadString();
        	this.m_strUserDefineSQL = pQueryMgrNode.getUserDefineSQL();
            
            DocQueryMgr pQueryMgr = null;
            if( pSQLNode instanceof DocQueryMgr )
            {
                pQueryMgr = (DocQueryMgr)pSQLNode;
            }
            if( null != pQueryMgr )
            {
                this.ReadPrevNextInfo( pQueryMgr.getPrevNextKeyInfo() );
                this.ReadScrollWhereInfo( pQueryMgr.getScrollWhereInfo() );
            }
        }
    }
    
    /**
     * Both readers store the passed list object directly; open passes lists newly built by the
     * source's getters.
     */
    private void ReadPrevNextInfo( CObArray oaPrevNextKeyInfoList )
    {
        m_oaPrevNextKeyInfoList = oaPrevNextKeyInfoList;
    }
    
    private void ReadScrollWhereInfo( ArrayList oaScrollWhereInfoList )
    {
        m_oaScrollWhereInfoList = oaScrollWhereInfoList;
    }
    
    /**
     * SELECT mode only: rewrites table-qualified names in each field expression. With aliases on,
     * ORDERS.ID becomes a.ID when ORDERS is table 1; with aliases off a found table qualifier is
     * dropped, leaving ID; an unknown qualifier is kept as written in both cases.
     */
    private void ReMakeTableAlias( ArrayList<String> oaFieldQuery, boolean bUseAliasSymbol )
    {
		if( 0 != getSqlMode() )
			return;

        for( int i = 0; i < oaFieldQuery.size(); i++ )
        {
            String sQueryText = oaFieldQuery.get( i );

            // Expressions without a dot are left untouched.
            if ( -1 != sQueryText.indexOf(".") )
            {
                StringBuilder sNewFieldQuery = new StringBuilder();

                String[] aQueryList = StringLib.split( sQueryText, new char[]{
					'%','*','-','=','/',',','<','>','(',')','{','}','[',']',';','\t','\r', '\n', ' '}, true );

                for( int j = 0; j < aQueryList.length; j++ )
                {
                    String sQuery = aQueryList[j];
                    int nPosition = sQuery.indexOf( "." );
                    if( -1 == nPosition )
                    {
                        sNewFieldQuery.append( sQuery );
                        continue;
                    }
                    
                    // Only the first dot splits, so in X.Y.COL the part X is treated as the table
                    // name.
                    String sTableName = sQuery.substring( 0, nPosition );
                    sQuery = sQuery.substring( nPosition + 1 );

                    // alias 를 못 찾으면 같은 객체가 그대로 돌아온다.
                    String sTableAlias = FindTableAlias( sTableName );
                    if( true == bUseAliasSymbol || sTableAlias == sTableName  )
                    {
                        sNewFieldQuery.append( sTableAlias + "." + sQuery );
                    }
                    else
                    {
                        sNewFieldQuery.append( sQuery );
                    }
                }
                oaFieldQuery.set( i, sNewFieldQuery.toString() );
            }
        }
    }
    
	/**
	 * Turns each indexed table's circled-letter symbol into an "a." style prefix when aliases are
	 * on, or deletes it when off, so "ⓐNAME" becomes "a.NAME" or "NAME". Tables with index -1 are
	 * skipped, leaving any such symbol in the text.
	 */
	private String replaceAliasSymbol( String sQuery, boolean bUseAliasSymbol )
    {

        ISQLNode[] aTableList = getTables();

        int nTables = aTableList.length;
        for( int i = 0; i < nTables; i++ )
        {
            TableNode pTable = (TableNode)aTableList[i];
            if( -1 < pTable.getTableIndex() )
            {
                int nIndex = pTable.getTableIndex();
                sQuery = sQuery.replace( GetAliasSymbol( nIndex ), bUseAliasSymbol ? getAliasStringByIndex( nIndex ) + "." : "");
            }
        }
       return sQuery;
    }
    
    /**
     * Replaces "TABLENAME." with the table's letter alias and a dot; the match is case-sensitive,
     * unlike FindTableAlias.
     */
    public String replaceAliasTableString( String sQuery )
    {   
       ISQLNode[] aTableList = getTables();
       for( ISQLNode pNode: aTableList )
        {
            TableNode pTable = (TableNode)pNode;
            int nIndex = pTable.getTableIndex();
            if( -1 < nIndex )
            {
                sQuery = sQuery.replace( pNode.getText()+".", getAliasStringByIndex( nIndex )+".");
            }
        }

       return sQuery;
    }
    
         
    /**
     * Fills table-name placeholders from global info: +Y, +W, +P and +O. +W gets the entry value
     * only when the DBMaster or its information is null; otherwise it is replaced with an empty
     * string. Names that are empty are returned unchanged.
     */
    private String replaceERPInfoInTable( DBMaster pDBMaster, String sTableName )
    {
            ERP_INFO lpGXERP = new ERP_INFO();
        
    	CScriptApp.lookupGlobalInfo( lpGXERP.DP_SCODE );
    	String ab_syear = CScriptApp.lookupGlobalInfo( lpGXERP.AB_SYEAR );
        String tb_mmwr = "";
        if( pDBMaster == null || pDBMaster.getInformation() == null )
        	tb_mmwr = CScriptApp.lookupGlobalInfo( lpGXERP.ENTRY_MMWR );
        String pr_syear = CScriptApp.lookupGlobalInfo( lpGXERP.PR_SYEAR );
        String tb_prcode = CScriptApp.lookupGlobalInfo( lpGXERP.ENTRY_PRCODE );
        // Process Variable
    	if( sTableName.length() > 0 )
    	{
    		sTableName = sTableName.replace("+Y", ab_syear);
    		sTableName = sTableName.replace("+W", tb_mmwr);
    		sTableName = sTableName.replace("+P", pr_syear);
            sTableName = sTableName.replace("+O", tb_prcode );
    	}
    	return sTableName;
    }
    
    /**
     * Expands named subquery references. For each subquery token followed by "(", the name runs
     * from five characters past the token start to the next ")"; a name registered in
     * getQueryHashMap is replaced by that manager's query, rendered with kind -1 and the same
     * DBMaster so nested references expand too. Unregistered names are copied through, and a
     * registered name whose manager cannot be fetched stays as the bare name.
     */
    private String replaceSubQuery( DBMaster pDBMaster, String sQuery )
    {
        // A null DBMaster or blank text returns the input as is.
        if( null == pDBMaster || 0 == sQuery.trim().length() )
        {
            return sQuery;
        }
        StringBuilder oResultBuilder = new StringBuilder();
        int nPosStart = 0;
        int nPosEnd = 0;
        DocQueryMgr pQueryManager = null;
        Map<String, Integer> htQueryMap = getQueryHashMap( pDBMaster );
        if( null == htQueryMap )
        {
            return sQuery;
        }
        nPosStart = sQuery.indexOf( ContextApplication.getInstance().getResources().getString( R.string.token_subquery ) + "(" );
        if( -1 < nPosStart )
        {
            nPosEnd = sQuery.indexOf( ")", nPosStart + 5 );
        }
        String sName = "", sPrefix = "";
        int nQMgrIndex = 0;
        while( ( -1 < nPosStart ) && ( -1 < nPosEnd ) )
        {
            sName = sQuery.substring( nPosStart + 5, nPosEnd ).trim();
            if( true == htQueryMap.containsKey( sName ) )
            {
                // The prefix keeps the text before the token plus "(", and the remainder starts at
                // ")", so the expansion ends up parenthesized.
                sPrefix = oResultBuilder.toString() + sQuery.substring( 0, nPosStart ) + "(";
                sQuery = sQuery.substring( nPosEnd );
                nQMgrIndex = htQueryMap.get( sName );
                pQueryManager = pDBMaster.getOuterQueryManagerBySQLIndex( nQMgrIndex );
                if( null == pQueryManager )
                {
                    oResultBuilder = new StringBuilder( sPrefix + sName );
                }
                else
                {
                    oResultBuilder = new StringBuilder( sPrefix + pQueryManager.toQuery( pDBMaster, -1, false, false ) );
                }
            }
            else
            {
                // Unregistered name: copy everything before the ")" and scan the rest for the next
                // token.
                oResultBuilder.append( sQuery.substring( 0, nPosEnd ) );
                sQuery = sQuery.substring( nPosEnd );
            }
			
            nPosStart = sQuery.indexOf( ContextApplication.getInstance().getResources().getString( R.string.token_subquery ) + "(" );
            if( -1 < nPosStart )
            {
                nPosEnd = sQuery.indexOf( ")", nPosStart + 5 );
            }
            else
            {
                nPosEnd = -1;
            }
        }
        oResultBuilder.append( sQuery );
        return oResultBuilder.toString();
    }
    
    /**
     * Looks up the FROM text for a table ID; ID 0 or an ID missing from the map yields an empty
     * string.
     */
    private String replaceTableNameFromID( Hashtable<Integer, String> htIndexToTable, int nTableID )
    {
        String sTableName = "";
        if( 0 == nTableID )
        {
            return "";
        }
        if( htIndexToTable.containsKey( nTableID ) )
        {
            sTableName = htIndexToTable.get( nTableID );
        }
        return sTableName;
    }
    
    /**
     * Builds and caches the name-to-SQL-index map from the DBMaster's kind-4 managers, keeping
     * those whose class is exactly DocQueryMgr, not auto-SQL and user-edited; the first manager
     * with a given name wins. The map is built once per instance, so a first call without a
     * DBMaster caches an empty map.
     */
    private Map<String, Integer> getQueryHashMap( DBMaster pDBMaster )
    {
        // 부속 쿼리 이름 -> SQL Index
        if( null == m_htQueryMap )
        {
            m_htQueryMap = new HashMap<String, Integer>();
            if( null != pDBMaster )
			{
                // 모든 쿼리매니저를 집계한다.
                CObArray oaQueryList = pDBMaster.getAtSQLKindManager( 4 );
                DocQueryMgr pTEMP_QM = null;
                for( int i = 0; i < oaQueryList.size(); ++i )
                {
                    Object pObj = oaQueryList.get( i );
					Class cls = pObj.getClass();
					if( DocQueryMgr.class == cls )
					{
						pTEMP_QM = (DocQueryMgr)pObj;
						if( true != pTEMP_QM.isAutoSQL() )
						{
							if( pTEMP_QM.isUserEdit() )
							{
								String sNameFromSQL = pTEMP_QM.getText();
								int nCodeFromSQL = pTEMP_QM.getSQLIndex();
								if( !m_htQueryMap.containsKey( sNameFromSQL ) )
								{
									this.m_htQueryMap.put( sNameFromSQL, nCodeFromSQL );
								}
							}
						}
					}
				}
			}
		}
        return m_htQueryMap;
	}
    
    /**
     * Loading reads manager data after the base node, in a fixed order: flag word, DB index, SQL
     * index, view ID, tie-load string, free SQL, prev/next conditions, scroll conditions, then
     * version-dependent extras; storing writes nothing beyond the base.
     */
    @Override
    public void serialize( CArchiveX ar ) throws PQSerializeException
    {
        super.serialize( ar );
		
        if( false == ar.isStored() )
        {
            // version
            int nVersion = ar.getVersion( "__DQM" );
            // A missing version tag is read as 100, a layout with neither the field index list nor
            // the server use level.
            if( -1 == nVersion )
            {
                nVersion = 100;
            }
            // flag read
            int nBit = ar.toInt();
            // Flags sit in bits 2, 4, 6, 7 and 8; other bits are ignored.
            m_bAloneLoad = ( nBit & 0x1 << 2 ) != 0;
            m_bUserEdit = ( nBit & 0x1 << 4 ) != 0;
            m_bAutoSQL = ( nBit & 0x1 << 6 ) != 0;
            m_bOuterSQL = ( nBit & 0x1 << 7 ) != 0;
            m_bIsBrowse = ( nBit & 0x1 << 8 ) != 0;
			
            m_nDBIndex = ar.toInt();
            m_nSQLIndex = ar.toInt();
            m_nWorkViewID = ar.toInt();
			
            m_strTieLoadString = ar.toStringX();
			
	        m_strUserDefineSQL = ar.toStringX();
			
            // read prevnext node
            int nConditionCount = ar.toInt();
            // Loaded conditions are appended to the existing lists, so an instance that already
            // holds conditions keeps the old ones ahead of the new.
            if( null == m_oaPrevNextKeyInfoList )
            {
                m_oaPrevNextKeyInfoList = new CObArray();
            }
            SqlConditionExprNode pCond = null;
            for( int i = 0; i < nConditionCount; ++i )
            {
                pCond = new SqlConditionExprNode();
                pCond.serialize( ar );
                m_oaPrevNextKeyInfoList.add( pCond );
            }
			
            nConditionCount = ar.toInt();
            if( null == m_oaScrollWhereInfoList )
            {
                m_oaScrollWhereInfoList = new ArrayList<SqlConditionExprNode>();
            }
            for( int i = 0; i < nConditionCount; ++i )
            {
                pCond = new SqlConditionExprNode();
                pCond.serialize( ar );
                m_oaScrollWhereInfoList.add( pCond );
            }

            // Version 101 adds the field index list, and 102 and later also the server use level.
            if( 100 < nVersion)
            {	
                if( null == m_waFieldIndexList )
                {
                    m_waFieldIndexList = new CObArray();
                }
                m_waFieldIndexList.serialize( ar );
            }
			
            if( 101 < nVersion  )
            {
                this.m_nServerUseLevel = ar.toInt();
            }
        }
    }
    
    public CObArray getFieldIndexList()
    {
        return m_waFieldIndexList;
    }
    
    public String[] getSelectAtomList()
    {
        return m_alSelectOutputAtoms;
    }
	
    /**
     * Default rendering: no DBMaster (so no subquery expansion), query kind -1 (no navigation) and
     * the alias flag on.
     */
    @Override
    public String toQuery()
    {
        return toQuery( null, -1, true, false );
    }
	
    public String toQuery( Object pMaster, int nQueryType, boolean bUseAliasSymbol, boolean bSubQuery )
    {
        return makeQuery( (DBMaster)pMaster, nQueryType, bUseAliasSymbol, bSubQuery, null, -1, false, false );
    }
    
    /**
     * Like the four-argument form but passes bWholeKey, which makes UPDATE and DELETE leave out
     * the scroll keys.
     */
    public String toQuery( Object pMaster, int nQueryType, boolean bUseAliasSymbol, boolean bSubQuery, boolean bWholeKey )
    {
        return makeQuery( (DBMaster)pMaster, nQueryType, bUseAliasSymbol, bSubQuery, null, -1, bWholeKey, false );
    }
	
    public void setDBKind( int nDBKind )
    {
        m_nDBKind = nDBKind;
	}
	
    /**
     * These raw setters replace the built clause entirely; setting an empty string returns to
     * building from nodes.
     */
    public void setOrderBy( String sOrderBy )
    {
        m_strOrderByQuery = sOrderBy;
	}
	
    public String getRawOrderBy()
    {
        return m_strOrderByQuery;
	}
	
    public void setWhere( String sWhere )
    {
        m_strWhereQuery = sWhere;
	}
	
    public String getWhere()
    {
        return m_strWhereQuery;
	}
    
    public String getRawGroupBy()
    {
        return m_strGroupByQuery;
    }
    
    public void setRawGroupBy( String sGroupBy )
    {
        m_strGroupByQuery = sGroupBy;
    }
    
    /**
     * Merges a modify string into a clause; empty modify returns the original. #APPEND# adds its
     * text with a joiner unless that exact text is already present; #CHANGE# replaces the clause.
     * Joiner: " AND " for WHERE (1) and HAVING (7), with the original parenthesized; ", " for
     * other parts; " " when the original is empty or whole-modify is on. Example: part 1, "a.X =
     * 1", "#APPEND#a.Y = 2" gives "(a.X = 1) AND a.Y = 2".
     */
    protected String getRealQueryPart( String sOriginal, String sModifiedCondition, int nQPart )
    {
        String sResult = "";
		
        String sChange = "#CHANGE#", sAppend = "#APPEND#";
		
        if( 0 == sModifiedCondition.length() )
        {
            return sOriginal;
        }
		
        String sJoiner = ", ";

        sResult = sOriginal;
		
        if( 0 != sResult.length() )
        {
            // A modify string with neither prefix returns this parenthesized original for parts 1
            // and 7.
            if( 1 == nQPart || 7 == nQPart )
            {
                sResult = "(" + sOriginal + ")";
                sJoiner = " AND ";
            }
            else
            {
                sJoiner = ", ";
            }
        }
        else
        {
            // Appending to an empty clause leaves a leading space before the text.
            sJoiner = " ";
        }

        if( true == m_bWholeModify )
        {
            sJoiner = " ";
        }
		
        if( sModifiedCondition.indexOf( sAppend ) == 0 )
        {
            String sAppendStr = sModifiedCondition.substring( sAppend.length() );
            if( 0 != sAppendStr.length() )
            {
                if( -1 == sResult.indexOf( sAppendStr ) )
                {
                    sResult += sJoiner + sAppendStr;
                }
            }
        }
        else if( sModifiedCondition.indexOf( sChange ) == 0 )
        {
            sResult = sModifiedCondition.substring( sChange.length() );
        }
        return sResult;
    }
    
    /**
     * Stores a modify string for one clause after normalizing it with replaceOldKeyWord, prefixed
     * #APPEND# or #CHANGE#. Part 8 shares the FROM slot with part 0 and also turns on whole-modify
     * joining, so whichever is set last owns the slot; unknown part numbers are ignored.
     */
    public void setModifyPartSQL( int nFieldNumber, boolean bAppend, String sModifiedCondition )
    {
        String sFrontStr = "";
        
        sModifiedCondition = replaceOldKeyWord( sModifiedCondition );
        
        if( true == bAppend )
        {
            sFrontStr = "#APPEND#" + sModifiedCondition;
        }
        else
        {
            sFrontStr = "#CHANGE#" + sModifiedCondition;
        }
        switch( nFieldNumber )
        {
            case 5 :
                this.m_strModifyFieldQuery = sFrontStr;
                break;
            case 0 :
                this.m_strModifyFromQuery = sFrontStr;
                break;
            case 1 :
                this.m_strModifyWhereQuery = sFrontStr;
                break;
            case 2 :
                this.m_strModifyGroupByQuery = sFrontStr;
                break;
            case 7 :
                this.m_strModifyHavingQuery = sFrontStr;
                break;
            case 4 :
                this.m_strModifyUnionQuery = sFrontStr;
                break;
            case 3 :
                this.m_strModifyOrderByQuery = sFrontStr;
                break;
            case 6 :
                this.m_strModifyValueQuery = sFrontStr;
                break;
            case 8 : {
                this.m_strModifyFromQuery = sFrontStr;
                this.m_bWholeModify = true;
                break;
            }
        }
    }
    
    /**
     * Rewrites legacy markers in user text: #SUB( becomes the subquery token plus "(", and #OWNER.
     * and _OWNER_ become the owner token from resources; carriage returns, newlines and tabs
     * become spaces.
     */
    private String replaceOldKeyWord( String sModifiedCondition )
    {
        Resources rs = ContextApplication.getInstance().getResources();
    	sModifiedCondition = sModifiedCondition.replace( "#SUB(", rs.getString(R.string.token_subquery) + "(" ); 
        sModifiedCondition = sModifiedCondition.replace( "#OWNER.", rs.getString(R.string.token_db_owner) );
        sModifiedCondition = sModifiedCondition.replace( "_OWNER_", rs.getString(R.string.token_db_owner) );
        sModifiedCondition = sModifiedCondition.replace( "\r", " " );
        sModifiedCondition = sModifiedCondition.replace( "\n", " " );
        sModifiedCondition = sModifiedCondition.replace( "\t", " " );
        return sModifiedCondition;
    }
    
    /**
     * Clears the per-clause modify strings and returns true; m_bWholeModify is left as it was.
     */
    public boolean initModifyQuery()
    {
        // 변경식 초기화
        m_strModifyFieldQuery = "";
        m_strModifyFromQuery = "";
        m_strModifyWhereQuery = "";
        m_strModifyGroupByQuery = "";
        m_strModifyHavingQuery = "";
        m_strModifyUnionQuery = "";
        m_strModifyOrderByQuery = "";
        m_strModifyValueQuery = "";
        return true;
    }
    
    /**
     * Append mode adds to the existing list and needs it to be non-null, as it is after a load at
     * version above 100 or a prior replace; replace mode stores the caller's list object.
     */
    public void setModifyFieldIndexAry( CObArray waArray, boolean bAppend )
    {
        if( true == bAppend )
        {
            m_waFieldIndexList.addAll( waArray );
        }
        else
        {
            m_waFieldIndexList = waArray;
        }
    }
    
    /**
     * 0 maps to INNER JOIN, 1 to LEFT OUTER JOIN, and other values to FULL OUTER JOIN.
     */
    private String JoinName( int nKind )
    {
        return nKind == 0 ? "INNER JOIN" : 1 == nKind ? "LEFT OUTER JOIN" : "FULL OUTER JOIN";
    }
    
    /**
     * Orders field nodes ascending by field index for browse SELECTs; a null on either side
     * compares as equal. Being an inner class, each instance holds a reference to its enclosing
     * manager.
     */
    public class FieldIndexComparer implements Comparator<IFieldNode>
    {
        @Override
        public int compare( IFieldNode node1, IFieldNode node2 )
        {
            FieldNode pCast1 = (FieldNode)node1;
            FieldNode pCast2 = (FieldNode)node2;
            if( null == pCast1 || null == pCast2 )
            {
                return 0;
            }
            int nIdx1 = pCast1.getFieldIndex();
            int nIdx2 = pCast2.getFieldIndex();
            if( nIdx1 < nIdx2 )
            {
                return -1;
            }
            else if( nIdx1 > nIdx2 )
            {
                return 1;
            }
            return 0;
        }
    }
}
