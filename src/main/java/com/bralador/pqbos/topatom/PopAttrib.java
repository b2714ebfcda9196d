/*
 * Holds popup settings: kind, title, window size, database and SQL indexes, field and memory
 * lists, and tree-line flags. serialize fills them from an archive, reading fields in a fixed
 * order and skipping some according to the archive's version numbers. Loading then copies the
 * original field info into a working list, which isCheckForeignKey parses. The remaining members
 * are plain getters and setters.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class PopAttrib extends LandAttrib {

    private int m_nKind = 0;
    private int m_nOffsetTabOrder;
    /**
     * The default title is read from an app string resource when the object is built; loading
     * replaces it.
     */
    private String m_strTitle = ContextApplication.getInstance().getResources().getString(R.string.msg_menumanageractivity_3);
    private int m_nWidth = 250;
    private int m_nHeight = 300;
    private int m_nDBIndex;
    private boolean m_bCheckMultiSelect;
    private boolean m_bCheckFK = true; // 외래키 체크 되었는가
    private String m_strPopDSN = "";
    /**
     * Working copy read by isCheckForeignKey; serialize refills it from m_saOrgFieldInfo, the list
     * that getFieldInfoList returns.
     */
    private CStringArray m_saFieldInfo = new CStringArray(); // 필드 정보
    private CStringArray m_saOrgFieldInfo;// 필드정보 원본
    private CStringArray m_saMemoryList = new CStringArray(); // 메모리 리스트
    private String m_strMemory;
    private boolean m_bShowLines;
    private boolean m_bShowPlusMinus;//	펼쳐지거나, 접혔 을때 PLus, MInus보여주기 유무
    private boolean m_bShowRootLines;
    private String m_strDefaultCond = "";
    /**
     * Stays -1 unless the archive's __CAtom version is above 101.
     */
    private int m_nSQLIndex = -1;

    /**
     * Defaults: no background colour, border style 0, and all three tree-line flags on.
     */
    public PopAttrib(){
        m_colorBack = null;
        m_nBorderStyle = 0;
        m_bShowLines = true;
        m_bShowPlusMinus = true;
        m_bShowRootLines = true;
        m_saOrgFieldInfo = new CStringArray();
    }

    public int getKind() {
        return m_nKind;
    }

    public int getPopupWindowWidth() {
        return m_nWidth;
    }

    public int getPopupWindowHeight() {
        return m_nHeight;
    }

    public CStringArray getFieldInfoList() {
        return m_saOrgFieldInfo;
    }

    public CStringArray getMemoryList() {
        return m_saMemoryList;
    }

    public String getPopTitle() {
        return m_strTitle;
    }

    public void setPopTitle(String strTitle) {
        m_strTitle = strTitle;
    }

    public int getOffsetTabOrder() {
        return m_nOffsetTabOrder;
    }

    public boolean getIsShowLines() {
        return m_bShowLines;
    }

    public boolean getIsShowPlusMinus() {
        return m_bShowPlusMinus;
    }

    public boolean getIsShowRootLines() {
        return m_bShowRootLines;
    }

    public boolean getIsCheckForeignKey() {
        return m_bCheckFK;
    }

    public String getDefaultCondition() {
        return m_strDefaultCond;
    }

    public String getDBServerName() {
        return m_strPopDSN;
    }

    public int getSQLIndex() {
        return m_nSQLIndex;
    }

    public void setMemory(String strMem) {
        m_strMemory = strMem;
    }

    public String getMemory() {
        return m_strMemory;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        // Only loading reads fields here; when storing, nothing is written beyond super. Reads
        // must follow the archive layout exactly, with height read before width.
        if(!ar.isStored()){

            int nVerAtom = ar.getVersion("__CAtom");
            int nVerAttr = ar.getVersion("__CAttrib");
            m_nKind = ar.toInt();
            m_nOffsetTabOrder = ar.toInt();
            m_strTitle = ar.toStringX();
            m_nHeight = ar.toInt();
            m_nWidth = ar.toInt();
            m_nDBIndex = ar.toInt();
            m_strMemory = ar.toStringX();
            m_strPopDSN = ar.toStringX();

            // Later fields exist only in newer archives; for example, an __CAttrib version of 110
            // reads the multi-select flag but keeps the foreign-key default of true.
            if( 101 < nVerAtom)
                m_nSQLIndex = ar.toInt();
            if( 108 < nVerAttr)
                m_bCheckMultiSelect = ar.toBoolean();

            if( 117 < nVerAttr ){
                // Only bit 0 of the stored int counts: 3 gives true and 2 gives false.
                m_bCheckFK = ( ( ar.toInt() & 0x00000001 ) != 0 );
            }
            m_saOrgFieldInfo.serialize(ar);
            m_saMemoryList.serialize(ar);

            // Clearing first keeps a second load from appending duplicates to the working list.
            m_saFieldInfo.clear();
            m_saFieldInfo.addAll( m_saOrgFieldInfo );
        }
    }

    public boolean isResearchAll(){
        return isVanish();
    }

    public boolean isCheckForeignKey( int nIdx ){
        boolean bResult = false;

        // An index out of range, or an entry without '$', gives false.
        if( 0 <= nIdx && nIdx < m_saFieldInfo.size() ){

            String strCheckStatus = (String) m_saFieldInfo.getAt( nIdx );

            // 필드 정보 형식: ...$상태값@...
            int nSeperator = strCheckStatus.lastIndexOf('$');

            if( -1 < nSeperator ){
                strCheckStatus = strCheckStatus.substring(nSeperator+1);
                // Text after the last '$' is cut at the first '@' when '@' is past position 0; for
                // "name$5@x" this leaves "5".
                nSeperator = strCheckStatus.indexOf('@');

                if( 0 < nSeperator )
                    strCheckStatus = strCheckStatus.substring(0 , nSeperator);

                nSeperator = 0;

                if( 0 < strCheckStatus.length() )
                    nSeperator = TypeX.toInt( strCheckStatus );

                // Integer division by 4 is non-zero only when the value is at least 4 or at most
                // -4: "5" gives true and "3" gives false.
                if ( 0 != ( nSeperator / 0x00000004) )
                    bResult = true;
            }
        }

        return bResult;
    }
}
