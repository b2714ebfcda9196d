package com.bralador.pqbos.topdbmanager;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * All state is filled during construction; within this class the setters are called only by
 * ReadQueryMgrVer1, and the members after the readers that do not depend on the stream return
 * fixed answers.
 */
public class QueryMgrConverter implements IDBMgrNode {

    /**
     * Stays -1 until a reader stores the statement index; SQLIndex() returns it.
     */
    private int _sqlIndex							= -1;
    /**
     * Defaults to 1 and changes only through setDBIndex, which within this class runs only for an
     * embedded old block. Objects read by the report path, or by the version-250 path without such
     * a block, therefore report 1.
     */
    private int m_nOldDBIndex 						= 1;
    /**
     * Holds the mode code produced by ConvertToSqlMode or GetSQLMode, with -1 meaning not read or
     * unknown. GetFieldNodeInfo and the procedure check in ReadQueryMgrVer2 branch on it, so it
     * must be set before they run.
     */
    private int _sqlMode							= -1;
    private boolean _distinct						= false;
    private boolean _unionAll						= false;
    /**
     * Set by ReadQueryMgrVer1. While true, every collection getter returns the m_oaOld* array
     * rather than its underscore counterpart, even if the newer arrays were read afterwards.
     */
    private boolean m_bOldQueryMgr					= false;
    /**
     * Query text, read only by the report-format path.
     */
    private String _text					= "";
    /**
     * The underscore arrays are filled by ReadQueryMgrVer2 or ReadRptQueryMgr, and each stays null
     * when its reader does not reach it.
     */
    private SQLNode[] _tables				= null;
    private SQLNode[] _joins					= null;
    private SQLNode[] _wheres				= null;
    private SQLNode[] _groupBy				= null;
    private SQLNode[] _having				= null;
    private SQLNode[] _orderBy				= null;
    private SQLNode[] _unions				= null;
    private SQLNode[] _procedures			= null;
    /**
     * Counterparts filled by ReadQueryMgrVer1 from the embedded old block. Join entries are null
     * where ReadCLinkInfoEx rejected its class tag.
     */
    private SQLNode[] m_oaOldTables 			= null;
    private SQLNode[] m_oaOldJoins 				= null;
    private SQLNode[] m_oaOldWheres 			= null;
    private SQLNode[] m_oaOldGroupBy 			= null;
    private SQLNode[] m_oaOldHaving 			= null;
    private SQLNode[] m_oaOldOrderBy 			= null;
    private SQLNode[] m_oaOldUnions 			= null;
    private SQLNode[] m_oaOldProcedures 		= null;
    /**
     * Set only when the old block's mode resolves to 5; empty otherwise.
     */
    private String m_strUserDefineSQL 		= "";

    /**
     * Union keys read by either top-level reader; in the version-250 path a key object that is not
     * a String becomes a null entry.
     */
    private String[] _unionKeys			= null;
    /**
     * Sub-query nodes keyed by their text. The first node read for a key is kept, and later
     * duplicates are still read from the stream but discarded.
     */
    private Hashtable<String, DBMgrNode> _subQueryList	= new Hashtable<String, DBMgrNode>();

    /**
     * Reads one int as the format number: 250 selects ReadQueryMgrVer2, 90 selects
     * ReadRptQueryMgr, and any other value leaves every field at its default. An archive in
     * storing mode is not read at all, so the object keeps its initial values.
     */
    public QueryMgrConverter(CArchiveX archive) throws PQSerializeException {
        if (archive.isStored())
            return;

        int nVersion = archive.toInt();
        switch (nVersion) {
            case 250:
                ReadQueryMgrVer2(archive);
                break;
            case 90:
                ReadRptQueryMgr(archive);
                break;
            default:
                break;
        }
    }

    /**
     * Swaps stored placeholder markers for localized tokens taken from the application resources,
     * so ContextApplication must already be initialized. '#OWNER.' is replaced together with its
     * dot. Each CR, LF and tab becomes one space without collapsing runs: a CR LF pair between two
     * words leaves two spaces.
     */
    private String ReplaceSubQueryName(String oldText) {
        Resources res = ContextApplication.getInstance().getResources();
        String newText = oldText;
        newText = newText.replace("#SUB(", res.getString(R.string.token_subquery) + "(");
        newText = newText.replace("#OWNER.", res.getString(R.string.token_db_owner));
        newText = newText.replace("_OWNER_", res.getString(R.string.token_db_owner));
        newText = newText.replace("\r", " ");
        newText = newText.replace("\n", " ");
        newText = newText.replace("\t", " ");
        return newText;
    }

    /**
     * Reads one old-format table record. Class tag 109 and a version of at least 100 are required;
     * otherwise null is returned after consuming only what was checked. The id, one unnamed string
     * and the row-level string are read only to advance the stream. ReadQueryMgrVer1 later
     * overwrites the stored index with the table's position.
     */
    private TableNode ReadCTableInfoEX(CArchiveX ar) throws PQSerializeException {
        int nClass = ar.toInt();
        if (nClass != 109) {
            return null;
        }
        int nClassVer = ar.getVersion("__TIX");
        if (nClassVer < 100)
            return null;
        long nID = ar.toInt64();
        int nTableIndex = ar.toInt();
        ar.toStringX();
        String tableName = ar.toStringX();
        String strSecurityRowLevelEx = ar.toStringX();
        return new TableNode(nTableIndex, tableName);
    }

    /**
     * Walks the old-format tables, considering only TableNode entries, and returns the name-keyed
     * map that ReadQueryMgrVer1 hands to every ReadCLinkInfoEx call. It reads m_oaOldTables, so it
     * runs only after those tables are read.
     */
    private Hashtable GetTableNameDBIndexMap() {
        Hashtable<String, Integer> pHashTableDName = new Hashtable<String, Integer>();
        if (m_oaOldTables != null) {
            for (int i = 0; i < m_oaOldTables.length; i++) {
                TableNode tableNode = null;
                if (true == m_oaOldTables[i] instanceof TableNode)
                    tableNode = (TableNode) m_oaOldTables[i];


                if (tableNode != null) {
                    String strName = tableNode.getText();
                    int nTableIndex = tableNode.getTableIndex();
                    if (false == pHashTableDName.containsKey(strName)) {
                    }
                }
            }
        }
        return pHashTableDName;
    }

    /**
     * Reads one old-format link (class tag 107, version at least 100) and turns it into a join
     * holding a single condition with operator 0 that compares the destination column to the
     * source column. The kind code goes through ConvertToJoinKind, so values outside 0 to 2 give
     * -1.
     */
    private SqlJoinExprNode ReadCLinkInfoEx(CArchiveX ar, Hashtable pTableDName) throws PQSerializeException {
        int n = ar.toInt();
        if (n != 107)
            return null;

        int nVersion = ar.getVersion("__LIX");
        if (nVersion < 100)
            return null;

        int nKind = ar.toInt();
        String strDName = ar.toStringX();
        String strDFieldName = ar.toStringX();
        String strSName = ar.toStringX();
        String strSFieldName = ar.toStringX();
        boolean strSecurityRowLevelEx = ar.toBoolean();

        // For a table found in the map, its mapped value is prefixed directly to the column name
        // with no separator. Otherwise the name is qualified as table.column: table ORDERS with
        // column ID gives ORDERS.ID.
        if (true == pTableDName.containsKey(strDName)) {

            Object oTableID = pTableDName.get(strDName);
            strDName = oTableID + strDFieldName;
        } else {
            strDName = strDName + "." + strDFieldName;
        }

        if (true == pTableDName.containsKey(strSName)) {
            Object oTableID = pTableDName.get(strSName);
            strSName = oTableID + strSFieldName;
        } else {
            strSName = strSName + "." + strSFieldName;
        }

        SqlExpressionNode pSqlExpressionNodeD = new SqlExpressionNode(strDName);
        SqlExpressionNode pSqlExpressionNodeS = new SqlExpressionNode(strSName);
        SqlConditionExprNode pSqlConditionExprNode = new SqlConditionExprNode(pSqlExpressionNodeD, pSqlExpressionNodeS, null);
        pSqlConditionExprNode.setOperator(0);

        ArrayList aSqlConditionExprNode = new ArrayList();
        aSqlConditionExprNode.add(pSqlConditionExprNode);


        int nJoinKind = ConvertToJoinKind(nKind);
        return new SqlJoinExprNode(nJoinKind, (SQLNode[]) aSqlConditionExprNode.toArray(new SQLNode[aSqlConditionExprNode.size()]));
    }

