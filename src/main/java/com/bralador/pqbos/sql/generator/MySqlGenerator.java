/*
 * Fills owner placeholders in MySQL text and procedure names with owner prefixes that end in '.',
 * then fills '+' markers with script global values. Each convertSQL overload asks getOwner for an
 * owner array, replaces the '_OWNER_(i)', '_OWNER_i' and resource-token forms for each position,
 * then the bare '_OWNER_' and '#OWNER.' tokens, and passes the result through convertGlobal.
 * getOwner lines owners up with the given module keys, or returns the state manager's full owner
 * list when no keys are given.
 */
package com.bralador.pqbos.sql.generator;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.define.ATOM_DEFINE;
import com.bralador.pqcore.state.StateManager;

import java.util.Map;

public class MySqlGenerator implements QueryGeneratorState {
	private StateManager m_objStateManager = null;
	private ATOM_DEFINE	 m_objAtomDefine   = null;

	//===============================================================//
	// 생성자
	//===============================================================//

	public MySqlGenerator(StateManager objStateManager) {
		m_objStateManager = objStateManager;
		m_objAtomDefine = new ATOM_DEFINE();
	}

	@Override
	public String convertProcedureName(String strProcedureName, String[] strKeyValues, int iOwnerIndex) {
		// Owner slots follow the order of strKeyValues, so with owners {"A.", "B."} and index 0,
		// "PROC" becomes "A.PROC".
		String[] strOwnerValues = getOwner(strKeyValues);

		// A negative index, an index past the end, or a null or empty owner, returns the name
		// unchanged.
		if ((-1 < iOwnerIndex) && (iOwnerIndex < strOwnerValues.length)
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
		// Slot i holds the owner of module key i, or owner i of the state manager's list when no
		// keys are passed.
		String[] strOwnerValues = getOwner(strModuleKeyValues);

		// Indexed forms are replaced before the bare '_OWNER_' below; reversing that would turn
		// '_OWNER_(0)' into the owner 1 prefix followed by '(0)'.
		for (i = 0, iMax = strOwnerValues.length; i != iMax; i++) {
			strTemp = "_OWNER_(" + i + ")";
			if (-1 != strSql.indexOf(strTemp)) {
				// A null slot, from a key with no matching database, leaves the token as written.
				if (strOwnerValues[i] != null) {
					strSql = strSql.replace(strTemp, strOwnerValues[i]);
				}
			}

			// The form without parentheses is accepted too: for owner "A.", both '_OWNER_0TAB' and
			// '_OWNER_(0)TAB' become 'A.TAB'.
			strTemp = "_OWNER_" + i;
			if (-1 != strSql.indexOf(strTemp)) {
				if (strOwnerValues[i] != null) {
					strSql = strSql.replace(strTemp, strOwnerValues[i]);
				}
			}
			strTemp = ContextApplication.getInstance().getResources().getString(
					R.string.token_db_owner) + "(" + i + ")";
			if (-1 != strSql.indexOf(strTemp)) {
				if (strOwnerValues[i] != null) {
					strSql = strSql.replace(strTemp, strOwnerValues[i]);
				}
			}
		}
		// The remaining bare "_OWNER_" uses owner 1, and only when two or more owners exist and
		// owner 1 is set.
		if (-1 < strSql.indexOf("_OWNER_")) {
			if (1 < strOwnerValues.length && strOwnerValues[1] != null) {
				strSql = strSql.replace("_OWNER_", strOwnerValues[1]);
			}
		}

		// The token includes its dot, so with owner 1 "B." the text '#OWNER.TAB' becomes 'B.TAB'.
		if (-1 < strSql.indexOf("#OWNER.")) {
			if (1 < strOwnerValues.length && strOwnerValues[1] != null) {
				strSql = strSql.replace("#OWNER.", strOwnerValues[1]);
				
			}
		}
		strSql = convertGlobal(strSql);
		return strSql;
	}

	@Override
	public String convertSQL(String strSql, String[] strModuleKeyValues, int iOwnerIndex) {
		int i = 0;
		String strTemp = "";
		String[] strOwnerValues = getOwner(strModuleKeyValues);

		for (i = 0; i < strOwnerValues.length; i++) {
			strTemp = "_OWNER_(" + i + ")";
			if (-1 != strSql.indexOf(strTemp)) {
				if (strOwnerValues[i] != null) {
					strSql = strSql.replace(strTemp, strOwnerValues[i]);
				}
			}
			strTemp = "_OWNER_" + i;
			if (-1 != strSql.indexOf(strTemp)) {
				if (strOwnerValues[i] != null) {
					strSql = strSql.replace(strTemp, strOwnerValues[i]);
				}
			}
			strTemp = ContextApplication.getInstance().getResources().getString(
					R.string.token_db_owner) + "(" + i + ")";
			if (-1 != strSql.indexOf(strTemp)) {
				if (strOwnerValues[i] != null) {
					strSql = strSql.replace(strTemp, strOwnerValues[i]);
				}
			}
		}
		// Here a leftover '_OWNER_' takes the caller's iOwnerIndex; a negative, out-of-range or
		// null choice leaves it unchanged, while '#OWNER.' still uses owner 1.
		if (-1 < strSql.indexOf("_OWNER_")) {
			if (-1 < iOwnerIndex && iOwnerIndex < strOwnerValues.length && strOwnerValues[iOwnerIndex] != null) {
				strSql = strSql.replace("_OWNER_", strOwnerValues[iOwnerIndex]);
			}
		}

		if (-1 < strSql.indexOf("#OWNER.")) {
			if (1 < strOwnerValues.length && strOwnerValues[1] != null) {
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
	private String convertGlobal(String strSql) {
		String objTemp1 = null;
		String objTemp2 = null;
		String objTemp3 = null;
		String objTemp4 = null;
		String objTemp5 = null;

		// Globals are read on every call, so each conversion sees their current values.
		objTemp1 = CScriptApp.lookupGlobalInfo("AB_SYEAR");
		objTemp2 = CScriptApp.lookupGlobalInfo(m_objAtomDefine.ENTRY_MMWR);
		objTemp3 = CScriptApp.lookupGlobalInfo(m_objAtomDefine.PR_SYEAR);
		objTemp4 = CScriptApp.lookupGlobalInfo(m_objAtomDefine.ENTRY_PRCODE);
		objTemp5 = CScriptApp.lookupGlobalInfo("DP_SCODE");

		// Each marker is matched as a regex with '+' escaped; a throwing replacement prints the
		// exception and returns the text converted so far.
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
	 * Appends '.' to each owner so it can be put directly before a name, e.g. "OWN" becomes
	 * "OWN.".
	 */
	private String[] getOwner() {
		String[] strRetValues = m_objStateManager.getDBNameOwnerList();
		int iMax = strRetValues.length;
		
		for (int i = 0; i != iMax; i++) {
			strRetValues[i] =  strRetValues[i].concat(".");
		}
		return strRetValues;
	}

	/**
	 * Returns one slot per module key; a key missing from the module key map, or whose database is
	 * not in getDBNameList, keeps a null slot. The matching database's position j selects the
	 * owner via getOwnerWithDBName(j).
	 */
	private String[] getOwner(String[] a_strModuleKeys) {
		if (a_strModuleKeys == null || a_strModuleKeys.length <= 0) return getOwner();

		Map<String, String> mapModuleKey     = m_objStateManager.getModuleKeyMap();
		String[] a_strDbKeys    = m_objStateManager.getDBNameList();
		String[] a_strRetVaules = new String[a_strModuleKeys.length];
		int i       = 0;
		int j       = 0;
		int iMax    = 0;
		int iMaxSub = 0;

		String strDbName = "";

		for (i = 0, iMax = a_strModuleKeys.length; i != iMax; i++) {
			strDbName = mapModuleKey.get(a_strModuleKeys[i]);
			if(null == strDbName) {
				continue;
			}

			for (j = 0, iMaxSub = a_strDbKeys.length; j < iMaxSub; j++) {
				if (strDbName.equals(a_strDbKeys[j])) {
					a_strRetVaules[i] = (m_objStateManager.getOwnerWithDBName(j)).concat(".");
					break;
				}
			}
		}
		return a_strRetVaules;
	}
}
