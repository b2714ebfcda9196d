package com.bralador.pqcore.param;

import com.bralador.apserver.catalog.data.JCatalogDBTable;
import com.bralador.apserver.catalog.data.JCatalogTableField;

import java.io.Serializable;

/**
 * Catalog Service로 전달되는 Parameter
 */
public class CatalogServiceParameter implements Serializable {
    /**
     * Fixed at 0, so a class change that breaks the serialized form is not rejected by a version
     * check; callers on both ends must share the same layout.
     */
    private static final long serialVersionUID = 0L;

	/**
	 * Defaults to 1, but every constructor overwrites it, so the default never survives
	 * construction.
	 */
	private int m_nDbIndex = 1;
	
	private String m_strModuleKey = "";

    /**
     * Set only through the constructor; there is no setter, so the service type is fixed for the
     * life of the object.
     */
    private String m_strServiceType;
    /**
     * Stays null until setTableName is called.
     */
    private String m_strTable;

    /**
     * Table and field stay null until their setters are called, and they must be serializable for
     * this parameter to be serialized.
     */
    private JCatalogDBTable   m_objCatalogTable;
    private JCatalogTableField m_objCatalogField;

    public CatalogServiceParameter(String serviceType,  int dbIndex, String module )
    {
    	m_strServiceType = serviceType;
    	m_nDbIndex = dbIndex;
    	m_strModuleKey = module;
    }
    
    /**
     * 카탈로그용 서비스 종류 얻기
     *
     * @return
     */
    public String getType()
    {
        return m_strServiceType;
    }
    
    /**
	 * Catalog DB 정보 얻기
	 * @return
	 */
	public int  getDbIndex()
	{
		return m_nDbIndex;
	}
	
	/**
	 * 모듈키 코드 얻기
	 * @return
	 */
	public String getModuleKey()
	{
		return m_strModuleKey;
	}
    

    /**
     * 조회 테이블 명 얻기
     *
     * @return
     */
    public String getTableName()
    {
        return m_strTable;
    }

    /**
     * 조회 테이블 명 설정
     *
     * @param tabName
     */
    public void setTableName(String tabName)
    {
        m_strTable = tabName;
    }

    /**
     * CATALOG Table 정보 얻기
     *
     * @return
     */
    public JCatalogDBTable getCatalogTable()
    {
        return m_objCatalogTable;
    }

    /**
     * CATALOG Table 정보 설정
     *
     * @param tab
     */
    public void setCatalogTable(JCatalogDBTable tab)
    {
        m_objCatalogTable = tab;
    }

    /**
     * CATALOG Table Field 얻기
     *
     * @return
     */
    public JCatalogTableField getCatalogField()
    {
        return m_objCatalogField;
    }

    /**
     * CATALOG Table Field 설정
     *
     * @param fld
     */
    public void setCatalogField(JCatalogTableField fld)
    {
        m_objCatalogField = fld;
    }
}