    /**
     * Returns the first old-format table whose text equals the given name, comparing null-safely
     * so that two nulls match. Returns null when nothing matches or the old tables have not been
     * read yet.
     */
    private TableNode GetEqualTableNode(String strTableNameEx) {
        TableNode pTableNodeEx = null;
        if (m_oaOldTables != null) {
            for (int i = 0; i < m_oaOldTables.length; i++) {
                TableNode tableNode = null;
                if (true == m_oaOldTables[i] instanceof TableNode)
                    tableNode = (TableNode) m_oaOldTables[i];

                if (tableNode != null) {
                    String strName = tableNode.getText();
                    if (strTableNameEx == null ? strName == null : strTableNameEx.equals(strName)) {
                        return tableNode;
                    }
                }
            }
        }

        return pTableNodeEx;
    }

    /**
     * Reads one old-format field record (class tag 108, version at least 100) and attaches it to
     * the old-format table with the same name. A field whose table is not found is read and
     * dropped, so this must run after m_oaOldTables is filled.
     */
    private void ReadCFieldInfoEx(CArchiveX ar) throws PQSerializeException {
        int n = ar.toInt();
        if (n != 108)
            return;


        int nVersion = ar.getVersion("__FIX");
        if (nVersion < 100)
            return;

        String strTableNameEx = ar.toStringX();
        String strFieldNameEx = ar.toStringX();
        int nDataTypeEx = ar.toInt();
        String strSafeProcedureEx = ar.toStringX();
        String strSecurityRowLevelEx = ar.toStringX();
        int nFieldType;
        // Stored data type 0 becomes 8, stored 2 becomes 5, and every other value becomes 1.
        switch (nDataTypeEx) {
            case 0:
                nFieldType = 8;
                break;
            case 2:
                nFieldType = 5;
                break;
            default:
                nFieldType = 1;
                break;
        }

        FieldNode pFieldNode = new FieldNode(strFieldNameEx);
        pFieldNode.setDataType(nFieldType);
        // The row-level string, read last, becomes the field's single linked variable; the
        // procedure string is read only to advance the stream.
        String[] astrFormula = new String[1];
        astrFormula[0] = strSecurityRowLevelEx;
        pFieldNode.setLinkedVariables(astrFormula);
        TableNode pTableNode = GetEqualTableNode(strTableNameEx);
        if (pTableNode != null) {
            pTableNode.addField(pFieldNode);
        }
    }

    /**
     * Builds one ordering node per comma-separated piece. The last ' DESC', found
     * case-insensitively, ends the expression: 'name desc' gives 'name' with ascending false.
     * Otherwise a trailing ' ASC' is cut, so 'id ASC' gives 'id' ascending, and a piece with
     * neither is ascending as written. Every comma starts a new piece, including commas inside
     * parentheses, and empty pieces are not skipped here.
     */
    private ArrayList<SqlOrderByExprNode> ParserOrderBy(String strSource) {
        ArrayList<SqlOrderByExprNode> SqlOrderByExprNodes = new ArrayList<SqlOrderByExprNode>();
        String[] astr = strSource.split(",");
        for (int k = 0; k < astr.length; k++) {
            String strName = astr[k].trim();

            int nPos = strName.toUpperCase().lastIndexOf(" DESC");
            if (-1 != nPos) {
                String strNameEx = strName.substring(0, nPos);
                SqlOrderByExprNode pSqlOrderByExprNodeEx = new SqlOrderByExprNode(strNameEx);
                pSqlOrderByExprNodeEx.setAscOrder(false);
                SqlOrderByExprNodes.add(pSqlOrderByExprNodeEx);
            } else {
                nPos = strName.toUpperCase().lastIndexOf(" ASC");
                if (-1 != nPos) {
                    strName = strName.substring(0, nPos);
                }
                SqlOrderByExprNode pSqlOrderByExprNodeEx = new SqlOrderByExprNode(strName);
                pSqlOrderByExprNodeEx.setAscOrder(true);
                SqlOrderByExprNodes.add(pSqlOrderByExprNodeEx);
            }
        }
        return SqlOrderByExprNodes;
    }

    /**
     * Makes one expression node per comma-separated item, trimming each item and dropping empty
     * ones, so 'a, ,b' gives nodes a and b.
     */
    private ArrayList<SqlExpressionNode> ParseGroupBy(String strSource) {
        ArrayList<SqlExpressionNode> SqlExpressionNodes = new ArrayList<SqlExpressionNode>();
        String[] astr = strSource.split(",");
        for (int k = 0; k < astr.length; k++) {
            String strName = astr[k].trim();
            if (strName.length() != 0) {
                SqlExpressionNodes.add(new SqlExpressionNode(strName));
            }
        }
        return SqlExpressionNodes;
    }

    /**
     * Uses the same comma split, trim and empty-drop as ParseGroupBy but returns the plain
     * strings, so ' x ,,y' gives x and y.
     */
    private ArrayList<String> SplitSQLString(String strSource) {
        ArrayList<String> aFieldsEx = new ArrayList<String>();
        String[] astr = strSource.split(",");
        for (int k = 0; k < astr.length; k++) {
            String strName = astr[k].trim();
            if (strName.length() != 0) {
                aFieldsEx.add(strName);
            }
        }
        return aFieldsEx;
    }

    /**
     * Pairs the i-th field name with the i-th entry of the second list and makes one kind-8 field
     * per name. A paired entry containing #NONE#, or no entry at all because the second list is
     * shorter, leaves that field without a linked variable.
     */
    private ArrayList ParseSelectInsertFieldNodeInfo(String a_strFields, String a_strTables) {
        ArrayList aFieldNodes = new ArrayList();

        ArrayList<String> aFields = SplitSQLString(a_strFields);
        ArrayList aTables = SplitSQLString(a_strTables);

        // nLen stays -1 unless there are fewer fields than values, in which case it marks the
        // first unpaired value. For fields A,B and values x,#NONE#,y,z it is 2.
        int nLen = -1;
        if (aFields.size() < aTables.size()) {
            nLen = aFields.size();
        }

        FieldNode pFieldNode = null;
        for (int i = 0; i < aFields.size(); i++) {
            String strFieldName = aFields.get(i);
            String strFormula = "";
            if (i < aTables.size()) {
                strFormula = (String) aTables.get(i);
                if (-1 != strFormula.indexOf("#NONE#"))
                    strFormula = "";
            }
            pFieldNode = new FieldNode(strFieldName);
            pFieldNode.setFieldKind(8);
            if (strFormula.length() != 0) {
                String[] astrVariables = new String[1];
                astrVariables[0] = strFormula;
                pFieldNode.setLinkedVariables(astrVariables);
            }
            aFieldNodes.add(pFieldNode);
        }

        // Remaining values beyond the field count are appended to the last field
        if (-1 != nLen && pFieldNode != null) {
            // Each extra value is added with a leading comma, and the result is stored only when
            // the last field has no linked variable of its own; otherwise that field keeps its
            // existing value. In the A,B / x,#NONE#,y,z example, B's pair held #NONE#, so B
            // receives ',y,z'.
            String strUserValue = "";
            for (int i = nLen; i < aTables.size(); i++) {
                strUserValue = strUserValue + "," + (String) aTables.get(i);
            }
            if (strUserValue.length() != 0) {
                String[] astrFieldName = null;
                String[] astrFieldNameEx = pFieldNode.getLinkedVariables();
                if (null == astrFieldNameEx || astrFieldNameEx.length == 0) {
                    astrFieldName = new String[1];
                    astrFieldName[0] = strUserValue;
                } else {
                    astrFieldName = new String[1];
                    astrFieldName[0] = astrFieldNameEx[0];
                }
                pFieldNode.setLinkedVariables(astrFieldName);
            }
        }

        return aFieldNodes;
    }

