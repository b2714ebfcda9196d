/*
 * Collects tree-search settings: a search index and key, a display type list and an equality
 * field, and level layout values that setLevelInfo writes as one group. Three of the level fields
 * are protected, so subclasses may read them directly, while the level character is reachable only
 * through its getter.
 */
package com.bralador.pqbos.param;

import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class TreeActionParam
{
    private int                 m_nSearchByIndex;
    /**
     * The search key starts empty rather than null, while the other object fields stay null until
     * they are set.
     */
    private String              m_strSearchKey = "";

    private CStringArray        m_saDispType;
    private String              m_strEqualField;

    protected String            m_sBytePerLevel;
    private String              m_sLevelChar;
    protected int               m_nLevelTotByte;
    protected int               m_nMaxLevel;

    public int getSearchByIndex()
    {
        return this.m_nSearchByIndex;
    }

    public void setSearchByIndex( int p_nSearchByIndex )
    {
        this.m_nSearchByIndex = p_nSearchByIndex;
    }

    public String getSearchKey()
    {
        return this.m_strSearchKey;
    }

    public void setSearchKey( String p_strSearchKey )
    {
        this.m_strSearchKey = p_strSearchKey;
    }

    public void setDispType( final CStringArray p_saDispType )
    {
        this.m_saDispType = p_saDispType;
    }

    public CStringArray getDispType()
    {
        return this.m_saDispType;
    }

    public void setEqualField( final String p_strEqualField )
    {
        this.m_strEqualField = p_strEqualField;
    }

    public String getEqualField()
    {
        return this.m_strEqualField;
    }

    public void setLevelInfo( final String p_sBytePerLevel, final String p_sLevelChar, final int p_nLevelTotByte, final int p_nMaxLevel )
    {
        // All four level values are replaced together and there are no separate setters, so a
        // caller changing one must pass the other three again.
        this.m_sBytePerLevel = p_sBytePerLevel;
        this.m_sLevelChar = p_sLevelChar;
        this.m_nLevelTotByte = p_nLevelTotByte;
        this.m_nMaxLevel = p_nMaxLevel;
    }

    public String getBytePerLevel()
    {
        return this.m_sBytePerLevel;
    }

    public String getLevelChar()
    {
        return this.m_sLevelChar;
    }

    public int getLevelTotByte()
    {
        return this.m_nLevelTotByte;
    }

    public int getMaxLevel()
    {
        return this.m_nMaxLevel;
    }
}
