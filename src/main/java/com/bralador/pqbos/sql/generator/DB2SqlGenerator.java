/*
 * Rewrites SQL text and procedure names for DB2 by putting owner prefixes that end in '.' in place
 * of owner placeholders, then putting script global values in place of '+' markers. Both
 * convertSQL overloads build an owner array through getOwner, replace each indexed token by
 * position, then the bare '_OWNER_' and '#OWNER.' tokens, and finish with convertGlobal. getOwner
 * lines owners up with the module keys passed in, or falls back to the state manager's full owner
 * list when none are given.
 */
package com.bralador.pqbos.sql.generator;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.define.ATOM_DEFINE;
import com.bralador.pqcore.state.StateManager;

import java.util.Map;

public class DB2SqlGenerator implements QueryGeneratorState {
	private StateManager m_objStateManager = null;
	private ATOM_DEFINE	 m_objAtomDefine   = null;
//===============================================================//
// 생성자
//===============================================================//
	public DB2SqlGenerator(StateManager objStateManager) {
		m_objStateManager = objStateManager;
		m_objAtomDefine = new ATOM_DEFINE();
	}

	@Override
	public String convertProcedureName(String strProcedureName,
			String[] strKeyValues, int iOwnerIndex) {
		// Owners come from the same keys, so index 0 picks the owner of strKeyValues[0]; with
		// owners {"A.", "B."} and index 1, "PROC" becomes "B.PROC".
		String[] strOwnerValues = getOwner(strKeyValues);
		// A negative index, an index at or past the array length, or a null or empty entry,
		// leaves the name unqualified.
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
		int foundPos = 0;

		String strTemp = "";
		// Slot i holds the owner of module key i, or owner i of the state manager's list when no
		// keys are passed, so '_OWNER_(0)' takes the first key's owner.
		String[] strOwnerValues = getOwner(strModuleKeyValues);

		// Indexed tokens must be replaced before the bare '_OWNER_' below, otherwise '_OWNER_(2)'
		// would turn into the owner 1 prefix followed by a literal '(2)'.
		for (i = 0, iMax = strOwnerValues.length; i != iMax; i++) {

			strTemp = "_OWNER_(" + i + ")";
			foundPos = strSql.indexOf(strTemp);
			if(-1 != foundPos) {
				// A null slot, from a key with no matching database, leaves its token in the text.
				if (strOwnerValues[i] != null) {
					strSql = strSql.replace(strTemp, strOwnerValues[i]);
				}
			}

			strTemp = "_OWNER_" + i;
			foundPos = strSql.indexOf(strTemp);
			if(-1 != foundPos) {
				if (strOwnerValues[i] != null) {
					strSql = strSql.replace(strTemp, strOwnerValues[i]);
				}
			}

			strTemp = ContextApplication.getInstance().getResources().getString(
					R.string.token_db_owner)
					+ "(" + i + ")";
			foundPos = strSql.indexOf(strTemp);
			if(-1 != foundPos) {
				if (strOwnerValues[i] != null) {
					strSql = strSql.replace(strTemp, strOwnerValues[i]);
				}
			}

		}// for close

		// Any '_OWNER_' still present falls back to owner 1; with fewer than two owners, or a null
		// owner 1, it stays as written.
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
	public String convertSQL(String strSql, String[] strModuleKeyValues,
			int iOwnerIndex) {
		int i = 0;
		int foundPos = 0;
		String strTemp = "";
		
		String[] strOwnerValues = getOwner(strModuleKeyValues);
		for (i = 0; i < strOwnerValues.length; i++) {
			
			strTemp = "_OWNER_(" + i + ")";
			foundPos = strSql.indexOf(strTemp);
			if(-1 != foundPos) {
				if (strOwnerValues[i] != null) {
					strSql = strSql.replace(strTemp, strOwnerValues[i]);
				}
			}
			
			strTemp = "_OWNER_" + i;
			foundPos = strSql.indexOf(strTemp);
			if(-1 != foundPos) {
				if (strOwnerValues[i] != null) {
					strSql = strSql.replace(strTemp, strOwnerValues[i]);
				}
			}

			strTemp = ContextApplication.getInstance().getResources().getString(
					R.string.token_db_owner)
					+ "(" + i + ")";
			foundPos = strSql.indexOf(strTemp);
			if(-1 != foundPos) {
				if (strOwnerValues[i] != null) {
					strSql = strSql.replace(strTemp, strOwnerValues[i]);
				}
			}
			
		}
		// Here a leftover '_OWNER_' uses the caller's iOwnerIndex instead of owner 1, while
		// '#OWNER.' below still uses owner 1.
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

		// Globals are read again on every call, so the latest values are the ones used.
		objTemp1 = CScriptApp.lookupGlobalInfo("AB_SYEAR");
		objTemp2 = CScriptApp.lookupGlobalInfo(m_objAtomDefine.ENTRY_MMWR);
		objTemp3 = CScriptApp.lookupGlobalInfo(m_objAtomDefine.PR_SYEAR);
		objTemp4 = CScriptApp.lookupGlobalInfo(m_objAtomDefine.ENTRY_PRCODE);
		objTemp5 = CScriptApp.lookupGlobalInfo("DP_SCODE");

		// Each marker is matched as a regex with '+' escaped; if a replacement throws, the
		// exception is printed and the text converted so far is returned.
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
	 * One slot per module key; a key missing from the module key map, or mapped to a database
	 * absent from getDBNameList, leaves its slot null. The database's position j in that list
	 * selects the owner through getOwnerWithDBName(j).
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
