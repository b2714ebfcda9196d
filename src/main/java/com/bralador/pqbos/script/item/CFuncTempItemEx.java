/*
 * Extends the temporary function item with a property id read on load, followed by a flag that
 * selects reading an extended argument id list. getValue runs internalAction and then applies
 * getValueEx with that id, while setValue does nothing.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CFuncTempItemEx extends CFuncTempItem implements ISerializeX {
    private int m_nPropIdEx = -1;

    public CFuncTempItemEx() {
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
        CSymbol objSymbol = internalAction(null, null);

        if (objSymbol == null)
            return null;

        return getValueEx(objSymbol, getPropIdEx());
    }

    /**
     * Lets subclasses reach the private property id.
     */
    protected int getPropIdEx(){
    	return m_nPropIdEx;
    }
    
    public void setValue(CSymbol objSymbol) throws PQScriptException {
    }


}
