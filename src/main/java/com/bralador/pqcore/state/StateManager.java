package com.bralador.pqcore.state;

import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 사용자 정보, 데이터 소스 정보, 전역 변수 정보를 갖고 있는 클래스
 */
public class StateManager implements Serializable {
	private static final long serialVersionUID = 1L;
	private UserInfo 			m_objUserInfo 			= null;
	private DataSourceManager 	m_objDataSourceManager 	= new DataSourceManager();
	private HashMap<String, String> 
								m_hmGlobalInfo 			= new HashMap<String, String>();
	
	/**
	 * 전역 변수 추가
	 * @param p_strKey 전역 변수의 키 값
	 * @param p_strData 전역 변수의 실제 값	
	 */
	public void addGlobalInfo(String p_strKey, String p_strData) {
		m_hmGlobalInfo.put(p_strKey, p_strData);
	}

	/**
	 * 해당되는 인덱스의 데이터 소스 정보 반환
	 * @param nIndex 데이터 소스 정보의 인덱스	
	 * @return DataSourceInfo 타입의 객체
	 */
	public DataSourceInfo getDataSourceInfo(int nIndex) {
		return m_objDataSourceManager.getDataSourceInfo(nIndex);
	}	
	public DataSourceInfo getDataSourceInfo(String p_strModuleKey) {
		return m_objDataSourceManager.getDataSourceInfo(p_strModuleKey);
	}

	/**
	 * 데이터 소스 매니저 반환
	 * @return DataSourceManager 타입의 객체 반환
	 */
	public DataSourceManager getDataSourceManager() {
		return m_objDataSourceManager;
	}	
	
	/**
	 * 데이터 소스 매니저로부터 데이터 소스 정보를 수신하여 데이터 인덱스 - 모듈 키 값 조합으로 저장된 배열 생성
	 * @return 데이터 인덱스 - 모듈 키 값 조합으로 저장된 배열 반환
	 */
	public String[] getDBIndexToKeyArray() {
		int nLength = m_objDataSourceManager.getDataSourceLength();
		String[] astrDataSourceInfo = new String[nLength];
		
		for (int i = 0; i < nLength; i++) {
			astrDataSourceInfo[i] = m_objDataSourceManager.getModuleKey(i);
		}
		
		return astrDataSourceInfo;
	}	
	
	/**
	 * 로그인 정보로부터 DB 종류 정보 반환
	 * @return DB 종류 정보 반환
	 */
	public int getDBKind() {
		// Reads the DB kind from the fixed login slot (index 1), not from the user's login module
		// key.
		DataSourceInfo dataSourceInfo = getLoginDataSourceInfo();
		int nResult = -1;
		
		if (dataSourceInfo != null)
			nResult = dataSourceInfo.getDBKind();
		
		return nResult;
	}

	/**
	 * 로그인 정보로부터 DB 이름 반환
	 * @return DB 이름 반환
	 */
	public String getDBName() {
		// Slot 1 is assumed to be the login DB; an empty string is returned when fewer than two
		// sources exist.
		DataSourceInfo dataSourceInfo = getDataSourceInfo(1);
		String strDBName = "";
		
		if (dataSourceInfo != null)
			strDBName = dataSourceInfo.getDBName();
		
		return strDBName;
	}
	
	/**
	 * 데이터 소스 정보로부터 DB 이름 리스트를 반환
	 * @return DB 이름 리스트가 저장된 배열을 반환
	 */
	public String[] getDBNameList() {
		return m_objDataSourceManager.getDBNameList();
	}
	
	public String[] getDBNameOwnerList() {
		return m_objDataSourceManager.getDBNameOwnerList();
	}	
	
	/**
	 * 로그인 정보로부터 부서 코드 얻음
	 * @return 부서 코드 데이터 반환
	 */
	public String getDepCode() {
		return (m_objUserInfo != null) ? m_objUserInfo.getDepCode() : "";
	}
	
