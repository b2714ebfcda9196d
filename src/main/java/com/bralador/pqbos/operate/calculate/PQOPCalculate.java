/*
 * Evaluates a formula held as a postfix list of tokens against the values in a LightJDoc,
 * returning the result as a string, or null when a referenced variable names no atom. execute
 * works on fresh Token copies and runs three passes in order: replaceRealAddress cuts dotted
 * references down to their atom name, replaceRealValue swaps each kind-50 reference for its value
 * in the given row, and evaluate reduces the list with an operand stack. Operand tokens are
 * pushed, while arithmetic and comparison operators pop one or two operands and push a string
 * result; IF pops three. Grid aggregates and the date, time, distance and rounding functions
 * return at once, and the last four read their arguments from the front of the token list rather
 * than the stack. The only state kept between calls is the document given to the constructor.
 */
package com.bralador.pqbos.operate.calculate;

import android.location.Location;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Stack;


public class PQOPCalculate {

    /**
     * Document whose atoms are looked up by variable name when references are rewritten, filled
     * with values and aggregated over grid rows.
     */
    private LightJDoc m_objDoc;

    public PQOPCalculate(LightJDoc doc) {
        m_objDoc = doc;
    }

    /**
     * Returns null only when replaceRealValue meets a reference whose atom is missing; otherwise
     * it returns whatever evaluate leaves, which may be empty. rowIndex picks the row read from an
     * atom's scroll data, and a negative index makes references fall back to the atom's own value.
     */
    public String execute(CObArray srcList, int rowIndex) {
        ArrayList<Token> convertedTokenList = new ArrayList<>();

        // Both later passes call setTokenString on the tokens, so building new Token objects
        // leaves the caller's list as it was; copying halts at the first null entry.
        copyToken(convertedTokenList, srcList);

        replaceRealAddress(convertedTokenList);

        // A false result means a reference named no atom, and the formula is then abandoned.
        if (false == replaceRealValue(convertedTokenList, rowIndex))
            return null;

        return evaluate(convertedTokenList);
    }

    /**
     * Shortens each kind-50 token from grid.field to grid when the document knows an atom named
     * grid; names the document does not know keep their full dotted text. A token containing ':'
     * that is directly followed by a kind-200 AVERAGE, SUM, MAX or MIN token is skipped together
     * with that function token, so this pass leaves the pair unchanged. The loop stops at the
     * first null token.
     */
    public void replaceRealAddress(ArrayList<Token> tokenList) {
        Token token;
        Token opToken;

        String sToken = "";
        String sOperator = "";
        int nToken = 0;
        int nOpToken = 0;
        String sField = "";

        int nCount = tokenList.size();
        for (int i = 0; i < nCount; i++) {
            token = tokenList.get(i);
            if (token == null)
                break;

            sToken = token.getTokenString();
            nToken = token.getTokenKind();

            // a range operand directly followed by an aggregate function is left untouched
            if (isContainColon(sToken)) {
                int nextPointer = i + 1;
                if (nextPointer < nCount) {
                    opToken = tokenList.get(nextPointer);
                    sOperator = opToken.getTokenString();
                    nOpToken = opToken.getTokenKind();
                    if ((200 == nOpToken) &&
                            (sOperator.equals("AVERAGE") ||
                                    sOperator.equals("SUM") ||
                                    sOperator.equals("MAX") ||
                                    sOperator.equals("MIN"))) {
                        // Moving i onto the function token lets the loop's i++ step past both
                        // tokens.
                        i = nextPointer;
                        continue;
                    }
                }
            }

            if ((50) == nToken) {
                // For example, order.qty gives order, and text without a dot is kept whole.
                sField = getGridVarName(sToken);
                if (null != m_objDoc.getAtomByVarName(sField)) {
                    token.setTokenString(sField);
                    tokenList.set(i, token);
                }
            }
        }
    }

    private String concatenate(String srcString1, String srcString2) {
        return srcString1 + srcString2;
    }

    /**
     * Appends a new Token with the same text and kind for each entry of listTokenFrom, stopping at
     * the first null so any later entries are dropped; listTokenTo is not cleared first.
     */
    private void copyToken(ArrayList<Token> listTokenTo, ArrayList<Token> listTokenFrom) {
        String sToken = "";
        int nToken = 0;

        Token token;
        int nCountOfSrcList = listTokenFrom.size();

        for (int i = 0; i < nCountOfSrcList; i++) {
            token = listTokenFrom.get(i);
            if (token == null)
                break;

            sToken = token.getTokenString();
            nToken = token.getTokenKind();

            listTokenTo.add(new Token(sToken, nToken));
        }

        return;
    }

