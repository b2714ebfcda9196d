/*
 * Rewrites SQL text and procedure names for SQL Server by putting owner prefixes that end in '.'
 * in place of owner placeholders, then putting script global values in place of '+' markers. Each
 * conversion builds an owner array through getOwner, replaces the '_OWNER_(i)' and resource-token
 * forms by position, then the bare '_OWNER_' and '#OWNER.' tokens, and ends with convertGlobal.
 * Its getOwner fills unmatched keys with empty strings instead of nulls, and the owner helpers and
 * convertGlobal are protected, so subclasses can call them.
 */
package com.bralador.pqbos.sql.generator;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.define.ATOM_DEFINE;
import com.bralador.pqcore.state.StateManager;

import java.util.ArrayList;
import java.util.Map;

public class MsSqlGenerator implements QueryGeneratorState {

	protected StateManager m_objStateManager = null;
	private ATOM_DEFINE	 m_objAtomDefine   = null;

	//===============================================================//
	// 생성자
	//===============================================================//
	public MsSqlGenerator(StateManager objStateManager) {
		m_objStateManager = objStateManager;
		m_objAtomDefine = new ATOM_DEFINE();
	}

	@Override
	public String convertProcedureName(String strProcedureName, String[] strKeyValues, int iOwnerIndex) {
		// A negative index falls back to owner 1, so with owners {"A.", "B."} and index -1, "PROC"
		// becomes "B.PROC"; an index past the end or an empty owner returns the name unchanged.
		if (iOwnerIndex < 0) {
			iOwnerIndex = 1;
		}

		String[] strOwnerValues = getOwner(strKeyValues);

		if ((iOwnerIndex < strOwnerValues.length)
				&& (strOwnerValues[iOwnerIndex] != null)) {
			if (strOwnerValues[iOwnerIndex].length() != 0) {
				return (strOwnerValues[iOwnerIndex] + strProcedureName);
			}
		}

		return strProcedureName;
	}

	@Override
	public String convertSQL(String strSql, String[] strModuleKeyValues) {

		int i = 0;
		int iMax = 0;
		String strTemp = "";
		String[] strOwnerValues = getOwner(strModuleKeyValues);

		// Indexed tokens go first so that the bare '_OWNER_' replacement below cannot take the
		// start of '_OWNER_(i)'; there is no '_OWNER_i' form here, so '_OWNER_1' is handled as a
		// bare '_OWNER_' followed by '1'.
		for (i = 0, iMax = strOwnerValues.length; i != iMax; i++) {
			strTemp = "_OWNER_(" + i + ")";
			if (-1 != strSql.indexOf(strTemp)) {
				if (strOwnerValues[i] != null) {
					strSql = strSql.replace(strTemp, strOwnerValues[i]);
				}
			}

			strTemp = ContextApplication.getInstance().getResources().getString(R.string.token_db_owner) + "(" + i + ")";
			if (-1 != strSql.indexOf(strTemp)) {
				if (strOwnerValues[i] != null) {
					strSql = strSql.replace(strTemp, strOwnerValues[i]);
				}
			}

		}// for close

		// Leftover '_OWNER_' and '#OWNER.' both take owner 1 when at least two owners exist; an
		// empty owner 1 just removes the token, so '#OWNER.TAB' becomes 'TAB'.
		if (-1 < strSql.indexOf("_OWNER_")) {
			if (1 < strOwnerValues.length) {
				strSql = strSql.replace("_OWNER_", strOwnerValues[1]);
			}
		}

		if (-1 < strSql.indexOf("#OWNER.")) {
			if (1 < strOwnerValues.length) {
				strSql = strSql.replace("#OWNER.", strOwnerValues[1]);
			}
		}
		strSql = convertGlobal(strSql);
		return strSql;
	}

