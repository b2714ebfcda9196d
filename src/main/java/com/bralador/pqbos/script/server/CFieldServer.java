/*
 * Script server bound to one field name, which it resolves on every call through the document's
 * findQueryResult into a CDataTableServer. Actions and parameterless property reads are forwarded
 * to that table server, with the field name inserted as the first argument by makeArgumentList; a
 * missing query result yields 7. Locally it answers only the row count (202) and code 204, and it
 * keeps no table of its own, so results always reflect the current query result.
 */
package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;

public class CFieldServer extends CExeServer {
	protected String m_strFieldName = "";

	public CFieldServer(CScriptDoc doc, String strFieldName) {
		super(doc);
		m_strFieldName = strFieldName;
	}

	@Override
	public int action(int nActionID, int nSubActionID, CVariantX[] lpParams, CVariantX var) throws PQScriptException {
		CDataTableServer pServer = m_objDoc.findQueryResult(m_strFieldName);
		if (pServer == null) {
			return 7;
		}

		// The outer action ID is passed on unchanged; only the argument list gains the field name.
		return pServer.action(nActionID, nSubActionID, makeArgumentList(lpParams), var);
	}

	@Override
	public int get_Property(int nActionID, CVariantX[] lpParams, CVariantX var) {
		// var is reset to 0 before the switch, so even an unhandled code returning 3 leaves var at
		// 0.
		var.setValue(0);

		switch (nActionID) {
		case 202:
			CDataTableServer pServer = m_objDoc.findQueryResult(m_strFieldName);
			if (pServer == null) {
				return 7;
			}
			JBinDataTable objTable = pServer.getDataTable();
		
			// 테이블에서 개수를 구함
			var.setValue( objTable != null ? objTable.rowCount : 0);
			break;
			
		case 204:
			var.setValue(1083);
			break;
			
		default:
			return 3;
		}

		return 0;
	}

	@Override
	public int getProperty(int nActionID, int nSubActionID, CVariantX var) throws PQScriptException {
		CVariantX[] aVarArgVars;
		CVariantX tempVar;
		int nRet;

		CDataTableServer pServer = m_objDoc.findQueryResult(m_strFieldName);
		if (pServer == null) {
			return 7;
		}

		// With no sub-ID the field itself is evaluated by running nActionID on the table server
		// with sub-ID 0, and var changes only when that returns 0. Otherwise the sub-ID goes
		// through CExeServer's read dispatch, e.g. sub-ID 1 lands in this class's
		// get_Property(202) and yields the row count.
		if (nSubActionID == -1) {
			aVarArgVars = makeArgumentList(null);
			tempVar = new CVariantX();
			nRet = pServer.action(nActionID, 0, aVarArgVars, tempVar);
			if (nRet != 0) {
				return nRet;
			}
			var.setValue( tempVar );
		} else {
			nRet = super.getProperty(nSubActionID, null , var);
		}

		return nRet;
	}

	@Override
	public boolean initialize(CObjectX ObjectX ) {
		if (ObjectX instanceof CFormServer)
			m_objDoc = ((CFormServer) ObjectX).getDocument();

		return (m_objDoc != null);
	}

	@Override
	public boolean isValidServer() {
		return (m_objDoc != null);
	}

	public CVariantX[] makeArgumentList(CVariantX[] lpParams) {
		int i;
		int nArgCount = 0;

		// arg 개수를 하나 늘려서 이름을 넣도록 한다.
		if (lpParams != null) {
			// lpParams[0] holds the number of arguments that follow it.
			nArgCount = lpParams[0].toInt();
		}

		CVariantX[] new_vars = new CVariantX[nArgCount + 2]; // arg
																		// 개수 +
		// 개수(0) +
		// fieldname(1)
		new_vars[0] = new CVariantX(nArgCount + 1);
		new_vars[1] = new CVariantX(m_strFieldName);

		for (i = 0; i < nArgCount; i++) {
			new_vars[i + 2] = lpParams[i + 1];
		}

		return new_vars;
	}
	
	@Override
	public String toString() {
		// Returns the first cell of the table JBinDataTableHelper gives for the field name, or ""
		// when there is no query result or it has no rows.
		CDataTableServer objBinary = m_objDoc.findQueryResult(m_strFieldName);
		JBinDataTable objTable = objBinary != null ? objBinary.getDataTable() : null; 
		if (objTable != null && objTable.rowCount > 0) {
			objTable = JBinDataTableHelper.getTableByColumnName(objTable, m_strFieldName);
		} else {
			return "";
		}
		return objTable.rowData[0][0].toString();
	}

	@Override
	protected void dropServer() {
		m_objDoc = null;
	}

	@Override
	public int set_Property(int nActionID, CVariantX[] lpParams, CVariantX var) {
		switch (nActionID) {
		case 204:
			break;
		default:
			return 3;
		}

		return 0;
	}

	@Override
	public int setProperty(int nActionID, int nSubActionID, CVariantX[] lpParams, CVariantX var) {
		return 3;
	}
}
