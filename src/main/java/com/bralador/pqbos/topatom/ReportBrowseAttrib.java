package com.bralador.pqbos.topatom;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.topwebatom.data.BoardCondition;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/*
 보고서형 그리드 속성 클래스
 */
public class ReportBrowseAttrib extends BrowseAttrib {
    // == data member == //

    // show lines property
    //   If this property is TRUE, grip lines are shown in each page of the grid.
    protected boolean m_bShowLines = true;

    // vertical line property
    protected boolean m_bVerticalLine = false;

    // show separate property
    //   If this property is TRUE, line between rows is shown in each page of the grid.
    protected boolean m_bShowSeparate = true;

    // hot tracking property
    protected boolean m_bHotTracking = false;

    // enable frame property
    //   If this property is TRUE, frame is shown in each page of the grid.
    //   You can see using enable frame property when you display with not showing lines property.
    protected boolean m_bEnableFrame = false;

    // AutoWrap Display Property
    protected boolean m_bAutoWrap = false;

    /**
     * These values are only filled in when loading; they are not written when saving.
     */
    protected String m_strBackgroundFile = null;
    protected int m_nBorderType = 0;
    protected int m_nFrameType = 0;
    protected Color m_nBorderColor = new Color(255, 255, 255);

    // Row Height
    protected int m_nRowHeight = 20;

    // Fixed Column
    protected int m_nFixedColumn = 0;

    // board condition
    protected CObArray m_arBoardCondition;
    protected CObArray m_oaHeaderImage;

    // == Creation & Destruction == //

    /**
     * 생성자
     */
    public ReportBrowseAttrib() {
        initReportBrowseAttrib();
    }
    public void initReportBrowseAttrib(){

        // board condition
        m_arBoardCondition = new CObArray();

        // header image
        m_oaHeaderImage = new CObArray();

        // item height
        m_nItemHeight = 50;

        // header
        m_objHeaderFontColor = new Color(0, 0, 0);
        m_objHeaderBackColor = new Color(200, 200, 200);

        // The header font name comes from a string resource, so the application instance must
        // already exist when this attribute is built.
        m_fontHeader = new Font(ContextApplication.getInstance().getResources().getString(R.string.font_attrib_1), 0, 9);
        m_colorBack = new Color(252, 252, 250);
        m_bGridLines = true;
        m_bDirectExec = true;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
        // Only loading reads these fields; when saving, only the base class writes anything.
        if (!ar.isStored()) {
            int nVersion = ar.getVersion("__ReportBrowse");
            // A version of -1 means the archive has no report-grid section, so the defaults set in
            // the constructor are kept.
            if(nVersion == -1){
                return;
            }

            // load
            m_bShowLines = ar.toBoolean();
            m_bVerticalLine = ar.toBoolean();
            m_bShowSeparate = ar.toBoolean();
            m_bHotTracking = ar.toBoolean();
            m_bEnableFrame = ar.toBoolean();
            m_bAutoWrap = ar.toBoolean();

            // background picture
            ar.toImageDiscard();
            m_strBackgroundFile = ar.toStringX();
            m_nBorderType = ar.toInt();
            m_nFrameType = ar.toInt();
            m_nBorderColor = new Color(ar.toInt());
            m_nRowHeight = ar.toInt();
            // The fixed-column count exists only in versions after 101; older archives keep the
            // default of 0.
            if (101 < nVersion) {
                m_nFixedColumn = ar.toInt();
            }

            // board condition
            m_arBoardCondition.serialize(ar);
            // Header images use the same array serialization as the board conditions.
            m_oaHeaderImage.serialize(ar);

        }
    }


    // == Implementation == //


    /**
     * Get m_bAutoWrap
     * @return m_bAutoWrap
     */
    public boolean isAutoWrap() {
        return m_bAutoWrap;
    }

    /**
     * Get m_bVerticalLine
     * @return m_bVerticalLine
     */
    public boolean isVerticalLine() {
        return m_bVerticalLine;
    }

    /**
     * Get m_bShowSeparate
     * @return m_bShowSeparate
     */
    public boolean isShowSeparater() {
        return m_bShowSeparate;
    }

    /**
     * Get m_bShowLines
     * @return m_bShowLines
     */
    public boolean isShowLines() {
        return m_bShowLines;
    }

    public int getRowHeight() {
        return m_nRowHeight;
    }

    public int getFixedColumn() {
        return m_nFixedColumn;
    }

    /**
     * Get Condition to String
     * @return condition string
     */
    public String getConditiontoString(boolean bheader){

        CObArray pBoardCondition;
        // Passing true builds the string from the header image array instead of the board
        // conditions.
        if(bheader){
            pBoardCondition = m_oaHeaderImage;
        }else{
            pBoardCondition = m_arBoardCondition;
        }

        String strResult = "";
        int nCount = pBoardCondition.size();
        // Each entry becomes "align$item$value$" and entries are separated by ';', with no ';'
        // after the last one. An empty array gives an empty string.
        for(int i = 0; i != nCount; ++i){

            // get board condition
            BoardCondition objBoardCondition = (BoardCondition)pBoardCondition.get(i);

            // item
            String strItem = objBoardCondition.getConditionItem();

            // value
            String strValue = objBoardCondition.getConditionValue();
            // Double quotes in values are turned into single quotes before they are put into the
            // string.
            strValue = strValue.replace("\"", "'");

            // align
            String strAlign = String.valueOf(objBoardCondition.getDisplayAlign());

            // make
            if(i == nCount - 1){
                strResult += strAlign.concat("$").concat(strItem).concat("$").concat(strValue).concat("$").concat("");
            }else{
                strResult = strResult + (strAlign.concat("$").concat(strItem).concat("$").concat(strValue).concat("$").concat("").concat(";"));
            }
        }

        return strResult;
    }
}
