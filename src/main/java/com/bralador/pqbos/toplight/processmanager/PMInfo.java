/*
 * Loads one process manager step and runs it against a document. execute turns the stored string
 * parameters into variants and calls the document's action, either on the form or on the named
 * target. m_strEvt and m_saCond are read on every load and are public for other code to use.
 */
package com.bralador.pqbos.toplight.processmanager;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * One process manager step: an action run on a script variable (or on the form when the target
 * is empty) with string parameters. Old archives also keep the event name and conditions here.
 */
public class PMInfo extends CObjectX {
	public String		m_strEvt = "";
	public CStringArray	m_saCond = new CStringArray();

	private String		m_strTarget = "";
	private int			m_nActionID;
	private CStringArray	m_saParam = new CStringArray();
	private boolean		m_bContinue = true;

	public boolean isContinue() { return m_bContinue; }

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			ar.getVersion("__PMInfo");
			m_strEvt = ar.toStringX();
			m_saCond.serialize(ar);
			m_strTarget = ar.toStringX();
			m_nActionID = ar.toInt();
			m_saParam.serialize(ar);
			m_bContinue = ar.toBoolean();
		}
	}

	public CVariantX execute(LightJDoc pDoc) throws PQScriptException {
		// The parameters keep their stored order; a step with none gets an empty array.
		CVariantX[] arParams = new CVariantX[m_saParam.size()];
		for (int i = 0; i < arParams.length; i++)
			arParams[i] = new CVariantX((String)m_saParam.getAt(i));

		CVariantX pOut = new CVariantX();
		// For example, target "" with action 5 and params ["a","b"] calls pDoc.action(5, [a, b],
		// out), while target "x" calls pDoc.action("x", 5, [a, b], out).
		if (StringLib.isEmpty(m_strTarget))
			pDoc.action(m_nActionID, arParams, pOut);
		else
			pDoc.action(m_strTarget, m_nActionID, arParams, pOut);
		// The result is whatever the action wrote into pOut; an action that writes nothing leaves
		// it as it was constructed.
		return pOut;
	}
}
