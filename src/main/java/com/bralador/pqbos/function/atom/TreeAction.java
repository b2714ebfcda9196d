/*
 * Builds SQL filter clauses for a tree lookup from a search key, runs the tree's stored query with
 * that filter, and hands any non-empty result table to the tree. executeSearch picks a path from
 * the tree type: an up-down search that matches one browse field exactly, or an independent search
 * that walks the levels of a fixed-width hierarchical key, rebuilding the key pattern each time a
 * level returns no rows. Both paths talk to search() only through the shared fields m_sWhere and
 * m_strEqualField, so those must be set before search() runs. getLevel, makeKey, makePopupWhere
 * and makeChildTreeItem derive LIKE patterns from a per-level byte layout string, a maximum level
 * and a level filler character.
 */
package com.bralador.pqbos.function.atom;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.param.TreeActionParam;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.Tree;
import com.bralador.pqbos.topatom.TreeAttrib;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * Relies on the inherited m_objSQLModel in search() for the module key, the local-database flag
 * and query conversion.
 */
@SuppressWarnings("rawtypes")
public class TreeAction extends SearchAction {

    /**
     * These four are reassigned on every executeSearch call. m_oaBrowse is indexed both by the
     * search-by index and by display-type position, so the browse list and display-type list are
     * expected to line up.
     */
    private Tree m_objTree;
    private TreeAttrib m_objAttrib;
	private CObArray m_oaBrowse;
    private TreeActionParam m_objParam;

    protected String m_sSelectKey = "";
    /**
     * Total key width, copied from the parameter object by independentSearch and used to pad keys
     * with filler.
     */
    protected int m_nLevelTotByte;
    /**
     * When true, child rows are matched by a level number in m_strIndexField rather than by a NOT
     * LIKE on the key field.
     */
    protected boolean m_bUseIndexField;
    /**
     * Condition that search() splices into the stored query; left empty, the query runs
     * unfiltered.
     */
    protected String m_sWhere = "";

    /**
     * Key column; search() also orders by it when the stored query has no ORDER BY.
     */
    protected String m_strEqualField = "";
    protected String m_strIndexField = "";

    /**
     * Layout fields filled only by independentSearch; the up-down path leaves them as they were.
     */
    protected CStringArray m_saDispType;
    protected String m_sBytePerLevel;
    protected int m_nMaxLevel;
    protected String m_sLevelChar = "";

    /**
     * Strings start empty so later length() and replace() calls have a value; m_saDispType stays
     * null until independentSearch sets it.
     */
    public TreeAction(LightJDoc doc) {
        super(doc);
        m_sLevelChar = "";
        m_sBytePerLevel = "";
        m_strEqualField = "";
        m_strIndexField = "";
        m_sSelectKey = "";
        m_sWhere = "";
}

    /**
     * Tree type 1 takes the up-down path and any other value the independent path; the tree
     * receives a result only when rows come back.
     */
    public void executeSearch(Tree objTree, TreeActionParam objParam) {
        m_objTree = objTree;
        m_objAttrib = (TreeAttrib) m_objTree.getAttrib();
        m_objParam = objParam;
		m_oaBrowse = m_objAttrib.getBrowseAtoms();

        if (1 == m_objAttrib.getTreeType()) {
            upDownSearch();
        } else {
            independentSearch();
        }
    }

    private void upDownSearch() {
        int nSearchByIdx = m_objParam.getSearchByIndex();
		// The search-by index selects which browse column supplies the compared field.
		String sField = ((BrowseAtom) m_oaBrowse.getAt(nSearchByIdx)).getField();
        String sSearchKeyword = m_objParam.getSearchKey();

        // An empty keyword matches rows where the field is null; otherwise single quotes are
        // doubled so the value stays one literal, e.g. key O'K on field CODE gives CODE = 'O''K'.
        if (StringLib.isEmpty(sSearchKeyword)) {
            m_sWhere = sField + " IS NULL";
        }
        else {
            m_sWhere = sField + " = '" + sSearchKeyword.replace("'", "''") + "'";
        }
        // Set so search() can order by the compared field.
        m_strEqualField = sField;

        JBinDataTable table = search();

        if (null != table && table.rowCount > 0) {
            handleResult(table, sSearchKeyword);
        }
    }

