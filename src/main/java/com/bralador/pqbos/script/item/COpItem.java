/*
 * Applies a script operator, chosen by the item's symbol id, to operand symbols and returns the
 * outcome in a fresh temp symbol. An operand of type 0 skips the real operation: comparisons and
 * logic give 0, while arithmetic and concatenation pass the other operand through. Both operands
 * are released after evaluation, so evaluate takes ownership of them.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.script.symbol.CTempSymbol;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

public class COpItem extends CExprItem implements ISerializeX {

private final int s_PLUS            = 0; //+
private final int s_MINUS           = 1; //-
private final int s_MULTIPLY        = 2; //*
private final int s_DIVISION        = 3; ///
private final int s_MODULUS         = 4; //%
private final int s_CONCAT          = 5; //&
private final int s_EQUAL           = 6; //=
private final int s_LESS_THAN       = 7; //<
private final int s_GREATER_THAN    = 8; //>
private final int s_LESS_EQUAL      = 9; //<=
private final int s_GREATER_EQUAL   = 10; //>=
private final int s_NOT_EQUAL       = 11; //<>
private final int s_AND             = 12; //And
private final int s_OR              = 13; //Or
private final int s_NEGATE          = 14 ; //Not

public COpItem() {
    super();
}
public void serialize(CArchiveX ar) throws PQSerializeException {
    super.serialize(ar);
}
/**
 * Ids from s_NEGATE (14) upward count as unary, and 0 to 13 are binary.
 */
public boolean isUnary() {
    // negative
	return s_NEGATE <= getSymbolId();
}
/**
 * pRight may be null for the unary case. An operator id outside 0 to 14 with defined operands
 * leaves the result temp unchanged.
 */
public CSymbol evaluate(CSymbol pLeft, CSymbol pRight) {
	if(pLeft == null) {
        return null;
    }

    CTempSymbol        pResult;
    int                 nKind;

    pResult = (CTempSymbol)getTempSymbol();
    if(pResult == null) {
        return null;
    }

    nKind = getSymbolId();

    // type 0: value not defined
    if(pLeft.getType() != 0 && (pRight == null || pRight.getType() != 0)) {
        switch(nKind) {
        case s_PLUS:
            pResult.plus(pLeft, pRight);
            break;
        case s_MINUS:
            pResult.minus(pLeft, pRight);
            break;
        case s_MULTIPLY:
            pResult.multiply(pLeft, pRight);
            break;
        case s_DIVISION:
            pResult.division(pLeft, pRight);
            break;
        case s_MODULUS:
            pResult.modulus(pLeft, pRight);
            break;

        case s_CONCAT:
            pResult.concat(pLeft, pRight);
            break;

        case s_EQUAL:
            pResult.equal(pLeft, pRight);
            break;
        case s_LESS_THAN:
            pResult.lessThan(pLeft, pRight);
            break;
        case s_GREATER_THAN:
            pResult.greaterThan(pLeft, pRight);
            break;
        case s_LESS_EQUAL:
            pResult.lessEqual(pLeft, pRight);
            break;
        case s_GREATER_EQUAL:
            pResult.greaterEqual(pLeft, pRight);
            break;
        case s_NOT_EQUAL:
            pResult.notEqual(pLeft, pRight);
            break;

        case s_AND:
            pResult.and(pLeft, pRight);
            break;
        case s_OR:
            pResult.or(pLeft, pRight);
            break;

        case s_NEGATE:
            pResult.negate(pLeft);
            break;
        }
    } else {
        // Example: an undefined operand in a < b or a And b yields 0.
        if(s_EQUAL == nKind ||
           s_LESS_THAN == nKind ||
           s_GREATER_THAN == nKind ||
           s_LESS_EQUAL == nKind ||
           s_GREATER_EQUAL == nKind ||
           s_NOT_EQUAL == nKind ||
           s_AND == nKind ||
           s_OR == nKind) {
       	pResult.setValue(0);
        } else {
        	// Example: undefined + 5 yields a copy of 5, and 5 & undefined yields 5.
        	if(pLeft.getType() == 0) {
        		pResult.copy(pRight);
        	} else {
        		if(pRight != null && pRight.getType() == 0) {
            		pResult.copy(pLeft);
        		}
            }
        }
    }

    // 사용되지 않는 임시 변수를 헤제한다.
    releaseTempSymbol(pLeft);
    releaseTempSymbol(pRight);

	return pResult;
}
/**
 * Needs no setup, so it succeeds without calling the base initialize.
 */
public boolean initialize(CObjectX pOwnerExeEx) {
    return true;
}
}
