package com.bralador.pqcore.state;

import java.io.Serializable;

/**
 * 사용자 정보를 갖고 있는 클래스
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String m_strUserLoginKey 							= ""; 									// 로그인 키
	private String m_strUserName 								= "";									// 사용자 이름
	private String m_strUserID 									= "";									// 사용자 ID
	private String m_strUserPassword 							= "";
	private String m_strDepCode 								= "";									// 부서 코드
	private String m_strDepName 								= "";									// 부서 이름
	private String m_strWorkGroupCode 							= "";									// 작업그룹 코드
	private String m_strGroupCode 								= "";									// 그룹 코드
	private String m_strGroupName 								= "";									// 그룹 이름
	private String m_strSanctionLevel 							= "";									// 결재 레벨 정보
	private String m_strDocLevel 								= "";									// 문서 레벨 정보
	private String m_strJobLevel 								= "";									// 직급 레벨 정보
	private String m_strLoginModuleKey 							= "";									// 로그인 모듈 키
	
	/**
	 * Parameter order differs from field order: the work group code comes last. Null arguments
	 * replace the "" defaults.
	 */
	public UserInfo(String p_strUserLoginKey, String p_strUserName, String p_strUserID, String p_strUserPassword, String p_strDepCode, String p_strDepName, String p_strGroupCode, String p_strGroupName, String p_strSanctionLevel, String p_strDocLevel, String p_strJobLevel, String p_strLoginModuleKey, String p_strWorkGroupCode) {
		m_strUserLoginKey 			= p_strUserLoginKey;
		m_strUserName 				= p_strUserName;
		m_strUserID 				= p_strUserID;
		m_strUserPassword 			= p_strUserPassword;
		m_strDepCode 				= p_strDepCode;
		m_strDepName 				= p_strDepName;
		m_strWorkGroupCode          = p_strWorkGroupCode;
		m_strGroupCode 				= p_strGroupCode;
		m_strGroupName 				= p_strGroupName;
		m_strSanctionLevel 			= p_strSanctionLevel;
		m_strDocLevel 				= p_strDocLevel;
		m_strJobLevel    			= p_strJobLevel;
		m_strLoginModuleKey  		= p_strLoginModuleKey;
	}
	
	/**
	 * 로그인 키 반환
	 * @return 로그인 키(m_strUserLoginKey)
	 */
	public String getUserLoginKey() {
		return m_strUserLoginKey;
	}

	/**
	 * 사용자 이름 반환
	 * @return 사용자 이름(m_strUserName)
	 */
	public String getUserName() {
		return m_strUserName;
	}

	/**
	 * 사용자 ID 반환
	 * @return 사용자 ID(m_strUserID)
	 */
	public String getUserID() {
		return m_strUserID;
	}

	/**
	 * 사용자 패스워드 반환
	 * @return 사용자 패스워드(m_strUserPassword)
	 */
	public String getUserPassword() {
		return m_strUserPassword;
	}
	
	/**
	 * 부서 코드 반환
	 * @return 부서 코드(m_strDepCode)
	 */
	public String getDepCode() {
		return m_strDepCode;
	}

	/**
	 * 부서 이름 반환
	 * @return 부서 이름(m_strDepName)
	 */
	public String getDepName() {
		return m_strDepName;
	}
	
	/**
	 * 작업그룹 코드 반환
	 * @return 작업그룹 코드(m_strWorkGroupCode)
	 */
	public String getWorkGroupCode() {
		return m_strWorkGroupCode;
	}	
	
	/**
	 * 그룹 코드 반환
	 * @return 그룹 코드(m_strGroupCode)
	 */
	public String getGroupCode() {
		return m_strGroupCode;
	}

	/**
	 * 그룹 이름 반환
	 * @return 그룹 이름(m_strGroupName)
	 */
	public String getGroupName() {
		return m_strGroupName;
	}

	/**
	 * 결재 레벨 반환
	 * @return 결재 레벨(m_strSanctionLevel)
	 */
	public String getSanctionLevel() {
		return m_strSanctionLevel;
	}

	/**
	 * 문서 레벨 반환
	 * @return 문서 레벨(m_strDocLevel)
	 */
	public String getDocLevel() {
		return m_strDocLevel;
	}
	
	/**
	 * 직급 레벨 반환
	 * @return 직급 레벨(m_strJobLevel)
	 */
	public String getJobLevel() {
		return m_strJobLevel;
	}
	
	/**
	 * 로그인 모듈 키 반환
	 * @return 로그인 모듈 키(m_strLoginModuleKey)
	 */
	public String getLoginModuleKey() {
		return m_strLoginModuleKey;
	}

}
