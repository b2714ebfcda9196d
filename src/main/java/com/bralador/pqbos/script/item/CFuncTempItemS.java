/*
 * Temporary function item with an atom index. The index id follows the inherited fields on load,
 * and initialize resolves it once through initAtomIndex. Both getValue and setValue pass the
 * resolved expression to the inherited internal calls.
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

public class CFuncTempItemS extends CFuncTempItem implements ISerializeX {
    private int m_nAtomIndex = -1;
    private CExprExe m_objAtomIndex = null;

    public CFuncTempItemS() {
        super();
    }

    public void serialize(CArchiveX objArX) throws PQSerializeException {
        super.serialize(objArX);

        if (!objArX.isStored())
            m_nAtomIndex = objArX.toInt();
    }

    public boolean initialize(CObjectX objExeCore) throws PQScriptException {
        if (super.initialize(objExeCore) == false)
            return false;

        // The lookup runs only while no expression is held, and a -1 id or a failed lookup makes
        // initialize return false.
        if (-1 != m_nAtomIndex && m_objAtomIndex == null)
            m_objAtomIndex = initAtomIndex((CExeCore) objExeCore, m_nAtomIndex);

        if (m_objAtomIndex != null)
            return true;

        return false;
    }

    public CSymbol getValue() throws PQScriptException {
        return internalAction(m_objAtomIndex, null);
    }

    public void setValue(CSymbol objSymbol) throws PQScriptException {
        // Unlike the Ex variant, assignment is passed on here.
        internalSetProperty(objSymbol, m_objAtomIndex, null);
    }
}
