/*
 * Sends an XML request whose query carries the service function as an rfc parameter, by GET for
 * request type 1 or POST for type 0, and passes the reply stream to handleStream for binding;
 * executeService always returns null.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.util.Log;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;

import java.io.InputStream;

public class RfcService extends XmlService {

	public RfcService(LightJDoc objDoc) {
		super(objDoc);
		
	}	
	
	@Override
	public String getRequestParameters(StructDataObject structDataObject ) {

		// E.g. base parameters "a=1" become "a=1&rfc=FN", and empty ones give just "rfc=FN".
		String strParam = super.getRequestParameters(structDataObject );
		if(false == StringLib.isEmpty(strParam) )
			strParam += "&";
		
		strParam += "rfc="+structDataObject.getServiceFunction();
		
		return strParam ;
	}

	@Override
	public Object executeService(StructDataObject structDataObject) {
		String strURL = null;
		String strParam = null;
		String strCookie = "";

		// post=0, get=1
		int nRequestType = structDataObject.getExtEnv(m_resR).getRequestType();
		InputStream responseResultValue = null;
		strURL = structDataObject.getRequestURL();
		
		strParam = this.getRequestParameters(structDataObject);
		
		// The cookie comes from the inherited ms_strCookie field, not from getRequestCookie.
		strCookie = ms_strCookie;
				
		if( strParam.length() > 0 )
			strURL = strURL + "?" + strParam;

		// Any other request type sends nothing, so nothing is bound.
		if (1 == nRequestType) { // get methods
			responseResultValue = this.executeHttpGetAction(strURL, strCookie);
		}

		else if (nRequestType == 0) {
			String strPostParam = getSendParameterObject(structDataObject, "utf-8");
						
			Log.i("RfcService : ", "executeService : " + strURL+strPostParam +" 암호화전");
			responseResultValue = this.executeHttpPostAction(strURL, strPostParam, strCookie);
		}

		if( responseResultValue != null )
			handleStream(structDataObject, responseResultValue);		
		
		return null;
	}

}
