/*
 * Reads and writes a named property whose name is suffixed with an atom index and, optionally, a
 * property index. Both indexes come from expressions resolved at initialize. getValue and setValue
 * pass both expressions to the shared CTempItem routines, so a name like grid[2][5] is rebuilt on
 * every access.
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

public class CTempItemS extends CTempItem implements ISerializeX {
private int			m_nAtomIndex			= -1;
private CExprExe 	m_objAtomIndex			= null;
/**
 * Expression id of the optional property index and its resolved expression. When the expression is
 * null, no second bracket is appended.
 */
protected int		m_nPropIDEx;
protected CExprExe	m_objPropIDEx;
    
public CTempItemS() {
    super();
    
    m_nPropIDEx = -1;
    m_objPropIDEx = null;
}
public void serialize(CArchiveX ar) throws PQSerializeException {
    super.serialize(ar);
    
    if(!ar.isStored()) {
        m_nAtomIndex = ar.toInt();
        
        // The property index id is present only for script versions above 4. For older archives
        // m_nPropIDEx keeps the constructor default -1.
        if(4 < ar.getScriptVersion()) {
        	m_nPropIDEx = ar.toInt();
        }
    }
}
public boolean initialize(CObjectX pOwnerExeEx) throws PQScriptException {
    if(!super.initialize(pOwnerExeEx)) {
        return false;
    }

    CExeCore                pOwnerExe;

    pOwnerExe = (CExeCore)pOwnerExeEx;

    if(-1 != m_nAtomIndex && m_objAtomIndex == null) {
    	m_objAtomIndex = initAtomIndex(pOwnerExe, m_nAtomIndex);
    }

    // Because that default is -1, an old archive skips this lookup.
    if(-1 != m_nPropIDEx && m_objPropIDEx == null) {
    	m_objPropIDEx = initAtomIndex(pOwnerExe, m_nPropIDEx);
    }

    // Only the atom expression is required for success; a missing property index expression just
    // drops its suffix.
    if(m_objAtomIndex != null) {
        return true;
    }
    return false;
}
public CSymbol getValue() throws PQScriptException {
    return internalGetProperty(m_objAtomIndex, m_objPropIDEx);
}
public void setValue(CSymbol pSymbol) throws PQScriptException {
    internalSetProperty(pSymbol, m_objAtomIndex, m_objPropIDEx);
}
}