    /**
     * Walks levels from the search key's own level up to m_nMaxLevel, stopping at the first query
     * that returns rows.
     */
    private void independentSearch() {
        m_strEqualField = m_objParam.getEqualField();
        m_saDispType = m_objParam.getDispType();
        m_sBytePerLevel = m_objParam.getBytePerLevel();
        m_nMaxLevel = m_objParam.getMaxLevel();
        m_sLevelChar = m_objParam.getLevelChar();
        m_nLevelTotByte = m_objParam.getLevelTotByte();

        // An empty select key steers makeWhereStmt to the popup clause when the search key is
        // empty.
        setSelectKey("");
        // Must follow the display-type assignment above, since it iterates m_saDispType.
        setIndexField();


        JBinDataTable table = null;
        String strSearchKey = m_objParam.getSearchKey();
        int nMinLevel = 0;

        // getLevel returns -1 for an empty key, so the loop then starts below level 0.
        nMinLevel = getLevel(strSearchKey, m_sBytePerLevel, m_nMaxLevel, m_sLevelChar, true);

        for (int nLevel = nMinLevel; nLevel <= m_nMaxLevel; nLevel++) {
            // With a maximum level of zero or less the filter is never rebuilt, so every pass
            // reuses whatever m_sWhere already held.
            if (0 < m_nMaxLevel) {
                m_sWhere = makeWhereStmt(strSearchKey, false);
            }

            table = search();
            if (null != table && table.rowCount > 0) {
                break;
            } else {
                // On an empty result the key is replaced by the makeKey pattern for this level,
                // which the next pass turns into a new filter.
                strSearchKey = makeKey(nLevel, m_sBytePerLevel, m_nLevelTotByte, strSearchKey, m_sLevelChar, true, false, m_nMaxLevel);
            }
        }

        // The key that produced rows, not the caller's original key, is passed on.
        if (null != table && table.rowCount > 0) {
            handleResult(table, strSearchKey);
        }
    }

    /**
     * Doubles single quotes so the stored key can sit inside a SQL string literal.
     */
    protected void setSelectKey(String sKey) {
        m_sSelectKey = sKey;

        m_sSelectKey = m_sSelectKey.replace("'", "''");
    }

    /**
     * Finds the first column whose display type is "3"; if none exists the flag stays false and
     * the field name empty.
     */
    private void setIndexField() {
        m_bUseIndexField = false;
        m_strIndexField = "";
        for (int i = 0; i < m_saDispType.getCount(); i++) {
            if (!"3".equals(m_saDispType.getAt(i))) {
                continue;
            }

            m_bUseIndexField = true;

            String sKeyField = ((BrowseAtom) m_oaBrowse.getAt(i)).getField().trim();
            int nDotPos = sKeyField.lastIndexOf(".");
            if (-1 != nDotPos) {
                // Strips any table qualifier, so "T.LVL" becomes "LVL".
                sKeyField = sKeyField.substring(nDotPos + 1);
            }
            m_strIndexField = sKeyField;
            break;
        }
    }

    /**
     * Only char, varchar and datetime columns (an empty type counts as char) get a clause, and
     * only when a maximum level is set and bDispEntireItem is false; every other case returns an
     * empty string and search() then runs unfiltered.
     */
    protected String makeWhereStmt(String sSearchKey, boolean bDispEntireItem) {
        String sWhere = "";

        String sType = "";
		sType = ((BrowseAtom) m_oaBrowse.getAt(m_objParam.getSearchByIndex())).getType();
        if (StringLib.isEmpty(sType)) {
            sType = "char";
        }

        if (true == sType.equals("char") || true == sType.equals("varchar") || true == sType.equals("datetime")) {
            if (true == sType.equals("datetime")) {
                m_sSelectKey.replace("/", "");
                m_sSelectKey.replace("-", "");
                m_sSelectKey.replace(".", "");
            }
			
            String sSelectKey = m_sSelectKey;
            if (0 != m_nMaxLevel && false == bDispEntireItem) {
				String sLastChar = "";
				// A trailing percent sign is removed from the select key before it is used as the
				// popup key.
				if (m_sSelectKey.length() > 0) {
					sLastChar = m_sSelectKey.substring(m_sSelectKey.length() - 1);
				}
                if (0 < m_sSelectKey.length() && true == sLastChar.equals("%")) {
                    m_sSelectKey = m_sSelectKey.substring(0, m_sSelectKey.length() - 1);
                }
                // An empty search key yields the top-level popup filter; otherwise the filter
                // selects children below the key's level.
                if (StringLib.isEmpty(sSearchKey)) {
                    sWhere = makePopupWhere(m_strEqualField, m_sSelectKey, m_sBytePerLevel, m_nMaxLevel, m_nLevelTotByte, m_strIndexField, m_sLevelChar);
                } else {
                    int nLevel = getLevel(sSearchKey, m_sBytePerLevel, m_nMaxLevel, m_sLevelChar, true);
                    sWhere = makeChildTreeItem(nLevel, sSearchKey);
                }
            }
        } else if (true == sType.equals("int")) {

        } else {

        }

        return sWhere;
    }