	@Override
	public String convertSQL(String strSql, String[] strModuleKeyValues, int iOwnerIndex) {
		int i = 0;
		int iindex = 0;
		String strTemp = "";
		String[] strOwnerValues = getOwner(strModuleKeyValues);

		for (i = 0; i < strOwnerValues.length; i++) {
			strTemp = "_OWNER_(" + i + ")";
			iindex = strSql.indexOf(strTemp);
			if (-1 != iindex) { 
				strSql = strSql.replace(strTemp, strOwnerValues[i]);
			}

			strTemp = ContextApplication.getInstance().getResources().getString(R.string.token_db_owner) + "(" + i + ")";
			if (-1 != strSql.indexOf(strTemp)) {
				if (strOwnerValues[i] != null) {
					strSql = strSql.replace(strTemp, strOwnerValues[i]);
				}
			}

		}

		// Here a leftover '_OWNER_' takes the caller's iOwnerIndex; a negative or out-of-range
		// index leaves it in place.
		if (-1 < strSql.indexOf("_OWNER_")) {
			if (-1 < iOwnerIndex && iOwnerIndex < strOwnerValues.length) {
				strSql = strSql.replace("_OWNER_", strOwnerValues[iOwnerIndex]);
			}
		}

		if (-1 < strSql.indexOf("#OWNER.")) {
			if (1 < strOwnerValues.length) {
				strSql = strSql.replace("#OWNER.", strOwnerValues[1]);
			}
		}
		strSql = convertGlobal(strSql);
		return strSql;
	}

	//===============================================================//
	// convertGlobal
	//
	// desc     : Global 객체를 변경한다.
	//
	//===============================================================//
	protected String convertGlobal(String strSql) {
		String objTemp1 = null;
		String objTemp2 = null;
		String objTemp3 = null;
		String objTemp4 = null;
		String objTemp5 = null;

		// Globals are read again on each call, so the latest values are the ones used.
		objTemp1 = CScriptApp.lookupGlobalInfo("AB_SYEAR");
		objTemp2 = CScriptApp.lookupGlobalInfo(m_objAtomDefine.ENTRY_MMWR);
		objTemp3 = CScriptApp.lookupGlobalInfo(m_objAtomDefine.PR_SYEAR);
		objTemp4 = CScriptApp.lookupGlobalInfo(m_objAtomDefine.ENTRY_PRCODE);
		objTemp5 = CScriptApp.lookupGlobalInfo("DP_SCODE");

		// If a replacement throws, the exception is printed and the text converted up to that step
		// is returned.
		try {
			if (-1 < strSql.indexOf("+Y")) {
				strSql = strSql.replaceAll("\\+Y", objTemp1);
			}
			if (-1 < strSql.indexOf("+W")) {
				strSql = strSql.replaceAll("\\+W", objTemp2);
			}
			if (-1 < strSql.indexOf("+P")) {
				strSql = strSql.replaceAll("\\+P", objTemp3);
			}
			if (-1 < strSql.indexOf("+O")) {
				strSql = strSql.replaceAll("\\+O", objTemp4);
			}
			if (-1 < strSql.indexOf("+D")) {
				strSql = strSql.replaceAll("\\+D", objTemp5);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return strSql;
	}

	/**
	 * With no module keys, owners follow the state manager's list order, each with '.' appended,
	 * e.g. "OWN" becomes "OWN.".
	 */
	protected String[] getOwner() {
		String[] strRetValues = m_objStateManager.getDBNameOwnerList();
		int iMax = strRetValues.length;

		for (int i = 0; i != iMax; i++) {
			strRetValues[i] = strRetValues[i].concat(".");
		}
		return strRetValues;
	}

	/**
	 * Owners are taken by the database each module key maps to; a key whose database is not in
	 * the database list gets an empty owner.
	 */
	protected String[] getOwner(String[] a_strModuleKeys) {
		if (a_strModuleKeys == null || a_strModuleKeys.length <= 0) return getOwner();

		Map<String, String> mapModuleKey = m_objStateManager.getModuleKeyMap();
		String[] strDbNames = m_objStateManager.getDBNameList();

		ArrayList<String> list = new ArrayList<String>();

		int i;

		String strDbName = "";
		// The list keeps one entry per key in key order, so index i in convertSQL refers to
		// a_strModuleKeys[i].
		for (i = 0; i < a_strModuleKeys.length; i++) {
			strDbName = mapModuleKey.get(a_strModuleKeys[i]);
			String strOwner = "";
			for (int j = 0; j < strDbNames.length; j++) {
				// The null check skips empty database slots, and a key the module key map lacks
				// yields a null name that equals no entry, so it keeps "".
				if (strDbNames[j] != null && strDbNames[j].equals(strDbName)) {
					strOwner = (m_objStateManager.getOwnerWithDBName(j)).concat(".");
					break;
				}
			}
			list.add(strOwner);
		}

		return list.toArray(new String[list.size()]);
	}

}