    /**
     * Returns srcString1 divided by srcString2 (left by right), formatted with up to ten decimals
     * and no trailing zeros, e.g. 7 and 2 give 3.5. Empty text or a literal 0 on either side gives
     * 0 without dividing.
     */
    private String divide(String srcString1, String srcString2) {
        if (0 == srcString2.length() || srcString2.equals("0"))
            return "0";

        if (0 == srcString1.length() || srcString1.equals("0"))
            return "0";

        double dDividedBy = TypeX.toDouble(srcString2);
        double dDivisor = TypeX.toDouble(srcString1);

        return MessageFormat.format("{0,number,#.##########}", dDivisor / dDividedBy);
    }

    /**
     * Walks the tokens in postfix order with an operand stack, so each operator pops what earlier
     * tokens pushed: the first pop is the right operand and the second the left. Arithmetic
     * results are pushed as kind 52, comparison results as kind 53 holding TRUE or FALSE, and IF
     * results as kind 51. A null token gives an empty string.
     */
    private String evaluate(ArrayList<Token> tokenList) {
        Stack<Token> operandStack = new Stack<Token>();

        Token token;
        int tokenKind = 0;
        String sToken = "";
        int nCount = tokenList.size();

        String sToken1 = "";
        int nToken1;
        String sToken2 = "";
        int nToken2;
        String sToken3 = "";
        int nToken3;
        Token tempToken = null;

        for (int i = 0; i < nCount; i++) {
            token = tokenList.get(i);
            if (null == token)
                return "";

            tokenKind = token.getTokenKind();
            sToken = token.getTokenString();

            // Operator and function tokens carry a generic kind, so their text, read by
            // Token.getTokenType, decides which case below handles them.
            if ((100) == tokenKind || (200) == tokenKind)
                tokenKind = Token.getTokenType(sToken);

            switch (tokenKind) {
                // Aggregate over a grid column: the popped reference is split at its first dot
                // into grid name and column, and funcToScroll's answer ends evaluation at once, so
                // any tokens after it are ignored. Kind 2 takes the mean and kind 15 the minimum.
                case (2):
                case (15):
                {
                    tempToken = operandStack.pop();
                    String sVarName = tempToken.getTokenString();
                    int nVarName = tempToken.getTokenKind();
                    String sFunctionType = getGridVarName(sVarName);
                    String sSubField = getSubVarName(sVarName);
                    return funcToScroll(sFunctionType, sSubField, tokenKind);
                }
                // Kind 14 takes the maximum and kind 41 the total, split and returned the same way
                // as the aggregates above.
                case (14):
                case (41):
                {
                    tempToken = operandStack.pop();
                    String sVarName = tempToken.getTokenString();
                    int nVarName = tempToken.getTokenKind();

                    String sFunctionType = getGridVarName(sVarName);
                    String sSubField = getSubVarName(sVarName);

                    return funcToScroll(sFunctionType, sSubField, tokenKind);
                }

                // Arithmetic as mapped in funcToArithmetic: 44 joins text, 20 adds, 16 subtracts,
                // 17 multiplies, 6 divides, 34 yields the left operand, and 49 is unary minus,
                // which pops one operand. On an empty stack the operator is skipped and nothing is
                // pushed.
                case (44):
                case (6):
                case (20):
                case (16):
                case (17):
                case (34):
                case (49):
                {
                    if (operandStack.isEmpty() == false)
                    {
                        tempToken = operandStack.pop();
                        sToken1 = tempToken.getTokenString();

                        // For unary minus sToken2 keeps whatever an earlier operator left in it,
                        // but funcToArithmetic does not read it for kind 49.
                        if ((49) != tokenKind) {
                            tempToken = operandStack.pop();
                            sToken2 = tempToken.getTokenString();
                        }

                        sToken3 = funcToArithmetic(sToken1, sToken2, tokenKind);

                        // Kind 52 marks the result as numeric, which the equality tests in
                        // funcToRelation use to compare by number.
                        operandStack.push(new Token(sToken3, (50 + 2)));
                    }
                }
                break;

                // Comparisons: the right operand and its kind are popped first, then the left, and
                // funcToRelation's answer is pushed as text. Kinds 13, 12, 9 and 8 test left <
                // right, <=, > and >=; 7 and 18 test equality and inequality; 1 and 19 combine two
                // earlier comparison results.
                case (13):
                case (19):
                case (12):
                case (9):
                case (18):
                case (8):
                case (7):
                case (1):
                {
                    tempToken = operandStack.pop();
                    sToken1 = tempToken.getTokenString();
                    nToken1 = tempToken.getTokenKind();

                    tempToken = operandStack.pop();
                    sToken2 = tempToken.getTokenString();
                    nToken2 = tempToken.getTokenKind();

                    sToken3 = "TRUE";

                    if (false == funcToRelation(sToken1, nToken1, sToken2, nToken2, tokenKind)) {
                        sToken3 = "FALSE";
                    }

                    // Kind 53 is required of both operands by the kind-1 and kind-19 tests.
                    operandStack.push(new Token(sToken3, (50 + 3)));
                }
                break;

                // Day count between two yyyyMMdd dates taken from the first two tokens of the
                // list, not from the stack, so those arguments must lead the token list; the
                // answer ends evaluation.
                case (5):
                {
                    tempToken = null;

                    ArrayList<String> listParameter = new ArrayList<String>();

                    for (int j = 0; j < 2; j++)
                    {
                        tempToken = tokenList.get(j);

                        if (null == tempToken) {
                            return "";
                        }

                        listParameter.add(tempToken.getTokenString());
                    }

                    String dDate1 = listParameter.get(0);
                    String dDate2 = listParameter.get(1);

                    return funcToDateTerm(dDate1, dDate2);
                }
                // Adds days to a date: the first token is the yyyyMMdd date and the second the day
                // count.
                case (4):
                {
                    tempToken = null;

                    ArrayList<String> listParameter = new ArrayList<String>();

                    for (int j = 0; j < 2; j++)
                    {
                        tempToken = tokenList.get(j);

                        if (null == tempToken) {
                            return "";
                        }

                        listParameter.add(tempToken.getTokenString());
                    }

                    String dDate = listParameter.get(0);
                    String dDays = listParameter.get(1);

                    return funcToDateAmount(dDate, dDays);
                }
                // Time sum or difference: the first three tokens are the operation, the end time
                // and the start time, in that order.
                case (55):
                {

                    ArrayList<String> listParameter = new ArrayList<String>();

                    for (int j = 0; j < 3; j++)
                    {
                        tempToken = tokenList.get(j);

                        if (null == tempToken) {
                            return "";
                        }

                        listParameter.add(tempToken.getTokenString());
                    }

                    String dType = listParameter.get(0);
                    String dDate2 = listParameter.get(1);
                    String dDate1 = listParameter.get(2);

                    return funcTimeTerm(dType, dDate2, dDate1);
                }

                // Distance in whole metres between two points whose text is comma-separated with
                // longitude first and latitude second; each needs at least three comma parts,
                // otherwise the result is empty. Location.distanceTo gives metres as a float,
                // which Math.round turns into an int.
                case (54):
                {
                    if (2 > tokenList.size())
                    {
                        return "";
                    }

                    tempToken = null;

                    String sLoc1 = tokenList.get(0).getTokenString();
                    String sLoc2 = tokenList.get(1).getTokenString();

                    String[] nLoc1 = sLoc1.split(",");
                    String[] nLoc2 = sLoc2.split(",");


                    if (2 >= nLoc1.length || 2 >= nLoc2.length)
                    {
                        return "";
                    }

                    Location location1 = new Location("");
                    location1.setLongitude(TypeX.toDouble(nLoc1[0]));
                    location1.setLatitude(TypeX.toDouble(nLoc1[1]));

                    Location location2 = new Location("");
                    location2.setLongitude(TypeX.toDouble(nLoc2[0]));
                    location2.setLatitude(TypeX.toDouble(nLoc2[1]));

                    int distance = Math.round(location1.distanceTo(location2));

                    return String.valueOf(distance);
                }

                // Rounding: four leading tokens are read, and the first three give the value, the
                // digit position and the mode letter for funcToRound; a null among them gives an
                // empty result.
                case (23):
                {
                    tempToken = null;

                    ArrayList<String> listParameter = new ArrayList<String>();

                    for (int j = 0; j < 4; j++)
                    {
                        tempToken = tokenList.get(j);

                        if (null == tempToken) {
                            return "";
                        }

                        listParameter.add(tempToken.getTokenString());
                    }

                    String sValue = listParameter.get(0);
                    String sDigitPosition = listParameter.get(1);
                    String sState = listParameter.get(2);

                    return funcToRound(sValue, sDigitPosition, sState);
                }
                // Kinds 42 and 40 pass over without touching the stack.
                case (42):
                    break;

                case (40):
                    break;

                case (10):
                {
                    // IF(condition, valueWhenTrue, valueWhenFalse)
                    tempToken = operandStack.pop();
                    sToken1 = tempToken.getTokenString();

                    tempToken = operandStack.pop();
                    sToken2 = tempToken.getTokenString();

                    tempToken = operandStack.pop();
                    sToken3 = tempToken.getTokenString();
                    nToken3 = tempToken.getTokenKind();

                    Token resultToken = null;
                    // The false value was popped first, then the true value, then the condition.
                    // Any condition other than TRUE selects the false value.
                    if (sToken3.equals("TRUE")) {
                        // The true value was the middle of the three pops; both branches are
                        // pushed as kind 51.
                        resultToken = new Token(sToken2, (50 + 1));
                    } else {
                        resultToken = new Token(sToken1, (50 + 1));
                    }

                    operandStack.push(resultToken);
                }
                break;

                // Operand kinds, including values filled in by replaceRealValue and earlier
                // results, are pushed with their kind intact because funcToRelation reads it
                // later.
                case (50):
                case (50 + 1):
                case (50 + 2): {
                    operandStack.push(new Token(sToken, tokenKind));
                }
                break;

                default:
            }
        }

        // The stack top is the formula's value; any operands left below it are discarded.
        String result = "";
        if (!operandStack.empty()) {
            result = operandStack.pop().getTokenString();
        } else {
            // With nothing left on the stack, the last right operand popped by an operator is
            // returned, or an empty string when no operator popped one.
            result = sToken1;
        }

        return result;
    }

