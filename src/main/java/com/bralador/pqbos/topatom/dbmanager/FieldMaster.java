/*
 * Wraps one column's Attrib read from the archive and its current string value. It answers name,
 * type and char-ness through the Attrib, with defaults when none is loaded. It also resolves a
 * display prefix and builds SQL filter fragments from the prefixed value, doubling single quotes
 * in char literals.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class FieldMaster extends CObjectX {

	private String m_strValue = "";
	private Attrib m_pAttrib = null;

	public Attrib getAttrib() {
		return m_pAttrib;
	}

	public void setFieldValue(String strValue) {
		m_strValue = strValue;
	}

	public String getFieldName() {
		if (m_pAttrib == null)
			return "";
		return m_pAttrib.getFieldName();
	}

	public int getFieldType() {
		if (m_pAttrib == null)
			return -1;
		return m_pAttrib.getFieldType();
	}

	public String getFieldTypeString() {
		if (m_pAttrib == null)
			return "";
		return m_pAttrib.getFieldTypeString();
	}

	public boolean getIsLoadField() {
		if (m_pAttrib == null)
			return false;
		return m_pAttrib.isLoadField();
	}

	public boolean isCharType() {
		// Only InputScndAttrib can report a char field; any other attribute, or none, counts as
		// non-char.
		if (m_pAttrib == null || !m_pAttrib.isKindOf(InputScndAttrib.class))
			return false;

		return ((InputScndAttrib) m_pAttrib).isCharField();
	}

	public String getFieldProperVar() {
		return m_pAttrib != null && m_pAttrib.isKindOf(InputScndAttrib.class) ? ((InputScndAttrib) m_pAttrib)
				.getProperVar() : "";
	}

	/**
	 * Cuts the value after the first match of the prefix and trims it: value "KRW 100" with prefix
	 * "KRW" gives "100", or "KRW100" when b is true.
	 */
	public String getFieldValue(boolean b) {
		String strValuePrefixed = m_strValue;
		String strPrefix = getPrefix();
		
		// A prefix that still has surrounding double quotes after resolution, such as a quoted
		// global value, is unwrapped here.
		if(strPrefix.matches("^\"(.*)\"$")){
			strPrefix=strPrefix.replaceAll("^\"(.*)\"$", "$1");
		}
		
		// Drop the prefix and everything before it from the value
		if (!StringLib.isEmpty(strPrefix)) {
			int nCharPos = m_strValue.indexOf(strPrefix);
			if (-1 != nCharPos) {
				strValuePrefixed = strValuePrefixed.substring(strValuePrefixed.length()
						- (strValuePrefixed.length() - nCharPos - strPrefix.length()));
			}
			// Trimming happens whenever the prefix is non-empty, even if the value does not
			// contain it.
			strValuePrefixed = strValuePrefixed.trim();
		}

		if (b) {
			strValuePrefixed = strPrefix + strValuePrefixed;
		}

		return strValuePrefixed;
	}

	/**
	 * A prefix wrapped in double quotes is literal and loses every quote: "\"$\"" gives "$".
	 * Otherwise it is a key replaced by CScriptApp's global value if one exists, or kept as typed.
	 */
	public String getPrefix() {
		String strPrefix = "";

		if (m_pAttrib != null && m_pAttrib instanceof InputAttrib) {
			strPrefix = ((InputAttrib) m_pAttrib).getPrefix();

			if( strPrefix.indexOf("\"")==0
			 && strPrefix.length()-1==strPrefix.lastIndexOf("\"") ){
				//Begin and End have double-quote, It is fixed string
				strPrefix = strPrefix.replace("\"", "");
			}
			else{
				//Inquiry global value with key
				if(CScriptApp.containsGlobalInfo(strPrefix)){
					strPrefix = CScriptApp.lookupGlobalInfo(strPrefix);
				}
			}
		}
		return strPrefix;
	}

	public int getPeriod() {
		if (m_pAttrib == null)
			return 0;
		return m_pAttrib.getPeriod();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		if (!ar.isStored()) {
			// The leading boolean is read and discarded so that the Attrib object that follows is
			// read from the right position.
			ar.toBoolean();
			m_pAttrib = (Attrib) ar.readObject();
		}
	}


	/**
	 * Builds "NAME band  value" with two spaces before the value: AMT, "=", 100 gives "AMT =
	 * 100", and char fields give "NAME =  'O''Neil'".
	 */
	public String getFilter(String strBand, int nKind) {
		String strReturn = "";

		if (m_pAttrib == null)
			return strReturn;

		String strFieldName = m_pAttrib.getFieldName();

		if (strFieldName.length() > 0) {
			// Date field with kind 1 is compared through TO_DATE
			if (5 == getFieldType() && 1 == nKind) {
				strReturn = strFieldName + " " + strBand + "  "
						+ "TO_DATE('" + escapeLiteral(getFieldValue(true)) + "', 'YYYY/MM/DD HH24:MI:SS')";
			} else {
				// 문자열 검색
				if (isCharType())
					strReturn = strFieldName + " " + strBand + "  " + "'"
							+ escapeLiteral(getFieldValue(true)) + "'";
				else
					strReturn = strFieldName + " " + strBand + "  " + getFieldValue(true);
			}
		}
		return strReturn;
	}

	public String getFilterVarName() {
		// Needs m_pAttrib to have been loaded by serialize first.
		return m_pAttrib.getProperVar();
	}

	private static String escapeLiteral(String strValue) {
		return strValue == null ? "" : strValue.replace("'", "''");
	}
}
