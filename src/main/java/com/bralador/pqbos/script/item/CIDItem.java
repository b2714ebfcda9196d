/*
 * Identifier item whose reads come from the resolved symbol and whose writes assign into that
 * symbol.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CIDItem extends CExprItem implements ISerializeX {

    public CIDItem() {
        super();
    }

    public void serialize(CArchiveX objArX) throws PQSerializeException {
        super.serialize(objArX);

    }
    
    /**
     * Does nothing when either the incoming value or the resolved symbol is null, for example
     * before initialize has found a symbol.
     */
    public void setValue(CSymbol objSymbol) throws PQScriptException {
        CSymbol objSymbol0 = getSymbol();
        if (objSymbol == null || objSymbol0 == null)
            return;
        objSymbol0.assign(objSymbol);
    }

}
