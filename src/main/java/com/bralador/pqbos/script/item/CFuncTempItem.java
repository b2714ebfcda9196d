/*
 * Temporary-item variant that creates an argument id list at construction. Its reads and writes go
 * through internalAction and internalSetProperty with no index expression and no extra argument.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CFuncTempItem extends CTempItem implements ISerializeX {

    public CFuncTempItem() {
        createArgIdList();
    }

    public void serialize(CArchiveX objArX) throws PQSerializeException {
        super.serialize(objArX);
    }

    public CSymbol getValue() throws PQScriptException {
        return internalAction(null, null);
    }

    public void setValue(CSymbol objSymbol) throws PQScriptException {
        internalSetProperty(objSymbol, null, null);
    }
}
