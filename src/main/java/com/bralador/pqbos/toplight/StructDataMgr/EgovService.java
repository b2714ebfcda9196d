/*
 * Adds nothing to the JSON service it extends; construction only hands the document up.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import com.bralador.pqbos.toplight.LightJDoc;

public class EgovService extends JsonService {

    public EgovService(LightJDoc p_objDoc) {
        super(p_objDoc);
    }
}