	/**
	 * 로그인 정보로부터 작업그룹 코드 얻음
	 * @return 작업그룹 코드 데이터 반환
	 */
	public String getWorkGroupCode() {
		return (m_objUserInfo != null) ? m_objUserInfo.getWorkGroupCode() : "";
	}

	/**
	 * 전역 정보 얻음
	 * @return 전역 정보가 저장된 변수 반환
	 */
	public HashMap<String, String> getGlobalInfo() {
		// Returns the live map, so callers' changes affect this state directly.
		return m_hmGlobalInfo;
	}

	/**
	 * 로그인 정보로부터 그룹 코드 얻음
	 * @return 그룹 코드 데이터 반환
	 */
	public String getGroupCode() {
		return (m_objUserInfo != null) ? m_objUserInfo.getGroupCode() : "";
	}

	/**
	 * 로그인 정보로부터 그룹 이름 얻음
	 * @return 그룹 이름 데이터 반환
	 */
	public String getGroupName() {
		return (m_objUserInfo != null) ? m_objUserInfo.getGroupName() : "";
	}

	/**
	 * 로그인 정보로부터 직급 레벨(저장 레벨) 얻음
	 * @return 직급 레벨 데이터 반환
	 */
	public String getJobLevel() {
		return (m_objUserInfo != null) ? m_objUserInfo.getJobLevel() : "";
	}
	
	/**
	 * 로그인 정보로부터 문서 레벨(문서 레벨) 얻음
	 * @return 문서 레벨 데이터 반환
	 */
	public String getDocLevel() {
		return (m_objUserInfo != null) ? m_objUserInfo.getDocLevel() : "";
	}

	/**
	 * 직급 레벨(저장 레벨)의 알파벳 부분 이외의 숫자 레벨 정보 반환
	 * @param levelCode 직급 레벨(저장 레벨) 정보
	 * @return 직급 레벨(저장 레벨)의 알파벳 부분 이외의 숫자 레벨 정보 반환
	 */
	public int getExtendLevel(String levelCode) {
		// An empty level code gets level 1 without looking at the job level.
		if (StringLib.isEmpty(levelCode)) {
			return 1;	
		}
		String strJobLevel = getJobLevel();
		
		if (StringLib.isEmpty(strJobLevel))
			strJobLevel = "A1B1C1D1E1F1G1H1I1J1K1L1M1N1O1P1Q1R1S1T1" ;	
		
		char aCh = "A".charAt(0);
		
		char curCh = levelCode.charAt(0);
		
		// Each letter maps to a letter+digit pair and the digit is read. Example: "C" gives
		// min_position 3, position 6, so the 6th character is read; for the default string that is
		// "1".
		int min_position = 1 + curCh - aCh;
		int position = 2 * min_position;
		
		// Letters before 'A' or beyond the string's pairs fall outside the range and get 8; only
		// the first character of levelCode is used.
		if ( position > 0 && position <= strJobLevel.length()) {
			int level = TypeX.toInt(strJobLevel.substring(position-1, position ));
			// A digit of 0, or anything TypeX.toInt turns into 0, is treated as 8, the same as out
			// of range.
			if (level == 0)
				return 8;
			else
				return level;
		}
		else	//문서를 볼 수 없는 사용자권한 부여 
			return 8;
	}
	
	/**
	 * 로그인 정보로부터 결재 레벨 얻음
	 * @return 결재 레벨 데이터 반환
	 */
	public String getSanctionLevel() {
		return (m_objUserInfo != null) ? m_objUserInfo.getSanctionLevel() : "";
	}

	/**
	 * 톱(TOP) 서버 정보 반환
	 * @return 톱(TOP) 서버 정보 반환
	 */
	public DataSourceInfo getTopCommDataSourceInfo() {
		return getDataSourceInfo(DataSourceInfo.s_TOP_COMM_DB_INDEX);
	}
	
	/**
	 * 로그인 DB 정보 반환
	 * @return 로그인 DB 정보 반환
	 */
	public DataSourceInfo getLoginDataSourceInfo() {
		return getDataSourceInfo(DataSourceInfo.s_LOGIN_DB_INDEX);
	}

