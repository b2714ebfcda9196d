package com.bralador.pqcore.param;

import com.bralador.apserver.common.db.data.JBinDataTable;

import java.io.Serializable;

/**
 * Market Service 에 넘기는 Parameter 클래스
 *  
 */
public class MarketServiceParameter implements Serializable {
    /**
     * Fixed at 0, so serialized forms from other layouts of this class are not rejected by a
     * version check.
     */
    private static final long serialVersionUID = 0L;

    /** bin 데이터 검색 조건(SearchCondition Value) */
    private String              m_strCondition = "";
    /** Product ID */
    private String              m_strProductID = "";
    /** License ID */
    private String              m_strLicenseID = "";
    /** 시도 단위(Launch Value) */
    private String              m_strLaunch = "";
    /** 커서 타입(Cursor Value) */
    private String              m_strCursor = "";
    /** 정렬 방식 */
    private String              m_strOrderBy = "";
    /** 가격 */
    private String				m_strPrice = "";

    /** bin 데이터 테이블 */
    private JBinDataTable       m_objResultTable = null;
    
    /**
     * Set only in the constructors and never changed afterwards.
     */
    private String              m_strServiceType;

    /**
     * Leaves the price at its empty-string default; use the eight-argument form to supply a price.
     */
    public MarketServiceParameter(String service, String searchCondition, String productID, String licenseID, String launch, String cursor, String orderBy)
    {
    	m_strServiceType = service;
        m_strCondition = searchCondition;
        m_strProductID = productID;
        m_strLicenseID = licenseID;
        m_strLaunch = launch;
        m_strCursor = cursor;
        m_strOrderBy = orderBy;
    }
    
    /**
     * Repeats the seven-argument assignments rather than chaining to that constructor, so a new
     * field must be added in both places.
     */
    public MarketServiceParameter(String service, String searchCondition, String productID, String licenseID, String launch, String cursor, String orderBy, String strPrice)
    {
    	m_strServiceType = service;
        m_strCondition = searchCondition;
        m_strProductID = productID;
        m_strLicenseID = licenseID;
        m_strLaunch = launch;
        m_strCursor = cursor;
        m_strOrderBy = orderBy;
        m_strPrice = strPrice;
    }
    /**
     * 마켓 서비스 종류 얻기
     *
     * @return
     */
    public String getServiceType()
    {
        return m_strServiceType;
    }
    
    /**
     * bin 데이터 검색 조건(SearchCondition Value) 설정
     * @param condition
     */
    public void setCondition(String condition)
    {
    	m_strCondition = condition;
    }
    
    /**
     * bin 데이터 검색 조건(SearchCondition Value) 얻기
     * @return
     */
    public String getCondition()
    {
    	return m_strCondition;
    }
    
    /**
     * product ID 얻기
     * @return
     */
    public String getProductID()
    {
    	return m_strProductID;
    }
    
    /**
     * licence ID 얻기
     * @return
     */
    public String getLicenseID()
    {
    	return m_strLicenseID;
    }
    
    /**
     * 시도단위 얻기
     * @return
     */
    public String getLaunch()
    {
    	return m_strLaunch;
    }
    
    /**
     * 커서타입 얻기
     * @return
     */
    public String getCursor()
    {
    	return m_strCursor;
    }
    
    /**
     * 정렬방식 얻기
     * @return
     */
    public String getOrderBy()
    {
    	return m_strOrderBy;
    }
    
    /**
     * 가격 얻기
     * @return
     */
    public String getPrice()
    {
    	return m_strPrice;
    }
    
    /**
     * Despite the name, this overwrites the product ID; there is no separate model UID field.
     */
    public void setModelUID(String modelUID)
    {
    	m_strProductID = modelUID;
    }
    
    /**
     * Stays null until a result is stored here.
     */
    public void setResultDataTable(JBinDataTable table)
    {
        m_objResultTable = table;
    }

    public JBinDataTable getResultDataTable()
    {
        return m_objResultTable;
    }
}
