package com.bralador.pqcore.state;

import java.io.Serializable;

/**
 * 데이터 소스 정보를 갖고 있는 클래스로 UserInfo 클래스와 함께 StateManager 클래스의 멤버 변수로 사용된다.
 */
public class DataSourceInfo implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Index 1 is the login DB slot; StateManager reads it through getDataSourceInfo(1) and relies
	 * on checkDeptOrder placing the first department after TOP_COMM.
	 */
	public static final int s_LOGIN_DB_INDEX						= 1;	// Login DB Index
	/**
	 * Index 0 holds the TOP_COMM source; checkDeptOrder always puts it first in the list.
	 */
	public static final int s_TOP_COMM_DB_INDEX						= 0;	// Top 공통 DB Index
	private String m_strLoginKey 				= "" 			;													// 로그인 키		
	private String m_strModuleKey 				= ""			;													// 모듈 키
	/**
	 * -1 until a real index is given; setDBIndex can renumber it later, so it need not match the
	 * list position at construction time.
	 */
	private int	   m_nDBIndex 					= -1;																// DB 인덱스
	/**
	 * getOwnerWithDBName handles only kinds 0, 1, 4 and 5; DataSourceManager treats kind 8 as a
	 * local DB.
	 */
	private int	   m_nDBKind 					= -1;																// DB 유형
	private String m_strDBServerName 			= "" ;																// DB 서버 이름
	private String m_strDBName 					= "" ;																// DB 이름
	private String m_strOwner 					= "" ;																// 오너명
	private String m_strDBUser 					= "" ;																// DB 사용자 명
	private String m_strDBPassword 				= "" ;																// DB 사용자 패스워드
	/**
	 * Unlike the other fields these have no default, so they stay null when null is passed;
	 * DataSourceManager calls trim() on the code.
	 */
	private String m_strDepCode;																				// 부서 코드
	private String m_strDepName;																				// 부서명

	public DataSourceInfo(String p_strDepCode, String p_strDepName, String p_strLoginKey, String p_strModuleKey, int p_nDBIndex, int p_nDBKind, String p_strDBServerName, String p_strDBName, String p_strOwner, String p_strDBUser, String p_strDBPassword) {
		m_strDepCode 				= p_strDepCode;
		m_strDepName 				= p_strDepName;
		m_strLoginKey 				= p_strLoginKey;
		m_strModuleKey 				= p_strModuleKey;
		m_nDBIndex 					= p_nDBIndex;
		m_nDBKind 					= p_nDBKind;
		m_strDBServerName 			= p_strDBServerName;
		m_strDBName 				= p_strDBName;
		m_strOwner 					= p_strOwner;
		m_strDBUser 				= p_strDBUser;
		m_strDBPassword 			= p_strDBPassword;
	}
	
	/**
	 * clone 함수 오버라이딩
	 */
	public Object clone () {
		// Shallow copy: the String fields are shared, which is fine because every String is
		// immutable.
		Object obj = null;
		
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			// This class implements Cloneable, so this branch is not reached from here; if it
			// were, clone would return null.
			e.printStackTrace();
		}
		
		return obj;
	}
	
	/**
	 * 로그인 키 반환
	 * @return 로그인 키(m_strLoginKey)
	 */
	public String getLoginKey() {
		return m_strLoginKey;
	}

	/**
	 * 모듈 키 반환
	 * @return 모듈 키(m_strModuleKey)
	 */
	public String getModuleKey() {
		return m_strModuleKey;
	}

	/**
	 * DB 인덱스 반환
	 * @return DB 인덱스(m_nDBIndex)
	 */
	public int getDBIndex() {
		return m_nDBIndex;
	}

	/**
	 * DB 인덱스 설정
	 * @param DB 인덱스(m_nDBIndex)
	 */
	public void setDBIndex(int m_nDBIndex) {
		this.m_nDBIndex = m_nDBIndex;
	}

	/**
	 * DB 유형 반환
	 * @return DB 유형(m_nDBKind)
	 */
	public int getDBKind() {
		return m_nDBKind;
	}

	/**
	 * DB 서버 이름 반환
	 * @return DB 서버 이름(m_strDBServerName)
	 */
	public String getDBServerName() {
		return m_strDBServerName;
	}

	/**
	 * DB 이름 반환
	 * @return DB 이름(m_strDBName)
	 */
	public String getDBName() {
		return m_strDBName;
	}
	
	/**
	 * DB 유형에 따라 DB 이름이 앞에 붙은 오너명 반환
	 * @return DB 이름이 앞에 붙은 오너명
	 */
	public String getOwnerWithDBName() {
		// Kinds other than 0, 1, 4 and 5 give an empty string rather than an error.
		String strOwnerWithDBName = "";
		
		switch (m_nDBKind) {
		case 0:
			// Kind 0 qualifies the owner with the database, e.g. DB "SALES" and owner "dbo" give
			// "SALES.dbo".
			strOwnerWithDBName = m_strDBName + "." + m_strOwner;
			break;
		case 1:
			strOwnerWithDBName = m_strOwner;
			break;
		case 4:
			strOwnerWithDBName = m_strOwner;
			break;
		case 5:
			strOwnerWithDBName = m_strOwner;
			break;
		}
		
		return strOwnerWithDBName;
	}

	/**
	 * 오너명 반환
	 * @return 오너명(m_strOwner)
	 */
	public String getOwner() {
		return m_strOwner;
	}

	/**
	 * DB 사용자 반환
	 * @return DB 사용자(m_strDBUser)
	 */
	public String getDBUser() {
		return m_strDBUser;
	}

	/**
	 * DB 사용자 패스워드 반환
	 * @return DB 사용자 패스워드(m_strDBPassword)
	 */
	public String getDBPassword() {
		return m_strDBPassword;
	}
	
	/**
	 * 반각(;)으로 구분된 DB 정보 반환
	 * @return DB 이름 + 반각(;) + DB 사용자 + 반각(;) + DB 사용자 패스워드
	 */
	public String getConnectionString() {
		// Fields are joined with no escaping, so a ';' inside any value shifts the fields a reader
		// would split out.
		return m_strDBName + ";" + m_strDBUser + ";" + m_strDBPassword;
	}
	
	/**
	 * 부서 코드 반환
	 * @return 부서 코드(m_strDepCode)
	 */
	public String getDepCode() {
		return m_strDepCode;
	}

	/**
	 * 부서명 반환
	 * @return 부서명(m_strDepName)
	 */
	public String getDepName() {
		return m_strDepName;
	}
}