	public DataSourceInfo getLoginDataSource() {
		// Unlike most getters here, this throws NullPointerException when no UserInfo is set.
		return getDataSourceInfo(m_objUserInfo.getLoginModuleKey());
	}
	
	/**
	 * 모듈 키 정보 반환
	 * @return 모듈 키 정보 반환
	 */
	public Map<String, String> getModuleKeyMap() {
		return m_objDataSourceManager.getModulekeyMap();
	}	
	public String[] getModuleKeys() {
		return m_objDataSourceManager.getModuleKeys();
	}

	/**
	 * 오너명 반환
	 * @return 오너명 반환
	 */
	public String getOwner() {
		// Slot 1, the login DB, again.
		return getOwner(1);
	}
	
	/**
	 * 오너명과 DB 이름 데이터 동시 반환
	 * @return 오너명과 DB 이름 데이터 동시 반환
	 */
	
	public String getOwnerWithDBName() {
		return getOwnerWithDBName(1);
	}

	// 로그인 정보 중에서 오너명과 DB 이름 데이터 동시 반환
	public String getLoginOwner() {
		// Looks up by the user's login module key; throws NullPointerException when no UserInfo is
		// set.
		return getOwnerWithDBName(m_objUserInfo.getLoginModuleKey());
	}

	// 해당 인덱스의 오너명과 DB 이름 데이터 동시 반환
	public String getOwnerWithDBName(int nIndex) {
		DataSourceInfo dataSourceInfo = getDataSourceInfo(nIndex);
		
		String strOwnerWithDBName = "";
		
		if (dataSourceInfo != null)
			strOwnerWithDBName = dataSourceInfo.getOwnerWithDBName();
		
		return strOwnerWithDBName;
	}
	
	// 해당 모듈 키의 오너명과 DB 이름 데이터 동시 반환
	public String getOwnerWithDBName(String p_strModuleKey) {
		DataSourceInfo dataSourceInfo = getDataSourceManager().getDataSourceInfo(p_strModuleKey);
		
		String strOwnerWithDBName = "";
		
		if (dataSourceInfo != null)
			strOwnerWithDBName = dataSourceInfo.getOwnerWithDBName();
		
		return strOwnerWithDBName;
	}
	
	/**
	 * 로그인 정보로부터 사용자 ID 얻음
	 * @return 사용자 ID 데이터 반환
	 */
	public String getUserId() {
		return (m_objUserInfo != null) ? m_objUserInfo.getUserID() : "";
	}

	/**
	 * 사용자 정보 반환
	 * @return 사용자 정보 반환
	 */
	public UserInfo getUserInfo() {
		return m_objUserInfo;
	}

	/**
	 * 로그인 정보로부터 사용자 로그인 키 얻음
	 * @return 사용자 로그인 키 데이터 반환
	 */
	public String getUserLoginKey() {
		return (m_objUserInfo != null) ? m_objUserInfo.getUserLoginKey() : "";
	}

	/**
	 * 로그인 정보로부터 사용자 이름 얻음
	 * @return 사용자 이름 데이터 반환
	 */
	public String getUserName() {
		return (m_objUserInfo != null) ? m_objUserInfo.getUserName() : "";
	}

	/**
	 * 로그인 정보로부터 사용자 패스워드 얻음
	 * @return 사용자 패스워드 데이터 반환
	 */
	public String getUserPassword() {
		return (m_objUserInfo != null) ? m_objUserInfo.getUserPassword() : "";
	}
	
	/**
	 * 로그인 상태 반환
	 * @return 로그인 여부 반환
	 */
	public boolean isLogin() {
		// Logged in means a non-empty login key on a present UserInfo.
		return !StringLib.isEmpty(((m_objUserInfo != null) ? m_objUserInfo.getUserLoginKey() : ""));
	}
	