    /**
     * value is the right (top) operand and value1 the left one, so each helper is given the left
     * operand first; an unknown kind yields an empty string.
     */
    private String funcToArithmetic(String value, String value1, int op) {
        String returnValue = "";
        switch (op) {
            case (44):
                returnValue = concatenate(value1, value);
                break;

            case (16):
                returnValue = minus(value1, value);
                break;

            case (17):
                returnValue = multiply(value1, value);
                break;

            case (6):
                returnValue = divide(value1, value);
                break;

            case (20):
                returnValue = plus(value1, value);
                break;

            case (34):
                returnValue = assign(value1, value);
                break;

            case (49):
                returnValue = uminus(value);
                break;
            default:
                break;
        }

        return returnValue;
    }

    /**
     * Parses sDate as yyyyMMdd and sDays as a whole number, which may be negative, and lets
     * Calendar roll the day over month and year ends; the result is written as the year, a
     * two-digit month and a two-digit day. Empty input or a date not eight characters long is
     * returned unchanged, while digits that fail to parse give an empty string.
     */
    private String funcToDateAmount(String sDate, String sDays) {
        Calendar calendar = Calendar.getInstance();

        if (sDate == null || sDate.length() == 0 || sDays == null || sDays.length() == 0) {
            return sDate;
        }

        if (8 == sDate.length()) {
            int nYear, nMonth, nDay, nDays;
            try {
                nYear = Integer.parseInt(sDate.substring(0, 4));
                nMonth = Integer.parseInt(sDate.substring(4, 6));
                nDay = Integer.parseInt(sDate.substring(6, 8));
                nDays = Integer.parseInt(sDays);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return "";
            }

            // Calendar months start at 0, hence the minus one; the time of day stays at the
            // current time, which the output ignores.
            calendar.set(nYear, nMonth - 1, nDay);

            calendar.add(Calendar.DAY_OF_MONTH, nDays);

            StringBuffer strDateCalculated = new StringBuffer(10);

            strDateCalculated.append(String.valueOf(calendar.get(Calendar.YEAR)));

            int nMonthOfCalendar = calendar.get(Calendar.MONTH) + 1;
            if (10 > nMonthOfCalendar) {
                strDateCalculated.append("0");
            }

            strDateCalculated.append(String.valueOf(nMonthOfCalendar));

            int nDayOfCalendar = calendar.get(Calendar.DAY_OF_MONTH);
            if (10 > nDayOfCalendar) {
                strDateCalculated.append("0");
            }

            strDateCalculated.append(String.valueOf(nDayOfCalendar));
            return strDateCalculated.toString();
        }

        return sDate;
    }

