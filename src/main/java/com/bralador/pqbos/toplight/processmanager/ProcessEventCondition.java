/*
 * Holds one condition of a process event and tests it against a document. The fields come either
 * from an old string array or from an archive. compare reads the variable's current value through
 * getVarValue, compares it with the stored value as numbers or as text, then applies the operator
 * code. getAndOrType gives the connector to the caller that chains several conditions.
 */
package com.bralador.pqbos.toplight.processmanager;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * One condition of a process event: variable, operator, value, and the connector to the next
 * condition (2 and, 3 or). Operators: 0 =, 1 <>, 2 >, 3 >=, 4 <, 5 <=.
 * A variable starting with '@' is a process manager variable; an empty variable always holds.
 */
public class ProcessEventCondition extends CObjectX {
	private String	m_strVarName = "";
	private int		m_nOperator;
	private String	m_strValue = "";
	private int		m_nAndOrType;

	public ProcessEventCondition() {
	}

	/** Old PMInfo condition: variable, operator, value, connector. */
	public ProcessEventCondition(CStringArray saCond) {
		// Each element is read only if it is present, so a short array leaves the rest at their
		// defaults: empty name and value, operator 0 (=) and connector 0.
		if (saCond.size() > 0) m_strVarName = (String)saCond.getAt(0);
		if (saCond.size() > 1) m_nOperator = TypeX.toInt(saCond.getAt(1));
		if (saCond.size() > 2) m_strValue = (String)saCond.getAt(2);
		if (saCond.size() > 3) m_nAndOrType = TypeX.toInt(saCond.getAt(3));
	}

	public int getAndOrType() { return m_nAndOrType; }

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Only loading fills the fields. They are read in this fixed order after the version tag,
		// so stored data must follow that order.
		if (!ar.isStored()) {
			ar.getVersion("__PECond");
			m_strVarName = ar.toStringX();
			m_nOperator = ar.toInt();
			m_strValue = ar.toStringX();
			m_nAndOrType = ar.toInt();
		}
	}

	public boolean compare(LightJDoc pDoc) {
		if (StringLib.isEmpty(m_strVarName))
			return true;

		String strLeft = getVarValue(pDoc);
		if (strLeft == null)
			strLeft = "";

		int nCmp;
		// Numbers compare by value and text by character order: "10" against "9" gives 10 > 9 as
		// numbers, but "10" < "9" as text.
		if (StringLib.isNumber(strLeft) && StringLib.isNumber(m_strValue))
			nCmp = Double.compare(TypeX.toDouble(strLeft), TypeX.toDouble(m_strValue));
		else
			nCmp = strLeft.compareTo(m_strValue);

		switch (m_nOperator) {
		case 0: return nCmp == 0;
		case 1: return nCmp != 0;
		case 2: return nCmp > 0;
		case 3: return nCmp >= 0;
		case 4: return nCmp < 0;
		case 5: return nCmp <= 0;
		// An unknown operator code lets the condition pass.
		default: return true;
		}
	}

	/**
	 * Names starting with '@' are looked up in the process manager variables. Otherwise a script
	 * variable wins over the value of the atom bound to that name, and null means neither exists.
	 */
	private String getVarValue(LightJDoc pDoc) {
		if (m_strVarName.startsWith("@"))
			return pDoc.getPMVariable().get(m_strVarName);

		String strValue = pDoc.getScriptVarValue(m_strVarName);
		if (strValue == null) {
			Atom pAtom = pDoc.getAtomByVarName(m_strVarName);
			if (pAtom != null)
				strValue = pAtom.getValue();
		}
		return strValue;
	}
}