    /**
     * Parses a SET-style list of field=value items into kind-8 field nodes, splitting first on
     * commas and then each item on '='. Nothing is trimmed after the '=' split, so 'A = 1' gives
     * field 'A ' with value ' 1'.
     */
    private ArrayList<FieldNode> ParseUpdateFieldNodeInfo(String a_strKey) {
        ArrayList<FieldNode> aFieldNodes = new ArrayList<FieldNode>();

        ArrayList<String> oaKeys = SplitSQLString(a_strKey);
        for (int i = 0; i < oaKeys.size(); i++) {
            String strKey = oaKeys.get(i);
            if (strKey.length() != 0) {

                // Java's split drops trailing empty strings, so 'A=' yields one part and the field
                // gets no value. 'A=b=c' yields three parts, which the last branch rejoins as
                // value 'b=c'.
                String[] astrFieldName = strKey.split("=");

                if (astrFieldName.length != 0) {
                    {
                        String strFieldName = "";
                        String strUserValue = "";
                        if (1 == astrFieldName.length) {
                            strFieldName = astrFieldName[0];
                            strUserValue = "";
                        } else if (2 == astrFieldName.length) {
                            strFieldName = astrFieldName[0];
                            strUserValue = astrFieldName[1];
                            // A value containing #NONE counts as empty, so no linked variable is
                            // set.
                            if (-1 != strUserValue.indexOf("#NONE")) {
                                strUserValue = "";
                            }
                        } else {
                            strFieldName = astrFieldName[0];
                            strUserValue = "";

                            for (int k = 1; k < astrFieldName.length; k++) {
                                String strName = astrFieldName[k];
                                if (1 != k) {
                                    strUserValue = strUserValue + "=";
                                }
                                strUserValue = strUserValue + strName;
                            }
                        }

                        FieldNode pFieldNode = new FieldNode(strFieldName);
                        pFieldNode.setFieldKind(8);
                        if (strUserValue.length() != 0) {
                            String[] astrFormula = new String[1];
                            astrFormula[0] = strUserValue;
                            pFieldNode.setLinkedVariables(astrFormula);
                        }
                        aFieldNodes.add(pFieldNode);
                    }
                }
            }
        }

        return aFieldNodes;
    }

    /**
     * Chooses the parser by the current mode. Modes 0, 1 and 3 pair the first list with the
     * second, mode 2 parses the first list as field=value items and ignores the second, and any
     * other mode yields an empty array. The mode must already be set, which ReadQueryMgrVer1 does
     * before it calls this.
     */
    private FieldNode[] GetFieldNodeInfo(String a_strFields, String a_strTables) {
        ArrayList aFieldNodes = new ArrayList();

        switch (getSqlMode()) {
            case 0:
            case 1:
            case 3:
                aFieldNodes = ParseSelectInsertFieldNodeInfo(a_strFields, a_strTables);
                break;
            case 2:
                aFieldNodes = ParseUpdateFieldNodeInfo(a_strFields);
                break;
            default:
                break;
        }

        return (FieldNode[]) aFieldNodes.toArray(new FieldNode[aFieldNodes.size()]);
    }

    /**
     * Reads the embedded old-format query block. The header values and the seven SQL fragments are
     * read in fixed stream order, and several are read only to advance it. Passing the version
     * check sets m_bOldQueryMgr, which redirects the getters to the m_oaOld* arrays.
     */
    private void ReadQueryMgrVer1(CArchiveX ar) throws PQSerializeException {
        int nVersion = ar.getVersion("__QM");
        if (nVersion < 100)
            return;

        m_bOldQueryMgr = true;
        boolean bOldFile = ar.toBoolean();
        int nOldCurrentPageEx = ar.toInt();
        int nOldDBIndexEx = ar.toInt();
        boolean bOldCorresponding = ar.toBoolean();
        String strWorkViewName = ar.toStringX();
        int nOldSQLMode = ar.toInt();
        String strOldSQLFrom = ar.toStringX();
        String strOldSQLFields = ar.toStringX();
        String strOldSQLUpdate = ar.toStringX();
        String strOldSQLWhere = ar.toStringX();
        String strOldSQLOrderby = ar.toStringX();
        String strOldSQLGroup = ar.toStringX();
        String strOldSQLUnions = ar.toStringX();
        // The raw mode goes through GetSQLMode and overwrites any mode ReadQueryMgrVer2 stored
        // earlier; for example raw 3 becomes 0 and raw 4 becomes 5.
        setDBIndex(nOldDBIndexEx);
        setSqlMode(GetSQLMode(nOldSQLMode));

        // Markers are replaced before any fragment is parsed, so every parsed node carries the
        // localized tokens.
        strOldSQLFrom = ReplaceSubQueryName(strOldSQLFrom);
        strOldSQLFields = ReplaceSubQueryName(strOldSQLFields);
        strOldSQLUpdate = ReplaceSubQueryName(strOldSQLUpdate);
        strOldSQLWhere = ReplaceSubQueryName(strOldSQLWhere);
        strOldSQLOrderby = ReplaceSubQueryName(strOldSQLOrderby);
        strOldSQLGroup = ReplaceSubQueryName(strOldSQLGroup);
        strOldSQLUnions = ReplaceSubQueryName(strOldSQLUnions);

        int nRelation = ar.toInt();
        // Each table's kind is forced to 0, its index to its 1-based position and its database
        // index to the block's value, whatever ReadCTableInfoEX stored.
        m_oaOldTables = new SQLNode[nRelation];
        for (int i = 0; i < m_oaOldTables.length; i++) {
            TableNode tbMgrNode = ReadCTableInfoEX(ar);
            tbMgrNode.setTableKind(0);
            tbMgrNode.setTableIndex(i + 1);
            tbMgrNode.setDBIndex(nOldDBIndexEx);
            m_oaOldTables[i] = tbMgrNode;
        }

        // The joins are read after the tables because the name map they use is built from those
        // tables.
        Hashtable pTableDName = GetTableNameDBIndexMap();
        m_oaOldJoins = new SQLNode[ar.toInt()];
        for (int i = 0; i < m_oaOldJoins.length; i++) {
            m_oaOldJoins[i] = ReadCLinkInfoEx(ar, pTableDName);
        }

        // Field records attach themselves to the tables read above; the array is used only for its
        // length as a loop count.
        int nSafeField = ar.toInt();
        Object[] oaFields = new Object[nSafeField];
        for (int i = 0; i < oaFields.length; i++) {
            ReadCFieldInfoEx(ar);
        }

        // The whole WHERE fragment becomes a single condition node rather than being split into
        // parts.
        if (strOldSQLWhere.length() != 0) {
            m_oaOldWheres = new SqlConditionExprNode[1];
            m_oaOldWheres[0] = new SqlConditionExprNode(strOldSQLWhere);
        }

        if (strOldSQLOrderby.length() != 0) {
            ArrayList<SqlOrderByExprNode> oaOrderbys = ParserOrderBy(strOldSQLOrderby);
            m_oaOldOrderBy = (SQLNode[]) oaOrderbys.toArray(new SqlOrderByExprNode[oaOrderbys.size()]);
        }

        if (strOldSQLGroup.length() != 0) {
            ArrayList<SqlExpressionNode> oaGroups = ParseGroupBy(strOldSQLGroup);
            m_oaOldGroupBy = (SQLNode[]) oaGroups.toArray(new SqlExpressionNode[oaGroups.size()]);
        }

        // The union fragment is likewise kept whole, as one DBMgrNode.
        if (strOldSQLUnions.length() != 0) {
            m_oaOldUnions = new DBMgrNode[1];
            m_oaOldUnions[0] = new DBMgrNode(strOldSQLUnions);
        }

        // When the block is flagged as an old file and the update fragment is not empty, the table
        // list is replaced by one table named by that fragment and the joins are cleared. That
        // table's fields come from the fields and FROM fragments through GetFieldNodeInfo.
        if (true == bOldFile && strOldSQLUpdate.length() != 0) {

            TableNode tbMgrNode = new TableNode(strOldSQLUpdate);
            tbMgrNode.setTableKind(0);
            tbMgrNode.setDBIndex(nOldDBIndexEx);
            tbMgrNode.addFields(GetFieldNodeInfo(strOldSQLFields, strOldSQLFrom));

            m_oaOldTables = new TableNode[1];
            m_oaOldTables[0] = tbMgrNode;

            m_oaOldJoins = null;
        }

        // Mode 5 (raw 4) keeps the update fragment as the user-defined SQL text.
        if (getSqlMode() == 5) {
            setUserDefineSQL(strOldSQLUpdate);
        }

    }