	/**
	 * 전역 정보 반환
	 * @param p_strKey 전역 정보 키 값
	 * @return 전역 정보 반환
	 */
	public String lookupGlobalInfo(String p_strKey) {
		String strResult = m_hmGlobalInfo.get(p_strKey);
		
		// Missing keys and keys stored with a null value both read as "".
		if (strResult == null)
			strResult = "";
		
		return strResult;
	}
	
	/**
	 * 사용자 정보 설정
	 * @param p_objUserInfo 사용자 정보
	 */
	public void setUserInfo(UserInfo p_objUserInfo) {
		m_objUserInfo = p_objUserInfo;
	}
	
	// 내부 사용 함수
	private int getDBIndex() {
		DataSourceInfo dataSourceInfo = getDataSourceInfo(1);
		int nResult = -1;
		
		if (dataSourceInfo != null)
			nResult = dataSourceInfo.getDBIndex();
		
		return nResult;
	}

	// 내부 사용 함수
	private String getDBServerName() {
		DataSourceInfo dataSourceInfo = getDataSourceInfo(1);
		String strDBServerName = "";
		
		if (dataSourceInfo != null)
			strDBServerName = dataSourceInfo.getDBServerName();
		
		return strDBServerName;
	}
	
	// 내부 사용 함수
	private String getModuleKey() {
		DataSourceInfo dataSourceInfo = getDataSourceInfo(1);
		String strModuleKey = "";
		
		if (dataSourceInfo != null)
			strModuleKey = dataSourceInfo.getModuleKey();
		
		return strModuleKey;
	}
	
	// 내부 사용 함수
	private String getOwner(boolean p_bContainsDelimiter) {
		String strOwnerWithDBName = getOwnerWithDBName();
		
		if (p_bContainsDelimiter) {
			// A trailing '.' is added only when the owner is non-empty, so callers can prefix
			// table names directly.
			if (strOwnerWithDBName.length() > 0)
				strOwnerWithDBName = strOwnerWithDBName + ".";
		}
		
		return strOwnerWithDBName;
	}
	
	// 내부 사용 함수
	private String getOwner(int nIndex) {
		DataSourceInfo dataSourceInfo = getDataSourceInfo(nIndex);
		String strOwner = "";
		
		if (dataSourceInfo != null)
			strOwner = dataSourceInfo.getOwner();
		
		return strOwner;
	}
	
	/**
	 * 로그인 정보로부터 추가된 정보 수신
	 * index에 따라 원하는 정보를 반환
	 * @return 요청된 정보 반환
	 */
	public String getLoginInfo(int index) {		
		// Indexes not listed, such as 16 to 19, return "". Cases that read the user directly throw
		// NullPointerException when no UserInfo is set.
		String info = "";
		
		switch (index) {
			case 0:
				info = m_objUserInfo.getDepCode();
				break;
			
			case 1:
				info = m_objUserInfo.getDepName();
				break;
			
			case 2:
				info = m_objUserInfo.getUserID();
				break;

			// Case 3 returns the same value as case 2.
			case 3:
				info = m_objUserInfo.getUserID();
				break;
			
			case 4:
				info = m_objUserInfo.getUserName();
				break;
			
			case 5:
				info = m_objUserInfo.getUserPassword();
				break;
			
			// Case 6 returns the same value as case 5.
			case 6:
				info = m_objUserInfo.getUserPassword();
				break;
				
			case 7:
				info = m_objUserInfo.getGroupCode();
				break;
				
			case 8:
				info = m_objUserInfo.getGroupName();
				break;
			
			case 9:
				info = getOwner(true);	
				break;
			
			case 10:
				info = getOwner(false);
				break;
				
			case 11:
				info = String.valueOf(getDBKind());
				break;
				
			case 12:
				info = String.valueOf(getDBIndex());
				break;
				
			case 13:
				info = getDBName();	
				break;
				
			case 14:
				info = getDBServerName();
				break;
			
			case 15:
				info = getModuleKey();
				break;
			
			// Case 20 returns the same value as case 7.
			case 20:
				info = m_objUserInfo.getGroupCode();
				break;
		};
		
		return info;
	}


}