    /**
     * Returns the number of days between two yyyyMMdd dates as a non-negative count, so argument
     * order does not matter. An empty date, one not eight characters long, or one that fails to
     * parse gives an empty string.
     */
    private String funcToDateTerm(String sDate1, String sDate2) {
        long nDateDifferValue = 0;
        // 86,400,000 milliseconds per day, which fits in an int before widening to long.
        long nDayPerMillisecond = 24 * 60 * 60 * 1000;
        long nBeginDay, nTailDay;

        Calendar calBegin;
        Calendar calTail;


        if (sDate1 == null || sDate2 == null || sDate1.length() == 0 || sDate2.length() == 0) {
            return "";
        }

        if (8 == sDate1.length() && 8 == sDate2.length()) {
            calBegin = Calendar.getInstance();
            calTail = Calendar.getInstance();

            int nBeginYear, nBeginMonth, nBeginDate, nTailYear, nTailMonth, nTailDate;
            try {
                nBeginYear = Integer.parseInt(sDate1.substring(0, 4));
                nBeginMonth = Integer.parseInt(sDate1.substring(4, 6));
                nBeginDate = Integer.parseInt(sDate1.substring(6, 8));

                nTailYear = Integer.parseInt(sDate2.substring(0, 4));
                nTailMonth = Integer.parseInt(sDate2.substring(4, 6));
                nTailDate = Integer.parseInt(sDate2.substring(6, 8));


                calBegin.set(nBeginYear, nBeginMonth - 1, nBeginDate);
                calTail.set(nTailYear, nTailMonth - 1, nTailDate);

            } catch (NumberFormatException e) {
                e.printStackTrace();
                return "";
            }

            nBeginDay = calTail.getTime().getTime();
            nTailDay = calBegin.getTime().getTime();

            // Rounding the millisecond gap to days absorbs the small difference between the two
            // getInstance times and a daylight-saving hour, e.g. a 47-hour gap still counts as 2
            // days.
            nDateDifferValue = Math.abs(Math.round((double) (nTailDay - nBeginDay) / nDayPerMillisecond));
            return String.valueOf(nDateDifferValue);
        }

        return "";
    }