    /**
     * Reads one procedure parameter with class tag 261. Its version is read first; above 100, a
     * discarded alias and a data length follow the two type codes, otherwise the length defaults
     * to 255. A null name becomes empty, a non-empty linked variable becomes the only linked
     * variable, and every parameter is marked as used and database-based.
     */
    private ParameterNode ReadProcParamInfo(CArchiveX a_oArchive) throws PQSerializeException {
        if (a_oArchive.toInt() != 261)
            return null;
        int nVersion = a_oArchive.getVersion("__SPPRM");
        String strName = a_oArchive.toStringX();
        String strLinkedVariable = a_oArchive.toStringX();

        if (strName == null)
            strName = "";

        ParameterNode pParam = new ParameterNode();
        pParam.setText(strName);
        if (strLinkedVariable.length() > 0) {
            String[] astr = new String[1];
            astr[0] = strLinkedVariable;
            pParam.setLinkedVariables(astr);
        }

        // The data type and the parameter type are read in this order; for example stored 1081
        // gives data type 4 and stored 1328 gives parameter type 2.
        pParam.setDataType(ConvertParameterDataTypeToDataType(a_oArchive.toInt()));
        pParam.setParameterType(ConvertToParameterType(a_oArchive.toInt()));

        if (nVersion > 100) {
            String strAlias = a_oArchive.toStringX();
            pParam.setDataLength(a_oArchive.toInt());
        } else {
            pParam.setDataLength(255);
        }
        pParam.setUse(true);
        pParam.setDBBase(true);

        return pParam;
    }

    // 260
    private ProcedureNode ReadCProcedureInfo(CArchiveX a_oArchive) throws PQSerializeException {
        // Class tag 260: the procedure type, its name and a counted list of parameters. A
        // parameter with the wrong tag becomes a null entry.
        if (a_oArchive.toInt() != 260)
            return null;
        int nProcedureType = a_oArchive.toInt();
        String strProcedureName = a_oArchive.toStringX();
        ParameterNode[] apProcParam = new ParameterNode[a_oArchive.toInt()];
        for (int k = 0; k < apProcParam.length; k++) {
            apProcParam[k] = ReadProcParamInfo(a_oArchive);
        }
        return new ProcedureNode(nProcedureType, strProcedureName, apProcParam);
    }

    /**
     * Reads the version-250 query block in stream order, with several sections gated on its
     * version. Union keys need a version above 100, the procedure needs above 101 together with
     * mode 4, and the flag word needs above 102.
     */
    private void ReadQueryMgrVer2(CArchiveX ar) throws PQSerializeException {
        int nVersion = ar.getVersion("__QM2");
        if (nVersion < 100)
            return;
        int nSQLIndex = ar.toInt();// SQL Index
        int nSQLMode = ar.toInt();// SQLMode
        _sqlIndex = nSQLIndex;
        // ConvertToSqlMode swaps stored 4 and 5, so stored 5 gives mode 4, the mode that later
        // enables the procedure read.
        _sqlMode = ConvertToSqlMode(nSQLMode);

        // A true flag means an embedded old-format block follows. If its class tag is not 106, the
        // method returns and nothing after it is read.
        boolean bNull = ar.toBoolean();
        if (true == bNull) {
            int nClass = ar.toInt();
            if (nClass != 106) {
                return;
            }
            ReadQueryMgrVer1(ar);
        }
        if (nVersion > 100) {
            _unionKeys = new String[ar.toInt()];// Key
            for (int i = 0; i < _unionKeys.length; i++) {
                Object oKey = ar.toObject();// Key
                _unionKeys[i] = oKey instanceof String ? (String) oKey : null;
            }
        }

        // When an old block was read, getSqlMode here sees the mode that ReadQueryMgrVer1 stored,
        // because that reader resets it.
        if (nVersion > 101 && getSqlMode() == 4) {
            _procedures = new SQLNode[1];
            _procedures[0] = ReadCProcedureInfo(ar);
        }

        if (102 < nVersion) {
            // Bit value 1 is passed for distinct and bit value 2 for union-all. A stored 3 has
            // both bits set; 2 has only the union-all bit.
            int nValue = ar.toInt();// Distinct, UnionAll
            _distinct = TypeX.toBoolean(nValue & 1);
            _unionAll = TypeX.toBoolean(nValue & 2);
        }

        _tables = new SQLNode[ar.toInt()];// CTableMgrNode
        for (int i = 0; i < _tables.length; i++) {
            _tables[i] = ReadTableInfo(ar);
        }

        // Fields of defined-SQL tables are moved to the last normal table
        if (_tables != null) {
            // Kind-2 tables and null entries are dropped from the final list in every case, even
            // when no other table exists to receive their fields. Each non-null moved field is
            // switched to kind 8. For tables T1, D(kind 2, fields f and g) and T2, T2 gains f and
            // g and the list becomes T1, T2.
            ArrayList<TableNode> alDefiner = new ArrayList<TableNode>();
            ArrayList<TableNode> alNormal = new ArrayList<TableNode>();
            for (int u = 0; u < _tables.length; u++) {
                TableNode pTableMgrNode = null;
                if (true == _tables[u] instanceof TableNode)
                    pTableMgrNode = (TableNode) _tables[u];

                if (pTableMgrNode != null) {
                    if (pTableMgrNode.getTableKind() == 2) {
                        alDefiner.add(pTableMgrNode);
                    } else {
                        alNormal.add(pTableMgrNode);
                    }
                }
            }
            if (alDefiner.size() != 0 && alNormal.size() != 0) {
                TableNode pTableMgrNode = alNormal.get(alNormal.size() - 1);
                if (pTableMgrNode != null) {
                    for (int u = 0; u < alDefiner.size(); u++) {
                        TableNode pTableMgrNodeEx = alDefiner.get(u);

                        if (pTableMgrNodeEx != null && pTableMgrNodeEx.getFields() != null && pTableMgrNodeEx.getFields().length != 0) {
                            for (int r = 0; r < pTableMgrNodeEx.getFields().length; r++) {
                                FieldNode pFieldMgrNode = (FieldNode) pTableMgrNodeEx.getFields()[r];
                                if (pFieldMgrNode != null) {
                                    pFieldMgrNode.setFieldKind(8);
                                    pTableMgrNode.addField(pFieldMgrNode);
                                }
                            }
                        }
                    }
                }
            }

            _tables = alNormal.toArray(new SQLNode[alNormal.size()]);

        }

        // Joins, conditions, grouping, HAVING and ordering each start with a count followed by
        // that many records. Joins go through ReadJoinInfo and the rest through ReadSqlExprInfo.
        _joins = new SQLNode[ar.toInt()];// CJoinInfo
        for (int i = 0; i < _joins.length; i++) {
            _joins[i] = ReadJoinInfo(ar);
        }

        _wheres = new SQLNode[ar.toInt()];// Condition
        for (int i = 0; i < _wheres.length; i++) {
            _wheres[i] = ReadSqlExprInfo(ar);
        }

        _groupBy = new SQLNode[ar.toInt()];// Group
        for (int i = 0; i < _groupBy.length; i++) {
            _groupBy[i] = ReadSqlExprInfo(ar);
        }

        _having = new SQLNode[ar.toInt()];// Having
        for (int i = 0; i < _having.length; i++) {
            _having[i] = ReadSqlExprInfo(ar);
        }

        _orderBy = new SQLNode[ar.toInt()];// Order by
        for (int i = 0; i < _orderBy.length; i++) {
            _orderBy[i] = ReadSqlExprInfo(ar);
        }

        // Inline SQL 정보 읽기
        int nTotalOuterSQLCount = ar.toInt();// 수식과 SQL 수
        // Each sub-query is a key object followed by a nested node that DBMgrNode.convert reads
        // from the same stream, so the nested read must consume exactly its own data for the next
        // key to line up. The node's text is set to the key.
        for (int nOuterSQLIndex = 0; nOuterSQLIndex < nTotalOuterSQLCount; nOuterSQLIndex++) {
            Object strKey = ar.toObject();
            DBMgrNode outerSQLMgrNode = new DBMgrNode();
            outerSQLMgrNode.convert(ar);
            outerSQLMgrNode.setText(strKey.toString());

            if (strKey != null) {
                if (false == _subQueryList.containsKey(strKey))
                    _subQueryList.put((String) strKey, outerSQLMgrNode);
            }
        }
    }

