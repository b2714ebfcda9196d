/*
 * Static registries with no instance state. The global info map is written by addGlobalInfo and
 * read by lookupGlobalInfo. The action table is filled once when the class loads and is only read
 * afterwards. Both are plain HashMaps, so concurrent writers need outside locking.
 */
package com.bralador.pqbos.script;

import com.bralador.pqbos.script.server.CScriptServer;

import java.util.HashMap;

/**
 * Application-wide script state: the global information table (name to text) shared by every
 * form, and the lookup of the document's built-in action names.
 */
public class CScriptApp
{
	/**
	 * A later addGlobalInfo call for the same name overwrites the earlier value.
	 */
	private static final HashMap<String, String>	s_hmGlobalInfo	= new HashMap<String, String>();
	private static final HashMap<String, Integer>	s_hmNameToID	= new HashMap<String, Integer>();

	static
	{
		// Document action names and the ids LightJDoc.action dispatches on.
		s_hmNameToID.put("_UserDefineSQL", 225);
		s_hmNameToID.put("_ModifyQuery", 274);
		s_hmNameToID.put("_GetQuery", 275);
		s_hmNameToID.put("_ExecuteQuery", 763);
		s_hmNameToID.put("_ChangeDBIndex", 705);
		s_hmNameToID.put("_FormInfomation", 830);
		s_hmNameToID.put("_StopAnimation", 565);
	}

	public static void addGlobalInfo(String strName, String strValue)
	{
		s_hmGlobalInfo.put(strName, strValue);
	}

	public static boolean containsGlobalInfo(String strName)
	{
		return s_hmGlobalInfo.containsKey(strName);
	}

	/**
	 * An unknown name gives "", so callers can substitute the result directly.
	 */
	public static String lookupGlobalInfo(String strName)
	{
		String strValue = s_hmGlobalInfo.get(strName);
		// containsGlobalInfo is needed to tell a missing name from one whose stored value is "".
		return (strValue != null) ? strValue : "";
	}

	/**
	 * Returns -1 for a name that is not a built-in action.
	 */
	public static int getIDFromName(String strName)
	{
		Integer nID = s_hmNameToID.get(strName);
		return (nID != null) ? nID.intValue() : -1;
	}

	/**
	 * No project-wide script module is loaded by this runtime, so the global slot stays empty.
	 */
	public static CScriptServer getGlobalScript()
	{
		return null;
	}
}
