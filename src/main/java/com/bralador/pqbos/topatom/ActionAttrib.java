/*
 * Action settings for an atom. They add job and document levels, message, URL and login strings, a
 * rollover key, chart data and course-study info to the label attributes. Values arrive only on
 * load: serialize first lets the superclass read its part, then reads this class's fields in a
 * fixed order. Optional groups in that order depend on the __CAtom, __CEBookAttrib and __CAttrib
 * versions and, for chart and course-study data, on the action type just read. Storing writes
 * nothing at this level.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topebookatom.components.EBookCourseStudyInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class ActionAttrib extends LabelAttrib {

    private String               m_strJopContent;
    private String               m_strGroupLevel;
    private String               m_strMessage;
    private String               m_strOcxInput;
    private String               m_strOcxOutput;
    private String               m_strFlagSet;
    private String               m_strProgramExe;
    private String               m_strUserID;
    private String               m_strUserPWD;
    private String               m_strUserDep;
    private String               m_strLoginSuccess;
    private String               m_strLoginFail;

    protected int                 m_nActionType;
    private int                 m_nRolloverKey;
    private boolean              m_bIsUseMenu;
    /**
     * Stays null unless a chart action (type 8) is loaded from an archive whose __CAttrib version
     * is above 127.
     */
    private CObArray            m_plistChartItem = null;
    private String               m_strChartTitle = "";
    private boolean              m_bAlignment = false;
    private String               m_strAlignmentName = "";
    private int                 m_nAlignmentMethod = 0;

    private String               m_strMessageUrl;
    private String               m_strKakaoImgUrl;

    /**
     * Created up front so serialize can fill it in place for action type 39 and the getter never
     * returns null.
     */
    private EBookCourseStudyInfo m_CourseStudyInfo = new EBookCourseStudyInfo();

    public EBookCourseStudyInfo getCourseStudyInfo() {
        return m_CourseStudyInfo;
    }

    public int getActionType()
    {
        return m_nActionType;
    }
    public void setActionType(int nActionType)
    {
        m_nActionType = nActionType;
    }

    public boolean getIsFormInput()
    {
        return m_bFormInput;
    }

    public boolean getIsFormSearch()
    {
        return m_bFormSearch;
    }

    public boolean getIsFormPopup()
    {
        return m_bFormPopup;
    }

    public String getMessage()
    {
        return m_strMessage;
    }

    public boolean getIsCheckForignKey()
    {
        return m_bCheckForignKey;
    }

    public boolean IsSendToParent() {
    	return m_bSendToParent;
    }

    public boolean getIsExcelPrint() {
    	return m_bPrint;
    }

    public boolean isAfterSave() {
    	return m_bAfterSave;
    }

    private int                 m_nJobLevel;
    private int                 m_nDocLevel;
    /**
     * Each flag here is set from one bit of the packed word read in serialize. For example,
     * getIsExcelPrint returns m_bPrint, bit 5.
     */
    private boolean              m_bFormInput;
    private boolean              m_bFormSearch;
    private boolean              m_bFormPopup;
    private boolean              m_bDataReUpdate;
    private boolean              m_bSearch;
    private boolean              m_bPrint;
    private boolean              m_bAfterDelete;
    private boolean              m_bAfterSave;
    private boolean              m_bSendToParent;
    private boolean              m_bPrintSelectLine;
    private boolean              m_bButtonBorder;
    private boolean              m_bCheckForignKey;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);

        // The reads below must follow the archive layout exactly. Each toInt or toStringX advances
        // the position, so adding or reordering a read shifts every later field.
        if(ar.isStored() != true) {
            int nVer = ar.getVersion("__CAtom");

            int nVerEBook = ar.getVersion("__CEBookAttrib");

            m_nActionType = ar.toInt();
            m_nJobLevel = ar.toInt();
            m_nDocLevel = ar.toInt();
            m_strGroupLevel = ar.toStringX();
            m_strJopContent = ar.toStringX();
            m_strMessage = ar.toStringX();
            m_strFlagSet = ar.toStringX();
            m_strProgramExe = ar.toStringX();
            // m_strTitle is an inherited field; this value overwrites whatever the superclass read
            // into it.
            m_strTitle = ar.toStringX();

            // Thirteen flags are packed in bits 0 to 12. For example, nFlag = 0x21 (bits 0 and 5)
            // sets only m_bFormInput and m_bPrint.
            int nFlag = ar.toUInt();
            m_bFormInput        = ((nFlag & (1<<0)) != 0);
            m_bFormSearch       = ((nFlag & (1<<1)) != 0);
            m_bFormPopup        = ((nFlag & (1<<2)) != 0);
            m_bDataReUpdate     = ((nFlag & (1<<3)) != 0);
            m_bSearch           = ((nFlag & (1<<4)) != 0);
            m_bPrint            = ((nFlag & (1<<5)) != 0);
            m_bAfterDelete      = ((nFlag & (1<<6)) != 0);
            m_bAfterSave        = ((nFlag & (1<<7)) != 0);
            m_bSendToParent     = ((nFlag & (1<<8)) != 0);
            m_bButtonBorder     = ((nFlag & (1<<9)) != 0);
            m_bPrintSelectLine  = ((nFlag & (1<<10)) != 0);
            m_bCheckForignKey   = ((nFlag & (1<<11)) != 0);
            m_bIsUseMenu        = ((nFlag & (1<<12)) != 0);

            // The comparison is strict: a __CAtom version of exactly 100 skips these four strings,
            // while 101 and above reads them.
            if(100 < nVer) {
                m_strMessageUrl = ar.toStringX();
                m_strKakaoImgUrl = ar.toStringX();

                m_strOcxInput = ar.toStringX();
                m_strOcxOutput = ar.toStringX();
            }

            // Attrib.serialize reads this same version. Here it gates the login strings above 105,
            // the rollover key above 120 and chart data above 127.
            int nVerAttrib = ar.getVersion("__CAttrib");
            if(105 < nVerAttrib) {
                m_strUserID = ar.toStringX();
                m_strUserPWD = ar.toStringX();
                m_strUserDep = ar.toStringX();
                m_strLoginSuccess = ar.toStringX();
                m_strLoginFail = ar.toStringX();
            }
            if(120 < nVerAttrib) {
                m_nRolloverKey = ar.toInt();
            }

            if(127 < nVerAttrib) {
                // chart action
                if( 8==getActionType()) {
                    m_strChartTitle = ar.toStringX();

                    m_plistChartItem = new CObArray();
                    // The chart item array reads itself from the current position, ahead of the
                    // alignment values that follow it.
                    m_plistChartItem.serialize(ar);

                    //=========================================================
                    // 정렬
                    m_bAlignment = ar.toBoolean();
                    m_strAlignmentName = ar.toStringX();
                    m_nAlignmentMethod = ar.toInt();
                }
            }

            if(105 < nVerEBook ) {
                // course study info action
                if( 39 ==getActionType()) {
                    m_CourseStudyInfo.serialize(ar);
                }
            }

            if(107 < nVerEBook ) {
                // Both condition fields are inherited from Attrib, which does not read them
                // itself. They are present only when __CEBookAttrib is above 107.
                m_sConditionOperate = ar.toStringX();
                m_poaConditionOperate.serialize(ar);
            }
        }
    }

	public int getJobLevel() {
		return m_nJobLevel;
	}

	public int getDocLevel() {
		return m_nDocLevel;
	}

	public String getGroupLevel() {
		return m_strGroupLevel;
	}

	public int getRolloverKey() {
		return m_nRolloverKey;
	}

    public boolean getIsUseMenu() {

    	return m_bIsUseMenu;
    }

    public CObArray getChartItems() {
    	return m_plistChartItem; 
    }

    public String getChartTitle() {
    	return m_strChartTitle;
    }

    public String getMessageUrl() {
        return m_strMessageUrl;
    }

    public String getKakaoImageUrl() {
        return m_strKakaoImgUrl;
    }

    @Override
    public boolean assignCopy(Attrib objAttrib) {
        // A source that is not an ActionAttrib raises ClassCastException here. Only what
        // Attrib.assignCopy copies is transferred, so the action-specific fields keep their
        // current values.
        ActionAttrib pSrc = (ActionAttrib)objAttrib;

        return super.assignCopy(objAttrib);
    }
}
