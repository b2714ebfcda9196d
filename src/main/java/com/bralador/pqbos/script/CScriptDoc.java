/*
 * Document base class that holds a form's script server together with its environment, action
 * helper, SQL model and parent document. Loading goes through serializeScript, which hands the
 * archive to CScriptServer. setParentDoc links two forms and passes the parent into the script.
 * Results of script SQL are kept in m_tmQueryResult, ordered by SQL index, and findQueryResult
 * searches them from newest to oldest. The property and action methods here answer only the
 * document's value-type query and return 3 for everything else.
 */
package com.bralador.pqbos.script;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.function.ScriptAction;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topapp.TopDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ArrayLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.TreeMap;

/**
 * Document that owns a compiled form script. The script server runs it, and the object-level
 * getProperty/setProperty/action calls of the script land here (LightJDoc answers them).
 */
public class CScriptDoc extends TopDoc
{
	protected CScriptServer	m_objScriptServer;
	protected ScriptAction	m_objScriptAction;
	protected SQLModel		m_objSQLModel;
	protected CScriptDoc	m_objParentDoc;

	private EnvironmentInfo	m_objEnvInfo;
	private int				m_nDocKind;
	// query results of the script commands, by SQL index
	private TreeMap<Integer, CDataTableServer> m_tmQueryResult = new TreeMap<Integer, CDataTableServer>();

	public CScriptDoc(EnvironmentInfo objEnvInfo)
	{
		m_objEnvInfo = objEnvInfo;
		// Created in the constructor, so getScriptServer returns a server from construction on.
		m_objScriptServer = new CScriptServer(this);
	}

	/**
	 * Reads the compiled script when loading; a damaged script is reported and the form opens
	 * without it.
	 */
	public void serializeScript(CArchiveX ar)
	{
		// Only loading is handled. When storing, nothing is written for the script.
		if (ar.isStored())
			return;

		try {
			m_objScriptServer.serialize(ar);
		} catch (PQSerializeException e) {
			e.printStackTrace();
		}
	}

	public CScriptServer getScriptServer()	{ return m_objScriptServer; }
	public ScriptAction getScriptAction()	{ return m_objScriptAction; }
	public SQLModel getSQLModel()			{ return m_objSQLModel; }
	public CScriptDoc getParentDoc()		{ return m_objParentDoc; }
	public void setDocKind(int nDocKind)	{ m_nDocKind = nDocKind; }
	public String getProjectName()			{ return m_objEnvInfo.getProjectName(); }
	public boolean isLocalTopcomm()			{ return m_objEnvInfo.isLocalTopcomm(); }
	public boolean isEBLSource()			{ return m_objScriptServer.isEBLScriptSource(); }

	/**
	 * The parent form also becomes the script's parent-form object.
	 */
	public void setParentDoc(CScriptDoc objParentDoc)
	{
		m_objParentDoc = objParentDoc;

		CFormExe objFormExe = m_objScriptServer.getFormExe();
		// getSize() > 3 means the symbol table holds at least the four reserved slots. With fewer
		// slots, or a null parent, only the field is updated.
		if (objParentDoc != null && objFormExe.getSymbolTable().getSize() > 3)
			objFormExe.setParentForm(objParentDoc);
	}

	public boolean callMsgHandler(String strFunctionName, CVariantX[] arArgs, CVariantX objResult) throws PQScriptException
	{
		return m_objScriptServer.callMsgHandler(strFunctionName, arArgs, objResult);
	}

	public void addQueryResult(int nSQLIndex, CDataTableServer objResult)
	{
		// A second result for the same SQL index replaces the first.
		m_tmQueryResult.put(nSQLIndex, objResult);
	}

	/**
	 * Returns the latest query result (highest SQL index) that has a column of this name.
	 */
	public CDataTableServer findQueryResult(String strFieldName)
	{
		// Walks from the highest SQL index down. With results at 1 and 4 that both have a NAME
		// column, the one at 4 is returned. Entries without a data table are skipped.
		for (CDataTableServer objServer : m_tmQueryResult.descendingMap().values()) {
			if (objServer.getDataTable() != null
					&& -1 < ArrayLib.search(objServer.getDataTable().colName, strFieldName))
				return objServer;
		}
		return null;
	}

	/**
	 * Document-level property 204 is the value type, which for a form is object (1083).
	 */
	public int get_Property(int nPropID, CVariantX[] arParams, CVariantX objOut) throws PQScriptException
	{
		// Every other document-level property returns 3 without touching objOut.
		if (204 != nPropID)
			return 3;

		objOut.setValue(1083);
		return 0;
	}

	// Object-level access of the script; 3 means not supported.
	public int getProperty(int idObject, int nPropID, CVariantX objOut) throws PQScriptException
	{
		return 3;
	}

	public int setProperty(int idObject, int nPropID, CVariantX[] arParams, CVariantX objValue) throws PQScriptException
	{
		return 3;
	}

	public int action(int idObject, int nActionID, CVariantX[] arParams, CVariantX objOut) throws PQScriptException
	{
		return 3;
	}

	/**
	 * The overloads that take a script variable name mirror the id-based ones and also return 3,
	 * leaving objOut unchanged.
	 */
	public int getProperty(String strScriptVar, int nPropID, CVariantX objOut) throws PQScriptException
	{
		return 3;
	}

	public int setProperty(String strScriptVar, int nPropID, CVariantX[] arParams, CVariantX objValue) throws PQScriptException
	{
		return 3;
	}

	public int action(String strScriptVar, int nActionID, CVariantX[] arParams, CVariantX objOut) throws PQScriptException
	{
		return 3;
	}
}
