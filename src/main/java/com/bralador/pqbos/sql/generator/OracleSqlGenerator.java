/*
 * Rewrites SQL text and stored procedure names by putting owner prefixes, each ending in ".", in
 * place of owner tokens, then putting global script values in place of "+Y"-style markers. Both
 * convertSQL overloads resolve the owner array through getOwner(String[]) and replace the indexed
 * token forms before the bare "_OWNER_" and "#OWNER." forms, because a bare replacement done first
 * would turn "_OWNER_1" into the owner text followed by "1". convertGlobal always runs last.
 */
package com.bralador.pqbos.sql.generator;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.define.ATOM_DEFINE;
import com.bralador.pqcore.state.StateManager;

import java.util.Map;

public class OracleSqlGenerator implements QueryGeneratorState {
	private StateManager m_objStateManager = null;
	private ATOM_DEFINE m_objAtomDefine = null;

	
	public OracleSqlGenerator(StateManager poStateManager) 
	{
		m_objStateManager = poStateManager;
		m_objAtomDefine = new ATOM_DEFINE();
	}
	
	@Override
	public String convertProcedureName(String psStoredProcedure, String sModuleKey[], int nIndex) 
	{
		// Slots in sOwner line up with sModuleKeys, or with the whole database owner list when no
		// keys are given.
		String sOwner[] = getOwner(sModuleKey);
		
		// Falls back to the bare procedure name when the index is outside the owner list or the slot
		// is null or empty, e.g. a module key with no matching database name.
		if(-1 < nIndex && nIndex < sOwner.length
			&& sOwner[nIndex] != null
			&& sOwner[nIndex].length() != 0)
		{
			// The owner already carries its trailing dot, so "APP." plus "PROC" gives "APP.PROC".
			return sOwner[nIndex]+psStoredProcedure;
		}

		return psStoredProcedure;
	}

	@Override
	public String convertSQL(String psSQL, String sModuleKey[]) 
	{
		//_OWNER_ -> sOwner
		//_OWNER_(0) -> sOwner[0]
		//_OWNER_1 -> sOwner[1]
		String sOwner[] = getOwner(sModuleKey);

		// Each index n is tried in three token forms; a null slot (an unresolved module key)
		// leaves its tokens in the text.
		for(int n = 0, nMax = sOwner.length; n != nMax; n++)
		{
			String sOwnerToken = "_OWNER_("+n+")";
			if(-1 != psSQL.indexOf(sOwnerToken)
				&& null != sOwner[n])
			{
				psSQL = psSQL.replace(sOwnerToken, sOwner[n]);
			}

			
			sOwnerToken = "_OWNER_"+n;
			if(-1 != psSQL.indexOf(sOwnerToken)
				&& null != sOwner[n])
			{
				psSQL = psSQL.replace(sOwnerToken, sOwner[n]);
			}

			// The third form is the resource token text followed by "(n)", for example "(0)".
			sOwnerToken = ContextApplication.getInstance().getResources().getString(R.string.token_db_owner)+"("+n+")";
			if(-1 != psSQL.indexOf(sOwnerToken)
				&& null != sOwner[n])
			{
				psSQL = psSQL.replace(sOwnerToken, sOwner[n]);
			}
		}


		// Any bare "_OWNER_" still present takes the second owner, and only when there are at
		// least two owners; with one owner the token stays.
		if(-1 < psSQL.indexOf("_OWNER_"))
		{
			int nOwnerCnt = sOwner.length;

			if(1 < nOwnerCnt)
			{
				//_OWNER_ -> sOwner[1]
				psSQL = psSQL.replace("_OWNER_", sOwner[1]);
			}
		}

		if(-1 < psSQL.indexOf("#OWNER."))
		{
			int nOwnerCnt = sOwner.length;

			if(1 < nOwnerCnt)
			{
				// "#OWNER." includes its own dot, which the owner's trailing dot replaces, so
				// "#OWNER.TBL" becomes "APP.TBL".
				psSQL = psSQL.replace("#OWNER.", sOwner[1]);
			}
		}

		psSQL = convertGlobal(psSQL);

		return psSQL;
	}

