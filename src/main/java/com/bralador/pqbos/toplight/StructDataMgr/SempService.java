/*
 * Handles XML requests exactly as XmlService does; its getRequestParameters override only
 * delegates to the base version.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;

public class SempService extends XmlService {

	public SempService(LightJDoc objDoc) {
		super(objDoc);
	}
	
	@Override
	public String getRequestParameters(StructDataObject structDataObject ) {

		return super.getRequestParameters(structDataObject );
	}

}