    @Override
    public int getDBIndex() {
        return m_nOldDBIndex;
    }

    public void setDBIndex(int a_nDBIndex) {
        m_nOldDBIndex = a_nDBIndex;
    }

    @Override
    public boolean getDistinct() {
        return _distinct;
    }

    /**
     * Like every collection getter, returns the m_oaOld* array when m_bOldQueryMgr is set and the
     * underscore array otherwise; either can be null.
     */
    @Override
    public ISQLNode[] getGroupBy() {
        if (true == m_bOldQueryMgr)
            return m_oaOldGroupBy;
        else
            return _groupBy;
    }

    @Override
    public ISQLNode[] getHaving() {
        if (true == m_bOldQueryMgr)
            return m_oaOldHaving;
        else
            return _having;
    }

    @Override
    public ISQLNode[] getJoins() {
        if (true == m_bOldQueryMgr)
            return m_oaOldJoins;
        else
            return _joins;
    }

    @Override
    public ISQLNode[] getOrderBy() {
        if (true == m_bOldQueryMgr)
            return m_oaOldOrderBy;
        else
            return _orderBy;
    }


    @Override
    public ISQLNode[] getProcedures() {
        if (true == m_bOldQueryMgr)
            return m_oaOldProcedures;
        else
            return _procedures;
    }

    /**
     * Returns the converted mode; ReadRptQueryMgr never sets it, so objects read by the report
     * path report -1.
     */
    @Override
    public int getSqlMode() {
        return _sqlMode;
    }

    public void setSqlMode(int sqlMode) {
        _sqlMode = sqlMode;
    }

    @Override
    public ISQLNode[] getTables() {
        if (true == m_bOldQueryMgr)
            return m_oaOldTables;
        else
            return _tables;
    }

    @Override
    public boolean getUnionAll() {
        return _unionAll;
    }

    @Override
    public ISQLNode[] getUnions() {
        if (true == m_bOldQueryMgr)
            return m_oaOldUnions;
        else
            return _unions;
    }

    @Override
    public String getUserDefineSQL() {
        return m_strUserDefineSQL;
    }

    public void setUserDefineSQL(String a_strSQL) {
        m_strUserDefineSQL = a_strSQL;
    }

    @Override
    public ISQLNode[] getWheres() {
        if (true == m_bOldQueryMgr)
            return m_oaOldWheres;
        else
            return _wheres;
    }

    @Override
    public int SQLIndex() {
        return _sqlIndex;
    }

    /**
     * Trims the value and removes one pair of surrounding single quotes, so " 'abc' " gives abc. A
     * null input is returned unchanged once trim fails. An empty string comes back empty because
     * charAt fails. A lone quote stays a lone quote because the substring call fails and is
     * caught.
     */
    private String GetUserValue(String a_strUserValue) {
        String strValue;
        try {
            strValue = a_strUserValue.trim();
        } catch (Exception e) {
            return a_strUserValue;
        }

        try {
            char cFirst = strValue.charAt(0);
            char cLast = strValue.charAt(strValue.length() - 1);
            if ('\'' == cFirst && '\'' == cLast) {
                return strValue.substring(1, strValue.length() - 1);
            }
        } catch (Exception e) {
        }

        return strValue;
    }

    /**
     * Reads a three-operand condition for class tags 100 and 257: an and/or code (0 and 1 are
     * kept, anything else becomes -1) followed by three text operands, stored with operator 6.
     */
    private SQLNode ReadCBetweenExpr(CArchiveX ar) throws PQSerializeException {
        int nAndOr = -1;

        int nValue = ar.toInt();
        switch (nValue) {
            case 0:// And
                nAndOr = 0;
                break;
            case 1:// OR
                nAndOr = 1;
                break;
            default:
                nAndOr = -1;
                break;
        }

        SQLNode sqlNode1 = ReadCTextInfo(ar);
        SQLNode sqlNode2 = ReadCTextInfo(ar);
        SQLNode sqlNode3 = ReadCTextInfo(ar);
        SqlConditionExprNode expressionNode = new SqlConditionExprNode(sqlNode1, sqlNode2, sqlNode3);
        expressionNode.setAndOr(nAndOr);
        expressionNode.setOperator(6);
        return expressionNode;
    }

    // 256
    private SQLNode ReadCCompareExpr(CArchiveX ar) throws PQSerializeException {
        // Class tag 256 holds an and/or code, the left operand and the trimmed operator text, then
        // the right operand. =, >, <, >=, <= and <> map to 0 through 5. Any other text gives -1,
        // and then the right operand is not read: it stays null and reading resumes right after
        // the operator string.
        int nAndOr = -1;

        int nValue = ar.toInt();

        switch (nValue) {
            case 0:// AND
                nAndOr = 0;
                break;
            case 1:// OR
                nAndOr = 1;
                break;
            default:
                nAndOr = -1;
                break;
        }

        SQLNode sqlLeftNode = ReadCTextInfo(ar);
        String strOperator = ar.toStringX().trim();
        int nOperator = -1;
        if (strOperator.equals("="))
            nOperator = 0;
        else if (strOperator.equals(">"))
            nOperator = 1;
        else if (strOperator.equals("<"))
            nOperator = 2;
        else if (strOperator.equals(">="))
            nOperator = 3;
        else if (strOperator.equals("<="))
            nOperator = 4;
        else if (strOperator.equals("<>"))
            nOperator = 5;
        else
            nOperator = -1;
        SQLNode sqlRightNode = null;
        if (-1 != nOperator) {
            sqlRightNode = ReadCTextInfo(ar);
        }
        SqlConditionExprNode expressionNode = new SqlConditionExprNode(sqlLeftNode, sqlRightNode, null);
        expressionNode.setAndOr(nAndOr);
        expressionNode.setOperator(nOperator);
        return expressionNode;
    }

