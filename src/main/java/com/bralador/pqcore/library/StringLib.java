package com.bralador.pqcore.library;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class StringLib {

	/**
	 * Double / BigDecimal to plain string without trailing zeros
	 * 
	 * @param val
	 *            Double, BigDecimal or any other object (uses val.toString())
	 * @return plain string, "" if val is null
	 */
	public static String convertDoubleBigDecimal(Object val) {

	    String _ret = "";

	    if(null == val)
	        return _ret;

	    if(BigDecimal.class.isInstance(val))
	        _ret = ((BigDecimal)val).toPlainString();
	    else if(true == Double.class.isInstance(val)) {
	        // Double.toString gives the shortest decimal form, so 0.1 becomes "0.1" and not the
	        // long binary expansion that new BigDecimal(0.1) would give.
	        BigDecimal bdVal = new BigDecimal(Double.toString(  (Double)val  ));
	        // toPlainString never uses an exponent, so a BigDecimal of 1E+3 becomes "1000".
	        _ret = bdVal.toPlainString();
	    }
	    else
	        _ret = val.toString();

	    // Trailing fraction zeros are removed for every branch, so 2.50 gives "2.5" and 3.0 gives
	    // "3".
	    return replaceZeroPeriod(_ret);
	}

	/**
	 * URLEncoding
	 * 
	 * @param str
	 *            : inputStr
	 * @return result
	 */
	public static String encodeURI(String str) {
		String ret = "";
		try {
			if (isEmpty(str) == false)
				ret = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns the last path segment if it has no extension
	 * 
	 * @param ppID
	 * @return last segment, or "" if none or it contains a '.'
	 */
	public static String getCreateCondition(String ppID) {
		String qebItem = "";
		String strSubDir = "";
		// "a/b/c" gives "c"; "a/b/c.txt" and a path with no '/' give "".
		int iLastIndex = ppID.lastIndexOf("/");
		if (-1 != iLastIndex) {
			strSubDir = ppID.substring(iLastIndex + 1);
			if (false == strSubDir.contains("."))
				qebItem = strSubDir;
		}
		return qebItem;
	}

	/**
	 * getCurrentTime
	 *
	 * @return current time. YYYYMMDDHHMISS
	 */
	public static String getCurrentTime() {
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// The 0000 and 00 patterns pad with zeros and use no grouping, giving 14 digits of
		// YYYYMMDDHHMISS.
		String strYear = MessageFormat.format("{0, number,0000}", cal.get(Calendar.YEAR));
		// Calendar months start at 0, so 1 is added to give 01 to 12.
		String strMonth = MessageFormat.format("{0, number,00}", cal.get(Calendar.MONTH) + 1);
		String strDay = MessageFormat.format("{0, number,00}", cal.get(Calendar.DAY_OF_MONTH));

		String strHour = MessageFormat.format("{0, number,00}", cal.get(Calendar.HOUR_OF_DAY));
		String strMin = MessageFormat.format("{0, number,00}", cal.get(Calendar.MINUTE));
		String strSec = MessageFormat.format("{0, number,00}", cal.get(Calendar.SECOND));

		return strYear + strMonth + strDay + strHour + strMin + strSec;
	}

	public static String getEnglishMonth(int iMonth) {
		if (0 <= iMonth && 11 >= iMonth) {
			// Every name is padded to nine characters, the length of "September", for fixed width;
			// callers trim the name or take three letters.
			String apszString[] = { "January  ", "February ", "March    ", "April    ", "May      ", "June     ",
					"July     ", "August   ", "September", "October  ", "November ", "December " };
			return apszString[iMonth];
		}

		// An index outside 0..11 gives nine spaces, so the width stays the same.
		return "         ";
	}

	/**
	 * Removes the last path segment if it has no extension
	 * 
	 * @param ppID
	 * @return path without the last segment, or ppID unchanged
	 */
	public static String getModelName(String ppID) {
		String qebItem = ppID;
		// "a/b/c" gives "a/b"; "a/b/c.txt" and a path with no '/' are returned unchanged.
		int iLastIndex = ppID.lastIndexOf("/");
		if (-1 != iLastIndex) {
			String strSubDir = ppID.substring(iLastIndex + 1);
			if (false == strSubDir.contains("."))
				qebItem = ppID.substring(0, iLastIndex);
		}
		return qebItem;
	}

	/**
	 * 
	 * @param cal
	 *            : input time
	 * @return time string. YYYYMMDDHHMISS
	 */
	public static String getStringTime(Calendar cal) {
		String strYear = MessageFormat.format("{0, number,0000}", cal.get(Calendar.YEAR));
		String strMonth = MessageFormat.format("{0, number,00}", cal.get(Calendar.MONTH) + 1);
		String strDay = MessageFormat.format("{0, number,00}", cal.get(Calendar.DAY_OF_MONTH));

		String strHour = MessageFormat.format("{0, number,00}", cal.get(Calendar.HOUR_OF_DAY));
		String strMin = MessageFormat.format("{0, number,00}", cal.get(Calendar.MINUTE));
		String strSec = MessageFormat.format("{0, number,00}", cal.get(Calendar.SECOND));

		return strYear + strMonth + strDay + strHour + strMin + strSec;
	}

	/**
	 * get prefix (strips surrounding double quotes)
	 * 
	 * @param strPrefix
	 *            : input
	 * @return unquoted string
	 */
	public static String getPrefix(String strPrefix) {
		if (0 == strPrefix.indexOf('"')) {
			int iEnd = strPrefix.length();
			int iLast = strPrefix.lastIndexOf('"');
			// Quotes are removed only when they are both the first and the last character.
			if ((iEnd - 1) == iLast)
				strPrefix = strPrefix.substring(1, iEnd - 1);
		}
		return strPrefix;
	}

	/**
	 * get user Job Level
	 * 
	 * @param ch_sep
	 *            - char separator
	 * @param strJobGrade
	 *            - strJobGrade
	 * @return result
	 */
	public static int getUserJobLevel(char ch_sep, String strJobGrade) {
		// The level is 8 when there is no separator, when nothing follows it, or when the result
		// is 0.
		int iLevel = 8;
		char chLevel;
		int iPos = strJobGrade.indexOf(ch_sep);
		if (-1 < iPos && iPos + 1 < strJobGrade.length()) {
			chLevel = strJobGrade.charAt(iPos + 1);
			// TypeX.toInt(char) returns the character code, so '3' after the separator gives 51,
			// not 3.
			iLevel = TypeX.toInt(chLevel);
		}
		if (0 == iLevel)
			iLevel = 8;
		return iLevel;
	}

	/**
	 * get a string of iSize zeros, e.g. "00000"
	 * 
	 * @param iSize
	 *            - iSize
	 * @return result
	 */
	public static String getZeroString(int iSize) {
		String sRet = "";
		// A size of 0 or less gives "".
		for (int i = 0; i < iSize; i++) {
			sRet = sRet + "0";
		}
		return sRet;
	}

	/**
	 * put a comma to the digits of the number
	 * 
	 * @param value
	 *            - int value
	 * @return comma string
	 */
	public static String insertComma(int value) {
		// The ###,### pattern groups by thousands with the grouping separator of the default
		// locale, and negative values keep their minus.
		return MessageFormat.format("{0,number,###,###}", value);
	}

	/**
	 * empty or not
	 * 
	 * @param str
	 *            - target string
	 * @return result value; - true : empty, false : not empty;
	 */
	public static boolean isEmpty(String str) {
		boolean result = true;

		// A string of only spaces is not empty.
		if (null != str && 0 < str.length())
			result = false;

		return result;
	}

	/**
	 * 원글자가 한글이냐?
	 * 
	 * @param c
	 *            - character
	 * @return boolean - if the character is Korean text, turn TRUE
	 */
	public static boolean isKorean(char c) {
		Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
		String strUnicodeKor = unicodeBlock.toString();

		if (strUnicodeKor.equals("HANGUL_JAMO") || strUnicodeKor.equals("HANGUL_SYLLABLES")
				|| strUnicodeKor.equals("HANGUL_COMPATIBILITY_JAMO"))
			return true;
		else
			return false;
	}

	/**
	 * 해당문자열이 숫자로만 이루어져 있는지 아닌지 가려낸다
	 * 
	 * @param value
	 *            - value
	 * @return boolean
	 */
	public static boolean isNumber(String value) {
		try {
			// A leading sign is accepted, but spaces and values outside the int range give false.
			Integer.parseInt(value);
		} catch (NumberFormatException ex) {
			return false;
		}
		return true;
	}

	/**
	 * 해당문자열이 float 형인지 비교 후 가려낸다
	 * 
	 * @param value
	 *            - value
	 * @return boolean
	 */
	public static boolean isFloat(String value) {
		try {
			// Forms such as "NaN", "1e3" and "1f" are accepted.
			Float.parseFloat(value);
		} catch (NumberFormatException ex) {
			return false;
		}
		return true;
	}

	/**
	 * join
	 * 
	 * @param delimiter
	 *            - delimiter
	 * @param strArr
	 *            - String array
	 * @return join string
	 */
	public static String joinArray(String delimiter, String[] strArr) {
		if (strArr.length == 0)
			return "";

		String strJoinSrr = strArr[0];

		for (int i = 1; i < strArr.length; i++)
			strJoinSrr = strJoinSrr.concat(delimiter + strArr[i]);

		return strJoinSrr;
	}

	/**
	 * array string join
	 * 
	 * @param arrayList
	 *            - sList
	 * @param separator
	 *            - separator
	 * @return string
	 */
	public static String kissAddString(ArrayList arrayList, char separator) {

		return kissAddString(arrayList, String.valueOf(separator));
	}

	/**
	 * array string join
	 * 
	 * @param arrayList
	 *            - sList
	 * @param separator
	 *            - separator
	 * @return string
	 */
	public static String kissAddString(ArrayList arrayList, String separator) {

		String sAddStr = "";

		if ((null == arrayList) || (0 == arrayList.size()))
			return sAddStr;

		int iSize = arrayList.size();

		for (int i = 0; i < iSize; i++) {
			// A separator is added only once the text so far is non-empty, so leading empty
			// elements add no separator: "" and "a" give "a".
			if (sAddStr.length() > 0)
				sAddStr = sAddStr.concat(separator);
			sAddStr = sAddStr.concat(arrayList.get(i).toString());
		}

		return sAddStr;
	}

	/**
	 * split string using delimiter
	 * 
	 * @param arrayList
	 *            - array list that will be set
	 * @param sSrc
	 *            - source string
	 * @param sDelimiter
	 *            - separator character
	 * @return count - the number of the spitted elements
	 */
	public static int kissSplitString(ArrayList arrayList, String sSrc, String sDelimiter) {

		int iCount = 0;
		// On empty input the list is not cleared and 0 is returned; a null source throws.
		if ((null == arrayList) || (0 >= sSrc.length()) || (0 >= sDelimiter.length()))
			return iCount;

		try {
			arrayList.clear();

			int iSep = sDelimiter.length();
			int iPos;

			iPos = sSrc.indexOf(sDelimiter);
			while (-1 < iPos) {
				arrayList.add(sSrc.substring(0, iPos).trim());
				// Each piece and the rest of the string are trimmed, so "a , b" with "," gives "a"
				// and "b". A trailing delimiter gives an empty last element.
				sSrc = sSrc.substring(iPos + iSep).trim();
				iPos = sSrc.indexOf(sDelimiter);
				iCount++;
			}

			// The part after the last delimiter is always added, so a source with no delimiter
			// gives one element.
			arrayList.add(sSrc);
			iCount++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iCount;
	}

	/**
	 * split string using delimiter
	 * 
	 * @param pStringArray
	 *            - array that will be set
	 * @param sSrc
	 *            - source string
	 * @param sDelimiter
	 *            - separator character
	 * @return CStringArray - the element size = count
	 */
	public static CStringArray kissSplitString(CStringArray pStringArray, String sSrc, String sDelimiter) {

		// This overload returns null, not the array, on empty input.
		if ((null == pStringArray) || (0 >= sSrc.length()) || (0 >= sDelimiter.length()))
			return null;

		try {
			pStringArray.clear();

			int iSep = sDelimiter.length();
			int iPos;

			iPos = sSrc.indexOf(sDelimiter);
			while (-1 < iPos) {
				pStringArray.add(sSrc.substring(0, iPos).trim());
				sSrc = sSrc.substring(iPos + iSep).trim();
				iPos = sSrc.indexOf(sDelimiter);
			}

			pStringArray.add(sSrc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pStringArray;
	}

	/**
	 * normalizePath
	 * 
	 * @param pPathname
	 *            - pathname
	 * @return string
	 */
	public static String normalizePath(String pPathname) {

		String sRetStr = "";

		if (true == isEmpty(pPathname))
			return sRetStr;

		String sReplaceStr = File.separator;
		// On Android File.separator is "/", so this replacement changes nothing there.
		String sNewPathname = pPathname.replace(sReplaceStr, "/");
		char chNode = '/';
		// Only one trailing '/' is removed, so "a//" becomes "a/".
		if (chNode == sNewPathname.charAt(sNewPathname.length() - 1))
			sNewPathname = sNewPathname.substring(0, sNewPathname.length() - 1);

		sRetStr = sNewPathname;

		return sRetStr;
	}

	/**
	 * pad left char
	 * 
	 * @param sStr
	 *            - pStr
	 * @param iLen
	 *            - limit length
	 * @param chPadding
	 *            - padding char
	 * @return string of which left char pads
	 */

	public static String padLeft(String sStr, int iLen, char chPadding) {

		int sLen = sStr.length();

		String sPadStr = "";

		// Strings already at or over iLen are returned without truncation.
		for (int i = sLen; i < iLen; i++)
			sPadStr = sPadStr + chPadding;

		return sPadStr + sStr;
	}

	/**
	 * padding right char
	 * 
	 * @param sStr
	 *            - pStr
	 * @param iLen
	 *            - limit length
	 * @param chPadding
	 *            - padding char
	 * @return string of which right char pads
	 */
	public static String padRight(String sStr, int iLen, char chPadding) {

		String sRet = sStr;

		for (int i = sRet.length(); i < iLen; i++)
			sRet = sRet + chPadding;

		return sRet;
	}

	/**
	 * remove Korean string
	 * 
	 * @param sSrc
	 *            - source String type
	 * @return converted String type
	 */
	public static String removeKorean(String sSrc) {

		String sKor = sSrc;
		if (true == isEmpty(sKor))
			return sKor;

		int iLen = sKor.length();
		char ch = 0x00;

		// The loop walks backwards so that removing character i does not shift the indexes still
		// to be visited.
		for (int i = iLen - 1; i != -1; i--) {
			ch = sKor.charAt(i);

			if (true == isKorean(ch))
				sKor = sKor.substring(0, i) + sKor.substring(i + 1);
		}
		return sKor;
	}

	/**
	 * find alphabet
	 * 
	 * @param c
	 *            - character
	 * @return true if c is an ASCII letter
	 */
	public static boolean isAlphabet(char c) {

		if ((('A' <= c) && ('Z' >= c)) || (('a' <= c) && ('z' >= c)))
			return true;

		return false;
	}

	/**
	 * 문자열 전바 중 Path 문자열은 모두 제거
	 * 
	 * @param str
	 * @return string without path prefixes
	 */
	public static String removePQPath(String str) {

		String newStr = "";

		String strTest = str.toUpperCase();
		// Only the prefix test ignores letter case. Both seven-character prefixes, "@PATH:\" and
		// "@HTTP:/", are cut with substring(7).
		if (strTest.indexOf("@PATH:\\") == 0 || strTest.indexOf("@PATH:/") == 0 || strTest.indexOf("@HTTP:\\") == 0
				|| strTest.indexOf("@HTTP:/") == 0) {
			newStr = str.substring(7);
		} else {
			newStr = str;
		}

		if (newStr.indexOf("@PATH:") == 0) {
			newStr = newStr.substring(6);
		}

		// Removing embedded markers is case-sensitive.
		if (newStr.contains("@PATH:\\") || newStr.contains("@PATH://")) {
			newStr = newStr.replace("@PATH:\\", "");
			newStr = newStr.replace("@PATH://", "");
		}

		return newStr;
	}

	/**
	 * getPathString parsing (backslashes to '/')
	 * 
	 * @param str
	 * @return converted path
	 */
	public static String getPathString(String str) {
		String strNew = "";
		// The alternatives are tried longest first: four backslashes, then two, then one, and each
		// run becomes one '/'. For example, "a\\b" becomes "a/b", and three backslashes become
		// "//".
		strNew = str.replaceAll("\\\\\\\\\\\\\\\\|\\\\\\\\|\\\\", "/");

		return strNew;
	}

	/**
	 * remove trailing zeros (and the period) of a decimal string
	 * 
	 * @param val
	 * @return converted string
	 */
	public static String replaceZeroPeriod(String val) {

	    String _ret = val;

	    if(null == val)
	        return _ret;

	    //소수점 이거나 있나 ?
	    int nIndexOf = val.indexOf('.');
	    // Zeros are stripped only when a period is present; without this check "100" would become
	    // "1".
	    if(0 <= nIndexOf) {
	        // The regex removes an optional period followed by trailing zeros, so "1.500" becomes
	        // "1.5" and "2.00" becomes "2"; a value like "10.5" has no trailing zeros and is left
	        // unchanged.
	        _ret = val.replaceFirst("[.]?0*$", "");
	    }

	    return _ret;
	}
	
	/**
	 * split(String sSplit)
	 * 
	 * @param sSplit
	 *            ... 분리할 값
	 * @param chSplit
	 *            ... 분리자
	 * @return string Array[]
	 */
	public static String[] split(String sSplit, char[] chSplit) {
		if (sSplit == null || chSplit == null)
			throw new NullPointerException();

		int length = chSplit.length;
		int i = 0;
		String strTot = "";

		for (int j = 0; j < length; j++)
			strTot += chSplit[j];

		// StringTokenizer treats every character as its own delimiter. Empty tokens are dropped,
		// so "a,,b" gives "a" and "b".
		StringTokenizer st = new StringTokenizer(sSplit, strTot);
		// The array is sized from countTokens before any token is read.
		String[] sAry = new String[st.countTokens()];

		while (st.hasMoreTokens()) {
			sAry[i] = (String) st.nextElement();
			i++;
		}

		return sAry;
	}

	/**
	 * split(String sSplit, boolean returnDelims)
	 * 
	 * @param sSplit
	 *            ... 분리할 값
	 * @param chSplit
	 *            ... 분리자
	 * @return string Array[]
	 */
	public static String[] split(String sSplit, char[] chSplit, boolean returnDelims) {
		if (sSplit == null || chSplit == null)
			throw new NullPointerException();

		int length = chSplit.length;
		int i = 0;
		String strTot = "";

		for (int j = 0; j < length; j++)
			strTot += chSplit[j];

		// With returnDelims, each delimiter is also counted and returned as a token.
		StringTokenizer st = new StringTokenizer(sSplit, strTot, returnDelims);
		String[] sAry = new String[st.countTokens()];

		while (st.hasMoreTokens()) {
			sAry[i] = (String) st.nextElement();
			i++;
		}

		return sAry;
	}

	/**
	 * split
	 * 
	 * @param sSplit
	 *            ... 분리할 값
	 * @param strSplit
	 *            ... 분리자
	 * @return string Array[]
	 */
	public static String[] split(String sSplit, String[] strSplit) {
		if (sSplit == null || strSplit == null)
			throw new NullPointerException();

		int length = strSplit.length;
		int i = 0;
		String strTot = "";

		// The strings are concatenated, so every character of every string is a separate
		// delimiter, not the whole string.
		for (int j = 0; j < length; j++)
			strTot += strSplit[j];

		StringTokenizer st = new StringTokenizer(sSplit, strTot);
		String[] sAry = new String[st.countTokens()];

		while (st.hasMoreTokens()) {
			sAry[i] = (String) st.nextElement();
			i++;
		}

		return sAry;
	}

	/**
	 * Substring
	 * 
	 * @param sStr
	 *            - source string
	 * @param iSt
	 *            - start index
	 * @return substring from iSt
	 */
	public static String subString(String sStr, int iSt) {

		return sStr.substring(iSt);
	}

	/**
	 * String sub
	 * 
	 * @param sStr
	 *            - source string
	 * @param iSt
	 *            - start index
	 * @param iRst
	 *            - end index
	 * @return substring, or sStr if it is not longer than iRst
	 */
	public static String subString(String sStr, int iSt, int iRst) {
		String sSb = "";

		// When the string is not longer than iRst, it is returned whole and iSt is ignored.
		if (sStr.length() > iRst)
			sSb = sStr.substring(iSt, iRst);
		else
			sSb = sStr;

		return sSb;
	}

	/**
	 * ArrayList -> Array
	 * 
	 * @param ali
	 * @return String[]
	 */
	public static String[] toArray(ArrayList<String> ali) {

		return ali.toArray(new String[] {});
	}

	/**
	 * translateTimeFormat parsing
	 * 
	 * @reference fromat : "HH시MM분SS초", "HH:MM:SS",
	 * @param strFormat
	 *            : - format
	 * @param strInputTime
	 *            : - inputTime (HHMM or HHMMSS)
	 * @return string
	 */
	public static String translateTimeFormat(String strFormat, String strInputTime) {

		String strTime = strInputTime;

		// Input shorter than HHMM is returned unchanged; digits that are not numbers become 0.
		if (strInputTime.length() < 4)
			return strTime;

		String strConvertTime = "";
		int nHour = 0;
		int nMin = 0;
		int nSec = 0;

		Resources res = ContextApplication.getInstance().getResources();

		String szTime1 = res.getString(R.string.msg_time_1);
		String szTime2 = res.getString(R.string.msg_time_2);
		String szTime3 = res.getString(R.string.msg_time_3);

		nHour = TypeX.toInt(strInputTime.substring(0, 2));
		nMin = TypeX.toInt(strInputTime.substring(2, 4));

		if (6 <= strInputTime.length())
			nSec = TypeX.toInt(strInputTime.substring(4, 6));
		else {
			// With only HHMM given but a seconds marker in the format, the four digits are read as
			// MM and SS instead.
			if (strFormat.indexOf(szTime3) > 0) { // 초
				nSec = nMin;
				nMin = nHour;
			}
		}

		// A "12" anywhere after the first position selects 12-hour display. Hours 13 to 23 lose
		// 12, while 0 and 12 are left as they are.
		if (strFormat.indexOf("12") > 0) {
			if (12 < nHour) {
				nHour -= 12;
			}
		}

		// The parts are always joined with ':', whatever the marker strings are. The minute marker
		// is only used when it is found after position 0.
		if (strFormat.indexOf(szTime1) >= 0) { // 시
			strConvertTime += String.format("%1$02d", nHour);
		}

		if (strFormat.indexOf(szTime2) > 0) { // 분
			strConvertTime += ":" + String.format("%1$02d", nMin);
		}

		if (strFormat.indexOf(szTime3) >= 0) {
			strConvertTime += ":" + String.format("%1$02d", nSec);
		}

		strTime = strConvertTime;

		return strTime;
	}

	/**
	 * translateDateType parsing to date
	 * 
	 * @reference fromat : "YYYY/MM/DD", "YYYY년 MM월 DD일", "HH:MM", "YY/MM/DD",
	 *            "HH:MM:SS "YYYY/MM/DD HH:MM"
	 * @param strType
	 *            : input String
	 * @param strDate
	 *            : strDate(YYYYMMDDHHMISS)
	 * @return String(type)
	 */
	public static String translateDateType(String strType, String strDate) {

		if (strType == null || strType.length()==0 || strDate==null || strDate.trim().length() < 4)
			return strDate;

		StringBuffer buffer = new StringBuffer();
		String strTmpDate = strType.trim();

		String strInput = strDate.trim();

		// Separators and unit markers are removed so that only the digits of YYYYMMDDHHMI remain.
		strInput = strInput.replace("/", "").replace("-", "").replace(".", "").replace(",", "").replace(":", "")
				.replace(" ", "").replace("년", "").replace("월", "").replace("일", "").replace("시", "").replace("분", "");

		// Only the two date-and-time types and the time-only types keep the hour and minute
		// digits; every other type is cut to the first eight digits, YYYYMMDD.
		if (!strTmpDate.equals("YYYY/MM/DD HH:MM") && !strTmpDate.equals("년월일시분") && !strTmpDate.startsWith("HH")
				&& 8 < strInput.length()) {
			buffer.setLength(0);
			buffer.append(strInput.substring(0, 8));
			strInput = buffer.toString();
		}

		buffer.setLength(0);

		String strYear = "";
		String strMonth = "";
		String strDay = "";
		String strHour = "";
		String strMin = "";

		if (4 <= strInput.length())
			strYear = strInput.substring(0, 4);
		if (6 <= strInput.length())
			strMonth = strInput.substring(4, 6);
		if (8 <= strInput.length())
			strDay = strInput.substring(6, 8);

		if (10 <= strInput.length())
			strHour = strInput.substring(8, 10);
		if (12 <= strInput.length())
			strMin = strInput.substring(10, 12);

		// When the format has no letter pattern, each unit marker is put back after its value,
		// giving for example "2024년", and markers with no value are dropped.
		if (!strTmpDate.contains("YY"))
			strTmpDate = strTmpDate.replace("년", strYear + "년").replace("월", strMonth + "월").replace("일", strDay + "일");

		if (isEmpty(strHour))
			strTmpDate = strTmpDate.replace("시", "");
		else
			strTmpDate = strTmpDate.replace("시", strHour + "시");
		if (isEmpty(strMin))
			strTmpDate = strTmpDate.replace("분", "");
		else
			strTmpDate = strTmpDate.replace("분", strMin + "분");

		if (2 <= strYear.length()) {
			// "YYYY" is replaced before "YY"; in the other order, "YYYY" would turn into two
			// copies of the two-digit year.
			strTmpDate = strTmpDate.replace("YYYY", strYear).replace("YY", strYear.substring(2));
		}

		// Only the first "MM" is the month. Any later "MM" is the minute and is replaced further
		// down, which is why "YYYY/MM/DD HH:MM" works; this order must be kept.
		if (!strTmpDate.startsWith("HH"))
			strTmpDate = strTmpDate.replaceFirst("MM", strMonth);

		if (strMonth.length() > 0) {
			try {
				// "Month" is replaced before "Mon" because "Mon" is a prefix of it. A month
				// outside 1..12 gets the blank name, and a parse failure is caught.
				strTmpDate = strTmpDate
						.replace("Month", StringLib.getEnglishMonth(Integer.parseInt(strMonth) - 1).trim());
				strTmpDate = strTmpDate.replace("Mon",
						StringLib.getEnglishMonth(Integer.parseInt(strMonth) - 1).substring(0, 3));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		strTmpDate = strTmpDate.replace("DD", strDay).replace("HH", strHour).replace("MM", strMin);

		return strTmpDate;
	}

	/**
	 * Trim End String
	 * 
	 * @param sStr
	 *            - source string
	 * @return return trimed string.
	 */
	public static String trimEnd(String sStr) {
		// This removes all trailing whitespace, including line breaks.
		if (null != sStr)
			return sStr.replaceAll("\\s*$", "");
		else
			return null;
	}

	/**
	 * Trim End Two Dimension Array String
	 * 
	 * @param sStr
	 *            - source array, trimmed in place
	 */
	public static void trimEndTwoDimArray(Object[][] sStr) {
		if (null != sStr) {
			// The inner bound comes from the first row, so all rows are expected to have its
			// length.
			if (0 == sStr.length || 0 == sStr[0].length)
				return;

			for (int i = 0; i < sStr.length; i++) {
				for (int j = 0; j < sStr[0].length; j++) {
					// Null elements become "", and every element is replaced by a String.
					sStr[i][j] = trimEnd(TypeX.toString(sStr[i][j]));
				}
			}
		}
	}
	public static void trimEndTwoDimArray(String[][] sStr) {
		if (null != sStr) {
			if (0 == sStr.length || 0 == sStr[0].length)
				return;

			for (int i = 0; i < sStr.length; i++) {
				for (int j = 0; j < sStr[0].length; j++) {
					sStr[i][j] = trimEnd(sStr[i][j]);
				}
			}
		}
	}


    public static String convertValueString(String srcVal) {

        String _ret = srcVal.trim();
        if(0 == _ret.indexOf("\"") && (_ret.length()-1)==_ret.lastIndexOf("\"")) {
            _ret = _ret.substring(1, (_ret.length()-1));
        }

        return _ret;
    }

    public static String getFileExtension(String fileName) {
		StringTokenizer st = new StringTokenizer(fileName, ".");
		String strExt = null;
		int len = st.countTokens();
		// A name needs at least two tokens, so "a.b.c" gives "c", while "noext" and ".txt" give
		// null.
		while (1 < len && st.hasMoreElements()) {
			strExt = st.nextToken();
		}
		return strExt;
	}

	/**
	 * Calendar date as YYYYMMDD
	 * @param calendar
	 * @return date string
	 */
	public static String toString(Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+1;
		int date = calendar.get(Calendar.DAY_OF_MONTH);

		return MessageFormat.format("{0,number,0000}{1,number,00}{2,number,00}",year, month, date);
	}

	public static Calendar toCalendar(String ValueOfDate){
		if(ValueOfDate != null && ValueOfDate.length()>=8)	{
			int oYear	= TypeX.toInt(ValueOfDate.substring(0, 4));
			// Calendar months start at 0, so 1 is taken off.
			int oMonth	= TypeX.toInt(ValueOfDate.substring(4,6)) -1;
			int oDate	= TypeX.toInt(ValueOfDate.substring(6, 8));
			Calendar cal = Calendar.getInstance();
			// Only the date is set; the time of day stays at the current time. Month 13 and the
			// like roll over, because Calendar is lenient by default.
			cal.set(oYear, oMonth, oDate);
			return cal;
		}
		else
			return Calendar.getInstance();
	}

	public static int findIndexOf(String srcText, String[] findList) {
		int nIndex = -1;
		for(int i=0; i<findList.length; i++) {
			// The comparison ignores letter case; the first match wins, and -1 means no match.
			if(findList[i].equalsIgnoreCase(srcText)) {
				nIndex = i;
				break;
			}
		}
		return nIndex;
	}


// 날짜 파싱 ( ':', '.', '/', '-' ) 제거 함수
	public static String removeDateFormat(String date){
		Resources res = ContextApplication.getInstance().getResources();

		String ret = "";

		ret = date.replace(".", "");
		ret = ret.replace("/", "");
		ret = ret.replace("-", "");
		ret = ret.replace(":", "");
		// Localized date unit strings are removed as well as punctuation.
		ret = ret.replace(res.getString(R.string.msg_date_1), "");
		ret = ret.replace(res.getString(R.string.msg_date_2), "");
		ret = ret.replace(res.getString(R.string.msg_date_3), "");

		return ret;
	}

// Date 포맷에서 Y, M, D, ?, #, A 를 지우고 남은 첫 글자(구분자)를 돌려준다
	public static String replaceDateFormat(String str){

		String ret = "";
		ret = str.replace("Y", "");
		ret = ret.replace("M", "");
		ret = ret.replace("D", "");
		ret = ret.replace("?", "");
		ret = ret.replace("#", "");
		ret = ret.replace("A", "");
		// "YYYY/MM/DD" gives "/"; a format with only pattern letters gives "".
		if(ret.equals("")==false){
			ret = "" + ret.charAt(0);
		}
		str = ret;
		return str;
	}
	
	/**
	 * remove comma
	 * 
	 * @param strNum
	 *            - source string
	 * @return string without commas
	 */
	public static String removeComma(String strNum) {

		String str = strNum;
		str = str.replace(",","");
		return str;
	}
	

	public static String insertComma(String strNum) {

		if(isEmpty(strNum))
			return "";

		String str = strNum;

		//강제로 콤마 지움
		str = str.replace(",", "");

		// The leading minus is taken off before grouping so it is not counted as a digit, and it
		// is put back afterwards.
		if( str.indexOf("-") == 0 ){
			str = str.substring( 1 );
			if( str.indexOf(".") != -1 ){
				// split drops trailing empty parts, so "1234." yields one part and takes the
				// length == 1 branch, which keeps the dot: "1,234.". A value of ".5" yields "" and
				// "5", giving ".5".
				String[] strFirst = str.split("[.]");

				if( strFirst != null && strFirst.length>1 ){
					String strNum1 = strFirst[0].toString();
					String strNum2 = strFirst[1].toString();

					String strAmt = insertCommaString( strNum1 );
					strAmt += "."+strNum2;
					str = "-"+strAmt;
				}else if( strFirst != null && strFirst.length==1 ){
					String strAmt = insertCommaString( strFirst[0].toString() );
					strAmt += ".";
					str = "-"+strAmt;
				}else{
					// A lone "-." splits into no parts at all, so only the sign is kept.
					str = "-";
				}

			}else{
				str = insertCommaString( str );
				str = "-"+str;
			}
		}else{
			if( str.indexOf(".") != -1  ){
				String[] strFirst = str.split("[.]");

				if( strFirst != null && strFirst.length>1 ){
					String strNum1 = strFirst[0].toString();
					String strNum2 = strFirst[1].toString();

					String strAmt = insertCommaString( strNum1 );
					strAmt += "."+strNum2;
					str = strAmt;
				}else if( strFirst != null && strFirst.length==1 ){
					String strAmt = insertCommaString( strFirst[0].toString() );
					strAmt += ".";
					str = strAmt;
				}else{
					str = "";
				}
			}else{
				str = insertCommaString( str );
			}
		}
		return str;
		
	}
	
    private static String insertCommaString(String _strVal) {
    	int nLength = _strVal.length();
    	
    	// Up to three characters need no separator and are returned as they are. The input must be
    	// digits only, because the callers remove the sign and the fraction first.
    	if(3 >= nLength){
    		return _strVal;
    	}
    	String strResult="";
    	
    	// The first group holds length % 3 digits, or 3 when that is zero. For "1234567", 7 % 3 =
    	// 1, giving "1,234,567"; for "123456" it gives "123,456".
    	int nHomecor = nLength % 3;
    	if(nHomecor == 0){
    		nHomecor = 3;
    	}
    	
    	strResult = _strVal.substring(0,nHomecor);
    	
    	while(nHomecor<nLength){
    		strResult = strResult+","+_strVal.substring(nHomecor, nHomecor+3);
    		nHomecor += 3;
    	}
    	return strResult;
	}
    
    
    
    /**
	 * remove HTML Parsing
	 * 
	 * @param strHTML
	 *            - source string
	 * @return converted string
	 */
    public static String replaceHTMLFormat(String strHTML){
    	strHTML = strHTML.replaceAll("<p>", "");
    	strHTML = strHTML.replaceAll("&lt;", "<");
    	strHTML = strHTML.replaceAll("&gt;", ">");
    	strHTML = strHTML.replaceAll("&nbsp;", " ");
    	strHTML = strHTML.replaceAll("<br />", "\n");
    	strHTML = strHTML.replaceAll("</p>", "");
    	
    	return strHTML;
    }
    
    
    /**
	 * remove Blank
	 * 
	 * @param str
	 *            - source string
	 * @return string without spaces
	 */
    public static String removeBlank(String str){
    	str = str.replaceAll(" ", "");
    	
    	return str;
    }
    
    /**
	 * get Cut Extension file
	 * 
	 * @param path
	 *            - source string
	 * @return String path 
	 */
    public static String getQEBCutExtension(String path) {
		if (path == null)
			return path;

		if (path.lastIndexOf(".") == -1) {
			return path;
		}
		// Only the text after the last '.' is removed, so "a.b.c" gives "a.b".
		return path.substring(0, path.lastIndexOf("."));
	}
    
    /**
   	 * Get Font Floder 
   	 * 
   	 * @param path - source string
   	 * @return String path 
   	 */
    public static String getFontPath(final String path) 
    {
		if (path.contains("/EBook/"))
		{
			// Four segments are removed: "/x/EBook/a/b/c/f" becomes "/x/EBook", and then
			// "/__Fonts/" is appended. The path needs at least four slashes for this.
			String tempPath = path.substring(0,
					path.lastIndexOf("/"));
			String tempPath2 = tempPath.substring(0,
					tempPath.lastIndexOf("/"));
			String tempPath3 = tempPath2.substring(0,
					tempPath2.lastIndexOf("/"));
			String tempPath4 = tempPath3.substring(0,
					tempPath3.lastIndexOf("/"));
			return tempPath4
					+ "/__Fonts/";
		} 
		else 
		{
			// This takes the folder of the path, which must contain a '/'.
			return path.substring(0,
					path.lastIndexOf("/"))
					+ "/__Fonts/";
		}
	}
    
    /**
   	 * kiss Serial Parsing 
   	 * 
   	 * @param str - source string
   	 * @return String - Create Kiss Serial Remove duplicate application 
   	 */
    public static String kissSerialParsing(String str)
    {
	    String[] strKiss = str.split(",");
	    
	    if(strKiss == null || strKiss.length == 0)
	    {
	    	return str;
	    }
	    
	    String strTemp = "";
	    String strDot = "";
		for (int i = 0; i < strKiss.length; i++) 
		{
			String[] strKissDot = strKiss[i].split("[.]");
			// Entries without a '.' are skipped. If nothing is left, the input is returned as it
			// is.
			if(strKissDot == null || strKissDot.length == 0 || strKissDot.length < 2)
			{
				continue;
			}
			
			// Only adjacent entries with the same prefix are merged, so "A.1,A.2,B.3" gives
			// "A.1.2,B.3", while "A.1,B.2,A.3" stays in three groups. Only the first two
			// dot-separated parts are used.
			if(strDot.equals(strKissDot[0]) == false)
			{
				strDot = strKissDot[0];
				
				if(strTemp.length() == 0)
				{
					strTemp = strDot + "." + strKissDot[1];
				}
				else
				{
					strTemp += "," + strDot + "." + strKissDot[1];
				}
			}
			else
			{
				strTemp += "." + strKissDot[1];
			}
		}
		if(strTemp.length() == 0)
		{
			strTemp = str;
		}
		// 만약 Serial 파싱 오류가 생기면 원본 문자열을 리턴한다
		return strTemp;
    }
    
    /**
   	 * OLD kiss Serial Parsing 
   	 * 
   	 * @param str - source string
   	 * @return String - Create Kiss Serial Remove duplicate application 
   	 */
    public static String kissSerialRollBackParsing(String str)
    {
	    String[] strKiss = str.split(",");
	    
	    if(strKiss == null)
	    {
	    	return str;
	    }
	    
	    String strTemp = "";
	    String strDot = "";
		for (int i = 0; i < strKiss.length; i++) 
		{
			String[] strKissDot = strKiss[i].split("[.]");
			if(strKissDot == null || strKissDot.length < 2)
			{
				continue;
			}
			
			// This merges adjacent entries with the same prefix: "A.1,A.2" gives "A.1.2".
			if(strDot.equals(strKissDot[0]) == false)
			{
				strDot = strKissDot[0];
				
				if(strTemp.length() == 0)
				{
					strTemp = strDot + "." + strKissDot[1];
				}
				else
				{
					strTemp += "," + strDot + "." + strKissDot[1];
				}
			}
			else
			{
				strTemp += "." + strKissDot[1];
			}
		}
		if(strTemp.length() == 0)
		{
			strTemp = str;
		}
		return strTemp;
    }
}
