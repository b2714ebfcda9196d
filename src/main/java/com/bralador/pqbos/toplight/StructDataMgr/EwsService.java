/*
 * XML service that always adds a function parameter, taken from the struct data's service
 * function, after whatever parameters the XML service builds.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;

public class EwsService extends XmlService {

    public EwsService(LightJDoc p_objDoc) {
        super(p_objDoc);
    }

    @Override
    public String getRequestParameters(StructDataObject p_objStructData) {
        String strParam = super.getRequestParameters(p_objStructData);

        // The "&" is added only when inherited parameters exist, so "a=1" becomes "a=1&function=x"
        // and an empty string becomes "function=x".
        if (!StringLib.isEmpty(strParam))
            strParam = strParam + "&";

        //function 추가
        String strFunction = p_objStructData.getServiceFunction();
        strParam = strParam + "function=" + strFunction;

        return strParam;
    }
}