    // 258
    private SQLNode ReadCInExpr(CArchiveX ar) throws PQSerializeException {
        // Class tag 258 holds an and/or code, two operands, then a kind code that maps 1, 2 and 3
        // to operators 8, 9 and 10 and everything else to 7. The kind follows the operands here
        // but precedes them in ReadRptInExprInfo, so the two readers are not interchangeable.
        int nAndOr = -1;
        int nValue = ar.toInt();
        switch (nValue) {
            case 0:// And
                nAndOr = 0;
                break;
            case 1:// OR
                nAndOr = 1;
                break;
            default:
                nAndOr = -1;
                break;
        }
        SQLNode sqlNode1 = ReadCTextInfo(ar);
        SQLNode sqlNode2 = ReadCTextInfo(ar);
        nValue = ar.toInt();
        int nOperator = 7;
        switch (nValue) {
            case 1:
                nOperator = 8;
                break;
            case 2:
                nOperator = 9;
                break;
            case 3:
                nOperator = 10;
                break;
            default:
                nOperator = 7;
                break;
        }

        SqlConditionExprNode expressionNode = new SqlConditionExprNode(sqlNode1, sqlNode2, null);
        expressionNode.setAndOr(nAndOr);
        expressionNode.setOperator(nOperator);
        return expressionNode;
    }

    // (254)
    private SQLNode ReadCQMSortInfo(CArchiveX ar) throws PQSerializeException {
        // Class tag 254: the expression kind is read and discarded, then the expression, then the
        // ascending flag. ReadRptSortInfo reads the flag first.
        int nFieldKind = ar.toInt();// Expression Kind
        String strSQLExpressionNode = ar.toStringX(); // 수식
        boolean bSortSQLExprNode = ar.toBoolean();
        SqlOrderByExprNode newSortSQLExprNode = new SqlOrderByExprNode(strSQLExpressionNode);
        newSortSQLExprNode.setAscOrder(bSortSQLExprNode);
        return newSortSQLExprNode;
    }

    // (259, 112)
    private SQLNode ReadCTextInfo(CArchiveX ar) throws PQSerializeException {

        // Accepts class tag 259, or 112 which adds a version check. Any other tag returns null
        // after consuming only the tag. Text kind 1 yields a DBMgrNode holding the text; every
        // other kind yields a plain SqlExpressionNode.
        int nValue = ar.toInt(); // CTextMgrNode(259, 112)
        if (true == (nValue == 259 || nValue == 112)) {
        } else
            return null;

        if (nValue == 112) {
            int nVersion = ar.getVersion("__RptTextExpr");
            if (nVersion < 100)
                return null;
        }

        int nTextKind = ar.toInt();
        String strText = ar.toStringX();// Text
        if (nTextKind == 1) {
            return new DBMgrNode(strText);
        }
        return new SqlExpressionNode(strText);
    }

    // 252(Field), 111(RptField)
    private FieldNode ReadFieldInfo(CArchiveX ar) throws PQSerializeException {
        // The class tag picks one of two field layouts; any other tag returns null with only the
        // tag consumed.
        int nClass = ar.toInt();
        FieldNode pFieldMgrNode = null;

        // Every stored value of a 252 record is read before the visibility check, so an invisible
        // field returns null without leaving its data unread.
        if (nClass == 252) {
            pFieldMgrNode = new FieldNode();
            String strValue = null;// m_strValue
            strValue = ar.toStringX();
            pFieldMgrNode.setFieldName(strValue);
            strValue = ar.toStringX();
            pFieldMgrNode.setExpression(strValue);
            String strFormular = ar.toStringX();// 변수
            strValue = ar.toStringX();
            if (pFieldMgrNode.getFieldName() != strValue)
                pFieldMgrNode.setAlias(strValue);
            boolean bVisible = ar.toBoolean();
            int nDataType = ConvertToDataType(ar.toInt());
            pFieldMgrNode.setDataType(nDataType);
            int nFieldKind = ConvertToFieldType(ar.toInt());
            pFieldMgrNode.setFieldKind(nFieldKind);
            if (false == bVisible) {
                return null;
            }
            // A kind-8 field keeps its variable text as stored; other kinds go through
            // GetUserValue, so 'x' in quotes becomes x.
            if (strFormular.length() > 0) {
                String[] astrFormula = new String[1];
                if (8 != pFieldMgrNode.getFieldKind())
                    astrFormula[0] = GetUserValue(strFormular);
                else
                    astrFormula[0] = strFormular;
                pFieldMgrNode.setLinkedVariables(astrFormula);
            }
        } else if (nClass == 111) {
            int nVersion = ar.getVersion("__RptField");
            if (nVersion < 100)
                return null;

            pFieldMgrNode = new FieldNode();

            boolean bLinkCalc = ar.toBoolean();

            boolean bAutoInc = ar.toBoolean();

            boolean bCountDownField = ar.toBoolean();

            pFieldMgrNode.setFieldName(ar.toStringX());
            pFieldMgrNode.setExpression(ar.toStringX());
            pFieldMgrNode.setAlias(ar.toStringX());
            pFieldMgrNode.setDataType(ConvertToDataType(ar.toInt()));

            boolean bReadOnly = ar.toBoolean();

            int nFieldKind = ConvertToFieldType(ar.toInt());
            pFieldMgrNode.setFieldKind(nFieldKind);
            String strFormular = ar.toStringX();// 변수

            String[] astrFormula = null;
            // The array holds the main variable when it is not empty plus the stored count of
            // extras. Main 'v' with count 2 gives [v, s1, s2]; an empty main with count 2 gives
            // [s1, s2]; an empty main with count 0 sets nothing.
            int nCnt = (strFormular.length() > 0) ? 1 : 0;
            nCnt += ar.toInt();
            if (nCnt > 0) {
                astrFormula = new String[nCnt];

                int nPos = 1;
                if (strFormular.length() > 0) {
                    astrFormula[0] = strFormular;
                    nPos = 1;
                } else {
                    nPos = 0;
                }

                for (int i = nPos; i < astrFormula.length; i++) {
                    astrFormula[i] = ar.toStringX();
                }
                pFieldMgrNode.setLinkedVariables(astrFormula);
            }
        }

        return pFieldMgrNode;
    }

    // 262
    private SQLNode ReadGroupInfo(CArchiveX oArchive) throws PQSerializeException {

        // SQL Expr kind
        int nKind = oArchive.toInt();

        // Class tag 262: the expression kind read just above is discarded, and only the text
        // becomes the group node.
        String strExpression = oArchive.toStringX();// Text

        return new SqlExpressionNode(strExpression);
    }

    // 253, 104
    private SqlJoinExprNode ReadJoinInfo(CArchiveX ar) throws PQSerializeException {
        // Class tags 253 and 104 both hold a kind and a counted list of conditions read through
        // ReadSqlExprInfo; 104 adds a version check. Kinds outside 0 to 2 become -1, and any other
        // tag yields null.
        int nClass = ar.toInt();

        if (nClass == 253) {
            int nJoinKind = ar.toInt();
            nJoinKind = ConvertToJoinKind(nJoinKind);
            SQLNode[] sqlExprNode = new SQLNode[ar.toInt()];// Array of CCompareExpr
            for (int i = 0; i < sqlExprNode.length; i++) {
                sqlExprNode[i] = ReadSqlExprInfo(ar);
            }
            return new SqlJoinExprNode(nJoinKind, sqlExprNode);
        } else if (nClass == 104) {
            int nVersion = ar.getVersion("__RptJoinInfo");
            if (nVersion < 100)
                return null;
            int nJoinKind = ar.toInt();
            nJoinKind = ConvertToJoinKind(nJoinKind);
            SQLNode[] sqlExprNode = new SQLNode[ar.toInt()];// Array of CCompareExpr
            for (int i = 0; i < sqlExprNode.length; i++) {
                sqlExprNode[i] = ReadSqlExprInfo(ar);
            }
            return new SqlJoinExprNode(nJoinKind, sqlExprNode);
        }
        return null;
    }

