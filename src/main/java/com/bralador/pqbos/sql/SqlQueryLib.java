/*
 * Rewrites SQL text before it runs. Common SQL markup becomes the dialect of a data source through
 * QueryStart, SQLite gets its own function names and LIMIT in place of TOP, and "#name" references
 * are filled from a LightJDoc. The rewrites of values track single quotes so quoted text stays as
 * written, and replaceAtomVarName can end with getConvertQueryEmptyValue. None of the helpers keep
 * state between calls.
 */
package com.bralador.pqbos.sql;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.commonquery.QueryStart;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.StateManager;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SQL text helpers of the actions: common SQL to the DBMS of a data source, SQLite fix-ups and
 * "#name" atom variables replaced by their values.
 */
public class SqlQueryLib
{
	// common SQL markup: [SYSDATE], [J_LEFT], [||], ['P'], ?101? ...
	private static final Pattern COMMON_SQL = Pattern.compile("\\[(?:[A-Z][A-Z0-9_]*|\\|\\||=\\*|'[A-Z]+')\\]|\\?[0-9]+\\?");
	/**
	 * Group 1 keeps SELECT and an optional DISTINCT with their spacing, and group 2 is the row
	 * count. The ^ anchor means only a TOP right at the start is found.
	 */
	private static final Pattern SQLITE_TOP = Pattern.compile("^(\\s*SELECT\\s+(?:DISTINCT\\s+)?)TOP\\s+([0-9]+)\\s+", Pattern.CASE_INSENSITIVE);
	/**
	 * Pattern and literal replacement pairs, applied in this order; \b stops a longer name such as
	 * XLEN( from matching.
	 */
	private static final String[][] SQLITE_FUNCTIONS = {
		{"(?i)\\bGETDATE\\s*\\(\\s*\\)", "datetime('now','localtime')"},
		{"(?i)\\bISNULL\\s*\\(", "IFNULL("},
		{"(?i)\\bLEN\\s*\\(", "LENGTH("},
		{"(?i)\\bSUBSTRING\\s*\\(", "SUBSTR("},
	};

	public static boolean isCommonSQL(String strQuery)
	{
		return strQuery != null && COMMON_SQL.matcher(strQuery).find();
	}

	/**
	 * Converts common SQL to the dialect of the data source (local data sources are SQLite);
	 * _OWNER_ markers take the owners of the state manager.
	 */
	public static String getDBMSQuery(String strQuery, SQLModel objSQLModel, int nDBIndex)
	{
		StateManager objState = objSQLModel.getStateManager(nDBIndex);
		// 8 is the kind used for local data sources. A remote one takes its kind from its
		// DataSourceInfo, or from the state manager when that is null.
		int nDBKind = 8;
		if (!objSQLModel.isLocalDB(nDBIndex))
		{
			DataSourceInfo objInfo = objState.getDataSourceInfo(nDBIndex);
			nDBKind = objInfo != null ? objInfo.getDBKind() : objState.getDBKind();
		}

		QueryStart objStart = new QueryStart();
		Collections.addAll(objStart.getOwnerList(), objState.getDBNameOwnerList());
		return objStart.doMakeQuery(strQuery, false, nDBKind, false, objState.getOwnerWithDBName(nDBIndex) + ".");
	}

	/**
	 * Functions and TOP n that SQLite lacks, outside quoted text.
	 */
	public static String convertSqliteCustomQuery(String strQuery)
	{
		if (strQuery == null)
			return null;

		// Limit -1 keeps empty pieces, so even indexes are always outside quotes and odd ones
		// inside. "LEN(a)='LEN('" splits into "LEN(a)=", "LEN(" and "", and only the first piece
		// is rewritten; a doubled quote adds an empty piece and keeps the parity.
		String[] arParts = strQuery.split("'", -1);
		for (int i = 0; i < arParts.length; i += 2)
		{
			for (String[] arRule : SQLITE_FUNCTIONS)
				arParts[i] = arParts[i].replaceAll(arRule[0], Matcher.quoteReplacement(arRule[1]));
		}
		String strResult = String.join("'", arParts);

		// TOP is handled after the join, on the whole text: "SELECT DISTINCT TOP 5 a FROM t" gives
		// "SELECT DISTINCT a FROM t LIMIT 5".
		Matcher m = SQLITE_TOP.matcher(strResult);
		if (m.find())
			strResult = m.group(1) + strResult.substring(m.end()).trim() + " LIMIT " + m.group(2);
		return strResult;
	}

