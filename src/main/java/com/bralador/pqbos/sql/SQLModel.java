/*
 * Converts SQL text for a data-source index. Indexes listed as local databases go to a
 * SqliteGenerator, and all others go to the QueryGeneratorState from QueryGeneratorFactory. Module
 * keys set through setModulekeys are passed to every conversion and also answer getModuleKey. The
 * static s_bUseMultiDB flag is rewritten by each constructor and read by the static helper.
 */
package com.bralador.pqbos.sql;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.sql.generator.QueryGeneratorFactory;
import com.bralador.pqbos.sql.generator.QueryGeneratorState;
import com.bralador.pqbos.sql.generator.SqliteGenerator;
import com.bralador.pqcore.state.StateManager;

import java.util.ArrayList;

/**
 * SQL문들을 관리하는 클래스
 */
public class SQLModel
{
	/**
	 * Shared by all instances and by the static convertQuery; the most recently constructed
	 * SQLModel decides its value.
	 */
	public static boolean s_bUseMultiDB = false;

	// 소스 파일 안의 strQry를 실행될 Query로 변환하기 위한 Module Key
	private String[] m_arModulekeys = null;

	// 각 INTANT마다 StateManager가 존재한다.
	// StateManager : 공통의 상태정보를 상요 (현재상태,커넥션,프로시져 정보,MetaData정보
	private StateManager m_objStateManager = null;

	private ArrayList<Integer> m_alLocalDBIndex = null;

	// Query Generator State는 StateManager와 Query를 생성한다.
	private QueryGeneratorState m_objQueryGeneratorState = null;

	// SQLite : 모바일용
	private QueryGeneratorState m_objLocalQueryGen = null;

	public SQLModel(StateManager pStateManager, EnvironmentInfo objEnvInfo)
	{
		s_bUseMultiDB = objEnvInfo.isUseMultiDB();
		// 1. SQL 모델을 생성할 때 사용된 StateManager 를 저장
		m_objStateManager = pStateManager;

		// 2. QueryGeneratorState 생성
		m_objQueryGeneratorState = QueryGeneratorFactory.createQueryGeneratorState(pStateManager, s_bUseMultiDB);

		// Local Database를 사용하고 있는지 체크
		m_alLocalDBIndex = m_objStateManager.getDataSourceManager().getLocalDBIndex();
		// The SQLite generator exists only when some index is local, which lets convertQuery call
		// it whenever isLocalDB is true.
		if (m_alLocalDBIndex.size() > 0)
		{
			// Local Database Query Generator
			m_objLocalQueryGen = new SqliteGenerator(pStateManager);
		}
	}

	/**
	 * nDSIndex is ignored; every index gets the single manager given to the constructor.
	 */
	public StateManager getStateManager(int nDSIndex)
	{
		return m_objStateManager;
	}

	/**
	 * Stored procedure를와 같이 전제상황을 알 수 없는 상황 그리고, 전용 Query Generator를 사용할 때
	 * Query Converting을 직접 실행하기 위함
	 * 
	 * @param pStateManager pStateManager
	 * @param strQuery strQuery
	 * @param nDSIndex nDSIndex
	 * @param strModulekeys strModulekeys
	 * @return 변환된 SQL 값
	 */
	public static String convertQuery(StateManager pStateManager, String strQuery, int nDSIndex, String[] strModulekeys)
	{
		// Builds a fresh generator on every call instead of using an instance one, so no SQLModel
		// is needed.
		QueryGeneratorState pQueryGenState = QueryGeneratorFactory.createQueryGeneratorState(pStateManager, s_bUseMultiDB);
		return pQueryGenState.convertSQL(strQuery, strModulekeys, nDSIndex);
	}

	/**
	 * convert procedure name
	 * 
	 * @param strQuery strQuery
	 * @param nDSIndex nDSIndex
	 * @param strModulekeys strModulekeys
	 * @return 변환된 Procedure이름
	 */
	public String convertProcedureName(String strQuery, int nDSIndex, String[] strModulekeys)
	{
		QueryGeneratorState pQueryGenState = QueryGeneratorFactory.createQueryGeneratorState(m_objStateManager, s_bUseMultiDB);
		return pQueryGenState.convertProcedureName(strQuery, strModulekeys, nDSIndex);
	}

	/**
	 * INSTANT마다 생성되는 QueryGeneratorState를 통해 DataSource에 맞도록 쿼리를 변환
	 * 
	 * @param strSql:
	 *            쿼리
	 * @param nDSIndex:
	 *            변환 대상 dataSource index number
	 * @return 변환된 쿼리, Generator가 없으면 원래 쿼리
	 */
	public String convertQuery(String strSql, int nDSIndex)
	{
		// Local indexes are checked first and go to SQLite even when a main generator is set;
		// m_arModulekeys stays null until setModulekeys is called.
		if (this.isLocalDB(nDSIndex))
		{
			return m_objLocalQueryGen.convertSQL(strSql, m_arModulekeys, nDSIndex);
		}
		else if(m_objQueryGeneratorState != null)
			return m_objQueryGeneratorState.convertSQL(strSql, m_arModulekeys, nDSIndex);
		else 
			return strSql;
	}

	/**
	 * Key 정보를 저장
	 * 
	 * @param strModulekeys strModulekeys
	 */
	public void setModulekeys(String[] strModulekeys)
	{
		m_arModulekeys = strModulekeys;
	}

	/**
	 * @return 모듈키 값 반환
	 */
	public String[] getModulekeys()
	{
		return m_arModulekeys;
	}

	/**
	 * get Module Key
	 * 
	 * @param iIndex dataSource index number
	 * @return Local DB이면 DB 이름, 아니면 해당 모듈키, 없으면 빈 문자열
	 */
	public String getModuleKey(int iIndex)
	{
		// Example with keys {"A","B"} and no local indexes: index 1 gives "B", while index 2 and
		// index -1 give the empty string.
		if (iIndex < 0)
		{
			return "";
		}
		else
		{
			if (this.isLocalDB(iIndex))
			{
				return m_objStateManager.getDataSourceInfo(iIndex).getDBName();
			}
			else if (m_arModulekeys == null || iIndex >= m_arModulekeys.length)
			{
				return "";
			}
			else
			{
				return m_arModulekeys[iIndex];
			}
		}
	}

	public boolean isLocalDB(int iIndex)
	{
		// iIndex is boxed to Integer, so indexOf matches by value.
		if (-1 < m_alLocalDBIndex.indexOf(iIndex))
			return true;
		else
			return false;
	}

	public QueryGeneratorState getQueryGeneratorState()
	{
		return m_objQueryGeneratorState;
	}

	/**
	 * Setting null makes convertQuery return non-local SQL unchanged.
	 */
	public void setQueryGeneratorState(QueryGeneratorState pQueryGeneratorState)
	{
		m_objQueryGeneratorState = pQueryGeneratorState;
	}
}
