/*
 * Evaluates a script item that reads, writes or invokes a property of the item's bound symbol,
 * addressed by object and property ids loaded from an archive. initialize resolves the extra
 * argument expression ids once. getValueEx evaluates those expressions into a count-prefixed
 * CVariantX array and calls the symbol's action, then exChangeOutputData copies output params back
 * into the argument variables. A temp whose read fails is released here, and a returned temp
 * belongs to the caller.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CExprExe;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CWordArrayX;

public class CObjectItem extends CFuncItem implements ISerializeX {
protected int           m_nObjId = -1;
protected int           m_nPropId = -1;
protected CWordArrayX   m_arArgIdListEx = null;
/**
 * Resolved argument expressions in id order, with unknown ids skipped; the list is built on the
 * first initialize and reused after that.
 */
protected CObArrayX     m_arArgListEx = null;

public CObjectItem() {
    super();

    clearArgIdList();
}
/**
 * Slot 0 must equal the list size, otherwise false is returned. Slot i+1 pairs with expression i,
 * and a param is written back only if it is flagged as output and its expression's first item is a
 * CIDItem bound to a kind-0 symbol. Example: two expressions need an array of length 3 with slot 0
 * = 2.
 */
public boolean exChangeOutputData(CVariantX []pInputParams, CObArrayX pExprExeList) {
    if(pInputParams == null || pExprExeList == null || pExprExeList.getSize() == 0)
        return false;

    if(pInputParams[0].toInt() != pExprExeList.getSize())
        return false;

    for(int i=0; i<pExprExeList.getSize(); i++) {
        if(pInputParams[i+1].isOutputParam()) {
            CExprExe        pExprExe;
            CSymbol         pSymbol;
            CIDItem    pIDItem;

            pExprExe = (CExprExe)pExprExeList.getAt(i);
            if(pExprExe == null) {
                continue;
            }

            pIDItem = (CIDItem)pExprExe.getFirstItem();

            if(pIDItem == null) {
                continue;
            }

            pSymbol = pIDItem.getSymbol();
		    if(pSymbol != null) {
			    if (pSymbol.getSymbolKind() == 0) {
		            pSymbol.setValue(pInputParams[i+1]);
                }
            }
        }
    }
    return true;
}
protected int getObjId()    { return m_nObjId; }
protected int getPropId()   { return m_nPropId; }
/**
 * A non-zero getProperty result means failure: the temp is released and null is returned, which is
 * also the result when there is no symbol or temp.
 */
public CSymbol getValue() throws PQScriptException {
    CSymbol         pSymbol;
    CSymbol         pTempSymbol;
    int                 nRet;

    pSymbol = getSymbol();
    if(pSymbol == null) {
        return null;
    }
    pTempSymbol = getTempSymbol();
    if(pTempSymbol == null) {
        return null;
    }

    nRet = pSymbol.getProperty(m_nObjId, m_nPropId, pTempSymbol, isOneBase());
    if(0 != nRet) {
        releaseTempSymbol(pTempSymbol);
        pTempSymbol = null;
    }

    return pTempSymbol;
}
/**
 * Second step of a chained read: it reads property nPropID of pSymbol with object id -1, or calls
 * it as an action when extra argument ids exist. pSymbol is released once the call returns, before
 * nRet is checked.
 */
public CSymbol getValueEx(CSymbol pSymbol, int nPropID) throws PQScriptException {
    CSymbol         pTempSymbol = null;
    int                 nRet;

    try {
        // The message joins ids as exe_symbol|obj_prop, e.g. 3_7|-1_12.
        String                 szErrorMessage = m_nExeId + "_" + m_nSymbolId + "|" + m_nObjId + "_" + m_nPropId;

        pTempSymbol = getTempSymbol();

        if(pTempSymbol == null) {
            throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, szErrorMessage);
        }

        if(m_arArgIdListEx == null) {
            nRet = pSymbol.getProperty(-1, nPropID, pTempSymbol, isOneBase());
        } else {
            int                 nArgCnt = 0;
            CVariantX[]               pInputParam = null;

            if(m_arArgListEx != null && m_arArgListEx.getSize() > 0) {
                nArgCnt = m_arArgListEx.getSize();
                pInputParam = new CVariantX[nArgCnt + 1];

                makeArgumentListEx(nArgCnt, pInputParam);
            }

            nRet = pSymbol.action(-1, nPropID, pInputParam, pTempSymbol, isOneBase());

            if(pInputParam != null) {
                exChangeOutputData(pInputParam, m_arArgListEx);
            }
        }

        releaseTempSymbol(pSymbol);

        if(0 != nRet) {
            throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, szErrorMessage);
        }
    } catch(PQScriptException ex) {
        releaseTempSymbol(pTempSymbol);
        throw ex;
    }

    return pTempSymbol;
}
/**
 * With no extra ids it succeeds at once. Each id is parsed from its stored text, looked up in the
 * owner (which must be a CExeCore), bound to that owner's block and initialized. The result is
 * true only if at least one expression resolved.
 */