    // 99
    private SQLNode ReadRptCompareExpr(CArchiveX ar) throws PQSerializeException {
        // Class tag 99: unlike ReadCCompareExpr, both operands come before the operator and the
        // right one is always read, so an unknown operator gives -1 with both operands set.
        int nAndOr = -1;
        int nValue = ar.toInt();


        switch (nValue) {
            case 0:// And
                nAndOr = 0;
                break;
            case 1:// OR
                nAndOr = 1;
                break;
            default:
                nAndOr = -1;
                break;
        }

        SQLNode sqlLeftNode = ReadCTextInfo(ar);
        SQLNode sqlRightNode = ReadCTextInfo(ar);

        String strOperator = ar.toStringX().trim();
        int nOperator = -1;
        if (strOperator.equals("="))
            nOperator = 0;
        else if (strOperator.equals(">"))
            nOperator = 1;
        else if (strOperator.equals("<"))
            nOperator = 2;
        else if (strOperator.equals(">="))
            nOperator = 3;
        else if (strOperator.equals("<="))
            nOperator = 4;
        else if (strOperator.equals("<>"))
            nOperator = 5;
        else
            nOperator = -1;

        SqlConditionExprNode expressionNode = new SqlConditionExprNode(sqlLeftNode, sqlRightNode, null);

        expressionNode.setAndOr(nAndOr);
        expressionNode.setOperator(nOperator);

        return expressionNode;
    }

    // 102
    private SQLNode ReadRptGroupInfo(CArchiveX ar) throws PQSerializeException {

        // SQL Expr kind
        int nExprKind = ar.toInt();

        //SQLExpressionKind
        int nKind = ar.toInt();

        // Class tag 102: the two kind codes above are read and discarded, and only the text is
        // kept.
        String strExpression = ar.toStringX();// Text

        return new SqlExpressionNode(strExpression);
    }

    // 101
    private SQLNode ReadRptInExprInfo(CArchiveX ar) throws PQSerializeException {
        // Class tag 101: the kind code, mapped as in ReadCInExpr (1, 2 and 3 to 8, 9 and 10, else
        // 7), is read before the two operands.
        int nAndOr = -1;
        // AndOr
        int nValue = ar.toInt();
        switch (nValue) {
            case 0:// And
                nAndOr = 0;
                break;
            case 1:// OR
                nAndOr = 1;
                break;
            default:
                nAndOr = -1;
                break;
        }

        nValue = ar.toInt();
        int nOperator = 7;
        switch (nValue) {
            case 1:
                nOperator = 8;
                break;
            case 2:
                nOperator = 9;
                break;
            case 3:
                nOperator = 10;
                break;
            default:
                nOperator = 7;
                break;

        }

        SQLNode sqlLeftNode = ReadCTextInfo(ar);
        SQLNode sqlRightNode = ReadCTextInfo(ar);

        SqlConditionExprNode expressionNode = new SqlConditionExprNode(sqlLeftNode, sqlRightNode, null);

        expressionNode.setAndOr(nAndOr);
        expressionNode.setOperator(nOperator);

        return expressionNode;
    }

    /**
     * Reads the version-90 report query: text, statement index, then a statement header. Reading
     * continues only if the header's class is at least 91 and its version at least 100. After the
     * tables, each section starts with a class number read only to advance the stream. This path
     * leaves _sqlMode at -1 and m_bOldQueryMgr false, so the getters return the underscore arrays.
     */
    private void ReadRptQueryMgr(CArchiveX ar)  throws PQSerializeException {
        int nVersion = ar.getVersion("__RptQueryMgr");
        if (nVersion < 100) {
            return;
        }

        _text = ar.toStringX();
        _sqlIndex = ar.toInt();

        int nClass = ar.toInt();

        // The statement version is read before the class check, so both values are consumed even
        // when reading stops here.
        int nSQLVersion = ar.getVersion("__RptSqlStatement");
        if (nClass < 91 || nSQLVersion < 100)
            return;

        _tables = new SQLNode[ar.toInt()];
        for (int k = 0; k < _tables.length; k++) {
            _tables[k] = ReadTableInfo(ar);
        }

        nClass = ar.toInt();
        _joins = new SQLNode[ar.toInt()];
        for (int i = 0; i < _joins.length; i++) {
            _joins[i] = ReadJoinInfo(ar);
        }

        // SqlStatement 3
        nClass = ar.toInt();

        _wheres = new SQLNode[ar.toInt()];
        for (int k = 0; k < _wheres.length; k++)
            _wheres[k] = ReadSqlExprInfo(ar);
        // SqlStatement 4
        nClass = ar.toInt();

        _groupBy = new SQLNode[ar.toInt()];
        for (int k = 0; k < _groupBy.length; k++)
            _groupBy[k] = ReadSqlExprInfo(ar);
        // SqlStatement 4
        nClass = ar.toInt();

        _having = new SQLNode[ar.toInt()];
        for (int k = 0; k < _having.length; k++)
            _having[k] = ReadSqlExprInfo(ar);

        //SqlStatement 5
        nClass = ar.toInt();
        _orderBy = new SQLNode[ar.toInt()];
        for (int k = 0; k < _orderBy.length; k++)
            _orderBy[k] = ReadSqlExprInfo(ar);

        //SqlStatement 6
        _unionKeys = new String[ar.toInt()];
        // Union keys here are stored as strings, unlike the object keys of the version-250 path.
        for (int i = 0; i < _unionKeys.length; i++) {
            String strValue = ar.toStringX();
            _unionKeys[i] = strValue;
        }

        //   InnerSQL.
        int nTotSQL = ar.toInt();
        // Each inner SQL entry is a text key followed by a nested node read by DBMgrNode.convert.
        // The first node for a key is kept, and a null key leaves its node out of the map.
        for (int i = 0; i < nTotSQL; i++) {
            String strText = ar.toStringX();

            DBMgrNode pSQLMgrNode = new DBMgrNode();
            pSQLMgrNode.convert(ar);
            pSQLMgrNode.setText(strText);

            if (strText != null) {
                if (false == _subQueryList.containsKey(strText)) {
                    _subQueryList.put(strText, pSQLMgrNode);
                }
            }
        }

        // SqlStatement 7 (WorkView name)
        String strWorkView = ar.toStringX();

        // Above version 100, the distinct and union-all flags are stored as two booleans rather
        // than the bit word of the version-250 path.
        if (nVersion > 100) {
            _distinct = ar.toBoolean();// Distinct
            _unionAll = ar.toBoolean();// UnionAll
        }
    }

    // 103
    private SQLNode ReadRptSortInfo(CArchiveX oArchive) throws PQSerializeException {

        // Class tag 103 stores the ascending flag before the expression.
        boolean bAscending = oArchive.toBoolean();
        String strSQLExpression = oArchive.toStringX();
        SqlOrderByExprNode sqlSortExprNode = new SqlOrderByExprNode(strSQLExpression);
        sqlSortExprNode.setAscOrder(bAscending);

        return sqlSortExprNode;
    }