	/**
	 * Empty values left by bound variables become NULL: "(," ", ," ",)" "= ," "= )" and "=" before
	 * WHERE or at the end.
	 */
	public static String getConvertQueryEmptyValue(String strQuery)
	{
		if (strQuery == null)
			return null;

		// Copies every character. After an unquoted '(', ',' or '=' it looks past whitespace at
		// the next character to see whether a value is missing there.
		StringBuilder sb = new StringBuilder();
		boolean bQuoted = false;
		int nLen = strQuery.length();
		for (int i = 0; i < nLen; i++)
		{
			char ch = strQuery.charAt(i);
			sb.append(ch);
			if (ch == '\'')
				bQuoted = !bQuoted;
			if (bQuoted || (ch != '(' && ch != ',' && ch != '='))
				continue;

			int j = i + 1;
			while (j < nLen && Character.isWhitespace(strQuery.charAt(j)))
				j++;
			// At the end of the text next is 0, which matches no test; only ',' and '=' treat the
			// end itself as empty.
			boolean bEnd = j >= nLen;
			char next = bEnd ? 0 : strQuery.charAt(j);
			boolean bEmpty;
			// '(' is empty only before ',', so "()" stays as it is; "VALUES(, 'a',)" becomes
			// "VALUES( NULL, 'a', NULL)".
			if (ch == '(')
				bEmpty = next == ',';
			else if (ch == ',')
				bEmpty = bEnd || next == ',' || next == ')';
			else
				bEmpty = bEnd || next == ',' || next == ')' || strQuery.regionMatches(true, j, "WHERE", 0, 5);
			if (bEmpty)
				sb.append(" NULL");
		}
		return sb.toString();
	}

	/**
	 * Replaces each "#name" whose name is an atom (else a script variable) of the document with its
	 * value; quotes inside a quoted value are doubled. With bConvertEmpty, empty values then become
	 * NULL (see getConvertQueryEmptyValue).
	 */
	public static String replaceAtomVarName(String strQuery, LightJDoc objDoc, boolean bConvertEmpty)
	{
		// With no '#' or no document the same string comes back untouched.
		if (strQuery == null || objDoc == null || strQuery.indexOf('#') < 0)
			return strQuery;

		StringBuilder sb = new StringBuilder();
		boolean bQuoted = false;
		int nLen = strQuery.length();
		for (int i = 0; i < nLen; i++)
		{
			char ch = strQuery.charAt(i);
			// The quote state is updated before the '#' test, so a name inside quotes gets its
			// value's quotes doubled.
			if (ch == '\'')
				bQuoted = !bQuoted;
			if (ch != '#')
			{
				sb.append(ch);
				continue;
			}

			int j = i + 1;
			// A name is the run of letters, digits and '_' after '#'. A bare '#' has no name and
			// is copied as is.
			while (j < nLen && (Character.isLetterOrDigit(strQuery.charAt(j)) || strQuery.charAt(j) == '_'))
				j++;
			String strValue = null;
			if (j > i + 1)
			{
				String strName = strQuery.substring(i + 1, j);
				Atom objAtom = objDoc.getAtomByVarName(strName);
				// An atom wins over a script variable of the same name, and an atom with a null
				// value gives "". When the script value is null, the '#' is copied and the name
				// follows as plain text.
				strValue = objAtom == null ? objDoc.getScriptVarValue(strName) : (objAtom.getValue() == null ? "" : objAtom.getValue());
			}
			if (strValue == null)
			{
				sb.append(ch);
				continue;
			}
			// Inside quotes O'Neil is written O''Neil. The inserted text is not scanned for
			// quotes, so the quote state stays that of the query.
			sb.append(bQuoted ? strValue.replace("'", "''") : strValue);
			// i++ of the loop then lands on the character after the name.
			i = j - 1;
		}

		String strResult = sb.toString();
		return bConvertEmpty ? getConvertQueryEmptyValue(strResult) : strResult;
	}

	/**
	 * A condition set by script may start with the WHERE keyword; the query manager keeps it
	 * without.
	 */
	public static String modifyDefaultCond(String strWhere)
	{
		if (strWhere == null)
			return "";
		strWhere = strWhere.trim();
		// WHERE is dropped only as a whole word: "where a=1" gives "a=1" and "WHERE" alone gives
		// "", but "WHEREAS=1" is kept.
		if (strWhere.regionMatches(true, 0, "WHERE", 0, 5)
				&& (strWhere.length() == 5 || Character.isWhitespace(strWhere.charAt(5))))
			strWhere = strWhere.substring(5).trim();
		return strWhere;
	}

	/**
	 * Drops the "table." qualifier of the atom's own table from a group-by or order-by list.
	 */
	public static String modifyTableAlias(String strText, String strTableName)
	{
		if (strText == null)
			return "";
		strText = strText.trim();
		if (strTableName == null || strTableName.length() == 0)
			return strText;
		// The look-behind stops a match at the tail of a longer or qualified name. With table
		// "emp", "emp.id, t_emp.id, s.emp.id" gives "id, t_emp.id, s.emp.id"; the match ignores
		// case.
		return strText.replaceAll("(?i)(?<![A-Za-z0-9_.])" + Pattern.quote(strTableName) + "\\.", "");
	}
}
