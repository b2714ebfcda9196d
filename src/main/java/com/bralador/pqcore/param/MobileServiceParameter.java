package com.bralador.pqcore.param;

import com.bralador.apserver.common.db.data.JBinDataTable;

import java.io.Serializable;

/**
 * 모바일 서비스(검색서비스와 구별)에 넘기는 Parameter
 *  
 */
public class MobileServiceParameter implements Serializable {
    /**
     * Fixed at 0, so serialized forms from other layouts of this class are not rejected by a
     * version check.
     */
    private static final long serialVersionUID = 0L;
    
    /** 모델명 */
    private String              m_strModelName = null;
    /** 모델 ID */
    private String              m_strModelUID = "";
    
    /** 검색결과 테이블 */
    private JBinDataTable       m_objResultTable = null;
    
    /**
     * Set only in the constructor, with no setter.
     */
    private String              m_strServiceType;
    
    public MobileServiceParameter(String mobile)
    {
    	m_strServiceType = mobile;
    }
    
    /**
     * 모바일 서비스 종류 얻기
     * @return
     */
    public String getServiceType()
    {
    	return m_strServiceType;
    }
    
    /**
     * 모델명 설정
     * @param modelName 모델명
     */
    public void setModelName(String modelName)
    {
        m_strModelName = modelName;
    }
    
    /**
     * 모델명 얻기
     * @return 모델명
     */
    public String getModelName()
    {
        return m_strModelName;
    }
    
    /**
     * 모델 ID 얻기
     * @return
     */
    public String getModelUID()
    {
    	return m_strModelUID;
    }
    
    /**
     * 모델 ID 설정
     * @param str
     */
    public void setModelUID(String str)
    {
    	m_strModelUID = str;
    }
    
    /**
     * 검색결과 테이블 설정
     * @param table 검색결과 테이블
     */
    public void setResultTable(JBinDataTable table)
    {
        m_objResultTable = table;
    }

    /**
     * 검색결과 테이블 얻기
     * @return 검색결과 테이블
     */
    public JBinDataTable getResultTable()
    {
        return m_objResultTable;
    }
}
