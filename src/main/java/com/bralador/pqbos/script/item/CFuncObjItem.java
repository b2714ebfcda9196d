/*
 * Runs an action on the object symbol held by the item, or sets one of its properties, addressed
 * by object id and property id. getValue evaluates any listed arguments, calls action so that it
 * writes into a temporary symbol, and returns that symbol. setValue sends the given symbol as the
 * new value through setProperty, but only when arguments are listed. Both methods turn a nonzero
 * return code into a PQScriptException.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * Calls an action on an object symbol, identified by object id and property id, with optional
 * arguments.
 */
public class CFuncObjItem extends CObjectItem implements    ISerializeX {

    public CFuncObjItem() {
        super();
        createArgIdList();
    }

    public void serialize(CArchiveX objArX) throws PQSerializeException {
        super.serialize(objArX);

    }

    public CSymbol getValue() throws PQScriptException {
        if (m_objSymbol == null)
            return null;

        int nCount = 0;
        CSymbol objSymbol = null;

        // Identifies the failing call in the exception text as class exeId_symbolId|objId_propId.
        String sExec = m_objSymbol.getClass().getName() + " " + m_nExeId + "_" + m_nSymbolId + "|" + m_nObjId + "_" + m_nPropId;
        // The target symbol is fetched before any argument is evaluated; if none is available the
        // call fails with empty reason text.
        objSymbol = getTempSymbol();
        if (objSymbol == null)
            throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, "");

        CVariantX[] arrParam = null;
        // Without arguments arrParam stays null, action receives null, and no output data is
        // copied back.
        if (m_arArgList != null && m_arArgList.getSize() > 0) {
            nCount = m_arArgList.getSize();
            // The array holds one more entry than there are arguments, so two arguments give three
            // entries.
            arrParam = new CVariantX[nCount + 1];
            makeArgumentList(nCount, arrParam);
        }

        // Any nonzero return code counts as failure.
        int nRet = m_objSymbol.action(m_nObjId, m_nPropId, arrParam, objSymbol, isOneBase());
        if (nRet != 0) {
            throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, sExec);
        }
        else {
            // Output values are copied back to the arguments only after a successful action.
            if (arrParam != null)
                exChangeOutputData(arrParam, m_arArgList);
        }

        return objSymbol;
    }


    /**
     * Sets an indexed property; without arguments nothing is set.
     */
    public void setValue(CSymbol objSymbol) throws PQScriptException {
        // A null value or a missing object symbol returns silently instead of throwing.
        if (objSymbol == null || m_objSymbol == null)
            return;


        if (m_arArgList != null && m_arArgList.getSize() != 0) {

            try {
                int nCount = m_arArgList.getSize();
                CVariantX[] arrParam = new CVariantX[nCount + 1];
                makeArgumentList(nCount, arrParam);

                String sObjFunc = m_nExeId + "_" + m_nSymbolId + "|" + m_nObjId + "_" + m_nPropId;

                int nRet = m_objSymbol.setProperty(m_nObjId, m_nPropId,  arrParam,objSymbol, isOneBase());
                if (nRet != 0)
                    throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, sObjFunc);
            } catch (PQScriptException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, "");
            }
        }
    }
}
