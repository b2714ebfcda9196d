/*
 * Expression item that calls a script function. The base class resolves the function symbol, and
 * initialize turns the stored argument ids into initialized argument expressions. getValue then
 * evaluates those arguments and runs the function's executor, which stays on the form executor's
 * call stack until execute returns. Arguments are handed over as a CVariantX array whose first
 * slot holds the count.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CExprExe;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.script.exe.CFuncExe;
import com.bralador.pqbos.script.server.CDataColServer;
import com.bralador.pqbos.script.server.CDataRowServer;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.script.symbol.CFuncSymbol;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.exception.reason.PQExceptionReason;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.carrayx.CWordArrayX;

public class CFuncItem extends CExprItem implements ISerializeX {
    /**
     * Ids of the argument expressions; they are serialized after the base fields and turned into
     * m_arArgList by initialize.
     */
    protected CWordArrayX m_arArgIdList = null;
    protected CObArrayX m_arArgList = null;

    public CFuncItem() {
        super();
        createArgIdList();
    }

    public void serialize(CArchiveX objArX) throws PQSerializeException {
        super.serialize(objArX);
        if (m_arArgIdList != null)
            m_arArgIdList.serialize(objArX);
    }

    public boolean initialize(CObjectX objExeCore) throws PQScriptException {

        // Without a resolved symbol there is nothing to call, so the arguments are not resolved
        // either.
        if (super.initialize(objExeCore) == false)
            return false;

        if (m_arArgIdList == null || m_arArgIdList.getSize() == 0)
            return true;

        // Arguments are resolved only once, and later calls reuse the list.
        if (m_arArgList == null) {
            m_arArgList = new CObArrayX();

            int nCount = m_arArgIdList.getSize();
            CExprExe objExeExpr;

            for (int i = 0; i < nCount; i++) {
                int nExprExe = Integer.parseInt(m_arArgIdList.get(i).toString());
                objExeExpr = ((CExeCore) objExeCore).queryExprExe(nExprExe);
                if (null != objExeExpr) {
                    // Each argument gets the core's current owner block before its own initialize,
                    // and ids that resolve to nothing are dropped.
                    objExeExpr.setOwnerBlock(((CExeCore) objExeCore).getOwnerBlock());

                    objExeExpr.initialize(objExeCore);
                    m_arArgList.add(objExeExpr);
                }
            }
        }
        // When ids are present, success needs at least one resolved argument.
        if (m_arArgIdList.getSize() == 0 || (m_arArgList != null && m_arArgList.getSize() > 0))
            return true;

        return false;
    }

    public CSymbol getValue() throws PQScriptException {

        CSymbol objSymbol = getSymbol();

        if (objSymbol == null)
            return null;

        CVariantX[] arrArgument = null;
        CFuncSymbol objFuncSymbol = null;

        try {
            objFuncSymbol = (CFuncSymbol) objSymbol;
        } catch (ClassCastException e) {
            objFuncSymbol = null;
        }

        // symbol kind 2 marks a callable script function
        if ( objFuncSymbol != null && objFuncSymbol.getSymbolKind() == 2 ) {
            CFormExe objFormExe = getFormExe();
            // Prefix for error reasons; for example, executor 3 and symbol 17 give "3_17|_".
            String sFunc = m_nExeId + "_" + m_nSymbolId + "|_";

            if (objFormExe == null)
                throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, sFunc + (new PQExceptionReason().s_PQScript_FailCreateSymbol));

            CFuncExe objFuncExe = objFuncSymbol.getFuncExe();

            if (objFuncExe == null) {
                throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, sFunc + (new PQExceptionReason().s_PQScript_FailCreateSymbol));
            }
            else {
                // The id, owner and call-stack entry are set before the function executor is
                // initialized. The argument list is built before initialize but attached after it.
                objFuncExe.setExeId( objFuncSymbol.getFuncExeID());
                objFuncExe.setOwnerBlock(objFormExe);
                objFormExe.regCallStack(objFuncExe);

                if (m_arArgList != null && m_arArgList.getSize() > 0) {
                    int nCount = m_arArgList.getSize();
                    arrArgument = new CVariantX[nCount + 1];
                    makeArgumentList(nCount, arrArgument);
                }

                objFuncExe.initialize(objFormExe);

                if (arrArgument != null)
                    objFuncExe.attachArgList(arrArgument);

                objFuncExe.execute();
                objFormExe.unRegCallStack(objFuncExe);

                // Returns the function symbol itself; any other symbol type or kind yields null.
                return objSymbol;
            }
        }

        return null;
    }

    /**
     * Fills arrBuffer, which needs nCount + 1 slots: slot 0 holds the count and slot i + 1 holds
     * argument i. For example, two arguments fill slots 0 to 2 with 2, the first and the second. A
     * null result leaves its slot null. Returns false without filling anything when the list, the
     * count or the buffer is missing.
     */
    public boolean makeArgumentList(int nCount, CVariantX[] arrBuffer) throws PQScriptException {
        if (m_arArgList == null || nCount == 0 || arrBuffer == null)
            return false;
        arrBuffer[0] = new CVariantX(nCount);

        CExprExe objExprExe;

        for (int i = 0; i < nCount; i++) {
            objExprExe = (CExprExe) m_arArgList.getAt(i);
            if (objExprExe != null) {
                CSymbol objSymbol = objExprExe.getResult();
                if (objSymbol == null)
                    continue;

                arrBuffer[i + 1] = new CVariantX(objSymbol);
                if (objSymbol.getType() == 4) {
                    // Only when the server's class is exactly CDataRowServer or CDataColServer,
                    // and not a subclass, is the argument replaced by a string array of its data,
                    // with each entry passed through StringLib.trimEnd.
                    if (objSymbol.toExeServer().getClass() == CDataRowServer.class || objSymbol.toExeServer().getClass() == CDataColServer.class) {
                        CStringArray sa = new CStringArray();
                        ((CDataTableServer) objSymbol.toExeServer()).getStringArrayData(sa);

                        for (int ii = 0; ii < sa.getCount(); ii++) {
                            sa.setAt(ii, StringLib.trimEnd(sa.get(ii).toString()));
                        }
                        arrBuffer[i + 1] = new CVariantX(sa);
                    }
                }
                // Each result goes back through releaseTempSymbol once it has been wrapped.
                releaseTempSymbol(objSymbol);
            }

        }
        return true;
    }

    protected CObArrayX getArgList() {
        return m_arArgList;
    }

    protected void createArgIdList() {
        m_arArgIdList = new CWordArrayX();
    }

    /**
     * After this call, serialize skips the argument id list and initialize treats the item as
     * taking no arguments.
     */
    protected void clearArgIdList() {
        if (m_arArgIdList != null)
            m_arArgIdList = null;
    }
}