    /**
     * Pads the key with filler up to the total width, then finds the first filler position (or the
     * full length when bFirst is false). Returns -1 for an empty key, nMaxLevel when no filler
     * appears, otherwise the first level whose running width total reaches that position, or -1 if
     * none does.
     */
    public int getLevel(String sKey, String sBytePerLevel, int nMaxLevel, String sLevelChar, boolean bFirst) {
        int nLevel = -1;
        int nLevelTotByte = 0;
        char nLevelChar = '*';


        if (sKey.length() == 0)
            return nLevel;

        for (int i = 0; i < sBytePerLevel.length(); i++)
            nLevelTotByte += Integer.valueOf(sBytePerLevel.charAt(i));

        if (0 < sLevelChar.length())
            nLevelChar = sLevelChar.charAt(0);

        int nKeyLength = sKey.length();
        String sLevelChar2 = String.valueOf(nLevelChar);
        for (int i = nKeyLength; i < nLevelTotByte; i++) {
            sKey += sLevelChar2;
        }


        int nIndex = -1;
        if (true == bFirst)
            nIndex = sKey.indexOf(sLevelChar2);
        else
            nIndex = sKey.length();

        // Key holds no level filler character
        if (-1 == nIndex)
            return nMaxLevel;

        int nBytePerLevel = 0;
        for (int i = 0; i < sBytePerLevel.length(); i++) {
            nBytePerLevel += Integer.valueOf(sBytePerLevel.charAt(i));
            if (nBytePerLevel >= nIndex) {
                nLevel = i;
                break;
            }
        }

        return nLevel;
    }

