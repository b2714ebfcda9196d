/*
 * Loads a stored query definition from a CArchiveX and expands its token-laden SQL template into a
 * SELECT for the database kind reported by a DBMaster. getSQLSelect drives the work:
 * parsingSQLStmt splits the template at its first WHERE, resolves join tokens with
 * parsingTableList and table tokens with parsingTableFormat, and rewrites the condition part with
 * parsingWhere. That method in turn uses kissParsingJoinCond and parsingNextPrevQuery.
 * getSQLSelect then appends the stored condition, group, having and sort texts. Helpers pass extra
 * results back through StringBuffers, and parsingWhere also fills m_saDBAtom and
 * m_alInputRefAtomList as side effects.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqbos.topatom.extra.Information;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ShiftLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

/**
 * Holds one query definition whose fields are filled only by serialize, and exposes the
 * SQL-building methods that read them.
 */
public class SQLSelect extends CObjectX {

  /**
   * When true and the query type is 0, parsingWhere drops every #COND block that holds a #VALUE
   * token instead of filling it in. It defaults to false and changes only through
   * setIsRealNormalQuery.
   */
  private boolean m_bRealNormalQuery;

  // serialize datas
  protected String   m_strGroup;
  protected String   m_strHaving;
  /**
   * Index into the join keywords " INNER JOIN ", " LEFT JOIN " and " RIGHT JOIN " (0, 1, 2);
   * parsingSQLStmt treats any other value as 1.
   */
  protected int      m_nJoinKind;
  protected String   m_strSort;
  protected int      m_nFieldCnt;
  /**
   * Read only when the archive's "__DM" version is above 102; getTabViewID parses its first entry
   * as a number.
   */
  private CStringArray  m_arFieldList;
  protected CObArray m_arFieldDWord;
  protected String   m_strCondition;
  /**
   * Template text with #TABLE_, #JOIN_FROM, #ON, #JOIN and #COND tokens that parsingSQLStmt
   * expands on each call.
   */
  protected String   m_strSQLSelect;
  protected boolean  m_bMakeSQL;
  /**
   * Each #VALUE token handled by parsingWhere appends one "properVar$name$type$Y|N" entry. Nothing
   * in this class clears it, so every getSQLSelect call adds its entries again.
   */
  private CStringArray  m_saDBAtom;

  /**
   * Distinct proper-variable names met in #VALUE tokens, kept in first-seen order and created on
   * first use.
   */
  private ArrayList<String> m_alInputRefAtomList = null;

  public SQLSelect() {
  }

  public CObArray getFieldDWordArray() {
    return m_arFieldDWord;
  }

  public CStringArray getFieldList() {
    return m_arFieldList;
  }

  public boolean getIsRealNormalQuery() {
    return m_bRealNormalQuery;
  }

  public CStringArray getDBAtom() {
    return m_saDBAtom;
  }

  public void setIsRealNormalQuery(boolean bRealNormalQuery) {
    m_bRealNormalQuery = bRealNormalQuery;
  }
  /**
   * The base class state is read first, so the archive layout is base data, then these fields.
   * When the archive is storing, nothing of this class is written. On load the read order must
   * match the archive exactly: two ints, five strings, the DWord array, and the field list only
   * when the "__DM" version exceeds 102.
   */
  public void serialize(CArchiveX ar)
          throws PQSerializeException {
    super.serialize(ar);

    if (ar.isStored())
      return;
    else {
      m_nFieldCnt    = ar.toInt();
      m_nJoinKind    = ar.toInt();        // join type (inner,left,right)
      m_strSQLSelect = ar.toStringX();    // sql string
      m_strCondition = ar.toStringX();    // where condition
      m_strGroup     = ar.toStringX();    // group string
      m_strHaving    = ar.toStringX();    // having string
      m_strSort      = ar.toStringX();    // order string
      if (m_arFieldDWord == null) {
        m_arFieldDWord = new CObArray();
      }
      // Empties any array kept from an earlier load so the archive contents replace it rather than
      // add to it.
      m_arFieldDWord.removeAll();
      m_arFieldDWord.serialize(ar);
      if (102 < ar.getVersion("__DM")) {
        if (m_arFieldList == null) {
          m_arFieldList = new CStringArray();
        }
        m_arFieldList.serialize(ar);

        for (int i = 0; i < m_arFieldList.getCount(); i++) {
          String strFVar = (String)m_arFieldList.getAt(i);
          int nNN = strFVar.indexOf("@");
          if (-1 < nNN) {
            // Cuts the span from '@' up to (not including) the first '$', e.g. "A@xy$B" becomes
            // "A$B". String.replace removes every occurrence of that span in the entry.
            strFVar = strFVar.replace(strFVar.substring(nNN, strFVar.indexOf("$")), "");
            m_arFieldList.setAt(i, strFVar);
          }
        }
      }
    }
  }

