/*
 * Adds an atom index to the extended temporary function item. The index id is read on load after
 * the inherited fields and resolved once in initialize through initAtomIndex. getValue passes it
 * to internalAction before getValueEx applies the property id.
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

public class CFuncTempItemExS extends CFuncTempItemEx implements ISerializeX {
    private int m_nAtomIndex = -1;
    private CExprExe m_objAtomIndex = null;

    public CFuncTempItemExS() {
        super();
    }

    public void serialize(CArchiveX objArX) throws PQSerializeException {
        super.serialize(objArX);

        if (!objArX.isStored()) {
            m_nAtomIndex = objArX.toInt();
        }
    }

    public boolean initialize(CObjectX objExeCore) throws PQScriptException {
        if (super.initialize(objExeCore) == false)
            return false;

        // An item whose index id is -1, or whose index does not resolve, reports failure even when
        // the base initialization succeeded.
        if (-1 != m_nAtomIndex && m_objAtomIndex == null)
            m_objAtomIndex = initAtomIndex((CExeCore) objExeCore, m_nAtomIndex);

        if (m_objAtomIndex != null)
            return true;

        return false;
    }

    public CSymbol getValue() throws PQScriptException {
        CSymbol objSymbol = null;
        objSymbol = internalAction(m_objAtomIndex, null);

        if (objSymbol == null)
            return null;

        return getValueEx(objSymbol, getPropIdEx());
    }


    /**
     * Writes are ignored, as in the parent class.
     */
    public void setValue(CSymbol objSymbol) throws PQScriptException {
    }
}
