package com.bralador.pqcore.state;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * DataSource를 저장하고 관리하는 클래스
 */
public class DataSourceManager implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The list order defines numeric lookups and the map defines lookups by module key; both must
	 * hold the same entries.
	 */
	private ArrayList<DataSourceInfo> m_alDataSourceInfo = new ArrayList<DataSourceInfo>();
	private HashMap<String, DataSourceInfo> m_hmDataSourceInfo = new HashMap<String, DataSourceInfo>();
	
	public void addDataSourceInfo(String p_strModuleKey, DataSourceInfo dataSourceInfo) {
		m_alDataSourceInfo.add(dataSourceInfo);
		// A duplicate key replaces the map entry but the list keeps both, so the two views can
		// disagree.
		m_hmDataSourceInfo.put(p_strModuleKey, dataSourceInfo);
	}
	
	public void dropDataSourceInfo(String p_strModuleKey) {
		if (m_hmDataSourceInfo.containsKey(p_strModuleKey))
		{
			// The list entry is found from the map entry, not from the stored DB index.
			DataSourceInfo dataSourceInfo = m_hmDataSourceInfo.get(p_strModuleKey);

			m_hmDataSourceInfo.remove(p_strModuleKey);
			// List.remove(Object) removes the first matching entry.
			m_alDataSourceInfo.remove(dataSourceInfo);
		}
	}
	
	public DataSourceInfo getDataSourceInfo(int nIndex) {
		DataSourceInfo dataSourceInfo = null;
		
		// Out-of-range indexes, including -1, yield null instead of throwing.
		if (nIndex >= 0 && nIndex < m_alDataSourceInfo.size()) {
			dataSourceInfo = m_alDataSourceInfo.get(nIndex);
		}
		
		return dataSourceInfo;
	}
	
	public DataSourceInfo getDataSourceInfo(String p_strModuleKey) {
		DataSourceInfo dataSourceInfo = null;
		
		dataSourceInfo = m_hmDataSourceInfo.get(p_strModuleKey);
		
		return dataSourceInfo;
	}
	public int getDataSourceLength() {
		return m_alDataSourceInfo.size();		
	}

	public int getDbIndex(String dbName) {
		DataSourceInfo dataSourceInfo = null;
		// The name is upper-cased before both lookups, so it first tries the name as a module key
		// and then compares it case-sensitively with the stored DB names.
		dbName = dbName.toUpperCase();
		
		if (!m_hmDataSourceInfo.containsKey(dbName)) {
			int nLength = m_alDataSourceInfo.size();
			
			for (int i = 0; i < nLength; i++) {
				dataSourceInfo = m_alDataSourceInfo.get(i);
				if (dataSourceInfo.getDBName().equals(dbName)) {
					return dataSourceInfo.getDBIndex();
				}
			}
			
			// -1 means no module key or DB name matched.
			return -1;
		}
		else {
			dataSourceInfo = m_hmDataSourceInfo.get(dbName);
			
			return dataSourceInfo.getDBIndex();
		}
	}

	public String[] getDBNameList() {
		int nLength = m_alDataSourceInfo.size();
		String[] strDBNameArr = new String[nLength];
		DataSourceInfo dataSourceInfo = null;
		
		for (int i = 0; i < nLength; i++) {
			dataSourceInfo = m_alDataSourceInfo.get(i);
			strDBNameArr[i] = dataSourceInfo.getDBName();
		}

		return strDBNameArr;
	}
	
	public String[] getDBNameOwnerList() {
		int nLength = m_alDataSourceInfo.size();
		String[] strDBNameArr = new String[nLength];
		DataSourceInfo dataSourceInfo = null;
		
		for (int i = 0; i < nLength; i++) {
			dataSourceInfo = m_alDataSourceInfo.get(i);
			strDBNameArr[i] = dataSourceInfo.getOwnerWithDBName();
		}

		return strDBNameArr;
	}
	
	public String getModuleKey(int i) {
		// Negative i is not guarded and throws; i at or beyond the size gives "".
		if(i<m_alDataSourceInfo.size())
			return m_alDataSourceInfo.get(i).getModuleKey();
		else
			return "";
	}

	public Map<String, String> getModulekeyMap() {
		Map<String, String> map = new HashMap<String, String>();
		
		int nLength = m_alDataSourceInfo.size();
		for (int i=0; i<nLength; i++) 
			map.put(m_alDataSourceInfo.get(i).getModuleKey(), m_alDataSourceInfo.get(i).getDBName());		
		
		return map;
	}
	
	public String[] getModuleKeys() {
		ArrayList<String> arrayKeys = new ArrayList<String>(); 
		
		for (DataSourceInfo info : m_alDataSourceInfo) 
			arrayKeys.add(info.getModuleKey());
		
		return arrayKeys.toArray(new String[0]); 
	}

	public ArrayList<Integer> getLocalDBIndex() {
		ArrayList<Integer> arrayLocalDBIndex = new ArrayList<Integer>();
		
		for( DataSourceInfo info : m_alDataSourceInfo) {
			// Only kind 8 sources are collected, using their stored index rather than their list
			// position.
			if (info.getDBKind()==8)		// 8 - Local DB
			    arrayLocalDBIndex.add(info.getDBIndex());
		}

		return arrayLocalDBIndex;
	}
	
	/**
	 * DEPT_CODE_ORDER를 순서대로 갖고 있는 데이터가 넘어 왔으면 해당되는 순서로 DB 인덱스 설정
	 * @param p_strDeptCodeOrder DEPT_CODE_ORDER 데이터
	 */
	public void checkDeptOrder(String p_strDeptCodeOrder) {
		ArrayList<DataSourceInfo> alDataSourceInfo = new ArrayList<DataSourceInfo>();
		
		// TOP 서버 정보는 우선 가장 먼저 설정
		DataSourceInfo dataSourceInfo = m_hmDataSourceInfo.get("TOP_COMM");
		
		// If there is no "TOP_COMM" entry, null is added at slot 0 and later readers of slot 0 get
		// null.
		alDataSourceInfo.add(dataSourceInfo);
		
		// DEPT_CODE_ORDER 데이터를 배열에 저장
		String strArrDeptOrder[] = p_strDeptCodeOrder.split(",");
		String strDeptCode = "";
		
		// 배열의 부서 코드 순서대로 DB 인덱스 설정
		for (int i = 0; i < strArrDeptOrder.length; i++) {
			strDeptCode = strArrDeptOrder[i];
			
			// 첫 번째 인덱스는 TOP 서버 정보가 차지하기 때문에 인덱스를 1부터 설정
			int nDbIndex = alDataSourceInfo.size();
			int nSize = m_alDataSourceInfo.size();
			
			for (int j = 0; j < nSize; j++) {
				dataSourceInfo = m_alDataSourceInfo.get(j);
				
				// 부서 코드가 같다면
				if (dataSourceInfo.getDepCode().trim().equals(strDeptCode)) {
					dataSourceInfo.setDBIndex(nDbIndex);
					
					alDataSourceInfo.add(dataSourceInfo);
					
					// Only the first source with a matching code is taken; sources whose code is
					// not in the order list are dropped from the list and the map.
					break;
				}
			}
		}
		// 기존 DataSourceInfo 삭제 후 수정된 DataSourceInfo 적용
		m_alDataSourceInfo.clear();
		// Map entries that are no longer in the list are removed.
		m_alDataSourceInfo = alDataSourceInfo;
		m_hmDataSourceInfo.values().retainAll(m_alDataSourceInfo);
	}
}
