/*
 * Reads a chained property: the base object/property value first, then property m_nPropIdEx of
 * that result, called as an action when extra arguments exist. Assignment is ignored.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CObjectItemEx extends CObjectItem implements ISerializeX {
private int         m_nPropIdEx;

public CObjectItemEx() {
    super();

    m_nPropIdEx = -1;
}
public void serialize(CArchiveX ar) throws PQSerializeException {
    super.serialize(ar);
    
    // After the base fields the archive holds the extended property id, then a flag, then the
    // argument id list only when the flag is true.
    if(!ar.isStored()) {
        m_nPropIdEx = ar.toInt();
        if(ar.toBoolean()) {
            serializeArgIdListEx(ar);
        }
    }
}
public CSymbol getValue() throws PQScriptException {
    CSymbol         pSymbol;

    pSymbol = super.getValue();
    if(pSymbol == null) {
        return null;
    }

    return getValueEx(pSymbol, m_nPropIdEx);
}
public void setValue(CSymbol pSymbol) throws PQScriptException {
    return;
}
}
