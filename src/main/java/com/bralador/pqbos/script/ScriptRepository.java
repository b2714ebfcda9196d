/*
 * Process-wide static map keyed by getFilePath. Putting a second document with the same path
 * replaces the first, and get returns null for an unknown path.
 */
package com.bralador.pqbos.script;

import com.bralador.pqbos.toplight.LightJDoc;

import java.util.HashMap;

/**
 * Open form documents by file path, so a child form can find its parent and the reverse.
 */
public class ScriptRepository
{
	private static final HashMap<String, LightJDoc> s_hmDocs = new HashMap<String, LightJDoc>();

	public static void put(LightJDoc objDoc)
	{
		s_hmDocs.put(objDoc.getFilePath(), objDoc);
	}

	public static LightJDoc get(String strKey)
	{
		return s_hmDocs.get(strKey);
	}
}
