/*
 * Holds one token of a compiled expression and reads it from an archive. A static classifier maps
 * operator and function text to the integer codes listed in its switch.
 */
package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * One token of a compiled operate expression: its text and its kind
 * (50 operand, 51 value, 52 number, 53 TRUE/FALSE result, 100 operator, 200 function).
 */
public class Token extends CObjectX
{
	private String	m_strToken = "";
	private int		m_nKind;

	public Token() {
	}

	public Token(String strToken, int nKind) {
		m_strToken = strToken;
		m_nKind = nKind;
	}

	public String getTokenString()				{ return m_strToken; }
	public void setTokenString(String strToken)	{ m_strToken = strToken; }
	public int getTokenKind()					{ return m_nKind; }

	/**
	 * Maps an operator or function text to the type the calculator dispatches on; a number gives
	 * 52 and "TRUE" gives 35, anything else 50.
	 */
	public static int getTokenType(String strToken)
	{
		// Returns early because switching on a null string would throw.
		if (strToken == null)
			return 50;
		// Matching ignores case and surrounding spaces, so " and " gives 1, the same as "AND".
		String s = strToken.trim().toUpperCase();
		switch (s) {
			case "AND":			return 1;
			case "AVERAGE":		return 2;
			case "DATEAMOUNT":	return 4;
			case "DATETERM":	return 5;
			case "/":			return 6;
			// Equivalent spellings share a code: "=" and "==" both give 7, and "<>" and "!=" both
			// give 18.
			case "=":
			case "==":			return 7;
			case ">=":			return 8;
			case ">":			return 9;
			case "IF":			return 10;
			case "<=":			return 12;
			case "<":			return 13;
			case "MAX":			return 14;
			case "MIN":			return 15;
			case "-":			return 16;
			case "*":			return 17;
			case "<>":
			case "!=":			return 18;
			case "OR":			return 19;
			case "+":			return 20;
			case "ROUND":		return 23;
			case ":=":			return 34;
			case "TRUE":		return 35;
			case "(":			return 40;
			case "SUM":			return 41;
			case ")":			return 42;
			case "&":			return 44;
			case "DISTANCE":	return 54;
			case "TIMETERM":	return 55;
		}
		// Runs only when no keyword matched. Anything Double.parseDouble accepts, such as "12.5"
		// or "1E3", gives 52; other text, including variable names, gives 50.
		try {
			Double.parseDouble(s);
			return 52;
		} catch (NumberFormatException e) {
			return 50;
		}
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored()) {
			// The kind is read before the text; this must match the archive's order.
			m_nKind = ar.toInt();
			m_strToken = ar.toStringX();
		}
	}
}