  /**
   * With no DBMaster the raw template comes back unexpanded. The "_ALONE_LOAD" sentinel from
   * parsingSQLStmt is returned as is, without the appended clauses. Any exception is printed and
   * whatever strSQL held at that moment is returned, which is the empty string if parsing had not
   * finished.
   */
  public String getSQLSelect(DBMaster pDBMaster, int nQueryType) {
    String strSQL   = new String();

    if (pDBMaster == null) {
      return m_strSQLSelect;
    }
    String strOldSQL = m_strSQLSelect;
    try {
      strSQL = parsingSQLStmt(pDBMaster, nQueryType);
      if (strSQL.equals("_ALONE_LOAD")) {
        return strSQL;
      }

      if (-1 < strSQL.indexOf("#SUBQUERY_PREVNEXTOPERATION#")) {
        strSQL = strSQL.replace("#SUBQUERY_PREVNEXTOPERATION#","");
      }

      String strWork = m_strCondition;
      String strHaving = m_strHaving;
      String strGroup  = m_strGroup;
      String strOrder  = m_strSort;

      // Clauses are added in SQL order (WHERE, GROUP, HAVING, ORDER) because each add method
      // places its text in front of the later clause keywords it finds.
      if (strWork.length() > 0) {
        strSQL = addWhereStatement(strSQL, strWork);
      }
      if (strGroup.length() > 0) {
        strSQL = addGroupStatement(strSQL, strGroup);
      }
      if (strHaving.length() > 0) {
        strSQL = addHavingStatement(strSQL, strHaving);
      }
      if (strOrder.length() > 0) {
        strSQL = addOrderByStatement(strSQL, strOrder);
      }

      m_strSQLSelect = strOldSQL;
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return strSQL;
  }

  /**
   * Returns "" when there is no DBMaster or the template is empty. Otherwise it returns the
   * expanded statement, or "_ALONE_LOAD" when parsingWhere asks for it.
   */
  public String parsingSQLStmt(DBMaster pDBMaster, int nQueryType) {
    if ((pDBMaster == null) || (m_strSQLSelect.length() == 0)) {
      return "";
    }

    String             strSQL       = m_strSQLSelect;
    String             strWork      = new String();

    boolean bFetchFirst     = false;

    // Only the first " WHERE " in any letter case splits the template. The table tokens before it
    // and the conditions after it are expanded separately.
    int nIndex = strSQL.toUpperCase().indexOf(" WHERE ");;
    if (-1 != nIndex) {
      // The length arithmetic reduces to substring(nIndex + 7), the text after " WHERE ". For
      // "SELECT a FROM t WHERE x=1", nIndex is 15 and strWork becomes "x=1".
      strWork = strSQL.substring(strSQL.length() - (strSQL.length() - nIndex - 7));
      strSQL  = strSQL.substring(0, nIndex);
    }

    int nDBKind = pDBMaster.getDefaultDBKind();

    int nJoinKind = m_nJoinKind;
    if (nJoinKind < 0 || 2 < nJoinKind) {
      nJoinKind = 1;
    }

    // make table
    String strTempSQL = parsingTableList(strSQL, nDBKind, nJoinKind);

    strTempSQL = this.parsingTableFormat(strTempSQL, nDBKind, nQueryType, pDBMaster);

    // make condition
    if (strWork.length() > 0) {
      // The StringBuffers act as in/out parameters: parsingWhere writes the rewritten condition
      // into sbTemp and "true" or "false" into sbFetch.
      StringBuffer sbTemp= new StringBuffer(strWork);
      StringBuffer sbFetch = new StringBuffer(Boolean.toString(bFetchFirst));

      strTempSQL = parsingWhere(strTempSQL, nQueryType, nJoinKind, pDBMaster,
                                sbTemp, sbFetch);
      strWork = sbTemp.toString();
      bFetchFirst = getBoolean(sbFetch.toString());
      // The sentinel is passed straight up, so no WHERE, lock or fetch text is added in that case.
      if (strTempSQL.equals("_ALONE_LOAD")) {
        return "_ALONE_LOAD";
      }
    }

    strWork = strWork.trim();
    // Removes each "(...)" whose inner text is blank, pairing each '(' with the first ')' after
    // it. For example, "a=1 AND ( ) AND b=2" becomes "a=1 AND  AND b=2". After a cut, the search
    // resumes one character past the cut point.
    int nIdx = strWork.indexOf("(");
    while (-1 != nIdx) {
      int nIdx2 = strWork.indexOf(")", nIdx);

      if (strWork.substring(nIdx + 1, nIdx2 ).trim().length() == 0) {
        strWork = strWork.substring(0,nIdx) +
            strWork.substring(nIdx2 + 1);
      }

      if (strWork.length() > 0) {
        nIdx = strWork.indexOf("(", nIdx + 1);
      }
      else {
        nIdx = -1;
      }
    }

    if (strWork.length() > 0) {
      // The leading space lets an "AND " at the very start match " AND ". The loop then drops each
      // AND with only blanks before it: " AND x=1 AND y=2" becomes "x=1 AND y=2", and the loop
      // stops at the next AND because text precedes it.
      strWork = " " + strWork;
      String strWork2 = strWork.toUpperCase();
      nIndex = strWork2.indexOf(" AND ");
      while (-1 != nIndex) {
        if (strWork.substring(0, nIndex).trim().length() <= 0) {
          strWork = strWork.substring(nIndex + 5);
          strWork2 = strWork2.substring(nIndex + 5);
        }
        else {
          break;
        }
        nIndex = strWork2.indexOf(" AND ");
      }
    }

    if (strWork.length() > 0) {
      strTempSQL = strTempSQL + " WHERE " + strWork;
    }

    // Query type 6 locks rows with FOR UPDATE on every kind except 0; kind 0 instead gets
    // WITH(ROWLOCK) per table in parsingTableFormat.
    if ((6 == nQueryType) && (0 != nDBKind)) {
      strTempSQL = strTempSQL + " FOR UPDATE";
    }

    if (bFetchFirst) {
      strTempSQL += " FETCH FIRST 1 ROWS ONLY ";
    }

    // The escapes are turned back into parentheses only here, after every parenthesis search and
    // the FROM-clause parenthesis stripping in parsingTableFormat, so escaped parentheses survive
    // all of them.
    strTempSQL = strTempSQL.replace("__LP__", "(");
    strTempSQL = strTempSQL.replace("__RP__", ")");

    return strTempSQL;
  }

  /**
   * Positions found in the upper-cased copy are used to cut the original, which relies on
   * upper-casing keeping the length. The condition is joined with AND when a WHERE already exists
   * and is placed before " GROUP ", else before " ORDER ", else before the subquery marker (which
   * is then removed), else at the end. For example, "SELECT a FROM t ORDER BY a" with "b=1"
   * becomes "SELECT a FROM t WHERE b=1 ORDER BY a".
   */
  private String addWhereStatement(String strSQL, String strWork) {
    try {
      String strSQL2 = strSQL.toUpperCase();

      String strWhere = "";

      int nWhere = strSQL2.indexOf(" WHERE ");
      if (-1 < nWhere) {
        strWhere = " AND " + strWork;
      }
      else {
        strWhere = " WHERE " + strWork;
      }

      nWhere = strSQL2.indexOf(" GROUP ");
      if (-1 < nWhere) {
        strSQL = strSQL.substring(0, nWhere) + strWhere + strSQL.substring(nWhere);
      }
      else {
        nWhere = strSQL2.indexOf(" ORDER ");
        if (-1 < nWhere) {
          strSQL = strSQL.substring(0, nWhere) + strWhere + strSQL.substring(nWhere);
        }
        else {

          nWhere = strSQL2.indexOf("#SUBQUERY_PREVNEXTOPERATION#");
          if (-1 < nWhere) {
            strSQL = strSQL.substring(0, nWhere) + strWhere +
                strSQL.substring(nWhere);
            strSQL = strSQL.replace("#SUBQUERY_PREVNEXTOPERATION#","");
          }
          else {
            strSQL += strWhere;
          }
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return strSQL;
  }

  /**
   * An existing " GROUP " means the expression joins the list with ", ", otherwise " GROUP BY "
   * starts it. The text goes before " HAVING ", else before " ORDER ", else at the end, so "...
   * GROUP BY a" plus "b" becomes "... GROUP BY a, b".
   */
  private String addGroupStatement(String strSQL, String strWork) {
    try {
      String strWork2 = strSQL.toUpperCase();

      String strHaving = "";

      int nHaving = strWork2.indexOf(" GROUP ");
      if (-1 < nHaving) {
        strHaving = ", " + strWork;
      }
      else {
        strHaving = " GROUP BY " + strWork;
      }

      int nOrder = strWork2.indexOf(" HAVING ");
      if (-1 < nOrder) {
        strSQL = strSQL.substring(0, nOrder) + strHaving + strSQL.substring(nOrder);
      }
      else {
        nOrder = strWork2.indexOf(" ORDER ");
        if (-1 < nOrder) {
          strSQL = strSQL.substring(0, nOrder) + strHaving + strSQL.substring(nOrder);
        }
        else {
          strSQL += strHaving;
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return strSQL;
  }

  /**
   * Same scheme as the group step: joined with AND to an existing HAVING, otherwise a new HAVING,
   * placed before " ORDER " or at the end.
   */
  private String addHavingStatement(String strSQL, String strWork) {
    try {
      String strWork2 = strSQL.toUpperCase();

      String strHaving = "";

      int nHaving = strWork2.indexOf(" HAVING ");
      if (-1 < nHaving) {
        strHaving = " AND " + strWork;
      }
      else {
        strHaving = " HAVING " + strWork;
      }

      int nOrder = strWork2.indexOf(" ORDER ");
      if (-1 < nOrder) {
        strSQL = strSQL.substring(0, nOrder) + strHaving + strSQL.substring(nOrder);
      }
      else {
      strSQL += strHaving;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return strSQL;
  }

  /**
   * With an ORDER clause present, the sort text is appended with ", " at the very end only if the
   * same text, matched case-sensitively, is not already after the ORDER keyword. This assumes
   * ORDER BY is the last clause.
   */
  private String addOrderByStatement(String strSQL, String strWork) {
    try {
      String strWork2 = strSQL.toUpperCase();

      int nOrder = strWork2.indexOf(" ORDER ");
      if (-1 < nOrder) {
        if (-1 == strSQL.indexOf(strWork, nOrder)) {
          strSQL += ", " + strWork;
        }
      }
      else {
        strSQL += " ORDER BY " + strWork;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return strSQL;
  }

  /**
   * Does nothing unless "#JOIN_FROM" appears. For DB kinds other than 1, 2 and 3 it writes ANSI
   * joins: the join keyword is picked by nJoinKind, and each "#ON(...)" token becomes " ON ..."
   * with its "<:" and ":>" markers turned into spaces. For example, "t1#JOIN_FROMt2
   * #ON(<:t1.a=t2.a:>)" with join kind 1 becomes "t1 LEFT JOIN t2  ON  t1.a=t2.a ".
   */
  private String parsingTableList(String strSQL, int nDBKind, int nJoinKind) {
    if (-1 != strSQL.indexOf("#JOIN_FROM")) {
      if ((1 != nDBKind) && (2 != nDBKind) &&
        (3 != nDBKind)) {
        String[] joinArray = {" INNER JOIN "," LEFT JOIN "," RIGHT JOIN "};
        strSQL = strSQL.replace("#JOIN_FROM", joinArray[nJoinKind]);

        int nOn = strSQL.indexOf("#ON");
        while (-1 != nOn) {
          int nOn2 = strSQL.indexOf(")", nOn);
          String strWork = strSQL.substring(nOn, nOn2 + 1);
          // Offset 4 skips "#ON(", and the token ends at the first ')' after it, so the ON
          // condition text cannot hold a literal ')'.
          String strWork2 = strSQL.substring(nOn + 4, nOn2);
          strWork2 = strWork2.replace("<:", " ");
          strWork2 = strWork2.replace(":>", " ");
          strWork2 = " ON " + strWork2;
          strSQL = strSQL.replace(strWork, strWork2);

          nOn = strSQL.indexOf("#ON", nOn);
        }
      }
      else {
        String strJoinKind;

        // Kinds 1, 2 and 3 list tables with commas. Kind 2 uses ", OUTER " for join kinds 1 and 2.
        // The #ON tokens are deleted here because kissParsingJoinCond keeps the matching #JOIN
        // conditions as AND terms for these kinds.
        if ((2 != nDBKind) ||
             ((1 != nJoinKind) && (2 != nJoinKind))) {
          strJoinKind = " , ";
        }
        else {
          strJoinKind = ", OUTER ";
        }
        strSQL = strSQL.replace("#JOIN_FROM", strJoinKind);

        int nOn = strSQL.indexOf("#ON");
        while (-1 != nOn) {
          int nOn2 = strSQL.indexOf(")", nOn);
          String strWork = strSQL.substring(nOn, nOn2 + 1);
          strSQL = strSQL.replace(strWork, "");

          nOn = strSQL.indexOf("#ON", nOn);
        }
      }
    }

    return strSQL;
  }

  private String parsingTableFormat(String strSQL, int nDBKind, int nQueryType, DBMaster pDBMaster) {
    int nIdx = strSQL.indexOf("#TABLE_");
    while (-1 != nIdx) {
      int nIdx2 = strSQL.indexOf("(", nIdx);
      String strTableType = strSQL.substring(nIdx + 7, nIdx2);
      int nIdx3 = strSQL.indexOf(")", nIdx2 + 1);
      String substring = strSQL.substring(nIdx, nIdx3 + 1);
      String strWork = strSQL.substring(nIdx2 + 1, nIdx3);

      if ((strTableType.compareTo("I") == 0) ||
          (strTableType.compareTo("IA") == 0)) {
        int nTableIndex = TypeX.toInt(strWork);
        boolean bAlias = (strTableType.compareTo("IA") == 0);
        String strFullTable = pDBMaster.getDBInfo(7, nTableIndex,
            bAlias);

        int nIndex = strFullTable.lastIndexOf(".");
        if (-1 < nIndex) {
          strFullTable = strFullTable.substring(nIndex + 1);
        }

        strWork = "_OWNER_(" + pDBMaster.getDBIndex(nTableIndex) + ")" + strFullTable;

        if (6 == nQueryType) {
          if (0 == nDBKind) {
            strWork += " WITH(ROWLOCK) ";
          }
        }
      }
      else if (strTableType.compareTo("NA") == 0) {
        String strPreStr = "";
        int nOwner = 0;

        // An empty or negative owner number becomes 0. With no underscore, the prefix stays empty
        // and the result is just "_OWNER_(0)".
        int nPos = strWork.lastIndexOf('_');
        if (-1 != nPos) {
          strPreStr = strWork.substring(0, nPos);
          strWork = strWork.substring(nPos + 1).trim();
          if (strWork.length() > 0) {
            nOwner = TypeX.toInt(strWork);
          }
          else {
            nOwner = 0;
          }

          if (nOwner < 0) {
            nOwner = 0;
          }
        }

        strWork = "_OWNER_(" + nOwner + ")" + strPreStr;
      }

      // String.replace swaps every identical token at once, and the next search resumes from the
      // same offset.
      strSQL = strSQL.replace(substring, strWork);

      nIdx = strSQL.indexOf("#TABLE_", nIdx);
    }

    // For kinds 1, 2 and 3 every parenthesis from " FROM " on is removed, including those of
    // "_OWNER_(n)", which becomes "_OWNER_n". The WHERE part was already split off, so conditions
    // are not affected.
    if ((2 == nDBKind) || (1 == nDBKind) || (3 == nDBKind)) {
    int nFrom = strSQL.toUpperCase().indexOf(" FROM ");
      if (-1 != nFrom) {
        String strFrom = strSQL.substring(nFrom);
        strFrom = strFrom.replace("(", "");
        strFrom = strFrom.replace(")", "");
        strSQL = strSQL.substring(0, nFrom) + strFrom;
      }
    }
    return strSQL;
  }

  private String parsingWhere(String strSQL, int nQueryType, int nJoinKind,
                              DBMaster pDBMaster, StringBuffer sbWork,
                              StringBuffer sbFetch) {

    String pString = sbWork.toString();
    boolean bFetchFirst = getBoolean(sbFetch.toString());

    int nDBKind = pDBMaster.getDefaultDBKind();

    boolean bAloneLoad = false;
    int pos = pString.indexOf("@_ALONE_LOAD");
    if (-1 != pos) {
      pString   = pString.substring(0, pos);
      bAloneLoad = true;
    }
    pos = pString.indexOf("#JOIN");
    if (-1 != pos) {
      pString = kissParsingJoinCond(pString, nDBKind, nJoinKind);
    }

    String  strOrder = "";
    String  strFirst = "";

    Information  pInfo = pDBMaster.getInformation();
    boolean bAllowNull = false;
    if (pInfo != null) {
      bAllowNull = pInfo.getIsAllowNull();
    }

    boolean bAliasName = false;

    // If any alias from index 1 to 26, followed by '.', appears in the SELECT text, field names
    // are fetched in alias form for m_saDBAtom.
    for (int i = 1; i <= 26; i++) {
      String strAlias = TableMaster.getAliasStringByIndex(i) + ".";
      if (-1 < strSQL.indexOf(strAlias)) {
        bAliasName = true;
        break;
      }
    }

    boolean bFirst = true;

    pos = pString.indexOf("#COND");
    while (-1 != pos) {
      // A block runs from "#COND{" (six characters, skipped for strTemp) to the first '}', so a
      // condition cannot contain '}'. The number inside "#VALUE(n)" is a field code.
      int    posEnd = pString.indexOf("}", pos);
      posEnd++;
      String strCond = pString.substring(pos, posEnd);
      String strTemp = pString.substring(pos + 6, posEnd - 1);
      int tPos = strTemp.indexOf("#VALUE");
      String strVar = new String();
      int       nField;
      if (-1 != tPos) {
        int posEnd2 = strTemp.indexOf(")", tPos);
        strVar = strTemp.substring(tPos, posEnd2 + 1);
        nField = TypeX.toInt(strTemp.substring(tPos + 7, posEnd2));

        this.makeDBAtomFieldInfo(pDBMaster, nField, bAliasName);

        String strNewValue = pDBMaster.getFieldProperVar(nField);
        addInputRefAtomList(strNewValue);

        String strCondNewValue = getDBAtomNewValue(nQueryType, pDBMaster,
          nField, strNewValue);

        // The whole block is replaced with the empty value here, so the condition vanishes and
        // does not affect the AND prefixing.
        if ((nQueryType == 0) && m_bRealNormalQuery) {
          pString = pString.replace(strCond, strCondNewValue);
          pos = pString.indexOf("#COND", pos);
          continue;
        }
        if ((strCondNewValue.length() > 0) || (bAllowNull)) {
          strTemp = strTemp.replace(strVar, strCondNewValue);

          int tcond = strTemp.indexOf("=");
          // An empty value in an "=" comparison without '' after the '=' becomes a null test: "col
          // = #VALUE(3)" turns into "col IS null".
          if ((strCondNewValue.length() == 0) && (-1 != tcond)) {
            String tempTemp = strTemp.substring(tcond);
            int pos2 = tempTemp.indexOf("''");
            if (-1 == pos2) {
              strTemp = strTemp.substring(0, tcond) + "IS null";
            }
          }
          // A leading '@' marks a condition that may become a previous/next-record lookup. The
          // helper's SELECT, order, fetch and first-field results come back through the buffers.
          if (strTemp.charAt(0) == '@') {
            StringBuffer sbSQL = new StringBuffer(strSQL);
            StringBuffer sbOrder = new StringBuffer(strOrder);
            StringBuffer sbFirst = new StringBuffer(strFirst);
            strTemp = parsingNextPrevQuery(sbSQL, strTemp, nQueryType, nDBKind,
                                           pString, strCond, bFirst, sbOrder,
                                           sbFetch, sbFirst);
            strSQL = sbSQL.toString();
            strOrder = sbOrder.toString();
            bFetchFirst = getBoolean(sbFetch.toString());
            strFirst = sbFirst.toString();
          }

          // Only the first kept condition goes in bare; every later one is prefixed with " AND ".
          if (!bFirst) {
            strTemp = " AND " + strTemp;
          }
          else {
            bFirst = false;
          }

          pString = pString.replace(strCond, strTemp);
          pos = pString.indexOf("#COND", pos);
          continue;
        }
      }
      // Reached for a block with no #VALUE token, or with an empty value when nulls are not
      // allowed. Normally the block is dropped, but in alone-load mode the text so far is written
      // back and the sentinel is returned.
      if (bAloneLoad) {
        sbWork.delete(0, sbWork.length() - 1).append(pString);
        sbFetch.delete(0, sbFetch.length() - 1).append(bFetchFirst);

        return "_ALONE_LOAD";
      }
      pString = pString.substring(0, pos) +
          pString.substring(posEnd);
      pos = pString.indexOf("#COND", pos);
    }
    // Applies the order from a previous/next lookup. An existing " ORDER BY " has the lookup field
    // after it replaced by the ordered form, e.g. "t.id" becomes "t.id DESC ". Without that field,
    // the order is appended with " , ". With no ORDER BY, a new one is put before any "@.@" text
    // or at the end.
    if (strOrder.length() > 0) {
      int nFrom = pString.toUpperCase().indexOf(" ORDER BY ");
      if (-1 != nFrom ) {
        int nPos = pString.indexOf(strFirst, nFrom);
        if (-1 != nPos) {
          pString = pString.substring(0, nFrom) +
                    pString.substring(nFrom).replace(strFirst, strOrder);
        }
        else {
          pString += " , " + strOrder;
        }
      }
      else {
        int nFrom2 = pString.indexOf("@.@");
        if (-1 != nFrom2) {
          pString = pString.substring(0, nFrom2) + " ORDER BY " + strOrder +
                    pString.substring(nFrom2);
        }
        else {
          pString += " ORDER BY " + strOrder;
        }
      }
    }

    sbWork.delete(0, sbWork.length()).append(pString);
    sbFetch.delete(0, sbFetch.length()).append(bFetchFirst);

    return strSQL;
  }

  /**
   * Returns the proper-variable name in brackets, e.g. "CUSTNO" gives "[CUSTNO]", except for query
   * type 0 on a real normal query, where it returns "".
   */
  private String getDBAtomNewValue(int nQueryType, DBMaster pDBMaster,
                                   int nField, String strValue) {
    if ((nQueryType != 0) || (!m_bRealNormalQuery)) {
      return "[" + strValue + "]";
    }

    return "";
  }

  /**
   * Keeps first-seen order and skips a name already present.
   */
  private void addInputRefAtomList(String strAtom) {
    if (null == m_alInputRefAtomList) {
      m_alInputRefAtomList = new ArrayList<String>();
    }
    if (!m_alInputRefAtomList.contains(strAtom)) {
      m_alInputRefAtomList.add(strAtom);
    }
  }

  /**
   * Looks up the table with ShiftLib.TABLE of the field code and then the field with
   * ShiftLib.FIELD. If either lookup returns null, nothing is recorded. The stored name comes from
   * getDBInfo(22, code, alias).
   */
  private void makeDBAtomFieldInfo(DBMaster pDBMaster, int nField, boolean bAlias) {
    TableMaster pTable = (TableMaster)pDBMaster.getAt(ShiftLib.TABLE(nField));
    if (pTable != null) {
      FieldMaster pField = (FieldMaster)pTable.getAt(ShiftLib.FIELD(nField));
      if (pField != null) {
        String strFullFName = pDBMaster.getDBInfo(22,
            nField, bAlias);
        strFullFName = pField.getFieldProperVar() + "$" + strFullFName;
        strFullFName += "$" + pField.getFieldTypeString();
        strFullFName += "$" + (pField.getIsLoadField() ? "Y" : "N");
        if (null == m_saDBAtom) {
          m_saDBAtom = new CStringArray();
        }
        m_saDBAtom.add(strFullFName);
      }
    }
  }

  /**
   * Each "#JOIN(...)" token ends at its first ')'. For kinds other than 1, 2 and 3 the token is
   * deleted, since the ON clauses from parsingTableList carry the join. For kinds 1, 2 and 3 the
   * token becomes " AND <cond>", and parts inside "<:...:>", or the whole text when there are
   * none, get outer-join marks.
   */
  public String kissParsingJoinCond(String strWork, int nDBKind, int nJoinKind) {
    String strWhere;
    int nJoin;

    strWhere = strWork;

    if ((1 != nDBKind) && (2 != nDBKind) &&
      (3 != nDBKind)) {
      nJoin = strWork.indexOf("#JOIN");
      while (-1 != nJoin) {
        int nJoin2 = strWhere.indexOf(")", nJoin);
        strWhere = strWhere.substring(0, nJoin) +
            strWhere.substring(nJoin2 + 1);

        nJoin = strWhere.indexOf("#JOIN", nJoin);
      }
    }
    else {
      nJoin = strWork.indexOf("#JOIN");
      while (-1 != nJoin) {
        int nJoin2 = strWhere.indexOf(")", nJoin);
        String strText = " AND " + strWhere.substring(nJoin + 6, nJoin2);

        int nFirst = strText.indexOf("<:");
        if ((-1 < nFirst) && (-1 < strText.indexOf(":>"))) {
          nFirst = strText.indexOf("<:");
          while (-1 < nFirst) {
            int nJoinOpIdx = strText.indexOf(":>");
            String strJoinOp = strText.substring(nFirst, nJoinOpIdx + 2);
            // Steps past the two marker characters "<:" so strJoinOp2 holds just the inner
            // comparison.
            nFirst++;
            nFirst++;
            String strJoinOp2 = strText.substring(nFirst, nJoinOpIdx);

            // Kind 1 with join kind 1 appends "(+)" ("a.x=b.x(+)"), and with join kind 2 puts it
            // before '=' ("a.x(+)=b.x"). Kind 3 gives "a.x*=b.x" or "a.x=*b.x". Kind 2 and join
            // kind 0 only drop the markers.
            if (1 == nDBKind) {
              int nEqualIdx = strJoinOp2.indexOf("=");
              if (1 == nJoinKind) {
                strJoinOp2 += "(+)";
              }
              else if (2 == nJoinKind) {
                strJoinOp2 = strJoinOp2.substring(0, nEqualIdx) + "(+)" +
                             strJoinOp2.substring(nEqualIdx);
              }
            }
            else if (3 == nDBKind) {
              int nEqualIdx = strJoinOp2.indexOf("=");
              if (1 == nJoinKind) {
                strJoinOp2 = strJoinOp2.substring(0, nEqualIdx) + "*" +
                             strJoinOp2.substring(nEqualIdx);
              }
              else if (2 == nJoinKind) {
                strJoinOp2 = strJoinOp2.substring(0, nEqualIdx + 1) + "*" +
                             strJoinOp2.substring(nEqualIdx + 1);
              }
            }

            strText = strText.replace(strJoinOp, strJoinOp2);

            nFirst = strText.indexOf("<:");
          }
        }
        else {
          if (1 == nDBKind) {
            int nEqualIdx = strText.indexOf("=");
            if (1 == nJoinKind) {
              strText += "(+)";
            }
            else if (2 == nJoinKind) {
              strText = strText.substring(0, nEqualIdx) + "(+)" +
                        strText.substring(nEqualIdx);
            }
          }
          else if (3 == nDBKind) {
            int nEqualIdx = strText.indexOf("=");
            if (1 == nJoinKind) {
              strText = strText.substring(0, nEqualIdx) + "*" +
                        strText.substring(nEqualIdx);
            }
            else if (2 == nJoinKind) {
              strText = strText.substring(0, nEqualIdx + 1) + "*" +
                        strText.substring(nEqualIdx + 1);
            }
          }
        }

        strWhere = strWhere.replace(strWhere.substring(nJoin, nJoin2 + 1),
                                    strText);

        nJoin = strWhere.indexOf("#JOIN", nJoin);
      }
    }
    return strWhere;
  }

  // builds the condition for the previous (1) or next (2) record query
  private String parsingNextPrevQuery(StringBuffer sbSQL, String strTemp,
                                      int nQueryType, int nDBKind, String strCondition,
                                      String strCond, boolean bFirst, StringBuffer sbOrder,
                                      StringBuffer sbFetch, StringBuffer sbFirst) {
    String strSQL   = sbSQL.toString();
    String strOrder = sbOrder.toString();
    boolean bFetchFirst = getBoolean(sbFetch.toString());
    String strFirst = sbFirst.toString();
    String strOldWhere = strCondition;
    String strFrom = "";

    // The leading '@' is dropped. Query types other than 1 and 2 keep only the text after "##"
    // when it is present, so "@X##Y" yields "Y". Types 1 and 2 remove "##" and keep "XY".
    strTemp = strTemp.substring(1);
    int nTempIdx = strTemp.indexOf("##");
    if ((2 == nQueryType) || (1 == nQueryType)) {
      strTemp = strTemp.replace("##", "");

      // make new from clause
      nTempIdx = strSQL.indexOf("FROM");
      // The FROM part is taken from the first case-sensitive "FROM" in the SELECT text and reused
      // in the subquery.
      strFrom = strSQL.substring(nTempIdx);

      if (1 == nQueryType) {
        // Every '=' becomes '<'. The lookup field is the last space-separated word before the
        // first '<', kept with its leading space when there is one.
        strTemp = strTemp.replace("=", "<");

        int nTempIdx2 = strTemp.indexOf("<");
        String strPrevField = strTemp.substring(0, nTempIdx2).trim();
        nTempIdx2 = strPrevField.lastIndexOf(' ');
        if (-1 != nTempIdx2) {
          strPrevField = strPrevField.substring(strPrevField.length() - (
              strPrevField.length() - nTempIdx2));
        }

        strFirst = strPrevField;

        strOrder = strPrevField + " DESC ";

        if (nDBKind == 0) {
          // Kinds 0 and 2 limit the query to one row by replacing the character at offset 7 with "
          // TOP 1 " or " FIRST 1 ", sorted DESC on the field.
          strSQL = strSQL.substring(0, 7) + " TOP 1 " +
                   strSQL.substring(8);
        }
        else if (2 == nDBKind) {
          strSQL = strSQL.substring(0, 7) + " FIRST 1 " +
                   strSQL.substring(8);
        }
        else {
          // Every other kind, including 4, gets no ORDER BY and instead matches the field against
          // a MAX subquery over the same FROM. The subquery reuses the remaining condition text,
          // so any #COND blocks still in it are also expanded by the caller's loop. getSQLSelect
          // strips the trailing marker.
          strOrder = "";

          String strWhere;
          if (!bFirst) {
            strWhere = strOldWhere.replace("#COND", " AND #COND");
          }
          else {
            strWhere = strOldWhere;
          }

          String strTempSQL = kissGetOnlyWhere(strWhere);

          strTempSQL = strTempSQL.replace(strCond, strTemp);
          strTemp = strPrevField + " = (SELECT MAX(" + strPrevField +
                    ") " + strFrom + " WHERE " + strTempSQL +
                    " #SUBQUERY_PREVNEXTOPERATION#" + ")";
        }
      }
      else if (2 == nQueryType) {
        strTemp = strTemp.replace("=", ">");

        int nTempIdx2 = strTemp.indexOf(">");
        String strNextField = strTemp.substring(0, nTempIdx2).trim();
        nTempIdx2 = strNextField.lastIndexOf(' ');
        if (-1 != nTempIdx2) {
          strNextField = strNextField.substring(strNextField.length() -
                                                 (strNextField.length() - nTempIdx2));
        }
        strFirst = strNextField;
        strOrder = strNextField + " ASC ";

        if (nDBKind == 0) {
          strSQL = strSQL.substring(0, 7) + " TOP 1 " +
                   strSQL.substring(8);
        }
        else if (2 == nDBKind) {
          strSQL = strSQL.substring(0, 7) + " FIRST 1 " +
                   strSQL.substring(8);
        }
        else if (4 == nDBKind) {
          // Kind 4 keeps the ASC order and asks for "FETCH FIRST 1 ROWS ONLY" through the fetch
          // flag instead of rewriting the SELECT.
          bFetchFirst = true;
        }
        else {
          strOrder = "";

          String strWhere;
          if (!bFirst) {
            strWhere = strOldWhere.replace("#COND", " AND #COND");
          }
          else {
            strWhere = strOldWhere;
          }

          String strTempSQL = kissGetOnlyWhere(strWhere);
          strTempSQL = strTempSQL.replace(strCond, strTemp);
          strTemp = strNextField + " = (SELECT MIN(" + strNextField +
                    ") " + strFrom + " WHERE " + strTempSQL +
                    " #SUBQUERY_PREVNEXTOPERATION#" + ")";
        }
      }
    }
    else {
      if (-1 != nTempIdx) {
        strTemp = strTemp.substring(nTempIdx + 2);
      }
    }
    sbSQL.delete(0, sbSQL.length()).append(strSQL);
    sbOrder.delete(0, sbOrder.length()).append(strOrder);
    sbFetch.delete(0, sbFetch.length()).append(bFetchFirst);
    sbFirst.delete(0, sbFirst.length()).append(strFirst);

    return strTemp;
  }

  /**
   * Trims the text and cuts it at " GROUP BY ", or failing that at " ORDER BY " (any case): "a=1
   * ORDER BY b" gives "a=1". Blank input comes back as "".
   */
  public String kissGetOnlyWhere(String strTempSQL) {

    String strSQL = strTempSQL.trim();
    if (strSQL.length() == 0) {
      return strSQL;
    }

    strTempSQL = strSQL.toUpperCase();

    int nGroup = strTempSQL.indexOf(" GROUP BY ");
    if (-1 < nGroup) {
     strSQL = strSQL.substring(0, nGroup);
    }
    else {
      int nOrder = strTempSQL.indexOf(" ORDER BY ");
      if (-1 < nOrder) {
        strSQL = strSQL.substring(0, nOrder);
      }
     }

    return strSQL;
  }

  /**
   * Resolves table tokens like parsingTableFormat but uses getDBInfo kind 6, adds no row lock and
   * ignores joins. It returns the distinct results in first-seen order, e.g. "_OWNER_(2)CUST". It
   * returns null when there is no DBMaster, the template is empty, it holds no #TABLE_ token, or
   * an exception occurs.
   */
  public CStringArray getTableToSQLStmt(DBMaster pDBMaster) {
    CStringArray ar         = null;

    if ((pDBMaster == null) || (m_strSQLSelect.length() == 0)) {
      return null;
    }
    try {
      String 				strSQL     = m_strSQLSelect;

      int nIndex = strSQL.toUpperCase().indexOf(" WHERE ");
      if (-1 != nIndex) {
        strSQL = strSQL.substring(0, nIndex);
      }

      pDBMaster.getDefaultDBKind();
       // make table

      CStringArray arTable = null;
      int nIdx = strSQL.indexOf("#TABLE_");
      while (-1 != nIdx) {
        int nIdx2 = strSQL.indexOf("(", nIdx);
        String strTableType = strSQL.substring(nIdx + 7, nIdx2);
        int nIdx3 = strSQL.indexOf(")", nIdx2 + 1);
        String objToken = strSQL.substring(nIdx, nIdx3 + 1);
        String strWork = strSQL.substring(nIdx2 + 1, nIdx3);
        if ((strTableType.compareTo("I") == 0) ||
            (strTableType.compareTo("IA") == 0)) {
          int nTableIndex = TypeX.toInt(strWork);
          boolean bAlias = (strTableType.compareTo("IA") == 0);
          String strFullTable = pDBMaster.getDBInfo(6,
              nTableIndex,
              bAlias);

          int nDot = strFullTable.lastIndexOf(".");
          if (-1 < nDot) {
            strFullTable = strFullTable.substring(nDot + 1);
          }

          strWork = "_OWNER_(" + pDBMaster.getDBIndex(nTableIndex);
          strWork += ")" + strFullTable;
        }
        else if (strTableType.compareTo("NA") == 0) {
          String strPreStr = "";
          int nOwner = 0;

          int nPos = strWork.lastIndexOf('_');
          if (-1 != nPos) {
            strPreStr  = strWork.substring(0, nPos);
            strWork = strWork.substring(nPos + 1).trim();
            if (strWork.length() > 0) {
              nOwner = TypeX.toInt(strWork);
            }
            else {
              nOwner = 0;
            }

            if (nOwner < 0) {
              nOwner = 0;
            }
          }

          strWork = "_OWNER_(" + nOwner + ")" + strPreStr;
        }

        strSQL = strSQL.replace(objToken, strWork);
        nIdx = strSQL.indexOf("#TABLE_", nIdx);

        if (null == arTable) {
          arTable = new CStringArray();
        }

        if (!arTable.contains(strWork)) {
          arTable.add(strWork);
        }
      }

      ar = arTable;
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    return ar;
  }

  /**
   * Only "true" in any letter case gives true, matching how the fetch flag is written into the
   * StringBuffers.
   */
  private boolean getBoolean(String strBool) {
    return "true".equalsIgnoreCase(strBool);
  }

  /**
   * Returns -1 when the field list is missing or empty, or when its first entry is null or empty;
   * otherwise TypeX.toInt of that entry.
   */
  public int getTabViewID() {
    int nID = -1;

    if ((m_arFieldList == null)  || (m_arFieldList.size() == 0)) {
      return nID;
    }
    String strID = (String)m_arFieldList.get(0);
    if ((strID != null) && (0 < strID.length())) {
      nID = TypeX.toInt(strID);
    }

    return nID;
  }

}