	/**
	 * Same passes as the two-argument overload, except that a leftover bare "_OWNER_" takes the
	 * owner at nIndex instead of the second owner.
	 */
	@Override
	public String convertSQL(String psSQL, String sModuleKey[], int nIndex) 
	{
		String sOwner[] = getOwner(sModuleKey);

		for(int n = 0, nMax = sOwner.length; n != nMax; n++)
		{
			String sOwnerToken = "_OWNER_("+n+")";

			if(-1 != psSQL.indexOf(sOwnerToken)
				&& null != sOwner[n]
				)
			{
				psSQL = psSQL.replace(sOwnerToken, sOwner[n]);
			}

			sOwnerToken = "_OWNER_"+n;
			if(-1 != psSQL.indexOf(sOwnerToken)
				&& null != sOwner[n]
				)
			{
				psSQL = psSQL.replace(sOwnerToken, sOwner[n]);
			}

			sOwnerToken = ContextApplication.getInstance().getResources().getString(R.string.token_db_owner)+"("+n+")";
			if(-1 != psSQL.indexOf(sOwnerToken)
				&& null != sOwner[n]
				)
			{
				psSQL = psSQL.replace(sOwnerToken, sOwner[n]);
			}
		}

		if(-1 < psSQL.indexOf("_OWNER_"))
		{
			int nOwnerCnt = sOwner.length;

			// A null owner at nIndex is skipped, as the indexed passes skip null slots.
			if(-1 < nIndex && nIndex < nOwnerCnt
				&& null != sOwner[nIndex])
			{
				psSQL = psSQL.replace("_OWNER_", sOwner[nIndex]);
			}
		}

		if(-1 < psSQL.indexOf("#OWNER."))
		{
			int nOwnerCnt = sOwner.length;

			if(1 < nOwnerCnt && null != sOwner[1])
			{
				psSQL = psSQL.replace("#OWNER.", sOwner[1]);
			}
		}

		psSQL = convertGlobal(psSQL);

		return psSQL;
	}

	/**
	 * All five global values are looked up on every call, even when no marker is present. The
	 * values serve as replaceAll replacement strings, so a '$' or '\' in them is read as
	 * replacement syntax. Any exception is printed, and psSQL is returned with the substitutions
	 * completed before the failure.
	 */
	private String 	convertGlobal(String psSQL)
	{
		String stSYEAR = CScriptApp.lookupGlobalInfo("AB_SYEAR");
		String stMMWR = CScriptApp.lookupGlobalInfo(m_objAtomDefine.ENTRY_MMWR);
		String stPRSYEAR = CScriptApp.lookupGlobalInfo(m_objAtomDefine.PR_SYEAR);
		String stPRCode = CScriptApp.lookupGlobalInfo(m_objAtomDefine.ENTRY_PRCODE);
		String stDPCode = CScriptApp.lookupGlobalInfo("DP_SCODE");

		try{
			// '+' is a regex metacharacter, so the tokens are escaped for replaceAll
			if (-1 < psSQL.indexOf("+Y"))
				psSQL = psSQL.replaceAll("\\"+"+Y", stSYEAR);
			if (-1 < psSQL.indexOf("+W"))
				psSQL = psSQL.replaceAll("\\"+"+W", stMMWR);
			if (-1 < psSQL.indexOf("+P"))
				psSQL = psSQL.replaceAll("\\"+"+P", stPRSYEAR);
			if (-1 < psSQL.indexOf("+O"))
				psSQL = psSQL.replaceAll("\\"+"+O", stPRCode);
			if (-1 < psSQL.indexOf("+D"))
				psSQL = psSQL.replaceAll("\\"+"+D", stDPCode);
		} catch (Exception e) {e.printStackTrace();}

		return psSQL;
	}

	/**
	 * Appends "." to each entry by writing back into the array that the state manager returned.
	 */
	private String[] getOwner() 
	{
		String sDBNameOwnerList[] = m_objStateManager.getDBNameOwnerList();
		
		for(int n = 0, nMax = sDBNameOwnerList.length; n!= nMax; n++)
		{
			sDBNameOwnerList[n] = sDBNameOwnerList[n].concat(".");
		}
		
		return sDBNameOwnerList;
	}
	
	/**
	 * Result is parallel to sModuleKeys. For example, with keys {"A","B"}, a map of A to "DB1" and
	 * a database list {"DB0","DB1"}, slot 0 gets the owner at index 1 plus "." and slot 1 stays
	 * null when B is unmapped. The first matching database name wins.
	 */
	private String[] getOwner(String[] sModuleKeys) 
	{
		String sOwner[] = null;

		if(null == sModuleKeys
			|| 0 >= sModuleKeys.length
			)
		{
			return getOwner();
		}
		else
		{
			Map<String, String> objModuleMap = m_objStateManager.getModuleKeyMap();
			String[] sDBNameList = m_objStateManager.getDBNameList();
			
			sOwner = new String[sModuleKeys.length];

			for(int n = 0, nCount = sModuleKeys.length; n != nCount; n++)
			{
				String sDBName = objModuleMap.get(sModuleKeys[n]);

				if(sDBName != null)
				{
					for(int i = 0, iMax = sDBNameList.length; i < iMax; i++)
					{
						if(sDBName.equals(sDBNameList[i]))
						{
							sOwner[n] = m_objStateManager.getOwnerWithDBName(i);
							sOwner[n] = sOwner[n].concat(".");
							break;
						}
					}
				}
			}	
		}
		
		return sOwner;
	}
}
