/*
 * Operator implementations that read one or two operand symbols and write the result into this
 * temporary. plus and compare share the string-or-number decision. The static helpers turn a null
 * right operand into 0.
 */
package com.bralador.pqbos.script.symbol;

/**
 * Intermediate result of an expression (kind 3), pooled by the form. The operators store their
 * result in this symbol: arithmetic stays integer while both operands are integers (type 1) and
 * becomes double otherwise; comparisons and logic give 1 or 0. A right operand of null (unary use)
 * counts as 0.
 */
public class CTempSymbol extends CSymbol
{
	@Override
	public int getSymbolKind()
	{
		return 3;
	}

	public void plus(CSymbol pLeft, CSymbol pRight)
	{
		// two strings are joined, as in Basic
		if (isString(pLeft) && isString(pRight))
			setValue(pLeft.toStringX() + pRight.toStringX());
		else if (isInt(pLeft, pRight))
			setValue(pLeft.toInt() + toInt(pRight));
		else
			setValue(pLeft.toDouble() + toDouble(pRight));
	}

	public void minus(CSymbol pLeft, CSymbol pRight)
	{
		if (isInt(pLeft, pRight))
			setValue(pLeft.toInt() - toInt(pRight));
		else
			setValue(pLeft.toDouble() - toDouble(pRight));
	}

	public void multiply(CSymbol pLeft, CSymbol pRight)
	{
		// Example: 4 * 2.5 fails isInt, so the result is the double 10.0.
		if (isInt(pLeft, pRight))
			setValue(pLeft.toInt() * toInt(pRight));
		else
			setValue(pLeft.toDouble() * toDouble(pRight));
	}

	/**
	 * Always a double; dividing by zero gives 0.
	 */
	public void division(CSymbol pLeft, CSymbol pRight)
	{
		double dRight = toDouble(pRight);
		// Example: 7 / 2 gives 3.5, not 3, even when both operands are integers.
		setValue(0.0 == dRight ? 0.0 : pLeft.toDouble() / dRight);
	}

	/**
	 * Integer remainder; a zero divisor gives 0.
	 */
	public void modulus(CSymbol pLeft, CSymbol pRight)
	{
		int nRight = toInt(pRight);
		// Java % keeps the sign of the left operand, so -7 modulus 3 gives -1.
		setValue(0 == nRight ? 0 : pLeft.toInt() % nRight);
	}

	public void concat(CSymbol pLeft, CSymbol pRight)
	{
		// Unlike plus, this joins the text forms of any types. A null right operand adds nothing.
		setValue(pLeft.toStringX() + (pRight != null ? pRight.toStringX() : ""));
	}

	public void equal(CSymbol pLeft, CSymbol pRight)		{ setValue(0 == compare(pLeft, pRight) ? 1 : 0); }
	public void notEqual(CSymbol pLeft, CSymbol pRight)		{ setValue(0 != compare(pLeft, pRight) ? 1 : 0); }
	public void lessThan(CSymbol pLeft, CSymbol pRight)		{ setValue(0 > compare(pLeft, pRight) ? 1 : 0); }
	public void greaterThan(CSymbol pLeft, CSymbol pRight)	{ setValue(0 < compare(pLeft, pRight) ? 1 : 0); }
	public void lessEqual(CSymbol pLeft, CSymbol pRight)	{ setValue(0 >= compare(pLeft, pRight) ? 1 : 0); }
	public void greaterEqual(CSymbol pLeft, CSymbol pRight)	{ setValue(0 <= compare(pLeft, pRight) ? 1 : 0); }

	public void and(CSymbol pLeft, CSymbol pRight)
	{
		// Short-circuits: the right operand is not read when the left is false, and a missing
		// right operand counts as false.
		setValue(pLeft.toBoolean() && pRight != null && pRight.toBoolean() ? 1 : 0);
	}

	public void or(CSymbol pLeft, CSymbol pRight)
	{
		// A missing right operand counts as false, so or with null reduces to the left operand's
		// truth value.
		setValue(pLeft.toBoolean() || (pRight != null && pRight.toBoolean()) ? 1 : 0);
	}

	public void negate(CSymbol pLeft)
	{
		setValue(pLeft.toBoolean() ? 0 : 1);
	}

	/**
	 * Two strings compare as text, anything else as numbers.
	 */
	private int compare(CSymbol pLeft, CSymbol pRight)
	{
		// Example: "10" < "9" gives 1, because text compares character by character, whereas 10 <
		// 9 gives 0.
		if (isString(pLeft) && isString(pRight))
			return pLeft.toStringX().compareTo(pRight.toStringX());

		// Double.compare orders NaN above every number and -0.0 below 0.0, so 0.0 = -0.0 gives 0.
		return Double.compare(pLeft.toDouble(), toDouble(pRight));
	}

	private static boolean isString(CSymbol pSymbol)
	{
		return pSymbol != null && 3 == pSymbol.getType();
	}

	private static boolean isInt(CSymbol pLeft, CSymbol pRight)
	{
		// The left operand must not be null here; only the right operand may be.
		return 1 == pLeft.getType() && (pRight == null || 1 == pRight.getType());
	}

	private static int toInt(CSymbol pSymbol)
	{
		return pSymbol != null ? pSymbol.toInt() : 0;
	}

	private static double toDouble(CSymbol pSymbol)
	{
		return pSymbol != null ? pSymbol.toDouble() : 0.0;
	}
}
