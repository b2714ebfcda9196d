/*
 * Like CTempItemEx, but the form name carries an atom index, so reads resolve name[atom] before
 * the extended property read is chained on. Assignment is ignored.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CExprExe;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CTempItemExS extends CTempItemEx implements ISerializeX {
private int			m_nAtomIndex			= -1;
private CExprExe 	m_objAtomIndex			= null;
    
public CTempItemExS() {
    super();
}
public void serialize(CArchiveX ar) throws PQSerializeException {
    super.serialize(ar);
    
    // The atom index id follows all CTempItemEx fields in the archive.
    if(!ar.isStored()) {
        m_nAtomIndex = ar.toInt();
    }
}
/**
 * The atom expression is resolved only once. The result is true only when that expression exists,
 * so an item loaded with atom index -1 or an unknown id fails initialization.
 */
public boolean initialize(CObjectX pOwnerExeEx) throws PQScriptException {
    if(!super.initialize(pOwnerExeEx)) {
        return false;
    }

    CExeCore                pOwnerExe;

    pOwnerExe = (CExeCore)pOwnerExeEx;

    if(-1 != m_nAtomIndex && m_objAtomIndex == null) {
    	m_objAtomIndex = initAtomIndex(pOwnerExe, m_nAtomIndex);
    }

    if(m_objAtomIndex != null) {
        return true;
    }
    return false;
}
public CSymbol getValue() throws PQScriptException {
    CSymbol         pSymbol;

    pSymbol = internalGetProperty(m_objAtomIndex, null);
    if(pSymbol == null) {
        return null;
    }
    
    return getValueEx(pSymbol, getPropIdEx());
}
public void setValue(CSymbol pSymbol) throws PQScriptException {
}
}
