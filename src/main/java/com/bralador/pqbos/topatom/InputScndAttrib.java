/*
 * Holds the database-binding settings for an input control: source name, table, field, field type
 * and length, and a set of load, save and input flags. All of these are read from an archive in
 * serialize after the LabelAttrib and LandAttrib data. They can be copied between instances with
 * assignCopy. The helpers turn the numeric type code into a type name and take table and field
 * names apart from dotted sub-field entries, so callers can tell text-like fields from numeric
 * ones and build queries.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topatom.extra.JoinDataManager;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class InputScndAttrib extends LabelAttrib
{
    /**
     * Lookup table indexed by m_nType, so the type code is a position in this array: 0 is "char",
     * 2 is "text", 5 is "datetime".
     */
    private String[] m_FieldTypes = {"char", "int", "text", "float", "double", "datetime", "image"};
    protected JoinDataManager m_pJoinDataManager = new JoinDataManager();

    /**
     * Current source name; serialize sets it from m_strOrgDSN, so both start equal after loading.
     */
    protected String m_strDSN;        // from serialize
    protected String m_strTableName;    // from serialize

    protected String m_strFieldName;    // from serialize
    protected String m_strFieldType;

    protected int m_nType;            // from serialize
    /**
     * Starts at 1 in the constructor; serialize replaces it with the archived value.
     */
    protected int m_nDBIndex;
    /**
     * Starts at 8 in the constructor until serialize or setFieldLength changes it.
     */
    protected int m_nFieldLength;    // from serialize

    protected boolean m_bLoadField; // from serialize
    protected boolean m_bAutoLoad;    // from serialize
    protected boolean m_bAutoIncrease; // from serialize
    protected boolean m_bSaveField;    // from serialize
    protected boolean m_bSaveFieldTie;    // from serialize
    protected boolean m_bSureInput;       // from serialize
    protected boolean m_bSureInputScroll;       // from serialize

    protected CStringArray m_saSubFieldList;
    protected CStringArray m_saOrgSubFieldList;

    /**
     * The three Org values keep the names exactly as read from the archive, and serialize copies
     * them into m_strDSN, m_strTableName and m_strFieldName.
     */
    protected String m_strOrgDSN;            // from serialize
    protected String m_strOrgTableName;    // from serialize
    protected String m_strOrgFieldName;    // from serialize

    public InputScndAttrib()
    {
        m_strDSN = "";
        m_strTableName = "";
        m_strFieldName = "";
        m_strFieldType = "";
        m_nType = 0;
        m_nDBIndex = 1;
        m_nFieldLength = 8;
        m_bLoadField = false;
        m_bAutoLoad = false;
        m_bAutoIncrease = false;
        m_bSaveField = false;
        m_bSaveFieldTie = false;
        m_bSureInput = false;
        m_bSureInputScroll = false;
        m_saSubFieldList = new CStringArray();
        m_saOrgSubFieldList = new CStringArray();
        m_strOrgDSN = "";
        m_strOrgTableName = "";
        m_strOrgFieldName = "";
    }

    @Override
    public String getDSN()
    {
        return m_strDSN;
    }

    @Override
    public String getTableName()
    {
        return m_strTableName;
    }

    @Override
    public String getFieldName()
    {
        return m_strFieldName;
    }

    @Override
    public int getDBIndex()
    {
        return m_nDBIndex;
    }

    public void setDBIndex(int a_nDBIndex)
    {
        m_nDBIndex = a_nDBIndex;
    }

    @Override
    public int getFieldType()
    {
        return m_nType;
    }

    public int getFieldLength()
    {
        return this.m_nFieldLength;
    }

    public void setFieldLength(int a_nSetFieldLength)
    {
        m_nFieldLength = a_nSetFieldLength;
    }

    public boolean getAutoIncrease()
    {
        return this.m_bAutoIncrease;
    }

    public void setAutoIncurease(boolean a_bNewIncrease)
    {
        m_bAutoIncrease = a_bNewIncrease;
    }

    @Override
    public String getFieldTypeString()
    {
        // Both bounds are checked, so a code beyond the array, or a negative one set through
        // assignCopy, gives "" instead of throwing.
        if (m_nType < m_FieldTypes.length && m_nType >= 0)
            return m_FieldTypes[m_nType];
        else
            return "";
    }

    public boolean isCharField()
    {
        // Matches substrings of the type name, so type 0 "char", 2 "text" and 5 "datetime" count
        // as character fields, type 1 "int" does not, and an out-of-range code ("") gives false.
        String strKind = getFieldTypeString();
        strKind = strKind.toLowerCase();
        if (-1 < strKind.indexOf("char") || -1 < strKind.indexOf("text") || -1 < strKind.indexOf("datetime"))
            return true;
        else
            return false;
    }
    public boolean isDateTimeField()
    {
        String strKind = getFieldTypeString();
        strKind = strKind.toLowerCase();
        // Only type 5 ("datetime") matches; datetime fields are also reported by isCharField.
        if (-1 < strKind.indexOf("datetime"))
            return true;
        else
            return false;
    }

    @Override
    public boolean isLoadField()
    {
        return m_bLoadField;
    }

    public boolean isSaveField()
    {
        return !m_bSaveField;
    }

    public boolean getIsAutoLoad()
    {
        return m_bAutoLoad;
    }

    public boolean getIsSureInput()
    {
        return m_bSureInput;
    }

    public void setIsSureInput(boolean a_bInput)
    {
        m_bSureInput = a_bInput;
    }

    public boolean getIsSureInputScroll()
    {
        return m_bSureInputScroll;
    }

    public void setIsSureInputScroll(boolean a_bInput)
    {
        m_bSureInputScroll = a_bInput;
    }

    public CStringArray getSubFieldList()
    {
        return m_saSubFieldList;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
        // Reading happens only when the archive is loading; storing writes nothing here. The reads
        // below must stay in this order to match the archive layout.
        if (!ar.isStored())
        {
            // The version recorded under "__CAttrib" decides whether the join data follows the
            // flags.
            int nVersion = ar.getVersion("__CAttrib");

            m_strOrgDSN = ar.toStringX();
            m_strOrgTableName = ar.toStringX();
            m_strOrgFieldName = ar.toStringX();
            m_nDBIndex = ar.toInt();
            m_nFieldLength = ar.toInt();
            m_nType = ar.toInt();

            // A negative archived type is clamped to 0 ("char"); values above the table size are
            // left as they are and give "" from getFieldTypeString.
            if (m_nType < 0)
                m_nType = 0;

            m_strDSN = m_strOrgDSN;
            m_strTableName = m_strOrgTableName;
            m_strFieldName = m_strOrgFieldName;

            // One integer packs the seven booleans, one per bit: 0x0001 load, 0x0002 auto load,
            // 0x0004 auto increase, 0x0008 save, 0x0010 save tie, 0x0020 sure input and 0x0040
            // sure input scroll. For example, 0x0021 sets only m_bLoadField and m_bSureInput.
            int uFlag = ar.toUInt();

            m_bLoadField = ((uFlag & 0x0001) != 0) ? true : false;
            m_bAutoLoad = ((uFlag & 0x0002) != 0) ? true : false;
            m_bAutoIncrease = ((uFlag & 0x0004) != 0) ? true : false;
            m_bSaveField = ((uFlag & 0x0008) != 0) ? true : false;
            m_bSaveFieldTie = ((uFlag & 0x0010) != 0) ? true : false;
            m_bSureInput    = ((uFlag & 0x0020) != 0) ? true : false;
            m_bSureInputScroll = ((uFlag & 0x0040) != 0) ? true : false;

            // Archives at version 125 or below carry no join data, so the JoinDataManager keeps
            // its defaults.
            if (125 < nVersion)
                m_pJoinDataManager.serialize(ar);
        }
    }
    public String getSubTableName(int a_nIndex)
    {
        String strSubName;
        // An index outside the list is treated as an empty entry and returns "".
        if (a_nIndex < m_saSubFieldList.getSize() && a_nIndex >= 0)
            strSubName = (String)m_saSubFieldList.getAt(a_nIndex);
        else
            strSubName = "";

        String strResult = strSubName.trim();

        if (StringLib.isEmpty(strResult))
            return "";

        // Anything from the first '@' on is dropped before the dots are examined.
        int nKeyPos = strResult.indexOf("@");

        if (-1 < nKeyPos)
            strResult = strResult.substring(0, nKeyPos);

        // indexOf(int) takes a character code, and 46 is '.'. Example: "a.b.c@k" becomes "a.b.c",
        // then "b.c" after the first dot, then "b" before the next dot. An entry with no dot is
        // returned whole.
        int nPos = strResult.indexOf(46);

        if (-1 < nPos)
            strResult = strResult.substring(nPos + 1);

        nPos = strResult.indexOf(46);

        if (-1 < nPos)
            strResult = strResult.substring(0, nPos);

        return strResult;
    }
    public String getSubFieldName(int a_nIndex)
    {
        String strSubName;
        if (a_nIndex < m_saSubFieldList.getSize() && a_nIndex >= 0)
            strSubName = (String)m_saSubFieldList.getAt(a_nIndex);
        else
            strSubName = "";

        String strResult = strSubName.trim();

        if (StringLib.isEmpty(strResult))
            return "";

        int nKeyPos = strResult.indexOf("@");

        if (-1 < nKeyPos)
            strResult = strResult.substring(0, nKeyPos);

        // Here the search runs from the end: 46 is '.', 36 is '$'. Example: "a.b.c$x@k" becomes
        // "a.b.c$x", then "c$x" after the last dot, then "c" before the last '$'.
        int nPos = strResult.lastIndexOf(46);

        if (-1 < nPos)
            strResult = strResult.substring(nPos + 1);

        nPos = strResult.lastIndexOf(36);

        if (-1 < nPos)
            strResult = strResult.substring(0, nPos);

        return strResult.trim();
    }
    @Override
    public boolean assignCopy(Attrib a_pSource)
    {
        // The cast throws ClassCastException if the source is not an InputScndAttrib. Only the
        // values set below are copied; the Org names, the sub-field lists, m_bSaveFieldTie and the
        // join data keep this object's own values.
        InputScndAttrib pSource = (InputScndAttrib) a_pSource;

        this.m_nDBIndex = pSource.getDBIndex();
        this.m_nFieldLength = pSource.getFieldLength();
        this.m_nType = pSource.getFieldType();

        this.m_strDSN = pSource.getDSN();
        this.m_strTableName = pSource.getTableName();
        this.m_strFieldName = pSource.getFieldName();

        this.m_bLoadField = pSource.isLoadField();
        this.m_bAutoLoad = pSource.getIsAutoLoad();
        this.m_bAutoIncrease = pSource.getAutoIncrease();
        // isSaveField() returns the negated flag, so copy the field itself
        this.m_bSaveField = pSource.m_bSaveField;
        this.m_bSureInput = pSource.getIsSureInput();
        this.m_bSureInputScroll = pSource.getIsSureInputScroll();

        // The base class copies its own part (LabelAttrib and up) after these fields.
        return super.assignCopy(a_pSource);
    }
}
