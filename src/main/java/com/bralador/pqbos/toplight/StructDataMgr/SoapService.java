/*
 * Sends a structured data request to a remote service over HTTP and passes any reply text to the
 * inherited response binding. executeService chooses one of two routes from the request type and
 * the OpenAPI flag. The gateway route packs Base64 parameters and the content type into the query
 * string of the configured gateway URL. The direct route calls the service address itself, either
 * with a GET or with a SOAP envelope built by makeSoapBody and sent by the two-argument POST
 * helper. handleString cuts a SOAP reply down to its result element and parses it into a DOM for
 * the inherited XML binding.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.text.TextUtils;
import android.util.Log;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.RequestData;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class SoapService extends XmlService {

	public SoapService(LightJDoc objDoc) {
		super(objDoc);
	}	
	
	@Override
	public Object executeService(StructDataObject structDataObject ) {
		String strURL = null;
		String strPostParam = null;

		// post=0, get=1
		int nRequestType = structDataObject.getExtEnv(m_resR).getRequestType();

		// When OpenAPI is the string "true", get (1) becomes -1 and post (0) becomes -2, so the
		// request skips the gateway branch below; any other type number is kept as is.
		if(structDataObject.getExtEnv(m_resR).getOpenAPI() != null && structDataObject.getExtEnv(m_resR).getOpenAPI().equals("true"))
		{		
			if(nRequestType == 1)
				nRequestType = -1;
			else if(nRequestType == 0)
				nRequestType = -2;
		}
		
		String strResult = "";	
		
		// Non-negative types go through the gateway URL; -1 and -2 call the service address
		// directly.
		if(-1 < nRequestType)			// -2:post or put, -1:get method
		{				
			String strEncoding =  structDataObject.getExtEnv(m_resR).getEncoding();	
			
			strURL = structDataObject.getMbizRequestURL();
			
			int pos = strURL.indexOf("?WSDL");
			if( -1 != pos )
				strURL = strURL.substring(0, pos );				
			
			String strParamMbiz = structDataObject.getMbizRequestParam();
			
			String strParam ="";
			String strCookie = ""; 
			String strContentType = "";
			strParam = this.getRequestParameters(structDataObject);
			strContentType = structDataObject.getExtEnv(m_resR).getContentType();
			
			// Send structure type 2 forces the form content type; otherwise the configured content
			// type, even an empty one, becomes the _ct query value.
			if( structDataObject.getExtEnv(m_resR).getSendStructType() == 2 )
				strContentType = "&_ct=application/x-www-form-urlencoded";
			else
				strContentType = "&_ct="+strContentType;
							
			strCookie = getRequestCookie(structDataObject);
						
			String s64Param = "";
			try {
				// The parameters travel Base64 encoded inside the query string; if UTF-8 were
				// unsupported, the raw parameter string is sent instead.
				s64Param = new String(Base64.encodeBase64(strParam.getBytes()), "utf-8");
			} catch (UnsupportedEncodingException e) {
				s64Param = strParam;
			}
			
			strPostParam = this.getSendParameterObject(structDataObject, strEncoding);	
			
			// A non-empty cookie is appended to the post body after a fixed separator marker
			// rather than sent as a header.
			if (!StringLib.isEmpty(strCookie)) {
              strCookie = "-----w-o-n-d-e-r-f-u-l-s-o-f-t-----"+strCookie;
              strPostParam = strPostParam+strCookie;
			}
			
			// The URL joins the gateway URL, "?", the gateway parameter, the Base64 parameters and
			// the _ct pair, with no separator between the gateway parameter and the Base64 text.
			strResult = executeHttpPostActionString(strURL + "?" + strParamMbiz +s64Param+ strContentType, strPostParam, null ,"text/xml", null);
			
			//Log
			strURL = strURL + "?"+strParamMbiz;
			
			Log.i("XmlService : ", "executeHttpPostAction : " + strURL+strContentType);
			
		}else{
			
			strURL =   structDataObject.getExtEnv(m_resR).getReqeustString();
			int pos = strURL.indexOf("?WSDL");
			if( -1 != pos )
				strURL = strURL.substring(0, pos );	
			
			String strFunction = null;						
			String strParam = null;
			
			strFunction = structDataObject.getServiceFunction();
			strParam = this.getRequestParameters(structDataObject);
			String strContentType = structDataObject.getExtEnv(m_resR).getContentType();
			
			ArrayList<String[]> reqHeaderList = getRequestHeaders(structDataObject);
			if( strParam.length() > 0 && -2 != nRequestType )
				strURL = strURL + "/"+ strFunction +"?"+ strParam;
						
			try {
				
				// The default content type reaches only the GET call; the SOAP POST always sends
				// text/xml.
				if (StringLib.isEmpty(strContentType)) 
					strContentType = "application/x-www-form-urlencoded";
				
				if( -2 == nRequestType )		// post: the parameters go in a SOAP envelope to the service address
					strResult = executeHttpPostActionString(strURL, makeSoapBody(structDataObject, strFunction, strURL));
				else
					strResult = executeHttpGetActionString(strURL, "", strContentType, reqHeaderList);
								
			} catch (Exception e) {
				// Any failure leaves strResult empty, so nothing is bound.
				e.printStackTrace();
			}			
		}

		if( !StringLib.isEmpty(strResult) ){
			bindingResponseService(structDataObject, strResult );
		}
		// The return is always null; the reply reaches callers only through the binding on
		// structDataObject.
		return null;
	}
	
	/**
	 * Builds a SOAP 1.1 envelope whose body element is named after the function and takes the
	 * service URL as its namespace, with one child element per request data entry, in list order.
	 */
	private String makeSoapBody(StructDataObject structData, String strMethod, String strURL) {
		StringBuilder soapBody = new StringBuilder();
		soapBody.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		soapBody.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		soapBody.append("<soap:Body>");
		soapBody.append(String.format("<%s xmlns=\"%s\">", strMethod, strURL));
		
		ArrayList<RequestData> requestDataList = structData.getRequestDataList();
		for (RequestData requestData : requestDataList)
		{
			String strKey = requestData.getName();
			String strValue = requestData.getValue();
			
			// A value that starts with '#' is replaced through getRequestParameterValue, looked up
			// by the text after '#', with the raw value passed as the second argument.
			if( !StringLib.isEmpty(strValue) && strValue.charAt(0) == '#')
				strValue = getRequestParameterValue(strValue.substring(1), strValue);				
			
			// The value is HTML-escaped, so key id with value a<b yields <id>a&lt;b</id>.
			soapBody.append(String.format("<%s>%s</%s>", strKey, TextUtils.htmlEncode(strValue), strKey));
		}
		
		soapBody.append(String.format("</%s>", strMethod));
		soapBody.append("</soap:Body>");
		soapBody.append("</soap:Envelope>");
		
		return soapBody.toString();
	}		
	
	/**
	 * Posts the body as text/xml and returns the reply decoded as UTF-8 unless the entity names
	 * its own charset; a status other than 200, or a protocol or I/O error, yields null. Each call
	 * builds a new client whose connect and socket timeouts both come from the environment
	 * timeout.
	 */
	protected String executeHttpPostActionString(String strURL, String strPostParam)
	{
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = m_objDoc.getEnvironmentInfo().getTimeOut();
		HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);

		int timeoutSocket = m_objDoc.getEnvironmentInfo().getTimeOut();
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

		HttpPost postRequest = new HttpPost(strURL);		    
		
		postRequest.setHeader("Content-Type", "text/xml");
        // The body bytes use the platform default charset of String.getBytes().
        postRequest.setEntity(new ByteArrayEntity( strPostParam.getBytes() ));
         
		try {
			HttpResponse response = httpClient.execute(postRequest);

			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) { 
				return null;
			} 
						
			return EntityUtils.toString(response.getEntity(), "utf-8");
						
		} catch (ClientProtocolException e) {			
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Trims a SOAP reply to the element named after the function plus "Result", parses it into a
	 * DOM and hands that DOM to bindingXmlObject; any parse or I/O error is printed and nothing is
	 * bound.
	 */
	private void handleString(StructDataObject structDataObject, String strResult, String strFunction)
	{
		try {
			// SOAP에 Body에 대한 string만 추출
			String strTag = strFunction+"Result";
			int nBodyStartPos = strResult.indexOf(strTag);
			int nBodyEndPos = strResult.lastIndexOf(strTag);
			
			// Trimming needs at least two occurrences of the tag; with one or none, the whole
			// reply is parsed.
			if( -1 != nBodyStartPos )
			{
				if( nBodyStartPos < nBodyEndPos )
				{
					// The span runs from one character before the first occurrence to one after
					// the last, e.g. tag GetUserResult in ...<GetUserResult>x</GetUserResult>...
					// leaves <GetUserResult>x</GetUserResult>.
					strResult = strResult.substring(nBodyStartPos-1, nBodyEndPos+strTag.length()+1);
				}
			}

			ByteArrayInputStream stream = new ByteArrayInputStream(strResult.getBytes("UTF-8"));

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// refuse DOCTYPE declarations where the parser supports it
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// When the parser lacks that feature, entity references are left unexpanded
				// instead.
				factory.setExpandEntityReferences(false);
			}

			DocumentBuilder documentBuilder = factory.newDocumentBuilder();
										
			Document doc = documentBuilder.parse(stream);

			bindingXmlObject(structDataObject, doc);
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

}
