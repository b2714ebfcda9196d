/*
 * Accesses a property by name rather than by object id. The name is a form string fetched by id,
 * optionally suffixed with bracketed indexes computed from atom and property index expressions.
 * The get, set and action routines share this naming and throw a PQScriptException on an empty
 * name or a non-zero result code, releasing any temp they created. Subclasses supply the index
 * expressions prepared by initAtomIndex.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CExprExe;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

public class CTempItem extends CObjectItem implements ISerializeX {
public CTempItem() {
    super();
}
public void serialize(CArchiveX ar) throws PQSerializeException {
    super.serialize(ar);
}
public CSymbol getValue() throws PQScriptException {
    return internalGetProperty(null, null);
}
public void setValue(CSymbol pSymbol) throws PQScriptException {
    internalSetProperty(pSymbol, null, null);
}
/**
 * Looks up the expression in the owner exe, binds it to the owner's block and initializes it.
 * Returns null for an unknown id, leaving the caller to decide whether that is fatal.
 */
protected CExprExe initAtomIndex(CExeCore pOwnerExe, int nAtomIndex) throws PQScriptException{
	CExprExe pAtomIndex = pOwnerExe.queryExprExe(nAtomIndex);
    if(pAtomIndex != null) {
    	pAtomIndex.setOwnerBlock(pOwnerExe.getOwnerBlock());
    	pAtomIndex.initialize(pOwnerExe);
    }
	return pAtomIndex;
}
/**
 * Returns null without throwing when the form exe or bound symbol is missing. The name comes only
 * from m_nObjId, so with m_nObjId = -1 and no atom index the name is empty and the call throws.
 */
protected CSymbol internalGetProperty(CExprExe pIndexAtomExprExe, CExprExe pIndexExprExe) throws PQScriptException {
    CFormExe                pFormExe;
    CSymbol                 pSymbol;

    pFormExe    = getFormExe();
    pSymbol = getSymbol();
    if(pFormExe == null || pSymbol == null) {
        return null;
    }

    CSymbol                 pTemp = null;

    try {
        String                  szErrorMessage = m_nExeId + "_" + m_nSymbolId + "|" + m_nObjId + "_" + m_nPropId;

        pTemp = getTempSymbol();

        if(pTemp == null) {
            throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, szErrorMessage);
        }

        String              szFormName = "";

        // 화면명 지정
        if(-1 != m_nObjId) {
            szFormName = m_objFormExe.getTempString(m_nObjId);
        }

        if(pIndexAtomExprExe != null) {
        	szFormName = getRealAtomName(szFormName, pIndexAtomExprExe, pIndexExprExe);
        }
        
        if(StringLib.isEmpty(szFormName) || 0 != pSymbol.getProperty(szFormName, getPropId(), pTemp)) {
            throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, "");
        }
    } catch(PQScriptException ex) {
        releaseTempSymbol(pTemp);
        throw ex;
    }

    return pTemp;
}
/**
 * A null value or a missing form exe or symbol makes this a no-op. Argument expressions from
 * getArgList are evaluated into a count-prefixed array first.
 */
protected void internalSetProperty(CSymbol pSymbol, CExprExe pIndexAtomExprExe, CExprExe pIndexExprExe) throws PQScriptException {
    CFormExe                pFormExe;
    CSymbol                 pSymbolProperty;

    if(pSymbol == null) {
        return;
    }

    pFormExe    = getFormExe();
    pSymbolProperty = getSymbol();
    if(pFormExe == null || pSymbolProperty == null) {
        return;
    }

    int                     nArgCnt;
    CVariantX[]             pInputParam;
    CObArrayX               pExprExeList;

    pInputParam = null;
    pExprExeList = getArgList();
    nArgCnt = 0;
    if(pExprExeList != null && pExprExeList.getSize() > 0) {
        nArgCnt = pExprExeList.getSize();
        pInputParam = new CVariantX[nArgCnt + 1];
        makeArgumentList(nArgCnt, pInputParam);
    }

    int                     nCurPropId;
    String                  szFormName;

    // 페러미터 지정
    nCurPropId = -1;

    szFormName = "";

    // 화면명 지정
    if(-1 == m_nObjId) {
        if(-1 != m_nPropId) {
            szFormName = m_objFormExe.getTempString(m_nPropId);
        }
    } else {
        if(-1 != m_nObjId) {
            szFormName = m_objFormExe.getTempString(m_nObjId);
        }
        nCurPropId = m_nPropId;
    }

    if(pIndexAtomExprExe != null) {
    	szFormName = getRealAtomName(szFormName, pIndexAtomExprExe, pIndexExprExe);
    }
    
    if(StringLib.isEmpty(szFormName) || 0 != pSymbolProperty.setProperty(szFormName, nCurPropId, pInputParam, pSymbol)) {
        String                  szErrorMessage = m_nExeId + "_" + m_nSymbolId + "|" + m_nObjId + "_" + m_nPropId;

        throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, szErrorMessage);
    }
}
/**
 * Invokes the named property as an action, using the same name and id selection as
 * internalSetProperty, then copies output params back. The caller owns the returned temp.
 */