    /**
     * Dispatches one condition, grouping or ordering record on its class tag. Tags 100 and 257
     * share the three-operand reader. Tag 255 consumes one int and yields null. An unknown tag
     * yields null after reading only the tag. Every section uses this dispatcher, so a node's kind
     * follows its tag, not the section it was read for.
     */
    private SQLNode ReadSqlExprInfo(CArchiveX ar) throws PQSerializeException {
        int nClass = ar.toInt();

        SQLNode sqlNode = null;
        switch (nClass) {
            case 99:
                return ReadRptCompareExpr(ar);
            case 100:
                sqlNode = ReadCBetweenExpr(ar);
                break;
            case 101:
                return ReadRptInExprInfo(ar);
            case 102:
                return ReadRptGroupInfo(ar);
            case 103:
                return ReadRptSortInfo(ar);
            case 254:
                return ReadCQMSortInfo(ar);
            case 255: {
                ar.toInt();
                break;
            }
            case 256:
                return ReadCCompareExpr(ar);
            case 257:
                sqlNode = ReadCBetweenExpr(ar);
                break;
            case 258:
                return ReadCInExpr(ar);
            case 262: {
                sqlNode = ReadGroupInfo(ar);
            }
            break;
            default:
                return null;
        }
        return sqlNode;
    }

    // 251, 110 (CRptFromInfo)
    private TableNode ReadTableInfo(CArchiveX ar) throws PQSerializeException {
        // Reads a table in the 251 or 110 layout; any other tag returns null. Converted kind 1
        // builds a SubSqlTableNode, which receives no table index; other kinds build a TableNode.
        int nClass = ar.toInt();
        TableNode pTableNode = null;
        if (nClass == 251) {
            // TableIndex
            int nTableIndex = ar.toInt();
            String strAlias = ar.toStringX();
            int nDBIndex = ar.toInt();
            //SqlTableKind
            int nKind = ar.toInt();
            int nTableKind = ConvertToTableKind(nKind);
            ArrayList<FieldNode> aFields = new ArrayList<FieldNode>();

            // The 251 layout stores its fields in two counted lists read back to back. Invisible
            // fields come back null and are skipped, so a table can hold fewer fields than the two
            // counts add up to.
            int nSafeField = ar.toInt();
            for (int k = 0; k < nSafeField; k++) {
                FieldNode pFieldMgrNode = ReadFieldInfo(ar);
                if (pFieldMgrNode != null)
                    aFields.add(pFieldMgrNode);
            }

            int nCalcField = ar.toInt();
            for (int k = 0; k < nCalcField; k++) {
                FieldNode pFieldMgrNode = ReadFieldInfo(ar);
                if (pFieldMgrNode != null)
                    aFields.add(pFieldMgrNode);
            }

            if (nTableKind == 1) {
                pTableNode = new SubSqlTableNode(nDBIndex, strAlias, aFields.toArray(new FieldNode[aFields.size()]));
            } else {
                pTableNode = new TableNode(nTableIndex, nDBIndex, strAlias, aFields.toArray(new FieldNode[aFields.size()]));
            }
            pTableNode.setTableKind(nTableKind);
        } else if (nClass == 110) {
            // The 110 layout adds a version check and two null-name flags read only to advance the
            // stream. It has a single counted field list, and null results from ReadFieldInfo stay
            // in the array handed to the table.
            int nVersion = ar.getVersion("__RptTable");
            if (nVersion < 100)
                return null;

            //CRptFromInfo.m_strTablename
            boolean bNullTableName = ar.toBoolean();
            //CRptFromInfo.m_strExpression
            boolean bNullExpression = ar.toBoolean();
            //Table Index
            int nTableIndex = ar.toInt();
            //CRptFromInfo.m_strValue
            String strAlias = ar.toStringX();

            //Table DBIndex
            int nDBIndex = ar.toInt();

            //TableKind
            int nKind = ar.toInt();

            int nTableKind = ConvertToTableKind(nKind);

            //Field Length
            FieldNode[] expressions = new FieldNode[ar.toInt()];
            for (int k = 0; k < expressions.length; k++) {
                expressions[k] = ReadFieldInfo(ar);
            }

            if (nTableKind == 1) {
                pTableNode = new SubSqlTableNode(nDBIndex, strAlias, (FieldNode[]) expressions);
            } else {
                pTableNode = new TableNode(nTableIndex, nDBIndex, strAlias, (FieldNode[]) expressions);
            }

            pTableNode.setTableKind(nTableKind);

        }
        return pTableNode;
    }

    /**
     * Maps the five stored parameter data codes shown; any other code gives -1, which is stored as
     * the parameter's data type.
     */
    private int ConvertParameterDataTypeToDataType(int nDataType) {
        switch (nDataType) {
            case 1080:
                return 1;
            case 1081:
                return 4;
            case 1082:
                return 8;
            case 1029:
                return 5;
            case 1330:
                return 9;
            default:
                return -1;
        }
    }


    /**
     * Passes 0 through 6 unchanged and maps every other code to -1, so a stored 7 reaches the
     * field as -1.
     */
    private int ConvertToDataType(int nDataType) {
        switch (nDataType) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
        }
        return -1;
    }


    /**
     * Identity for 0 through 8, -1 otherwise; kind 8 is the value ReadFieldInfo checks to keep a
     * variable as stored.
     */
    private int ConvertToFieldType(int nDataKind) {

        switch (nDataKind) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
        }
        return -1;
    }

    /**
     * Identity for 0 through 2, -1 otherwise; shared by both join layouts and the old-format link
     * reader.
     */
    private int ConvertToJoinKind(int nJoinKind) {

        switch (nJoinKind) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }

        return -1;
    }

    /**
     * Stored 1328 gives 2 and 1329 gives 1, so results do not follow the stored order; unknown
     * codes give -1.
     */
    private int ConvertToParameterType(int nType) {
        switch (nType) {
            case 1327:
                return 0;
            case 1328:
                return 2;
            case 1329:
                return 1;
            case 1091:
                return 3;
            default:
                return -1;
        }
    }


    /**
     * Mode mapping for the version-250 block: 0 to 3 pass through, 4 and 5 swap, and anything else
     * gives -1.
     */
    private int ConvertToSqlMode(int nSqlMode) {
        switch (nSqlMode) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 5;
            case 5:
                return 4;
        }

        return -1;
    }


    /**
     * Identity for 0 through 3, -1 otherwise. ReadTableInfo treats 1 as a sub-SQL table, and
     * ReadQueryMgrVer2 merges kind-2 tables into another table.
     */
    private int ConvertToTableKind(int nTableKind) {

        switch (nTableKind) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
        }
        return -1;
    }

    /**
     * Mode mapping for the old-format block: 0 to 3 rotate to 1, 2, 3 and 0, while 4 and 5 swap as
     * in ConvertToSqlMode. So raw 3 here gives the same mode as raw 0 in the version-250 block.
     */
    private int GetSQLMode(int nType) {
        switch (nType) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 0;
            case 4:
                return 5;
            case 5:
                return 4;
        }
        return -1;
    }

    /**
     * This and the members after it return fixed answers that do not depend on the stream: outer
     * SQL and user edit report true, the other flags false, and the item lists null.
     */
    @Override
    public boolean isBrowse() {
        return false;
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public boolean isOuterSQL() {
        return true;
    }

    @Override
    public boolean isTieLoad() {
        return false;
    }

    @Override
    public boolean isAutoSQL() {
        return false;
    }

    @Override
    public boolean isUserEdit() {
        return true;
    }

    @Override
    public boolean isAloneLoad() {
        return false;
    }

    @Override
    public boolean isKindOf(Class<?> cls) {
        return false;
    }

    @Override
    public ITableNode[] getDocTableItems() {
        return null;
    }

    @Override
    public String getTieLoadString() {
        return "";
    }

    public int getNodeType() {
        return 0;
    }

    @Override
    public int getWorkViewID() {
        return 0;
    }

    @Override
    public ILinkedItem[] getLinkedItems() {
        return null;
    }

    @Override
    public ILinkedItem[] getLinkedScriptItems() {
        return null;
    }


    /**
     * Does nothing; the node's content comes only from the archive given to the constructor.
     */
    @Override
    public void open(ISQLNode a_oIDBMgrNode) {

    }

    /**
     * Always returns an empty string; no SQL text is assembled from the nodes that were read.
     */
    @Override
    public String toQuery() {
        return "";
    }

}
