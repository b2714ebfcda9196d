/*
 * Fetches the named property, then reads property m_nPropIdEx of that result through getValueEx,
 * called as an action when extra arguments exist. Assignment is ignored.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CTempItemEx extends CTempItem implements ISerializeX {
private int         m_nPropIdEx;

public CTempItemEx() {
    super();
    
    m_nPropIdEx = -1;
}
public void serialize(CArchiveX ar) throws PQSerializeException {
    super.serialize(ar);
    
    // Loads the extended property id, then a flag, then the argument id list only if the flag is
    // set.
    if(!ar.isStored()) {
        m_nPropIdEx = ar.toInt();
        if(ar.toBoolean()) {
            serializeArgIdListEx(ar);
        }
    }
}
public CSymbol getValue() throws PQScriptException {
    CSymbol         pSymbol;

    pSymbol = internalGetProperty(null, null);
    if(pSymbol == null) {
        return null;
    }

    return getValueEx(pSymbol, m_nPropIdEx);
}
protected int getPropIdEx() { return m_nPropIdEx;    }
public void setValue(CSymbol pSymbol) throws PQScriptException {
}
}
