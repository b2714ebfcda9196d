/*
 * Function-object item that takes the base call's result and applies a further property step by id
 * through getValueEx. On load it reads that property id and then, when the following flag is true,
 * an extended argument id list.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CFuncObjItemEx extends CFuncObjItem implements ISerializeX {
    private int m_nPropIdEx = -1;

    public CFuncObjItemEx() {
        super();
    }

    public void serialize(CArchiveX objArX) throws PQSerializeException {
        super.serialize(objArX);

        if (!objArX.isStored()) {
            m_nPropIdEx = objArX.toInt();

            if (objArX.toBoolean() == true)
                serializeArgIdListEx(objArX);
        }
    }

    public CSymbol getValue() throws PQScriptException {
        CSymbol objSymbol = super.getValue();

        if (objSymbol == null)
            return null;

        return getValueEx(objSymbol, m_nPropIdEx);
    }

    /**
     * Assignment is ignored for this item.
     */
    public void setValue(CSymbol objSymbol) throws PQScriptException {
    }

}
