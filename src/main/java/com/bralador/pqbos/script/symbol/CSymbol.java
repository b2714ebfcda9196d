/*
 * Script variable that runs numbered actions and property reads and writes on its own value, or
 * hands them to an attached execution server. Each of action, getProperty and setProperty comes as
 * three overloads: a plain numeric-code form that runs the built-in string, array and conversion
 * routines; a factor/method form that stores the one-based flag and picks local or server
 * execution by value type; and a factor-text form that only works through a server. The stored
 * one-based flag is then read by getRealIndex and getRealReturnIndex, so it must be set before the
 * raw helpers run if script indexes start at 1. Results go into pRet, and the int return is a
 * status: 0 for handled, 3 for codes or inputs not handled, 9 for missing parameters. serialize
 * restores the server use level from archives when loading.
 */
package com.bralador.pqbos.script.symbol;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.server.CDataColServer;
import com.bralador.pqbos.script.server.CExeServer;
import com.bralador.pqbos.script.server.CFormServer;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class CSymbol extends CVariantX implements ISerializeX {
	/**
	 * Read only by getMapEntryCount, which reports 0 while it is null.
	 */
	private CObArrayX ms_pScriptMaps;

	/**
	 * Set by each factor/method overload and kept until the next one, so later direct calls to the
	 * raw helpers reuse the last caller's index base; transient keeps it out of Java
	 * serialization.
	 */
	private transient boolean m_bOneBase = false;
	/**
	 * Filled from the archive in serialize; isServerExecute is true for any positive level and
	 * isServerOnlyExecute only for exactly 1.
	 */
	protected int m_nServerUseLevel = 0;

	public boolean isServerExecute() {
		return (m_nServerUseLevel > 0);
	}

	public boolean isServerOnlyExecute() {
		return (1 == m_nServerUseLevel);
	}

	public int getServerUseLevel() {
		return m_nServerUseLevel;
	}

	/**
	 * Maps short action codes and their long equivalents onto the same raw routine, for example 2
	 * and 216 both add to the array and 8 and 206 both format decimals; 26 and 164 both split.
	 * Codes not listed here fall through to getProperty, so property codes such as 201 also work
	 * as actions, and codes unknown there return 3.
	 */
	public int action(int nActCode, CVariantX[] pParam, CVariantX pRet)
			throws PQScriptException {
		int nActRet = 0;

		switch (nActCode) {
		case 2:
			nActRet = raw_ArrayFunc(216, pParam, pRet);
			break;
		case 3:
			nActRet = raw_ArrayFunc(217, pParam, pRet);
			break;
		case 4:
			nActRet = raw_ArrayFunc(218, pParam, pRet);
			break;
		case 21:
			nActRet = raw_StringFunc(205, pParam, pRet);
			break;
		case 164:
			nActRet = raw_ArrayFunc(164, pParam, pRet);
			break;
		case 8:
			nActRet = raw_Action(206, pParam, pRet);
			break;
		case 9:
			nActRet = raw_Action(207, pParam, pRet);
			break;
		case 10:
			nActRet = raw_Action(208, pParam, pRet);
			break;
		case 11:
			nActRet = raw_Action(209, pParam, pRet);
			break;
		case 12:
			nActRet = raw_StringFunc(210, pParam, pRet);
			break;
		case 13:
			nActRet = raw_StringFunc(211, pParam, pRet);
			break;
		case 14:
			nActRet = raw_StringFunc(212, pParam, pRet);
			break;
		case 15:
			nActRet = raw_StringFunc(213, pParam, pRet);
			break;
		case 16:
			nActRet = raw_StringFunc(214, pParam, pRet);
			break;
		case 17:
			nActRet = raw_StringFunc(332, pParam, pRet);
			break;
		case 18:
			nActRet = raw_StringFunc(333, pParam, pRet);
			break;
		case 19:
			nActRet = raw_Action(215, pParam, pRet);
			break;
		case 20:
			nActRet = raw_Action(487, pParam, pRet);
			break;
		case 22:
			nActRet = raw_Action(280, pParam, pRet);
			break;
		case 25:
			nActRet = raw_Action(337, pParam, pRet);
			break;
		case 26:
			nActRet = raw_ArrayFunc(164, pParam, pRet);
			break;
		case 27:
			nActRet = raw_Action(828, pParam, pRet);
			break;
		case 218:
			nActRet = raw_ArrayFunc(218, pParam, pRet);
			break;
		case 205:
			nActRet = raw_StringFunc(205, pParam, pRet);
			break;
		case 206:
			nActRet = raw_Action(206, pParam, pRet);
			break;
		case 207:
			nActRet = raw_Action(207, pParam, pRet);
			break;
		case 208:
			nActRet = raw_Action(208, pParam, pRet);
			break;
		case 209:
			nActRet = raw_Action(209, pParam, pRet);
			break;
		case 210:
			nActRet = raw_StringFunc(210, pParam, pRet);
			break;
		case 211:
			nActRet = raw_StringFunc(211, pParam, pRet);
			break;
		case 212:
			nActRet = raw_StringFunc(212, pParam, pRet);
			break;
		case 213:
			nActRet = raw_StringFunc(213, pParam, pRet);
			break;
		case 214:
			nActRet = raw_StringFunc(214, pParam, pRet);
			break;
		case 215:
			nActRet = raw_Action(215, pParam, pRet);
			break;
		case 216:
			nActRet = raw_ArrayFunc(216, pParam, pRet);
			break;
		case 217:
			nActRet = raw_ArrayFunc(217, pParam, pRet);
			break;
		case 332:
			nActRet = raw_StringFunc(332, pParam, pRet);
			break;
		case 333:
			nActRet = raw_StringFunc(333, pParam, pRet);
			break;
		case 280:
			nActRet = raw_Action(280, pParam, pRet);
			break;
		case 337:
			nActRet = raw_Action(337, pParam, pRet);
			break;
		case 487:
			nActRet = raw_Action(487, pParam, pRet);
			break;
		case 828:
			nActRet = raw_Action(828, pParam, pRet);
			break;
		default:
			nActRet = getProperty(nActCode, pParam, pRet);
			break;
		}
		return nActRet;
	}

	/**
	 * Rejects method -1 or a null pRet with 3, stores the one-based flag, then throws for type 5,
	 * routes type 4 to its execution server and runs any other type through the local numeric-code
	 * action. nFactorNum only reaches a CFormServer and the error text.
	 */
	public int action(int nFactorNum, int nMethod, CVariantX[] pParams,
			CVariantX pRet, boolean bOneBase) throws PQScriptException {
		if ((-1 == nMethod) || (null == pRet)) {
			return 3;
		}

		m_bOneBase = bOneBase;

		if (5 == getType()) {
			String sErrMsg = "_|" + nFactorNum + "_" + nMethod;
			throw PQScriptException.create(
					this,
					new PQExceptionMessage().s_PQScript_FailExecuteScript,
					sErrMsg);
		}

		int nActRet;
		if (4 == getType()) {
			CExeServer pServer = (CExeServer) this.toExeServer();
			if ((null == pServer) || (false == pServer.isValidServer())) {
				String sErrMsg = "";
				throw PQScriptException.create(
						this,
						new PQExceptionMessage().s_PQScript_FailExecuteScript,
						sErrMsg);
			}
			// The exact class comparison means a subclass of CFormServer takes the generic branch
			// and loses the factor number.
			if (pServer.getClass() == CFormServer.class) {
				nActRet = ((CFormServer) pServer).action(nFactorNum, nMethod,
						pParams, pRet);
			} else {
				nActRet = pServer.action(nMethod, pParams, pRet);
				// A nonzero status from a generic server becomes an exception, while a CFormServer
				// status is returned as is.
				if (0 != nActRet) {

					String sErrMsg = pServer.getClass().getName() + "_|"
							+ nFactorNum + "_" + nMethod;
					throw PQScriptException
							.create(this,
									new PQExceptionMessage().s_PQScript_FailExecuteScript,
									sErrMsg);
				}
			}
		} else {
			nActRet = action(nMethod, pParams, pRet);
		}
		return nActRet;
	}

	/**
	 * Only a type-4 symbol with a valid server can run a named action; everything else throws. The
	 * one-based flag is not touched, and any failure is printed before being rethrown.
	 */
	public int action(String nFactorText, int nMethod, CVariantX[] pParams,
			CVariantX pRet) throws PQScriptException {
		if (null == pRet) {
			return 3;
		}

		try {
			String sErrMsg = "CSymbol action " + nFactorText + "_" + nMethod;

			if ((4 != getType()) || (null == this.toExeServer())) {
				throw PQScriptException
						.create(this,
								new PQExceptionMessage().s_PQScript_FailExecuteScript,
								sErrMsg);
			}
			CExeServer pServer = (CExeServer) this.toExeServer();
			if ((null == pServer) || (false == pServer.isValidServer())) {
				throw PQScriptException
						.create(this,
								new PQExceptionMessage().s_PQScript_FailExecuteScript,
								sErrMsg);
			}
			return pServer.action(nFactorText, nMethod, pParams, pRet);
		} catch (PQScriptException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public CSymbol assign(CSymbol cpSymbol) {
		// The cast throws ClassCastException if copy returns anything other than a CSymbol.
		return (CSymbol) copy(cpSymbol);
	}

	/**
	 * Property reads: 201 string length, 202 array size (-1 when not an array), 203 indexed
	 * element or global value, 204 a type code, 246 and 247 byte length, 221 always 0. In these
	 * parameter arrays element 0 is read as a count (named nParamCount in case 214) and the
	 * arguments start at index 1.
	 */
	public int get_Property(int nFactorNum, CVariantX[] cpParams, CVariantX pRet)
			throws PQScriptException {
		int nProRet = 0;
		switch (nFactorNum) {
		case 201: {
			pRet.setValue(toStringX().length());
			break;
		}
		case 202: {
			int nCount = -1;
			if ((true == isVarArray()) && (null != toArray())) {
				nCount = toArray().getSize();
			}
			pRet.setValue(nCount);
			break;
		}
		case 203: {
			if ((null == cpParams) || (1 > cpParams.length)) {
				nProRet = 9;
				break;
			}
			// A type-1 argument is taken as an element index; a type-3 argument is taken as a
			// global name looked up in CScriptApp.
			if (1 == cpParams[1].getType()) {
				// With the one-based flag set, script index 1 becomes 0; 0 and negatives pass
				// through unchanged.
				int nIndex = getRealIndex(cpParams[1].toInt());
				if ((true == isVarArray()) && (0 <= nIndex)
						&& (nIndex < toArray().getSize())) {
					CVariantX eParamVariant1 = (CVariantX) toArray()
							.getAt(nIndex);
					// Three parameters mean a second index into a nested array; if the element is
					// not an array or the second index is out of range, pRet is left unchanged.
					if (3 == cpParams.length) {
						int nIndex2 = getRealIndex(cpParams[2].toInt());
						if ((true == eParamVariant1.isVarArray())
								&& (0 <= nIndex2)
								&& (nIndex2 < eParamVariant1.toArray()
										.getSize())) {
							CVariantX eParamVariant2 = (CVariantX) eParamVariant1
									.toArray().getAt(nIndex2);
							pRet.setValue(eParamVariant2);
						}
					} else {
						pRet.setValue(eParamVariant1);
					}
				} else {
					// On a non-array or an out-of-range index the symbol's own scalar value is
					// returned, so indexing a scalar yields the scalar.
					switch (getType()) {
					case 1:
						pRet.setValue(toInt());
						break;
					case 2:
						pRet.setValue(toDouble());
						break;
					case 3:
						pRet.setValue(toStringX());
						break;
					case 5:
						pRet.setValue(toObject());
						break;
					default:
						break;
					}
				}
			} else if (3 == cpParams[1].getType()) {
				String sGlobalName = cpParams[1].toStringX();
				// An unknown global name leaves pRet unchanged and still returns 0.
				if (CScriptApp.containsGlobalInfo(sGlobalName)) {
					pRet.setValue(CScriptApp.lookupGlobalInfo(sGlobalName));
				}
			}
			break;
		}
		case 204: {
			// Types 5 and 6 share 1083; any type other than 1, 2, 3, 5 or 6 reports -1.
			int nSymbolValue = -1;
			switch (getType()) {
			case 1:
				nSymbolValue = 1080;
				break;
			case 2:
				nSymbolValue = 1081;
				break;
			case 3:
				nSymbolValue = 1082;
				break;
			case 5:
			case 6:
				nSymbolValue = 1083;
				break;
			default:
				nSymbolValue = -1;
			}
			pRet.setValue(nSymbolValue);
			break;
		}
		case 246:
		case 247: {
			String sVariable = toStringX();

			// getBytes uses the platform default charset, so the count for non-ASCII text depends
			// on it; "abc" gives 3 either way.
			byte[] u8bytes = sVariable.getBytes();
			pRet.setValue(u8bytes.length);
			break;
		}
		case 221: {
			pRet.setValue(0);
			break;
		}
		default: {
			nProRet = 3;
			break;
		}
		}
		return nProRet;
	}

	/**
	 * Always 0 in this class.
	 */
	public int getSymbolKind() {
		return 0;
	}

	/**
	 * Changes nothing and reports 3.
	 */
	public int set_NULL(CVariantX[] cpParams, CVariantX cpParam2) {
		return 3;
	}

	/**
	 * setProperty routes the read-only codes 201, 221, 246 and 247 here, so writing them returns 3
	 * with no effect.
	 */
	public int set_NULL_EX(Integer nFactorNum, CVariantX[] cpParams,
			CVariantX cpParam2) {
		return 3;
	}

	public int getMapEntryCount() {
		return ((null != ms_pScriptMaps) ? ms_pScriptMaps.getSize() : 0);
	}

	/**
	 * Pairs each long code with a short alias (201/5, 202/1, 203/0 and so on); property codes go
	 * to get_Property and the rest to the raw string or action helpers. Array codes 164 and 216 to
	 * 218, and 280 and 828, are absent here and are reachable only through action, which also
	 * keeps action's default branch from looping back.
	 */
	public int getProperty(int nFactorNum, CVariantX[] cpParams, CVariantX pRet)
			throws PQScriptException {
		int nProRet = 0;
		switch (nFactorNum) {
		case 201:
		case 5:
			nProRet = get_Property(201, cpParams, pRet);
			break;
		case 202:
		case 1:
			nProRet = get_Property(202, cpParams, pRet);
			break;
		case 203:
		case 0:
			nProRet = get_Property(203, cpParams, pRet);
			break;
		case 204:
		case 6:
			nProRet = get_Property(204, cpParams, pRet);
			break;
		case 221:
		case 7:
			nProRet = get_Property(221, cpParams, pRet);
			break;
		case 246:
		case 23:
			nProRet = get_Property(246, cpParams, pRet);
			break;
		case 247:
		case 24:
			nProRet = get_Property(247, cpParams, pRet);
			break;

		case 205:
		case 21:
			nProRet = raw_StringFunc(205, cpParams, pRet);
			break;
		case 206:
		case 8:
			nProRet = raw_Action(206, cpParams, pRet);
			break;
		case 207:
		case 9:
			nProRet = raw_Action(207, cpParams, pRet);
			break;
		case 208:
		case 10:
			nProRet = raw_Action(208, cpParams, pRet);
			break;
		case 209:
		case 11:
			nProRet = raw_Action(209, cpParams, pRet);
			break;
		case 210:
		case 12:
			nProRet = raw_StringFunc(210, cpParams, pRet);
			break;
		case 211:
		case 13:
			nProRet = raw_StringFunc(211, cpParams, pRet);
			break;
		case 212:
		case 14:
			nProRet = raw_StringFunc(212, cpParams, pRet);
			break;
		case 213:
		case 15:
			nProRet = raw_StringFunc(213, cpParams, pRet);
			break;
		case 214:
		case 16:
			nProRet = raw_StringFunc(214, cpParams, pRet);
			break;
		case 215:
		case 19:
			nProRet = raw_Action(215, cpParams, pRet);
			break;
		case 332:
		case 17:
			nProRet = raw_StringFunc(332, cpParams, pRet);
			break;
		case 333:
		case 18:
			nProRet = raw_StringFunc(333, cpParams, pRet);
			break;
		case 487:
		case 20:
			nProRet = raw_Action(487, cpParams, pRet);
			break;
		case 337:
		case 25:
			nProRet = raw_Action(337, cpParams, pRet);
			break;
		default: {
			nProRet = 3;
			break;
		}
		}
		return nProRet;
	}

	/**
	 * Unlike the action overload, every exception here is printed and swallowed, so a type-5
	 * symbol returns 3. A type-4 symbol without a valid server returns 0 and writes 0 into pRet
	 * instead of throwing.
	 */
	public int getProperty(int nFactorNum, int nMethod, CVariantX pRet,
			boolean bOneBase) throws PQScriptException {
		if ((-1 == nMethod) || (null == pRet)) {
			return 3;
		}

		m_bOneBase = bOneBase;
		int nActRet = 3;

		try {
			if (5 == getType()) {
				String sErrMsg = "CSymbol getProperty _|" + nFactorNum + "_"
						+ nMethod;
				throw PQScriptException
						.create(this,
								new PQExceptionMessage().s_PQScript_FailExecuteScript,
								sErrMsg);
			}

			if (4 == getType()) {
				// Status is reset to 0 first so the invalid-server path reports success with a 0
				// value.
				nActRet = 0;
				CExeServer pServer = (CExeServer) this.toExeServer();
				if ((null == pServer) || (false == pServer.isValidServer())) {
					pRet.setValue(0);
				} else {
					if (pServer.getClass() == CFormServer.class) {
						nActRet = ((CFormServer) pServer).getProperty(
								nFactorNum, nMethod, pRet);
					} else {
						nActRet = pServer.getProperty(nMethod, null, pRet);
					}
				}
			} else {
				// Parameters are always passed as null, so local codes that need arguments, such
				// as 203, return 9; code 207 with null params falls back to toInt.
				nActRet = getProperty(nMethod, null, pRet);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return nActRet;
	}

	public int getProperty(String nFactorText, int nIndex, CVariantX pRet)
			throws PQScriptException {
		// Because -1 is replaced by 0, the check below can only return 3 for a null pRet.
		if (-1 == nIndex) {
			nIndex = 0;
		}

		if ((-1 == nIndex) || (null == pRet)) {
			return 3;
		}
		try {
			String sErrMsg = "CSymbol getProperty |" + nFactorText + "_"
					+ nIndex;

			if ((4 != getType()) || (null == this.toExeServer())) {
				throw PQScriptException
						.create(this,
								new PQExceptionMessage().s_PQScript_FailExecuteScript,
								sErrMsg);
			}

			CExeServer pServer = (CExeServer) this.toExeServer();
			if ((null == pServer) || (false == pServer.isValidServer())) {
				throw PQScriptException
						.create(this,
								new PQExceptionMessage().s_PQScript_FailExecuteScript,
								sErrMsg);
			}
			return pServer.getProperty(nFactorText, nIndex, pRet);
		} catch (PQScriptException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Inverse of getRealReturnIndex: with the flag set 3 becomes 2, while 0 and negatives are
	 * unchanged, so 0 is treated as already zero-based.
	 */
	public int getRealIndex(int nStartNo) {
		int nRetIndex = nStartNo;

		if ((true == m_bOneBase) && (nRetIndex > 0)) {
			nRetIndex--;
		}
		return nRetIndex;
	}

	/**
	 * Value actions: 206 formats decimals, 207 converts to an integer, 208 to a double, 209 to a
	 * string, 487 makes the value an array, 215 takes a square root, 337 inserts commas, 280
	 * returns 13 without output and 828 splits into a string array.
	 */
	public int raw_Action(int nFactorNum, CVariantX[] cpParams, CVariantX pRet) {
		int nActionRet = 0;

		switch (nFactorNum) {
		case 206: {
			if ((null == cpParams) || (1 > cpParams.length)) {
				nActionRet = 9;
				break;
			}
			// Element 0 is the argument count, element 1 the number of decimal places and element
			// 2, only with two or more arguments, the conversion mode for reCalcProcessPeriod.
			int nRound = cpParams[0].toInt();
			int nPrecision = cpParams[1].toInt();
			// With one argument and zero or fewer places the text is returned as is, except that
			// zero places cuts at the first '.' when it is not at position 0: "12.7" becomes "12"
			// but ".5" stays ".5".
			if ((0 >= nPrecision) && (2 > nRound)) {
				String sRetValue = toStringX();

				if (0 == nPrecision) {
					int nPeriodPos = sRetValue.indexOf('.');
					if (0 < nPeriodPos) sRetValue = sRetValue.substring(0,
							nPeriodPos);
				}
				pRet.setValue(sRetValue);
				break;
			}
			String sOriginValue = toStringX();
			// With only the places given, mode 1086 is used, the branch of reCalcProcessPeriod
			// that adds half a unit before cutting.
			int nConvertType = 2 > nRound ? 1086 : cpParams[2].toInt();

			String sResult = reCalcProcessPeriod(sOriginValue, nPrecision,
					nConvertType);
			pRet.setValue(sResult);
			break;
		}
		case 207: {
			if (null == cpParams) {
				pRet.setValue(toInt());
				break;
			}
			// Conversion happens only when the count is exactly 1, the argument being the radix;
			// other counts leave pRet unchanged.
			if (1 == cpParams[0].toInt()) {
				try {
					// Radix 10 uses toInt; other radixes parse the text as a long, for example
					// "ff" in radix 16 gives 255. A parse failure or invalid radix is caught by
					// the handler below.
					int nRadix = cpParams[1].toInt();
					if (10 == nRadix) pRet.setValue(toInt());
					else {
						pRet.setValue(Long.parseLong(toStringX(), nRadix));
					}
				} catch (Exception e) {
					// not convertible in this radix: result stays unchanged
				}
			}

			break;
		}
		case 208:
			pRet.setValue(toDouble());
			break;
		case 209:
			pRet.setValue(toStringX());
			break;
		case 487: {
			// Only converts the symbol; pRet is not written.
			makeVarArray();
			break;
		}
		case 215:
			// The square root is narrowed to float; a negative value yields NaN.
			pRet.setValue((float) Math.sqrt(toDouble()));
			break;
		case 337:
			// The formatted result is returned in pRet.
			pRet.setValue(StringLib.insertComma(TypeX.toInt(toStringX())));
			break;
		case 280: {
			nActionRet = 13;
			break;
		}
		case 828: {
			if ((null == cpParams) || (1 > cpParams.length)) {
				nActionRet = 9;
				break;
			}
			String sValue = toStringX();
			// Only the first character of the separator is used, and String.split drops trailing
			// empty pieces: "a,b,,c" on "," gives a, b, empty, c, while "a,b," gives a, b.
			String sSep = cpParams[1].toStringX();

			if (1 > sSep.length()) {
				nActionRet = 9;
				break;
			}

			char cSep = sSep.charAt(0);
			String[] sSplitTemp;
			// "|" is a regex metacharacter and must be escaped
			if (("" + cSep).equals("|")) {
				sSplitTemp = sValue.split("\\|");
			} else {
				sSplitTemp = sValue.split(Pattern.quote(cSep + ""));
			}

			// The pieces go into a new array in pRet; the symbol's own value is unchanged.
			CStringArray arTemp = new CStringArray();
			for (int i = 0; i < sSplitTemp.length; i++) {
				arTemp.add(sSplitTemp[i]);
			}
			pRet.setValue(arTemp);

			break;
		}
		default:
			nActionRet = 3;
		}

		return nActionRet;
	}

	/**
	 * Array actions: 164 splits through a CDataColServer, 216 adds or inserts, 217 removes, 218
	 * clears. Positions in 216 and 217 are not passed through getRealIndex, so they are zero-based
	 * whatever the one-based flag says.
	 */
	public int raw_ArrayFunc(int nFactorNum, CVariantX[] cpParams, CVariantX pRet) {
		int nActionRet = 0;

		switch (nFactorNum) {
		case 164: {
			if ((null == cpParams) || (1 > cpParams.length)) {
				nActionRet = 9;
				break;
			}
			CDataColServer splitServer = new CDataColServer(null, m_bOneBase);
			splitServer.raw_ArrayFunc(164, cpParams, pRet);

			// After the split the symbol's own value is replaced by the server object, so later
			// calls see the server rather than the earlier value.
			setValue(splitServer);
			break;
		}
		case 218: {
			if (isVarArray()) {
				// Clearing a non-array is a no-op that returns 0.
				toArray().removeAll();
			}
			break;
		}
		case 216: {
			if ((null == cpParams) || (1 > cpParams.length)) {
				nActionRet = 9;
				break;
			}
			// The symbol is converted first; if it still is not an array, 7 is returned and
			// nothing is added.
			makeVarArray();

			if (false == isVarArray()) {
				nActionRet = 7;
				break;
			}
			int nRetInt = -1;
			// Mode 1 appends element 1. Mode 2 takes a position from element 1 and a value from
			// element 2: a negative position appends, a position at or past the size grows the
			// array, and anything else inserts and shifts. With size 3, position 5 grows the array
			// to hold index 5, and position 1 inserts before the second element. Other modes leave
			// -1 in pRet.
			int nMode = cpParams[0].toInt();
			if (1 == nMode) {
				nRetInt = toArray().add(new CVariantX(cpParams[1]));
			} else if (2 == nMode) {
				nRetInt = cpParams[1].toInt();
				if (0 > nRetInt) {
					nRetInt = toArray().add(new CVariantX(cpParams[2]));
				} else {
					if (nRetInt >= toArray().getSize())
						toArray().setAtGrow(nRetInt,
								new CVariantX(cpParams[2]));
					else {
						toArray().insertAt(nRetInt, new CVariantX(cpParams[2]));
					}
				}
			}
			pRet.setValue(nRetInt);
			break;
		}
		case 217: {
			// A non-array returns 0 untouched even when parameters are missing.
			if ((true == isVarArray()) && ((null == cpParams) || (1 > cpParams.length))) {
				nActionRet = 9;
				break;
			}
			if (true == isVarArray()) {
				// Removing repeatedly at the same position lets the following elements slide in:
				// [a,b,c,d] with position 1 and count 2 becomes [a,d]. The loop stops early at the
				// array's end, and a negative position removes nothing.
				int nParamNo = cpParams[1].toInt();
				int nCount = 1;
				int nMode = cpParams[0].toInt();
				if (1 < nMode) nCount = cpParams[2].toInt();
				for (int j = 0; (j < nCount)
						&& (0 <= nParamNo)
						&& (nParamNo < toArray().getSize()); j++) {
					toArray().removeAt(nParamNo);
				}
			}
			break;
		}

		default:
			nActionRet = 3;
		}
		return nActionRet;
	}

	/**
	 * String actions on the symbol's text, with null read as empty: 332 and 333 change case, 210
	 * trims, 211 and 212 search, 213 replaces, 214 takes a substring and 205 compares.
	 */
	public int raw_StringFunc(int nFactorNum, CVariantX[] cpParams,
			CVariantX pRet) {
		int nActionRet = 0;

		String sValue = toStringX();
		if (null == sValue) {
			sValue = "";
		}
		switch (nFactorNum) {
		case 332:
			// toUpperCase and toLowerCase without arguments use the default locale.
			sValue = sValue.length() > 0 ? sValue.toUpperCase() : "";
			pRet.setValue(sValue);
			break;
		case 333:
			sValue = sValue.length() > 0 ? sValue.toLowerCase() : "";
			pRet.setValue(sValue);
			break;
		// Modes 1052 (the default), 1089 and 1090 all trim both ends; any other mode leaves pRet
		// unchanged. Empty text gives "".
		case 210: {
			int nMode = 0;
			if (null != cpParams) {
				nMode = cpParams[0].toInt();
			}
			if (nMode > 0) {
				nMode = cpParams[1].toInt();
			} else {
				nMode = 1052;
			}
			if (sValue.length() > 0) {
				switch (nMode) {
				case 1052:
					pRet.setValue(sValue.trim());
					break;
				case 1089:
					pRet.setValue(sValue.trim());
					break;
				case 1090:
					pRet.setValue(sValue.trim());
				}

			} else {
				pRet.setValue("");
			}

			break;
		}
		case 211: {
			// Unlike the other cases, missing parameters return 0 here and pRet is left unchanged.
			if ((null == cpParams) || (1 > cpParams.length)) {
				nActionRet = 0;
				break;
			}

			// The start comes from element 2 when more than one argument is given, is converted
			// with getRealIndex and is clamped to 0 through the length. One-based example:
			// "abcabc", search "c", start 4 becomes 3, indexOf finds 5, and 6 is returned.
			int nMode = 1 < cpParams[0].toInt() ? cpParams[2].toInt() : 0;

			nMode = getRealIndex(nMode);
			String sSearchString = cpParams[1].toStringX();

			if (0 > nMode)
				nMode = 0;
			else if (sValue.length() < nMode) {
				nMode = sValue.length();
			}
			// Empty text or an empty search gives -1, and a miss also stays -1 because findStringW
			// only converts found positions.
			if ((0 == sValue.length()) || (0 == sSearchString.length()))
				pRet.setValue(-1);
			else
				pRet.setValue(findStringW(sValue, sSearchString, nMode));
			break;
		}
		case 212: {
			if ((null == cpParams) || (1 > cpParams.length)) {
				nActionRet = 9;
				break;
			}
			String sSearchString = cpParams[1].toStringX();

			if ((0 == sValue.length()) || (0 == sSearchString.length()))
				pRet.setValue(-1);
			else {
				// Passing -1 makes findStringW use lastIndexOf over the whole text.
				pRet.setValue(findStringW(sValue, sSearchString, -1));
			}

			break;
		}
		case 213: {
			if ((null == cpParams) || (2 > cpParams.length)) {
				nActionRet = 9;
				break;
			}

			// String.replace swaps every literal occurrence; no regular expression is involved.
			sValue = sValue
					.replace(cpParams[1].toStringX(), cpParams[2].toStringX());
			pRet.setValue(sValue);
			break;
		}
		case 214: {
			if ((null == cpParams) || (1 > cpParams.length)) {
				nActionRet = 9;
				break;
			}

			// The start is converted with getRealIndex; without a length argument -100 is passed,
			// which subStringW reads as "no length". One-based example: "abcdef" with start 2 and
			// length 3 gives start 1 and "bcd".
			int nParamCount = cpParams[0].toInt();
			int nMode = getRealIndex(cpParams[1].toInt());
			sValue = subStringW(sValue, nMode, 1 < nParamCount ? cpParams[2].toInt()
					: -100);
			pRet.setValue(sValue);
			break;
		}
		case 205: {
			if ((null == cpParams) || (1 > cpParams.length)) {
				nActionRet = 9;
				break;
			}
			// Comparison is case-sensitive unless a third argument is false, in which case both
			// sides are uppercased. Two empty strings give 1, exactly one empty gives 0.
			boolean bMode = true;

			if (1 < cpParams[0].toInt()) {
				bMode = cpParams[2].toBoolean();
			}
			String sSearchFor = cpParams[1].toStringX();
			int nReVal = 0;

			if ((0 == sValue.length()) && (0 == sSearchFor.length())) {
				nReVal = 1;
			} else {
				if ((0 == sValue.length()) || (0 == sSearchFor.length())) {
					nReVal = 0;
				} else {
					if (!bMode) {
						sValue = sValue.toUpperCase();
						sSearchFor = sSearchFor.toUpperCase();
					}

					nReVal = 0 == sValue.compareTo(sSearchFor) ? 1 : 0;
				}
			}
			pRet.setValue(nReVal);

			break;
		}
		default:
			nActionRet = 3;
		}

		return nActionRet;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		if (true != ar.isStored()) {
			int nScriptVer = ar.getScriptVersion();
			// older archives carry a flag that is read and discarded
			if (((5 < nScriptVer) && (nScriptVer < 8))
					|| (100 == ar.getVersion("__Symbol"))) {
				ar.toBoolean();
			}
			if (7 < nScriptVer) {
				m_nServerUseLevel = ar.toInt();
			}
		}
	}

	/**
	 * Property writes: 203 sets an element, 202 resizes, 201 returns 13; 204 falls to the default
	 * and returns 3.
	 */
	public int set_Property(Integer nFactorNum, CVariantX[] cpParams,
			CVariantX cpParam2) {
		int nSettingRet = 0;

		switch (nFactorNum) {
		case 203: {
			if ((null == cpParams) || (1 > cpParams.length)) {
				nSettingRet = 9;
				break;
			}
			// A negative index after conversion is skipped silently and still returns 0.
			int nIndex = getRealIndex(cpParams[1].toInt());

			// Writing an element converts a non-array symbol into an array first.
			makeVarArray();

			if ((true == isVarArray()) && (0 <= nIndex)) {
				toArray().setAtGrow(nIndex, new CVariantX(cpParam2));
			}
			break;
		}
		case 202: {
			makeVarArray();

			// A negative size is ignored.
			int nSize = cpParam2.toInt();
			if ((true == isVarArray()) && (0 <= nSize))
				toArray().setSize(nSize);
			break;
		}
		case 201: {
			nSettingRet = 13;
			break;
		}
		default:
			nSettingRet = 3;
			break;
		}

		return nSettingRet;
	}

	/**
	 * Maps long codes and short aliases to the writer: read-only codes go to set_NULL_EX and
	 * report 3, while 202, 203 and 204 and their aliases 1, 0 and 6 go to set_Property.
	 */
	public int setProperty(int nFactorNum, CVariantX[] cpParams, CVariantX cpParam2)
			throws PQScriptException {
		int nSettingRet = 0;

		switch (nFactorNum) {
		case 201: {
			nSettingRet = set_NULL_EX(Integer.valueOf(nFactorNum), cpParams,
					cpParam2);
			break;
		}
		case 202: {
			nSettingRet = set_Property(Integer.valueOf(nFactorNum), cpParams,
					cpParam2);
			break;
		}
		case 203: {
			nSettingRet = set_Property(Integer.valueOf(nFactorNum), cpParams,
					cpParam2);
			break;
		}
		case 204: {
			nSettingRet = set_Property(Integer.valueOf(nFactorNum), cpParams,
					cpParam2);
			break;
		}
		case 246: {
			nSettingRet = set_NULL_EX(Integer.valueOf(nFactorNum), cpParams,
					cpParam2);
			break;
		}
		case 247: {
			nSettingRet = set_NULL_EX(Integer.valueOf(nFactorNum), cpParams,
					cpParam2);
			break;
		}
		case 221: {
			nSettingRet = set_NULL_EX(Integer.valueOf(nFactorNum), cpParams,
					cpParam2);
			break;
		}
		case 5: {
			nSettingRet = set_NULL_EX(201, cpParams, cpParam2);
			break;
		}
		case 7: {
			nSettingRet = set_NULL_EX(221, cpParams, cpParam2);
			break;
		}
		case 1: {
			nSettingRet = set_Property(202, cpParams, cpParam2);
			break;
		}
		case 0: {
			nSettingRet = set_Property(203, cpParams, cpParam2);
			break;
		}
		case 6: {
			nSettingRet = set_Property(204, cpParams, cpParam2);
			break;
		}
		case 23: {
			nSettingRet = set_NULL_EX(246, cpParams, cpParam2);
			break;
		}
		case 24: {
			nSettingRet = set_NULL_EX(247, cpParams, cpParam2);
			break;
		}
		default:
			nSettingRet = 3;
			break;
		}

		return nSettingRet;
	}

	/**
	 * Type 5 and an invalid server throw inside the try; the exception is printed and not
	 * rethrown, so the caller only sees 3. Unlike the getProperty overload, the local path passes
	 * cpParams through.
	 */
	public int setProperty(int nFactorNum, int nMethod, CVariantX[] cpParams,
			CVariantX cpParam2, boolean bOneBase) throws PQScriptException {
		if ((-1 == nMethod) || (null == cpParam2)) {
			return 3;
		}
		m_bOneBase = bOneBase;
		int nActRet = 3;

		try {
			String sErrMsg = "Csymbol setProperty _|" + nFactorNum + "_"
					+ nMethod;
			if (5 == getType()) {
				throw PQScriptException
						.create(this,
								new PQExceptionMessage().s_PQScript_FailExecuteScript,
								sErrMsg);
			}

			if (4 == getType()) {
				CExeServer pServer = (CExeServer) this.toExeServer();
				if ((null == pServer) || (false == pServer.isValidServer())) {
					throw PQScriptException
							.create(this,
									new PQExceptionMessage().s_PQScript_FailExecuteScript,
									sErrMsg);
				}
				if (pServer.getClass() == CFormServer.class) {
					nActRet = ((CFormServer) pServer).setProperty(nFactorNum,
							nMethod, cpParams, cpParam2);
				} else {
					nActRet = pServer.setProperty(nMethod, cpParams, cpParam2);
				}
			} else {
				nActRet = setProperty(nMethod, cpParams, cpParam2);
			}
		} catch (PQScriptException e) {
			e.printStackTrace();
		}
		return nActRet;
	}

	public int setProperty(String nFactorText, int nIndex, CVariantX[] cpParams,
			CVariantX cpParam2) throws PQScriptException {
		// Because -1 is replaced by 0, the check below can only return 3 for a null cpParam2.
		if (-1 == nIndex) {
			nIndex = 0;
		}

		if ((-1 == nIndex) || (null == cpParam2)) {
			return 3;
		}
		try {
			String sErrMsg = "Csymbol setProperty _|" + nFactorText + "_"
					+ nIndex;

			// Like the named getProperty, this works only through a valid server of a type-4
			// symbol and rethrows after printing.
			if ((4 != getType()) || (null == this.toExeServer())) {
				throw PQScriptException
						.create(this,
								new PQExceptionMessage().s_PQScript_FailExecuteScript,
								sErrMsg);
			}

			CExeServer pServer = (CExeServer) this.toExeServer();
			if ((null == pServer) || (false == pServer.isValidServer())) {
				throw PQScriptException
						.create(this,
								new PQExceptionMessage().s_PQScript_FailExecuteScript,
								sErrMsg);
			}
			return pServer.setProperty(nFactorText, nIndex, cpParams, cpParam2);
		} catch (PQScriptException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * A non-negative mode is the start offset for indexOf. A found position is converted with
	 * getRealReturnIndex, while -1 is returned unchanged.
	 */
	protected int findStringW(String sExpr, String sSubText, int nMode) {
		int nPos = 0;

		// a negative mode searches backwards from the end
		if (nMode >= 0) {
			nPos = sExpr.indexOf(sSubText, nMode);
			if (-1 != nPos) {
				nPos = getRealReturnIndex(nPos);
			}
		} else {
			nPos = sExpr.lastIndexOf(sSubText);
			if (-1 != nPos) {
				nPos = getRealReturnIndex(nPos);
			}
		}
		return nPos;
	}

	/**
	 * With the flag set, a zero-based 0 becomes 1 and 4 becomes 5; negatives stay as they are so
	 * -1 still means not found.
	 */
	protected int getRealReturnIndex(int nFindPos) {
		int nRet = nFindPos;
		if ((true == m_bOneBase) && (nRet >= 0)) {
			nRet++;
		}
		return nRet;
	}

	/**
	 * Produces a decimal string with nProcPeriod places. nEndPos is the cut point measured on the
	 * original text: "12.345" with 2 places has its period at 2 and nEndPos 5. Mode 1086 on a
	 * value with a period adds half a unit of the last kept place (0.005 for two places) with the
	 * value's sign, converts back to text and cuts there.
	 */
	protected String reCalcProcessPeriod(String sOriginNo, int nProcPeriod,
			int nTruncPeriod) {
		String sRetStr = sOriginNo;

		int nPeriodPos = sOriginNo.indexOf('.');
		int nRetPeriodPos = nPeriodPos + 1;
		int nEndPos = nRetPeriodPos + nProcPeriod;
		double nVal;
		if ((1086 == nTruncPeriod) && (-1 < nPeriodPos)) {
			nVal = TypeX.toDouble(sOriginNo);
			sRetStr = TypeX.toString(0.0 <= nVal ? nVal + 1.0 / Math.pow(10.0,
					(nProcPeriod + 1) * 1.0) * 5.0 * 1.0 : nVal + 1.0 / Math
					.pow(10.0, (nProcPeriod + 1) * 1.0) * 5.0 * -1.0);
			nPeriodPos = sRetStr.indexOf('.');
			if (nEndPos < sRetStr.length() && -1 < nPeriodPos) {
				sRetStr = sRetStr.substring(0, nEndPos);
				if (sRetStr.endsWith(".")) {
					sRetStr = sRetStr.replace(".", "");
				}
			}

		} else if ((0 != sOriginNo.length()) && (0 <= sOriginNo.indexOf('.'))) {
			// Other modes on text with a period: shorter fractions are padded, "3.1" with 3 places
			// giving "3.100"; longer ones are cut, and 1088 returns the cut text, so "3.14159"
			// with 2 places gives "3.14".
			String sAfterPeriod = sOriginNo.substring(nRetPeriodPos);

			if (nProcPeriod == sAfterPeriod.length())
				return sRetStr;
			if (nProcPeriod > sAfterPeriod.length()) {
				for (int i = 0; i < nProcPeriod - sAfterPeriod.length(); i++) {
					sRetStr += "0";
				}
			} else {
				sRetStr = sOriginNo.substring(0, nEndPos);

				if (1088 == nTruncPeriod) {
					return sRetStr;
				}

				int nTruncInt = 0;

				// The first dropped digit; with 2 places on "3.14159" it is 1.
				if ((null != sAfterPeriod.substring(nProcPeriod, nProcPeriod + 1))
						&& (0 < sAfterPeriod
								.substring(nProcPeriod, nProcPeriod + 1)
								.length())) {
					nTruncInt = Integer.parseInt(sAfterPeriod.substring(
							nProcPeriod, nProcPeriod + 1));
				}

				// Mode 1087 rounds up whenever any dropped digit is nonzero: "3.14159" with 2
				// places gives "3.15" because "159" is not all zeros.
				if (((1086 == nTruncPeriod) && (5 <= nTruncInt))
						|| ((1087 == nTruncPeriod) && !sAfterPeriod.substring(nProcPeriod).matches("0*"))) {
					// One unit of the last kept place is added away from zero, and a 9 carries into
					// the digits before it, so "1.95" rounded up at one place gives "2.0".
					if (0 != nProcPeriod) {
						BigDecimal objUnit = BigDecimal.ONE.movePointLeft(nProcPeriod);
						sRetStr = new BigDecimal(sRetStr).add(sRetStr.startsWith("-") ? objUnit.negate() : objUnit).toPlainString();
					} else {
						// With zero places the integer part is moved one away from zero instead. For
						// example "4.7" gives "5" and "-4.7" gives "-5".
						int nCurrValue = Integer.parseInt(sRetStr.substring(0,
								nPeriodPos));
						nCurrValue += sRetStr.startsWith("-") ? -1 : 1;
						sRetStr = String.valueOf(nCurrValue);
					}
				} else if ((0 == nProcPeriod)
						&& (-1 != sRetStr.indexOf(".")))
					sRetStr = sRetStr.replace(".", "");
			}
		} else {
			// Text with no period, or empty text, gets a period and nProcPeriod zeros: "7" with 2
			// places gives "7.00", and empty text starts from "0".
			if (0 < sOriginNo.length()) {
				sRetStr = sOriginNo;
			} else {
				sRetStr = "0";
			}
			sRetStr = sRetStr + ".";

			for (int j = 0; j < nProcPeriod; j++)
				sRetStr = sRetStr + "0";
		}
		return sRetStr;
	}

	/**
	 * Returns "" for null or empty text or a start past the end. A negative start with the -100
	 * sentinel returns the whole text; otherwise it takes the last nCount characters, so "abcdef"
	 * with start -1 and count 2 gives "ef". A non-negative start with a negative count runs to the
	 * end.
	 */
	protected String subStringW(String sExpr, int nBasePart, int nCount) {
		String sRetStr = "";

		if ((null == sExpr) || (0 == sExpr.length())
				|| (nBasePart > sExpr.length())) {
			return sRetStr;
		}
		int nBase = nBasePart;
		// a negative start takes nCount characters from the end
		if (nBasePart < 0) {
			if (-100 == nCount) {
				return sExpr;
			}
			nBase = sExpr.length() - nCount;
		} else if (nCount < 0) {
			sRetStr = sExpr.substring(nBase);
			return sRetStr;
		}

		int nEnd = nBase + nCount;

		// Covers ends at or past the length: "abcdef" with start 4 and count 5 gives "ef". A
		// negative start always lands here because its base plus count equals the length.
		if (nEnd >= sExpr.length()) {
			sRetStr = sExpr.substring(nBase);
			return sRetStr;
		}
		if (nBase < 0) return sExpr;
		sRetStr = sExpr.substring(nBase, nEnd);

		return sRetStr;
	}
}