protected CSymbol internalAction(CExprExe pIndexAtomExprExe, CExprExe pIndexExprExe) throws PQScriptException  {
    CSymbol     pSymbol = getSymbol();
    if(pSymbol == null) {
        return null;
    }

    CSymbol     pTemp = null;
    CVariantX[] pInputParam = null;

    try {
        String                  szErrorMessage = m_nExeId + "_" + m_nSymbolId + "|" + m_nObjId + "_" + m_nPropId;

        pTemp = getTempSymbol();
        if(pTemp == null) {
            throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, szErrorMessage);
        }

        CObArrayX  pExprExeList = getArgList();
        int        nArgCnt = 0;

        if(pExprExeList != null && pExprExeList.getSize() > 0) {
            nArgCnt = pExprExeList.getSize();
            pInputParam = new CVariantX[nArgCnt + 1];
            makeArgumentList(nArgCnt, pInputParam);
        }

        int             nCurPropId;
        String          szFormName;

        nCurPropId = -1;
        szFormName = "";

        if(-1 == m_nObjId) {
            if(-1 != m_nPropId) {
                szFormName = m_objFormExe.getTempString(m_nPropId);
            }
        } else {
            if(-1 != m_nObjId) {
                szFormName = m_objFormExe.getTempString(m_nObjId);
            }
            nCurPropId = m_nPropId;
        }

        // Unlike in the getter and setter, an empty base name fails here before any index suffix
        // is added.
        if(szFormName.length() == 0) {
            throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, "");
        }

        if(pIndexAtomExprExe != null) {
        	szFormName = getRealAtomName(szFormName, pIndexAtomExprExe, pIndexExprExe);
        }
        if(StringLib.isEmpty(szFormName) || 0 != pSymbol.action(szFormName, nCurPropId, pInputParam, pTemp)) {
            throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, "");
        }

        if(pInputParam != null) {
            exChangeOutputData(pInputParam, pExprExeList);
        }
    } catch(PQScriptException ex) {
        releaseTempSymbol(pTemp);
        throw ex;
    }

    return pTemp;
}
/**
 * The atom result adds [n] for type 1, [text] for type 3 and nothing for other types; the property
 * index then adds [n] from its integer value. Example: grid with atom 2 and index 5 becomes
 * grid[2][5]. Each expression result is released after use.
 */
protected String getRealAtomName(String szFormName, CExprExe pIndexAtomExprExe, CExprExe pIndexExprExe) throws PQScriptException {
    // atom 인덱스가 표현식으로 주어진 경우
    if(pIndexAtomExprExe != null) {
    	CSymbol pSymbol = pIndexAtomExprExe.getResult();
    	
    	// 정수형 정보가 있을 경우
    	if(pSymbol.getType() == 1) {
    	    szFormName = szFormName + "[" + pSymbol.toInt() + "]";
    	} else if(pSymbol.getType() == 3) { 
    		// 문자열 정보가 있을 경우
    		String szPropName = pSymbol.toStringX();	    		
	        szFormName = szFormName + "[" + szPropName + "]";
    	}
    	releaseTempSymbol(pSymbol);
    }
    
    // property 인덱스가 표현식으로 주어진 경우
    if(pIndexExprExe != null) {
        CSymbol pSymbol = pIndexExprExe.getResult();
        int nIndex = pSymbol.toInt();
        
        releaseTempSymbol(pSymbol);
        szFormName = szFormName + "[" + nIndex + "]";
    }

    return szFormName;
}
}
