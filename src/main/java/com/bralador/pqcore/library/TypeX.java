/*
 * Converts loosely typed values into booleans, numbers and strings, returning a default instead of
 * throwing when input is null or cannot be parsed. The Object overloads pass through
 * toString(Object), which maps null to "", and then parse that text. The double and BigDecimal
 * parsers first strip commas with StringLib.removeComma. The primitive int overloads cast
 * directly, so long, float and double values are truncated.
 */
package com.bralador.pqcore.library;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public final class TypeX {

	public static boolean isKindOf(Object o, Class<? extends Object> type) {
		return type.isInstance(o);
	}

	public static boolean toBoolean(Object o) {
		// Only text equal to "true", ignoring case, gives true, so null becomes "" and then false.
		return toBoolean(TypeX.toString(o));
	}

	public static boolean toBoolean(int i) {
		return 0 != i ? true : false;
	}

	public static boolean toBoolean(String str) {
		return Boolean.parseBoolean(str);
	}

	public static double toDouble(Object o) {
		return toDouble(TypeX.toString(o));
	}

	public static double toDouble(String sVal) {
		double dbRet = 0;

		// Commas are removed first, so "1,234.5" parses to 1234.5, while null or unparsable text
		// leaves 0.
		String _sVal = (sVal != null) ? StringLib.removeComma(sVal) : null;

		if (_sVal != null)
			try {
				dbRet = Double.parseDouble(_sVal);
			} catch (NumberFormatException e) {
			}

		return dbRet;
	}

	public static BigDecimal toBigDecimal(String sVal) {
		BigDecimal bdRet = new BigDecimal("0");

		String _sVal = (sVal != null) ? StringLib.removeComma(sVal) : null;

		if (_sVal != null)
		try {
			bdRet = new BigDecimal(_sVal);
		} catch (NumberFormatException e) {
		}

		return bdRet;
	}

	public static int toInt(Object o) {
		return toInt(TypeX.toString(o));
	}
	
	public static int toInt(byte val) {
		return val;
	}

	public static int toInt(char val) {
		return (int) val;
	}

	public static int toInt(short val) {
		return val;
	}

	public static int toInt(long val) {
		return (int)val;
	}

	public static int toInt(float val) {
		return (int)val;
	}

	public static int toInt(double val) {
		return (int)val;
	}

	public static int toInt(boolean val) {
		return (true==val) ? 1 : 0;
	}

	/**
	 * String => int
     * '0.121' => 0 으로 판단 되기 때문에 ( Integer.parseInt 로 parse 시 Exception)
     * regex 로 . 부터는 짜른다 ( .0 이경우는 그대로 0  )
	 * @param strVal
	 * @return parsed value, 0 on failure
	 */
	public static int toInt(String strVal) {
	    int nRet = 0;

	    try {
	    	// The regex keeps everything before the first '.', so "12.7" parses as 12. ".5"
	    	// becomes "", which fails to parse and gives 0. A null input throws inside the try and
	    	// also gives 0.
	    	String _strVal = strVal.replaceAll("^([^\\.]*).*", "$1");
	        nRet = Integer.parseInt(_strVal);
	    } catch (Exception e) {
	    }

	    return nRet;
	}


    public static int toInt(String strVal , int nDefaultValue) {

        int nRet = nDefaultValue;

        try {
        	// Same truncation as toInt(String), but failure returns nDefaultValue, so "abc" with
        	// default 5 gives 5.
        	String _strVal = strVal.replaceAll("^([^\\.]*).*", "$1");
        	nRet = Integer.parseInt(_strVal);
        }
        catch(Exception e) {
        }

        return nRet;
    }

	public static long toLong(String sVal) {
		long nRet = 0;

		if (sVal != null)
			try {
				// Commas are not stripped here, so "1,000" fails to parse and returns 0.
				nRet = Long.parseLong(sVal);
			} catch (NumberFormatException e) {
			}

		return nRet;
	}

	public static String toString(int iValue) {
		return String.valueOf(iValue);
	}

	public static String toString(double db) {
		// Keeps up to ten fraction digits and drops trailing zeros, so 2.50 gives "2.5". An
		// integral value gains ".0", so 3.0 gives "3.0".
		DecimalFormat form = new DecimalFormat("#.##########");
		String s = form.format(db);
		if (-1 == s.indexOf('.'))
			s += ".0";
		return s;
	}

	public static String toString(Object o) {
		return (null != o) ? String.valueOf(o) : "";
	}
}
