/*
 * Base expression node of the script items: on load it reads an executor id, a symbol id and, for
 * newer script versions, a source line; initialize resolves that pair to a symbol through the
 * executor core, and getValue returns it. A form executor, set separately through setFormExe,
 * hands out temporary symbols and takes them back.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CExprItem extends CObjectX implements ISerializeX {
    protected int m_nExeId = -1;
    /**
     * Integer.MAX_VALUE and -1 both mean no symbol, and initialize skips the lookup for either.
     */
    protected int m_nSymbolId = 0x7FFFFFFF;
    protected int m_nSourceLine;
    protected CSymbol m_objSymbol = null;
    protected CFormExe m_objFormExe = null;

    public CExprItem() {

    }


    public CFormExe getFormExe() {
        return m_objFormExe;
    }

    public CSymbol getSymbol() {
        return m_objSymbol;
    }

    public int getSymbolId() {
        return m_nSymbolId;
    }

    public CSymbol getTempSymbol() {
        if (m_objFormExe != null)
            return m_objFormExe.getTempSymbol();

        return null;
    }

    public CSymbol getValue() throws PQScriptException {

        return m_objSymbol;
    }

    /**
     * Looks the symbol up only while m_objSymbol is still null and initializes it right after the
     * lookup. Returns whether a symbol is now held, so an item without a symbol id reports false.
     */
    public boolean initialize(CObjectX objExeCore) throws PQScriptException {
        if (m_objSymbol == null) {
            if (Integer.MAX_VALUE != m_nSymbolId && -1 != m_nSymbolId) {
                m_objSymbol = ((CExeCore) objExeCore).querySymbol(m_nExeId, m_nSymbolId);
                if (m_objSymbol != null)
                    m_objSymbol.initialize(objExeCore);
            }
        }
        if (m_objSymbol != null)
            return true;

        return false;
    }

    public void releaseTempSymbol(CSymbol objSymbol) {

        if (m_objFormExe != null && objSymbol != null)
            m_objFormExe.releaseTempSymbol(objSymbol);
    }

    public void serialize(CArchiveX objArX) throws PQSerializeException {
        super.serialize(objArX);
        int nScriptVer = 0;

        // Fields are read only when loading; storing writes nothing beyond the base class. Script
        // version 0 reads only the symbol id, version 1 reads the executor id as a short before
        // it, and version 2 or more also reads the source line.
        if (!objArX.isStored()) {
            nScriptVer = objArX.getScriptVersion();
            if (nScriptVer > 0)
                m_nExeId = objArX.toShort();

            m_nSymbolId = objArX.toInt();
            if (1 < nScriptVer) {
                m_nSourceLine = objArX.toInt();
            }

        }
    }


    public void setFormExe(CFormExe objFormExe) {
        m_objFormExe = objFormExe;
    }


    public void setValue(CSymbol objSymbol) throws PQScriptException {
    }

    protected boolean isOneBase() {
        return m_objFormExe.useEBLSource();
    }

}
