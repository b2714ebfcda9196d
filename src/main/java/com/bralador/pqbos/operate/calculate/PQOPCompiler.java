/*
 * Recursive-descent parser that emits tokens in postfix order. split turns the text into words,
 * and parseLevel walks s_arLevels from the loosest level to the tightest. Each level parses its
 * left operand at the next level and emits the operator after its right operand, so every binary
 * operator is left-associative. Parser state lives in fields that doCompile resets, so one
 * instance must not compile two formulas at once. Any RuntimeException thrown while parsing turns
 * into an empty result.
 */
package com.bralador.pqbos.operate.calculate;

import com.bralador.pqbos.topatom.extra.Token;

import java.util.ArrayList;

/**
 * Compiles an atom's operate formula into the postfix token list PQOPCalculate evaluates.
 * Operands: names (kind 50, "grid.field" allowed), quoted text (51), numbers (52). Operators
 * (kind 100), loosest first: := / OR / AND / = == <> != < <= > >= / & / + - / * /. Functions
 * NAME(args) give kind 200 after their arguments; unary minus on a non-number compiles as 0 - x.
 * A formula that does not parse gives an empty list.
 */
public class PQOPCompiler
{
	/**
	 * The index is the precedence level. A word matches an entry ignoring case, so "or" and "and"
	 * work as well.
	 */
	private static final String[][] s_arLevels = {
		{ ":=" }, { "OR" }, { "AND" }, { "=", "==", "<>", "!=", "<=", ">=", "<", ">" },
		{ "&" }, { "+", "-" }, { "*", "/" } };

	private ArrayList<String>	m_alWords;
	private int					m_nPos;
	private ArrayList<Token>	m_alOut;

	public ArrayList<Token> doCompile(String strOperate)
	{
		m_alOut = new ArrayList<Token>();
		m_nPos = 0;
		try {
			m_alWords = split(strOperate == null ? "" : strOperate);
			if (!m_alWords.isEmpty()) {
				parseLevel(0);
				// Leftover words, as with the second word of "a b", mean the formula went on after
				// the grammar ended.
				if (m_nPos < m_alWords.size())
					throw new IllegalArgumentException(m_alWords.get(m_nPos));
			}
		} catch (RuntimeException e) {
			m_alOut.clear();
		}
		return m_alOut;
	}

	private void parseLevel(int nLevel)
	{
		// Past the tightest level, only unary and primary expressions remain.
		if (nLevel == s_arLevels.length) {
			parseUnary();
			return;
		}

		parseLevel(nLevel + 1);
		String strOp;
		// Example: "1 - 2 - 3" gives 1 2 - 3 -, which means (1-2)-3.
		while ((strOp = matchOperator(s_arLevels[nLevel])) != null) {
			parseLevel(nLevel + 1);
			m_alOut.add(new Token(strOp, 100));
		}
	}

	private void parseUnary()
	{
		if (accept("-")) {
			// a negative number stays one operand, since some functions read their arguments
			// by position
			if (m_nPos < m_alWords.size() && 52 == Token.getTokenType(m_alWords.get(m_nPos))) {
				m_alOut.add(new Token("-" + m_alWords.get(m_nPos++), 52));
				return;
			}
			// Example: "-x" compiles to 0 x -. The recursive call lets "- -x" nest.
			m_alOut.add(new Token("0", 52));
			parseUnary();
			m_alOut.add(new Token("-", 100));
		} else if (accept("+")) {
			// Unary plus emits nothing.
			parseUnary();
		} else {
			parsePrimary();
		}
	}

	private void parsePrimary()
	{
		// Reading past the end throws IndexOutOfBoundsException, which doCompile treats as a parse
		// error, for example with "a +".
		String strWord = m_alWords.get(m_nPos++);
		char ch = strWord.charAt(0);

		if ("(".equals(strWord)) {
			parseLevel(0);
			expect(")");
		} else if ('"' == ch || '\'' == ch) {
			// The quotes are stripped. split guarantees that the word ends with the same quote it
			// starts with.
			m_alOut.add(new Token(strWord.substring(1, strWord.length() - 1), 51));
		} else if (52 == Token.getTokenType(strWord)) {
			m_alOut.add(new Token(strWord, 52));
		} else if (isNameChar(ch)) {
			// A name followed by "(" is a function call. The arguments are emitted first and the
			// upper-cased name last, so "sum(a, b)" gives a b SUM.
			if (accept("(")) {
				if (!accept(")")) {
					do {
						parseLevel(0);
					} while (accept(","));
					expect(")");
				}
				m_alOut.add(new Token(strWord.toUpperCase(), 200));
			} else {
				m_alOut.add(new Token(strWord, 50));
			}
		} else {
			throw new IllegalArgumentException(strWord);
		}
	}

	private String matchOperator(String[] arOps)
	{
		if (m_nPos >= m_alWords.size())
			return null;

		String strWord = m_alWords.get(m_nPos);
		for (String strOp : arOps) {
			// The table's own spelling is returned, so "and" is emitted as "AND".
			if (strOp.equalsIgnoreCase(strWord)) {
				m_nPos++;
				return strOp;
			}
		}
		return null;
	}

	private boolean accept(String strWord)
	{
		// Exact, case-sensitive match, used only for punctuation.
		if (m_nPos < m_alWords.size() && strWord.equals(m_alWords.get(m_nPos))) {
			m_nPos++;
			return true;
		}
		return false;
	}

	private void expect(String strWord)
	{
		if (!accept(strWord))
			throw new IllegalArgumentException(strWord);
	}

	/**
	 * Splits the formula into names/numbers, quoted texts and operator symbols.
	 */
	private static ArrayList<String> split(String strSrc)
	{
		ArrayList<String> alWords = new ArrayList<String>();
		int i = 0;
		int nLen = strSrc.length();
		while (i < nLen) {
			char ch = strSrc.charAt(i);
			int nStart = i;
			if (Character.isWhitespace(ch)) {
				i++;
				continue;
			} else if ('"' == ch || '\'' == ch) {
				// There are no escape sequences: the text runs to the next identical quote, and an
				// unclosed quote fails the whole formula.
				i = strSrc.indexOf(ch, i + 1);
				if (i < 0)
					throw new IllegalArgumentException(strSrc);
				i++;
			} else if (isNameChar(ch) && !strSrc.startsWith(":=", i)) {
				// ':' belongs to names ("a:b" ranges) except in ":="
				while (i < nLen && isNameChar(strSrc.charAt(i))
						&& !strSrc.startsWith(":=", i))
					i++;
			} else if (i + 1 < nLen && " <= >= <> != == := ".contains(" " + strSrc.substring(i, i + 2) + " ")) {
				i += 2;
			} else {
				// Any other character, such as "(" or "+", becomes a one-character word.
				i++;
			}
			alWords.add(strSrc.substring(nStart, i));
		}
		return alWords;
	}

	private static boolean isNameChar(char ch)
	{
		return Character.isLetterOrDigit(ch) || '_' == ch || '.' == ch || ':' == ch;
	}
}