    /**
     * Returns an empty string when nLevel exceeds m_nMaxLevel; an exception is printed and
     * whatever clause was built so far is returned.
     */
    protected String makeChildTreeItem(int nLevel, String sSearchKey) {

        String sWhere = "";
        String sReplacedKey = " ";

        try {
            String sKey2 = "";
            if (nLevel <= m_nMaxLevel) {
                if (true == m_bUseIndexField) {
                    // Defaulting to "*" here changes m_sLevelChar for all later calls.
                    if (0 == m_sLevelChar.length()) {
                        m_sLevelChar = "*";
                    }

                    // Keeps the key up to its first filler and appends "%%", e.g. "01**" becomes
                    // LIKE '01%%'; when the key has no filler, the pattern stays a single space.
                    int nIndex = sSearchKey.indexOf(m_sLevelChar);
                    if (-1 < nIndex) {
                        sKey2 = sSearchKey.substring(0, nIndex);
                        sKey2 += "%%";
                        sReplacedKey = sKey2;
                    }
                } else {
                    sKey2 = makeKey(nLevel, m_sBytePerLevel, m_nLevelTotByte, sSearchKey, m_sLevelChar, true, false, m_nMaxLevel);
                    // makeKey can emit a NUL character for an empty prefix, and it is turned into
                    // a space here.
                    sReplacedKey = sKey2.replace((char) 0, ' ');
                }
                sWhere = m_strEqualField + " LIKE '" + sReplacedKey.replace("'", "''") + "' AND ";

                if (true == m_bUseIndexField) {
                    // Children sit two above the parent's zero-based level in the index field,
                    // e.g. nLevel 0 gives index field = 2.
                    sWhere += " " + m_strIndexField + " = " + Integer.valueOf(nLevel + 2);
                } else {
                    // The search key is padded with spaces to the pattern's length so the NOT LIKE
                    // term excludes the parent row itself.
                    int nKeyLength = sSearchKey.length();
                    if (sReplacedKey.length() != nKeyLength) {
                        for (int i = 0; i < (sReplacedKey.length() - nKeyLength); i++) {
                            sSearchKey = sSearchKey + " ";
                        }
                    }
                    sWhere = sWhere + " " + m_strEqualField + " NOT LIKE '" + sSearchKey.replace("'", "''") + "'";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sWhere;
    }

    /**
     * Builds an OR list over levels -1 up to the key's level and wraps it in parentheses when it
     * is not empty. With an empty key, getLevel returns -1, so only the top-level term is
     * produced.
     */
    public String makePopupWhere(String sKeyField, String sSearchKey, String sBytePerLevel, int nMaxLevel, int nLevelTotByte, String sIndexField, String sLevelChar) {
        String sWhere = "";
        String sLevelChar2 = "";
        char nLevelChar = '*';
        boolean bIsStyle = false;

        if (sLevelChar.length() == 0)
            sLevelChar2 = String.valueOf(nLevelChar);
        else
            sLevelChar2 = sLevelChar;

        int nLevel = getLevel(sSearchKey, sBytePerLevel, nMaxLevel, sLevelChar2, true);
        if (0 < nMaxLevel)
            bIsStyle = true;

        for (int nCur = -1; nCur <= nLevel; nCur++) {
            // The OR separator is added only after some term has already been written.
            if (-1 != nCur && 0 < sWhere.length())
                sWhere += " OR ";

            if (-1 == nCur) {
                // The top-level term is either a LIKE pattern whose tail is all filler, or index
                // field = 1 when an index field is in use.
                if (0 < nMaxLevel && 0 == sSearchKey.length()) {
                    if (0 == sIndexField.length()) {
                        sWhere = sKeyField + " LIKE '%%";
                        int nFirstLevelByte = 0;
                        if (false == StringLib.isEmpty(sBytePerLevel))
                            nFirstLevelByte = Integer.valueOf(sBytePerLevel.charAt(0));
                        // A space filler adds no tail characters.
                        if (false == sLevelChar2.equals(" ")) {
                            for (int i = 0; i < (nLevelTotByte - nFirstLevelByte); i++)
                                sWhere += sLevelChar2;
                        }
                        sWhere += "'";
                    } else {
                        sWhere += sIndexField + " = 1";
                    }
                }
                continue;
            }

            String sKey = makeKey(nCur, sBytePerLevel, nLevelTotByte, sSearchKey, sLevelChar2, bIsStyle, true, nMaxLevel);
            int nCompareLevel = nCur;
            // Level 0 contributes only when it is the key's own level, as an exact match OR'd with
            // a prefix LIKE; deeper levels each add a prefix LIKE.
            if (0 == nCompareLevel) {
                if (nCur == nLevel) {
                    sWhere += sKeyField + " = '" + sKey + "'";
                    if (0 == nLevel && 0 < sWhere.length()) {
                        sWhere += " OR " + sKeyField + " LIKE '";
                        sWhere += makeKey(nLevel, sBytePerLevel, nLevelTotByte, sSearchKey, sLevelChar2, bIsStyle, true, nMaxLevel);
                        sWhere += "%'";
                    }
                }
            } else {
                sWhere += sKeyField + " LIKE '" + sKey + "%'";
            }
        }

        if (false == StringLib.isEmpty(sWhere)) {
            sWhere = "(" + sWhere + ")";
        }

        return sWhere;
    }

    /**
     * Level 100 pads the key with underscores up to the total width. Any other level keeps the key
     * prefix covering levels 0 to nLevel, clipped to the key length, then fills the next level's
     * width with the filler (bSingleByteChar and below the maximum level) or with the
     * single-character wildcard '_', and the remaining width with the filler.
     */
    public String makeKey(int nLevel, String sBytePerLevel, int nLevelTotByte, String sKeyValue, String sLevelChar, boolean bIsStyle, boolean bSingleByteChar, int nMaxLevel) {
        String sKey = "";
        int nLevelNetByte = 0;
        int nDummyCount = 0;
        int nDummyCount2 = 0;
        char nLevelChar = '*';

        if (0 < sLevelChar.length())
            nLevelChar = sLevelChar.charAt(0);

        if (100 == nLevel) {
            nDummyCount2 = nLevelTotByte - sKeyValue.length();
            for (int i = 0; i < nDummyCount2; i++)
                sKeyValue += "_";
            return sKeyValue;
        } else {
            for (int i = 0; i <= nLevel; i++) {
                if (i >= sBytePerLevel.length())
                    break;

                nLevelNetByte += Integer.valueOf(sBytePerLevel.charAt(i));
            }

            int nNextLevelByte = 0;

            if ((nLevel + 1) < sBytePerLevel.length())
                nNextLevelByte = Integer.valueOf(sBytePerLevel.charAt(nLevel + 1));

            String sNullChar = (char) 0 + "";
            if (sKeyValue.length() < nLevelNetByte)
                nLevelNetByte = sKeyValue.length();

            if (0 < sKeyValue.length() && 0 < nLevelNetByte)
                sKey = sKeyValue.substring(0, nLevelNetByte);
            else
                sKey = sNullChar;

            String sUnderbar = "";
            if (0 < nNextLevelByte) {
                for (int i = 0; i < nNextLevelByte; i++) {
                    if (true == bSingleByteChar && nLevel < nMaxLevel)
                        sUnderbar += nLevelChar;
                    else
                        sUnderbar += '_';
                }
            }

            // The width left after the prefix and the next level; if it is zero or negative, no
            // trailing filler is added.
            nDummyCount = nLevelTotByte - nNextLevelByte - nLevelNetByte;

            String sLevelChar3 = "";
            if (0 < nDummyCount) {
                for (int i = 0; i < nDummyCount; i++) {
                    sLevelChar3 += String.valueOf(nLevelChar);
                }
            }

            if (0 >= sKey.length() && !bIsStyle)
                sKey = "%";
            else
                sKey = sKey + sUnderbar + sLevelChar3;
            return sKey;
        }
    }

    /**
     * Returns null when the tree has no SQL manager in category 4 at its SQL index, or when any
     * step throws.
     */
    public JBinDataTable search() {
        try {
           int nSQLIdx;
            nSQLIdx = m_objTree.getSQLIndex();

            DocQueryMgr oSQLMgr = m_objTree.getDBMaster().getAtSQLManager(4, nSQLIdx);

            boolean bLocalDB = false;
            String sModuleKey = "";
            int nDBIndex = -1;

            if (null != oSQLMgr) {
                String sQuery;

                nDBIndex = oSQLMgr.getDBIndex();
                sModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
                bLocalDB = m_objSQLModel.isLocalDB(nDBIndex);

                sQuery = oSQLMgr.toQuery(m_objTree.getDBMaster(), 0, false, false, false);
                // The filter goes in before the last ORDER BY, joined with AND when the text
                // before it contains WHERE; e.g. "SELECT * FROM T ORDER BY C" with filter C = 'X'
                // becomes "SELECT * FROM T  WHERE C = 'X' ORDER BY C".
                if (true == StringLib.isEmpty(m_sWhere) == false) {
                    if (true == sQuery.contains("ORDER BY")) {
                        String sLastSentence = sQuery.substring(sQuery.lastIndexOf("ORDER BY"));
                        String sSQL = sQuery.substring(0, sQuery.lastIndexOf("ORDER BY"));

                        if (true == sSQL.contains("WHERE")) {
                            sQuery = sSQL + " AND " + m_sWhere + " " + sLastSentence;
                        } else {
                            sQuery = sSQL + " WHERE " + m_sWhere + " " + sLastSentence;
                        }
                    } else {
                        sQuery = sQuery + (sQuery.contains("WHERE") ? " AND " : " WHERE ") + m_sWhere + " ORDER BY " + m_strEqualField;
                    }
                }

                // Ensures the rows are ordered by the key field even when no filter was added.
                if (false == sQuery.contains("ORDER BY")) {
                    sQuery = sQuery + " ORDER BY " + m_strEqualField;
                }

                // The query is converted for the target database index, then passed through
                // replaceQuery before execution.
                sQuery = m_objSQLModel.convertQuery(sQuery, nDBIndex);
                sQuery = replaceQuery(sQuery, bLocalDB, nDBIndex);

                return DataService.executeOpenX(sQuery, "62", nDBIndex, sModuleKey, bLocalDB);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the table is handed to the tree; the matched key is not used.
     */
    private void handleResult(JBinDataTable table, String sSearchKey) {
        m_objTree.setResult(table);
    }
}