    /**
     * Times are HHmmss integers, e.g. 13000 splits into 1 h 30 min 0 s = 5400 s. "+" adds the two,
     * "-" gives the time between start and end, whichever is later, and any other type gives 000000.
     */
    private String funcTimeTerm(String type, String endTime, String startTime) {
        int nStartTime = TypeX.toInt(startTime);
        int nEndTime = TypeX.toInt(endTime);
        int nReturnValue = 0;

        // Digits are split by position, so minute or second fields of 60 or more are taken as
        // given, e.g. 7000 is read as 70 minutes.
        int startHour = nStartTime / 10000;
        int startMinute = (nStartTime % 10000) / 100;
        int startSeconds = nStartTime % 100;

        int endHour = nEndTime / 10000;
        int endMinute = (nEndTime % 10000) / 100;
        int endSeconds = nEndTime % 100;

        int nStartSeconds = startSeconds + (startMinute * 60) + (startHour * 60 * 60);
        int nEndSeconds = endSeconds + (endMinute * 60) + (endHour * 60 * 60);

        if (type.equals("+")) {
            nReturnValue = nStartSeconds + nEndSeconds;
        } else if (type.equals("-")) {
            nReturnValue = Math.abs(nStartSeconds - nEndSeconds);
        }

        // Total seconds are split back into hours, minutes and seconds with no wrap at 24 hours,
        // e.g. 013000 plus 010000 is 9000 s, written 023000.
        int nMinute = nReturnValue / 60;
        int nHour = nMinute / 60;

        nMinute = nMinute % 60;
        nReturnValue = nReturnValue % 60;

        return String.format("%1$02d%2$02d%3$02d", nHour, nMinute, nReturnValue);
    }

    private boolean funcToRelation(String value, int tValue, String value1, int tValue1, int op) {
        boolean b = false;
        double nValue = TypeX.toDouble(value);
        String sValue = "";
        double nValue1 = TypeX.toDouble(value1);
        String sValue1 = "";

        switch (op) {
            case (7):
                // Two kind-50 operands are promoted to numeric when Token.getTokenType classifies
                // their text as kind 52, so numeric values compare as numbers; otherwise two texts
                // such as abc and ABC match ignoring case.
                if ((50) == tValue && (50) == tValue1) {

                    sValue = value;
                    sValue1 = value1;
                    if ((52) == Token.getTokenType(sValue)) {
                        tValue = (52);
                    }
                    if ((52) == Token.getTokenType(sValue1)) {
                        tValue1 = (52);
                    }
                }

                if ((52) == tValue || (52) == tValue1) {
                    if (nValue == nValue1) {
                        b = true;
                    }
                    break;
                } else {
                    if (value.equalsIgnoreCase(value1)) {
                        b = true;
                    }
                    break;
                }
            case (1):
                // True only when both operands carry kind 53 and both texts classify as token type
                // 35.
                if (((53) == tValue) && ((53) == tValue1) &&
                        ((35) == Token.getTokenType(value)) && ((35) == Token.getTokenType(value1))) {
                    b = true;
                }
                break;

            case (12):
                if (nValue1 <= nValue) {
                    b = true;
                }
                break;

            case (9):
                if (nValue1 > nValue) {
                    b = true;
                }
                break;
            case (8):
                if (nValue1 >= nValue) {
                    b = true;
                }
                break;
            case (18):
                // Same promotion as the equality case, with the outcome reversed.
                if ((50) == tValue && (50) == tValue1) {
                    sValue = value;
                    sValue1 = value1;

                    if ((52) == Token.getTokenType(sValue)) {
                        tValue = (52);
                    }
                    if ((52) == Token.getTokenType(sValue1)) {
                        tValue1 = (52);
                    }
                }
                if (((52) == tValue) || ((52) == tValue1)) {
                    if (nValue != nValue1) {
                        b = true;
                    }
                    break;
                } else {
                    if (false == value.equalsIgnoreCase(value1)) {
                        b = true;
                    }
                    break;
                }

            case (19):
                // True when both operands carry kind 53 and at least one text classifies as token
                // type 35.
                if (((53) == tValue) && ((53) == tValue1) &&
                        (((35) == Token.getTokenType(value)) || ((35) == Token.getTokenType(value1)))) {
                    b = true;
                }
                break;

            case (13):
                if (nValue1 < nValue) {
                    b = true;
                }
                break;
            default:
                break;
        }

        return b;
    }