public boolean initialize(CObjectX pOwnerExeEx) throws PQScriptException {
    if(!super.initialize(pOwnerExeEx)) {
        return false;
    }

    boolean                 bRet;

    bRet = false;

    if(m_arArgIdListEx == null || m_arArgIdListEx.getSize() == 0) {
        return true;
    }

    if(m_arArgListEx == null) {
        int                 i, nArgCnt;

        m_arArgListEx = new CObArrayX();

        nArgCnt = m_arArgIdListEx.getSize();
        for(i=0; i<nArgCnt; i++) {
            int                 nExprId;
            CExprExe                pExprExe;
            CExeCore                pOwnerExe;

            nExprId = Integer.parseInt(m_arArgIdListEx.get(i).toString());

            pOwnerExe = (CExeCore)pOwnerExeEx;
            pExprExe = pOwnerExe.queryExprExe(nExprId);
            if(pExprExe != null) {
                pExprExe.setOwnerBlock(pOwnerExe.getOwnerBlock());
                pExprExe.initialize(pOwnerExeEx);

                m_arArgListEx.add(pExprExe);
            }
        }
    }

    if(m_arArgIdListEx.getSize() == 0 || (m_arArgListEx != null && m_arArgListEx.getSize() > 0)) {
        bRet = true;
    }

    return bRet;
}
/**
 * Loads the object id and then the property id right after the base fields. Subclass fields follow
 * these, so this order must match the archive.
 */
public void serialize(CArchiveX ar) throws PQSerializeException {
    super.serialize(ar);
    
    if(!ar.isStored()) {
        m_nObjId = ar.toInt();
        m_nPropId = ar.toInt();
    }
}
/**
 * The setProperty result code is ignored.
 */
public void setValue(CSymbol pSymbol) throws PQScriptException {
    CSymbol         pSymbolRet;

    pSymbolRet = getSymbol();
    if(pSymbolRet == null) {
        return;
    }

    pSymbolRet.setProperty(m_nObjId, m_nPropId, null, pSymbol, isOneBase());
}
/**
 * Slot 0 gets nArgCnt and slot i+1 gets the value of expression i, so pInputParam needs nArgCnt +
 * 1 slots; a null expression leaves its slot null.
 */
private boolean makeArgumentListEx(int nArgCnt, CVariantX[] pInputParam) throws PQScriptException {
    int                i;

    if(m_arArgListEx == null || nArgCnt == 0 || pInputParam == null) {
        return false;
    }

    pInputParam[0] = new CVariantX(nArgCnt);
    for(i=0; i<nArgCnt; i++) {
        CExprExe            pExprExe;
        CSymbol             pArgSymbol;

        pExprExe = (CExprExe)m_arArgListEx.getAt(i);
        if(pExprExe == null) {
            continue;
        }
        pArgSymbol = pExprExe.getResult();
        pInputParam[i+1] = new CVariantX(pArgSymbol); // 입력변수를 cloning 하고 주소값을 가져오지 않음
        releaseTempSymbol(pArgSymbol); // 임시로 생성한 변수 삭제
    }

    return true;
}
/**
 * Subclasses call this only when the archive's flag says the id list follows.
 */
protected void serializeArgIdListEx(CArchiveX ar) throws PQSerializeException {
    m_arArgIdListEx = new CWordArrayX();
    m_arArgIdListEx.serialize(ar);
}
}
