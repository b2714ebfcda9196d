package com.bralador.pqcore.param;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <pre>
 * 
 * G.MAP 초기정보 DB 정보 얻기 Parameter
 * 
 * 
 * </pre>
 */
public class GlobalInfoParameter extends Parameter {
    /**
     * Fixed at 0; serialization also covers the fields of Parameter.
     */
    private static final long serialVersionUID = 0L;

	/** 전체 변수 정보 */
    private HashMap<String, String>	m_hmGlobalInfo 		= new HashMap<String, String>();

    /** 검색부서정보 */
    private ArrayList<String[]>     m_alDepartmentList       = new ArrayList<String[]>();
    
    private String m_strUserId          = "";
	/**
	 * The password is held as a plain String field and is carried along whenever this parameter is
	 * serialized.
	 */
	private String m_strUserPassword    = "";
	/**
	 * Defaults to 0 until setDBKind is called.
	 */
	private int m_nDBKind = 0;
    /**
     * 생성자
     */
    public GlobalInfoParameter()
    {
    }

    /**
     * 전체 변수 정보 얻기
     *
     * @return
     */
    public HashMap<String, String> getGlobalInfo()
    {
        return m_hmGlobalInfo;
    }

    /**
     * 전체 변수 정보 설정
     *
     * @param globalInfo
     */
    public void setGlobalInfo(HashMap<String, String> globalInfo)
    {
        m_hmGlobalInfo = globalInfo;
    }
    
    /**
     * 검색가능 부서정보 얻기
     * @return
     */
    public ArrayList<String[]> getDepartmentList()
    {
    	return m_alDepartmentList;
    }
    
    /**
     * 검색가능 부서정보 설정
     * @param deptList
     */
    public void setDepartmentList(ArrayList<String[]> deptList)
    {
    	m_alDepartmentList = deptList;
    }
    
    public String getUserId() {
		return m_strUserId;
	}

	public void setUserId(String strUserId) {
		this.m_strUserId = strUserId;
	}

	public String getUserPassword() {
		return m_strUserPassword;
	}

	public void setUserPassword(String strUserPassword) {
		this.m_strUserPassword = strUserPassword;
	}
	
	public int getDBKind() {
		return m_nDBKind;
	}
	
	public void setDBKind(int nDBKind) {
		this.m_nDBKind = nDBKind;
	}
}