    /**
     * Rounds sValue at nDigitPosition by the first letter of sState: r or R to nearest, u or U up,
     * d or D down, any other letter giving 0. A positive position works on the integer part, e.g.
     * 1234.5 at 2 with r: 1234.5/100 = 12.345, rounded to 12, times 100 is 1200. A negative
     * position keeps decimals, e.g. 1234.5678 at -2: 12345.678 rounds to 12346, giving 1234.6.
     * Position 0, an empty value or unparsable input returns sValue unchanged.
     */
    private String funcToRound(String sValue, String sDigitPosition, String sState) {

        double dValue = 0;
        int nDigitPosition = 0;

        try {
            if (sDigitPosition.length() > 0) {
                nDigitPosition = Integer.parseInt(sDigitPosition);
            }

            if (sValue.length() > 0) {
                dValue = Double.parseDouble(sValue);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();

            return sValue;
        }

        do {
            if (StringLib.isEmpty(sValue))
                break;

            if (0 == nDigitPosition)
                break;

            int nPointPos = sValue.lastIndexOf(".");

            if (nDigitPosition > 0) {
                String sValueReduct = sValue;

                if (-1 < nPointPos)
                {
                    sValueReduct = sValueReduct.substring(0, nPointPos);
                }

                // A position beyond the count of integer digits, e.g. 5 for 1234.5, returns 0.0
                // directly.
                if (nDigitPosition > sValueReduct.length()) {
                    return "0.0";
                }

                // 10 raised to the position, e.g. 100 for position 2.
                int nRightPlot = 1;
                for (int i = 0; i < nDigitPosition; i++) {
                    nRightPlot *= 10;
                }

                switch (sState.charAt(0)) {
                    case 'r':
                        dValue = (double) Math.round(dValue / (double) nRightPlot) * (double) nRightPlot;
                        break;

                    case 'u':
                        dValue = Math.ceil(dValue / nRightPlot) * (double) nRightPlot;
                        break;

                    case 'd':
                        dValue = Math.floor(dValue / nRightPlot) * (double) nRightPlot;
                        break;

                    case 'R':
                        dValue = (double) Math.round(dValue / (double) nRightPlot) * (double) nRightPlot;
                        break;

                    case 'U':
                        dValue = Math.ceil(dValue / nRightPlot) * (double) nRightPlot;
                        break;

                    case 'D':
                        dValue = Math.floor(dValue / nRightPlot) * (double) nRightPlot;
                        break;

                    default:
                        dValue = 0;
                        break;

                }
            } else {
                if (-1 == sValue.lastIndexOf(".")) {
                    break;
                }
                String sValueReduct = sValue.substring(sValue.lastIndexOf(".") + 1);

                // -1 keeps no decimals, -2 keeps one, and so on.
                nDigitPosition = nDigitPosition * -1 - 1;
                // Asking for as many decimals as the value has, or more, returns it as written,
                // e.g. 3.14 at -3 wants 2 of its 2 decimals.
                if (nDigitPosition >= sValueReduct.length()) {
                    break;
                }
                double nRightPlot = 1;
                for (int i = 0; i < nDigitPosition; i++) {
                    nRightPlot *= 10;
                }

                switch (sState.charAt(0)) {
                    case 'r':
                        dValue = Math.round(dValue * nRightPlot) / nRightPlot;
                        break;

                    case 'd':
                        dValue = Math.floor(dValue * nRightPlot) / nRightPlot;
                        break;

                    case 'u':
                        dValue = Math.ceil(dValue * nRightPlot) / nRightPlot;
                        break;

                    case 'R':
                        dValue = (double) Math.round(dValue * nRightPlot) / nRightPlot;
                        break;

                    case 'D':
                        dValue = Math.floor(dValue * nRightPlot) / nRightPlot;
                        break;

                    case 'U':
                        dValue = Math.ceil(dValue * nRightPlot) / nRightPlot;
                        break;

                    default:
                        dValue = 0;
                        break;

                }
            }

            // one zero per character before the decimal point of the input
            String sPattern = "";
            sPattern += "#.";
            for (int j = 0; j < nPointPos; j++) {
                sPattern += "0";
            }

            // For example, 1234.5678 has its point at index 4, giving #.0000, so 1234.6 prints as
            // 1234.6000; the default locale supplies the decimal separator.
            DecimalFormat form = new DecimalFormat(sPattern);

            return form.format(new Double(dValue).doubleValue());
        } while (false);

        return sValue;
    }

    /**
     * Scans the column subVarName in every data row of the grid atom named gridVarName, skipping
     * empty cells, keeping a running sum, count, maximum and minimum. Rows are scanned only when
     * isBinded reports the atom as bound, and an unknown name gives an empty string. For cells 3,
     * empty and 5, the mean 4, maximum 5 and sum 8 go through StringLib.convertDoubleBigDecimal,
     * while the minimum is String.valueOf(3.0), 3.0. With no filled cells the mean, maximum and
     * minimum are empty.
     */
    private String funcToScroll(String gridVarName, String subVarName, int tToken) {
        Atom atomOccurFind = m_objDoc.getAtomByVarName(gridVarName);
        if (null == atomOccurFind) {
            return "";
        }

        boolean bBindGrid = isBinded(atomOccurFind);
        isGridEx(atomOccurFind);


        double nResultOperation = 0;
        // Sentinels far outside ordinary cell values; a result still equal to its sentinel means
        // no cell was read.
        double dMinNumber = 999999999999999.;
        double dMaxNumber = -999999999999999.;

        String sValueCurrent = "";
        double nDigit;

        int nCount = 0;
        int nValueCount = 0;

        if (bBindGrid) {

            Scrollable scrollAtom = atomOccurFind.getScrollAtom();
            nCount = scrollAtom.getDataRowCount();

            for (int i = 0; i < nCount; i++) {
                sValueCurrent = scrollAtom.getValue(i, subVarName);
                if (StringLib.isEmpty(sValueCurrent)) {
                    continue;
                }

                nDigit = TypeX.toDouble(sValueCurrent);
                nResultOperation += nDigit;
                nValueCount++;

                // Written as negated comparisons so the first value read replaces the sentinel
                // even when it equals it.
                if (!(dMaxNumber > nDigit)) {
                    dMaxNumber = nDigit;
                }
                if (!(dMinNumber < nDigit)) {
                    dMinNumber = nDigit;
                }
            }
        }

        String sResult = "";

        switch (tToken) {
            case (2):
                if (0 != nValueCount) {
                    sResult = StringLib.convertDoubleBigDecimal(nResultOperation / (double) nValueCount);
                }
                break;

            case (14):
            {
                if (-999999999999999. < dMaxNumber) {
                    sResult = StringLib.convertDoubleBigDecimal(dMaxNumber);
                }
            }
            break;

            case (15):
            {
                if (999999999999999. > dMinNumber) {
                    sResult = String.valueOf(dMinNumber);
                }
            }
            break;

            case (41): {
                sResult = StringLib.convertDoubleBigDecimal(nResultOperation);

            }
            break;

            default:
                break;
        }

        return sResult;
    }

    /**
     * Text before the first dot, or the whole text when there is none, e.g. order.qty gives order.
     */
    private String getGridVarName(String srcTokenString) {
        String sGridVarName = "";
        int nSubPoint = srcTokenString.indexOf(".");
        if (-1 < nSubPoint) {
            sGridVarName = srcTokenString.substring(0, nSubPoint);
        } else {
            sGridVarName = srcTokenString;
        }
        return sGridVarName;
    }

    /**
     * Text after the first dot, or the whole text when there is none, so total serves as both the
     * grid and the column name, and a.b.c gives b.c.
     */
    private String getSubVarName(String src) {
        String sSubVarName = src;
        int nSubPoint = src.indexOf(".");
        if (-1 < nSubPoint) {
            sSubVarName = src.substring(nSubPoint + 1);
        }
        return sSubVarName;
    }

    /**
     * An atom counts as bound when getAtomPatchOccur returns an object other than itself;
     * funcToScroll reads grid rows only in that case.
     */
    private boolean isBinded(Atom objAtom) {
        objAtom.getScrollAtom();
        return (objAtom.getAtomPatchOccur() != objAtom);
    }

    private boolean isContainColon(String objToFind) {
        return (-1 < objToFind.indexOf(":"));
    }

    private String minus(String sValue1, String sValue2) {
        double dValue1 = TypeX.toDouble(sValue2);
        double dValue2 = TypeX.toDouble(sValue1);

        return MessageFormat.format("{0,number,#.##########}", dValue2 - dValue1);
    }

    /**
     * Product of both numbers, formatted like the other arithmetic results with at most ten
     * decimals.
     */
    private String multiply(String sValue1, String sValue2) {
        double dValue1 = TypeX.toDouble(sValue2);
        double dValue2 = TypeX.toDouble(sValue1);

        return MessageFormat.format("{0,number,#.##########}", dValue2 * dValue1);
    }

    /**
     * Adds numerically only when both texts pass isNumber or isFloat, e.g. 2 and 3.5 give 5.5;
     * otherwise the two texts are joined as written.
     */
    private String plus(String sValue1, String sValue2) {

        if ((StringLib.isNumber(sValue1) || StringLib.isFloat(sValue1))
                && (StringLib.isNumber(sValue2) || StringLib.isFloat(sValue2))) {
            double dValue = 0;

            dValue += TypeX.toDouble(sValue1);
            dValue += TypeX.toDouble(sValue2);

            return MessageFormat.format("{0,number,#.##########}", dValue);
        }

        return sValue1 + sValue2;
    }

    /**
     * Replaces the text of each kind-50 token with the value it names, keeping kind 50. Returns
     * false at the first reference whose name before the dot matches no atom, with earlier tokens
     * already replaced. Any token directly followed by a kind-200 AVERAGE, SUM, MAX or MIN is
     * skipped with that function token, so the aggregate still sees a grid reference rather than a
     * value. Processing stops at the first null token.
     */
    private boolean replaceRealValue(ArrayList<Token> srcTokenList, int rowIndex) {
        String sToken = "";
        int nToken = 0;

        Token token, opToken;

        String sOperator = "";
        int nOpToken = 0;

        String sField = "";
        String sSubField = "";
        Atom atomOccurFind = null;
        Scrollable atomScroll = null;

        int nCount = srcTokenList.size();
        for (int i = 0; i < nCount; i++) {
            token = srcTokenList.get(i);
            if (token == null)
                break;

            sToken = token.getTokenString();
            nToken = token.getTokenKind();

            int nextPointer = i + 1;
            if (nextPointer < nCount) {
                opToken = srcTokenList.get(nextPointer);
                sOperator = opToken.getTokenString();
                nOpToken = opToken.getTokenKind();
                if ((200) == nOpToken &&
                        (sOperator.equals("AVERAGE") ||
                                sOperator.equals("SUM") ||
                                sOperator.equals("MAX") ||
                                sOperator.equals("MIN"))) {
                    i = nextPointer;
                    continue;
                }
            }

            if ((50) == nToken) {
                sField = getGridVarName(sToken);
                sSubField = getSubVarName(sToken);

                atomOccurFind = m_objDoc.getAtomByVarName(sField);

                if (atomOccurFind != null) {
                    String sVarValue = "";
                    atomScroll = atomOccurFind.getScrollAtom();

                    // With scroll data and a non-negative row, the value is read from that row in
                    // the column named by the part before the dot; otherwise, unless isGridEx
                    // claims the atom, the atom's own value is used.
                    if ((atomScroll != null) && (rowIndex >= 0)) {
                        sVarValue = atomScroll.getValue(rowIndex, sField);
                    } else if (isGridEx(atomOccurFind)) {
                        sVarValue = "";
                    } else {
                        sVarValue = atomOccurFind.getValue();
                    }

                    token.setTokenString(sVarValue);
                    srcTokenList.set(i, token);
                } else {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Negates the number, e.g. 4 gives -4.
     */
    private String uminus(String srcString) {
        double nValue = TypeX.toDouble(srcString);

        return MessageFormat.format("{0,number,#.##########}", -1 * nValue);
    }

    /**
     * Kind 34 yields the left operand's value as its result.
     */
    private String assign(String value, String dstVarTokenName) {
        return value;
    }


    /**
     * Reports false for any atom.
     */
    private boolean isGridEx(Atom objSearch) {
        return false;
    }
}
