/*
 * Packs the values of named atoms of one document into a single string, and unpacks such a string
 * into the atoms of another document. Both directions look a name up the same way, through
 * findAtom. A name found among neither the variables nor the fields is skipped without an error.
 */
package com.bralador.pqbos.model.connection;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * Carries values between a form and the form it opens or returns to. The sending form names its
 * variables ("A,B" or "A$B"); makeSendDataString packs each one found with its value as
 * "NAME$VALUE", the entries divided by ENTRY_SEPARATOR. The receiving form hands that string to
 * setSendDataInfo, which puts each value into its atom of the same name.
 */
public class ConnectionModel {
	private static final String ENTRY_SEPARATOR = "\u001e";

	public String makeSendDataString(String strSendData, LightJDoc objDoc) {
		if (strSendData == null || objDoc == null)
			return null;

		StringBuilder sbData = new StringBuilder();
		// Names may be divided by commas or dollar signs. Example: "A,B", where A holds "1" and B
		// holds null, gives "A$1", then ENTRY_SEPARATOR, then "B$".
		for (String strName : strSendData.split("[,$]")) {
			Atom objAtom = findAtom(objDoc, strName.trim());
			if (objAtom == null)
				continue;

			String strValue = objAtom.getValue();
			if (sbData.length() > 0)
				sbData.append(ENTRY_SEPARATOR);
			// A null value is sent as empty text, so the receiving atom is set to "" rather than
			// left as it was.
			sbData.append(strName.trim()).append('$').append(strValue == null ? "" : strValue);
		}
		return sbData.toString();
	}

	public void setSendDataInfo(String strRefVarInfo, LightJDoc objDoc) {
		if (strRefVarInfo == null || objDoc == null)
			return;

		for (String strEntry : strRefVarInfo.split(ENTRY_SEPARATOR)) {
			// Only the first '$' splits an entry, so a value may itself contain '$'. An entry with
			// no '$' (-1) or an empty name (0) is skipped.
			int nPos = strEntry.indexOf('$');
			if (nPos < 1)
				continue;

			Atom objAtom = findAtom(objDoc, strEntry.substring(0, nPos).trim());
			if (objAtom != null)
				objAtom.setValue(strEntry.substring(nPos + 1));
		}
	}

	// A name is looked up as a variable name first, then as a field name.
	private Atom findAtom(LightJDoc objDoc, String strName) {
		if (strName.length() == 0)
			return null;

		Atom objAtom = objDoc.getAtomByVarName(strName);
		if (objAtom == null)
			objAtom = objDoc.getAtomByFieldName(strName);
		return objAtom;
	}
}
