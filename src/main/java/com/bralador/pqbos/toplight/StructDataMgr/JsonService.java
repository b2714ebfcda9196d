/*
 * Sends a structured-data request over HTTP and binds a JSON reply into document variables.
 * executeService takes one of two routes: a relay route for non-negative request types, which
 * posts everything to the mbiz URL with the query parameters Base64-encoded into it, and a direct
 * route for -1 (get) and -2 (post), which calls the service URL itself with the configured
 * headers. A reply that looks like JSON goes to bindingResponseService, which walks it through
 * bindingJsonObject and bindingJsonArray and writes each scalar to the variable its receive node
 * names. Outgoing JSON bodies come from getSendParameterObject, writeJsonString and
 * WriteJsonStringArray, and every instance shares one static HTTP client.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.util.Log;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.AES128Cipher;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.script.server.JsonServer;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonService extends  StructDataService {
	/**
	 * Shared by all instances and created by the first constructor with that document's timeout;
	 * later documents reuse it whatever their own timeout is.
	 */
	protected static DefaultHttpClient m_objHttpClient;
	/**
	 * When true, the direct post route AES-encodes the body and sends it as a URL-encoded data=
	 * field, then AES-decodes the reply; the relay and get routes never look at it.
	 */
	protected boolean bAES = false;			// 암호화 사용하지 않음.
	public JsonService(LightJDoc _objDoc)
	{
		super( _objDoc);
		
		// Must run before executeService, since both HTTP helpers use m_objHttpClient without a
		// null check.
		initJsonService();		
	}
		
	private void initJsonService()
	{
		if( null == m_objHttpClient )
		{
			int timeout = m_objDoc.getEnvironmentInfo().getTimeOut();	
			m_objHttpClient = createHttpClient(timeout);
		}	
	}
		
	private DefaultHttpClient createHttpClient( int timeout)
	{
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		// One value bounds both connecting and waiting for data; HttpConnectionParams reads it as
		// milliseconds, and 0 means no limit.
		HttpConnectionParams.setSoTimeout(params, timeout);
	
		return new DefaultHttpClient(params);
	}		
		
	@Override
	public Object executeService(StructDataObject structDataObject) {

		int nRequestType = structDataObject.getExtEnv(m_resR).getRequestType();
		
		// Request types 1 and 0 become -1 (get) and -2 (post) only when OpenAPI is exactly the
		// text "true"; otherwise they stay non-negative and take the relay route, so type 1 with
		// OpenAPI unset is relayed as a POST.
		if(structDataObject.getExtEnv(m_resR).getOpenAPI() != null && structDataObject.getExtEnv(m_resR).getOpenAPI().equals("true"))
		{		
			if(nRequestType == 1)
				nRequestType = -1;
			else if(nRequestType == 0)
				nRequestType = -2;
		}
			
		String strURL = "";
		
		String strResult = "";
		
		String strParam = "";
		String strPostParam = "";
		String strCookie = "";
		
		strParam	= this.getRequestParameters(structDataObject);
		// Built here with no encoding for the relay route; the direct post route rebuilds it with
		// the configured encoding.
		strPostParam = this.getSendParameterObject(structDataObject, "");		
		strCookie = getRequestCookie(structDataObject);
		
		String strContentType = structDataObject.getExtEnv(m_resR).getContentType();
		
		if( -1 < nRequestType )			// -2:post or put, -1:get method
		{
			// The content type rides in the URL as an _ct parameter, not as a header; send struct
			// type 2 makes getSendParameterObject produce form text, so the form type replaces the
			// configured one.
			if( structDataObject.getExtEnv(m_resR).getSendStructType() == 2 )
				strContentType = "&_ct=application/x-www-form-urlencoded";
			else
				strContentType = "&_ct="+strContentType;
			
			strURL = structDataObject.getMbizRequestURL();	
			String strParamMbiz = structDataObject.getMbizRequestParam();
			
			String s64Param = "";
			try {
				// The query parameters are Base64-encoded so they can be appended to the relay URL
				// as one token, e.g. "a=1" becomes "YT0x"; getBytes uses the platform charset.
				s64Param = new String(Base64.encodeBase64(strParam.getBytes()), "utf-8");
			} catch (UnsupportedEncodingException e) {
				s64Param = strParam;
			}
			
			if (!StringLib.isEmpty(strCookie)) {
              // The cookie is appended to the body behind a fixed marker string; with no cookie
              // the body goes out unchanged.
              strCookie = "-----w-o-n-d-e-r-f-u-l-s-o-f-t-----"+strCookie;
              strPostParam = strPostParam+strCookie;
			}
			
			// The Base64 text follows strParamMbiz with no separator, giving
			// URL?mbizParam+base64&_ct=type; the null cookie and header list mean no Cookie header
			// and no configured headers here. strURL is then rebuilt with the plain parameters
			// only for the failure log at the end.
			strResult = executeHttpPostAction(strURL + "?" + strParamMbiz +s64Param+ strContentType, strPostParam, null ,"text/html", null);
			
			// execute Log
			strURL = strURL + "?"+strParamMbiz + strParam;
			
		}
		else	// -1:get, -2:post
		{				
			String strEncoding =  structDataObject.getExtEnv(m_resR).getEncoding();			
							
			strURL = getRequestURL(structDataObject);
			
			ArrayList<String[]> reqHeaderList = getRequestHeaders(structDataObject);
			// The URL always gets a "?", even when strParam is empty.
			strURL = strURL+"?"+strParam;		
			
			if( -1 == nRequestType )
			{
				if (StringLib.isEmpty(strContentType))
	             strContentType = "text/html";
				
				strResult = executeHttpGetAction(strURL, strCookie, strContentType, reqHeaderList );
			}
			
			else if( -2 == nRequestType )
			{				
				if (StringLib.isEmpty(strContentType)) 
					strContentType = "application/x-www-form-urlencoded";
				
				// Rebuilt with the configured encoding, replacing the relay-style body built
				// above.
				strPostParam = this.getSendParameterObject(structDataObject, strEncoding);	
				
				if( this.bAES == true)
				{
					try {
						// If a step throws, the exception is only printed and strPostParam keeps
						// the value from the last step that succeeded.
						strPostParam = AES128Cipher.AES_Encode(strPostParam,"PLACEHOLDER_KEY1"); 						
						strPostParam = "data="+URLEncoder.encode(strPostParam, strEncoding);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
								
				// An empty cookie means no Cookie header on the direct post; only the configured
				// headers are added.
				strResult = executeHttpPostAction(strURL, strPostParam, "", strContentType, reqHeaderList);
				
				if( this.bAES == true)
				{
					try {
						strResult = AES128Cipher.AES_Decode(strResult,"PLACEHOLDER_KEY1"); 						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}					
			
	
		}	
		
		// Only a reply starting with { or [ is bound; an empty or non-JSON reply is logged below
		// and the method returns null.
		if (!StringLib.isEmpty(strResult) && ( strResult.startsWith("{") || strResult.startsWith("["))) {	// json형식
			strResult = trimReceiveCookie(structDataObject, strResult);
			
			if (strResult.startsWith("[") && strResult.endsWith("]")) {
				// A top-level array is wrapped under the key mbizjsondata so JSONObject can parse
				// it; e.g. [{"a":1}] binds field a under the path "mbizjsondata.a" at row 0.
				strResult = "{mbizjsondata:" + strResult + "}";
			}
			// Replaces every "_s.jpg" in the whole reply text, in any value, not only in image
			// fields.
			strResult = strResult.replace("_s.jpg", "_b.jpg");
			
			Object result = bindingResponseService(structDataObject, strResult);
			if (null != result) {
				// bindingResponseService returns only a JsonServer or null, so this cast cannot
				// fail.
				return (JsonServer)result;
			}
		}
		else {
			
			// Both the plain URL rebuilt above and any post body are written to the query log.
			LogWriterLib.writeQueryLog("JsonService", strURL);
			if( false == StringLib.isEmpty(strPostParam) )
				LogWriterLib.writeQueryLog("JsonService Post", strPostParam);
			Log.e("JsonService", "strURL : " + strURL);
			Log.e("JsonService", "strResult Empty");
			
		}
		
	    return null;

	}
	
	/**
	 * Parses the text as a JSON object, binds it and wraps the parsed object in a JsonServer. A
	 * parse failure leaves jsonVO null and returns null; a JSONException thrown during binding
	 * still returns a JsonServer, holding whatever was bound before it.
	 */
	@Override
	public Object bindingResponseService(StructDataObject structDataObject, String resultValue) {
		JSONObject jsonVO = null;
		try {
			jsonVO = new JSONObject(resultValue);
			// Top-level scalars are bound with index -1; only array elements supply a row index.
			bindingJsonObject(structDataObject, jsonVO,"",-1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonServer objJsonServer = null;
		if (null != jsonVO) {
			objJsonServer = new JsonServer(m_objDoc, jsonVO);
			return objJsonServer;
		}
		return null;
	}
	
	/**
	 * Posts to strURL and returns the reply body as text whatever the status code, leaving
	 * executeService's JSON check to filter error pages. Body and Content-Type are set only for a
	 * non-empty strPostParam. Any exception, from a malformed URI to a timeout, shows a short
	 * toast, logs the message and returns null.
	 */
	private String executeHttpPostAction(String strURL, String strPostParam, String strCookie, String strContentType, ArrayList<String[]> arrHeader) 
	{

		String strResult = null;
		
		HttpPost postRequest;
		try {
			URI mbizuri 	= new URI(strURL);
		    postRequest = new HttpPost(mbizuri);
		    
		    if(!StringLib.isEmpty(strPostParam))
		    {
		    	postRequest.setHeader("Content-Type", strContentType);
		    	// getBytes uses the platform charset, not any configured encoding.
		    	postRequest.setEntity(new ByteArrayEntity( strPostParam.getBytes() ));

		    }
		    
		    //cookie setting
		    if(null != strCookie && 0 < strCookie.length())
		    	postRequest.setHeader("Cookie", strCookie);

		    if( null != arrHeader)
			{
	        	 Iterator <String[]> iter = arrHeader.iterator();
	        	 while( iter.hasNext())
	        	 {
	        		 String [] strArr = iter.next();
	        		 // Entries that are not exactly name/value pairs are skipped; setHeader
	        		 // replaces an earlier header of the same name, so a configured Content-Type
	        		 // or Cookie wins.
	        		 if( strArr.length == 2)
	        		 {
	        			 postRequest.setHeader(strArr[0], strArr[1]);
	        		 }
	        	 }
			}
		    
		    
		    
		    HttpResponse objHttpRsp = null;
		     
		     objHttpRsp = m_objHttpClient.execute(postRequest);
		     
		     if( null != objHttpRsp)
		     {
			     
					
					strResult = EntityUtils.toString(objHttpRsp.getEntity());
					
				
		     }
		    
		    
		    
		} catch (Exception e) {
			String strBase = m_objDoc.getActivityCtx().getText(R.string.msg_cfuncserver_6).toString();			
			Toast.makeText(m_objDoc.getActivityCtx(), strBase, Toast.LENGTH_SHORT).show();
			LogWriterLib.writeQueryLog("JsonService", e.getMessage());
		} 
		
		return strResult;
	}
	
	/**
	 * Sends a GET and returns the body only for status 200; any other status or a caught exception
	 * returns null. The HttpGet constructor sits outside the try, so a malformed URL throws
	 * IllegalArgumentException to the caller.
	 */
	private String executeHttpGetAction(String strURL, String strCookie, String strContentType, ArrayList<String[]> arrHeader)
	{
		String strResult = null;
		HttpGet getRequest;
		getRequest = new HttpGet(strURL);

		getRequest.setHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
        getRequest.setHeader("Content-Type", strContentType);
        
        //cookie setting
	    if(null != strCookie && 0 < strCookie.length())
	    {
    		// When a cookie is sent, the default User-Agent above is replaced by another;
    		// configured headers applied afterwards can override both.
    		getRequest.setHeader("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
	    	getRequest.setHeader("Cookie", strCookie);
	    }
	    if( null != arrHeader)
		{
        	 Iterator <String[]> iter = arrHeader.iterator();
        	 while( iter.hasNext())
        	 {
        		 String [] strArr = iter.next();
        		 if( strArr.length == 2)
        		 {
        			 getRequest.setHeader(strArr[0], strArr[1]);
        		 }
        	 }
		}

		// The full URL, query included, is logged before sending, and a 200 reply body is logged
		// as well.
		LogWriterLib.writeQueryLog("JsonService", strURL);
		Log.d("JsonService", strURL);
		try {
			HttpResponse objHttpRsp = m_objHttpClient.execute(getRequest);

			if (objHttpRsp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) { 
				strResult = null;
			} else {
				if( null != objHttpRsp.getEntity())
				{
					strResult = EntityUtils.toString(objHttpRsp.getEntity());
					LogWriterLib.writeQueryLog("JsonService", strResult);
				}
			}
		} catch (ClientProtocolException e) {
			strResult = null;
			e.printStackTrace();
		} catch (IOException e) {
			strResult = null;
			e.printStackTrace();
		} catch (IllegalStateException e) {
			strResult = null;
			e.printStackTrace();
		}
		return strResult;
	}
	
	
	
	/**
	 * Walks the keys of one JSON object, joining nested object keys with "." into a path, and
	 * binds each scalar to the variable of the receive node found by that path. Nested objects
	 * keep the row index of the element they sit in; arrays go to bindingJsonArray. Keys with no
	 * receive node or with an empty variable are skipped.
	 */
	protected void bindingJsonObject(StructDataObject structDataObject, JSONObject jsonObject, String strDumpName, int idx) throws JSONException
	{
		JSONArray jsonNames = jsonObject.names();
		if (null == jsonNames)
			return;
		for(int i = 0 ; i < jsonNames.length() ; i++) {
	        Object keyName = jsonNames.get(i);
	        if(keyName instanceof String) {	            
	            String strKeyName = (String)keyName;
	            
	            Object objValue = jsonObject.get(strKeyName);
	            
	            if (objValue == null)
	                continue;	            
	           
	            // E.g. {"a":{"b":"x"}} reaches "x" under the path "a.b".
	            if (strDumpName.length() > 0)
	                strKeyName = strDumpName + "." + strKeyName;
	            
	            if(objValue instanceof JSONObject) {
	            	bindingJsonObject(structDataObject, (JSONObject)objValue, strKeyName, idx);
	                continue;
	            } else if (objValue instanceof JSONArray) {	                
	                // bindingJsonArray takes no index, so inside an array the element positions
	                // replace the enclosing idx.
	                bindingJsonArray(structDataObject, (JSONArray)objValue, strKeyName);	                
	            } else {
					IStructDataNode pRecvStructData = structDataObject.findReceiveStructDataNode(strKeyName);
					if (null != pRecvStructData)
					{
	                    String strVariable = pRecvStructData.getVariable();						
	                    if (StringLib.isEmpty(strVariable))
							continue;
	                	setStructValue(strVariable, objValue, idx);		
					} 		                
	            }	            
	        }
		}		
	}
	
	/**
	 * Binds each array element at its position i: object elements bind their fields under the same
	 * path with row i, and scalar elements bind to the array's own path. E.g. {"tags":["x","y"]}
	 * writes "x" at row 0 and "y" at row 1 of the variable mapped to "tags". A nested array reuses
	 * the same path with its own positions.
	 */
	protected void bindingJsonArray(StructDataObject structDataObject, JSONArray jsonArray, String strDumpName) throws JSONException
	{
		for(int i =0;i<jsonArray.length();i++){
            Object objValue = jsonArray.get(i);
            
            if (objValue == null)
                continue;
            
            if(objValue instanceof JSONObject) {
            	bindingJsonObject(structDataObject, (JSONObject)objValue, strDumpName, i);
                continue;
            } else if (objValue instanceof JSONArray) {
                bindingJsonArray(structDataObject, (JSONArray)objValue, strDumpName);
                continue;
            } else {

             IStructDataNode pRecvStructData = structDataObject.findReceiveStructDataNode(strDumpName);
             if (null != pRecvStructData)
				{
                 String strVariable = pRecvStructData.getVariable();						
                 if (StringLib.isEmpty(strVariable))
						continue;
                 
                 setStructValue(strVariable, objValue, i);
					
				} 
            }
		}
	}
	
	/**
	 * Strips one leading "#" marker from the variable name, converts the value to text and stores
	 * it through setValueOfVariable at row idx.
	 */
	protected void setStructValue(String strVarName, Object objValue,int idx) {
		String strValue;
		if(strVarName.indexOf("#") == 0)
			strVarName = strVarName.substring(1);

		strValue = TypeX.toString(objValue);
		CVariantX varX = new CVariantX(strValue);
		setValueOfVariable(strVarName, varX,idx);			
	}
	
	/**
	 * Send struct type 2 yields form text from the base class; every other type yields a JSON
	 * object with one member per send node, or "{  }" for an empty list. Any exception while
	 * writing returns an empty string.
	 */
	@Override
	public String getSendParameterObject(StructDataObject structDataObject, String strEncoding) {
		
		if( structDataObject.getExtEnv(m_resR).getSendStructType() == 2 )
			return super.getSendParameterText(structDataObject, strEncoding);		
				
		ArrayList<IStructDataNode> pSendStructDataList = structDataObject.getSendStructDataList();
		
		StringWriter sw = new StringWriter();		
		
		try 
		{
			sw.append("{ ");			
			
			int i=0;
			for (IStructDataNode pStructData : pSendStructDataList){				
				
				writeJsonString(pStructData, sw);				
				
				// Comma between members, none after the last.
				if( i < pSendStructDataList.size() - 1 )
					sw.append(",");
				
				i++;
			}
			

			sw.append(" }");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return "";
		}
		
		return sw.toString();        
		
	}
	/**
	 * Returns null unless the atom's class is exactly Input (a subclass does not match); otherwise
	 * collects the escaped value of each scroll row's edit view, in row order.
	 */
	protected ArrayList<String> getRequestparameterScrollValueList(Atom atom) {
		if( !atom.getClass().equals(Input.class) )
			return null;
		
		ArrayList<String> arrList = new ArrayList<String>();
		Scrollable scorllObject = atom.getScrollAtom();
		
		for( int i=0; i<scorllObject.getDataRowCount(); i++ )
		{
			EditofAtom e = (EditofAtom)scorllObject.getAtomView(atom, i );
			arrList.add(escapeJsonValue(e.getValue()));
		}
		
		return arrList;
	}	
	/** A value as it stands between the quotes of a JSON string: backslash, quote and line feed escaped; null stays null. */
	private static String escapeJsonValue(String strValue)
	{
		// Backslashes are doubled first, so the backslashes added for quotes and line feeds are
		// not doubled again; e.g. the text a"b becomes a\"b.
		return (null == strValue) ? null : strValue.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
	}

	/**
	 * Writes one "key": value member for a send node, resolving a variable that starts with "#"
	 * through getRequestParameterValue. Value type 3 writes an array of objects, one per row
	 * counted by getRequestArrayCount; type 1 writes an array of strings; any other node with a
	 * value list writes a nested object by recursion; a plain node writes "key":"value", where a
	 * null value appears as the text null between quotes. Keys are written as they stand.
	 */
	protected void writeJsonString(IStructDataNode pStructData, StringWriter sw)
	{
		String strKey = pStructData.getKey();
		String strValue= pStructData.getVariable();			
		int i=0;
		
		sw.append("\n");
		
		if( null != strValue )
		{
            if( 0<strValue.length() && strValue.charAt(0)  == '#')
    			strValue = getRequestParameterValue(strValue.substring(1), strValue);
		}
        
        strValue = escapeJsonValue(strValue);
		
		if( pStructData.getValueList() != null ||  pStructData.getValueType() == 1 || pStructData.getValueType() == 3)
		{			
			sw.append(String.format("\"%s\":", strKey));
					
			if( pStructData.getValueType() == 3 )
			{
				sw.append("\n[");
				
				// E.g. a count of 2 with children k1 and k2 writes
				// [{"k1":"..","k2":".."},{"k1":"..","k2":".."}].
				int nCount = this.getRequestArrayCount(pStructData);
			  	
			  	i = 0;
			  	while (i < nCount) {
		        	sw.append("{");
		        	WriteJsonStringArray(pStructData, sw, i);
		        	sw.append("}");
		        	
		        	if (i < nCount - 1) sw.append(",");
		        	i++;
			  	}
				
				sw.append("\n]");
			}
			else if( pStructData.getValueType() == 1 )
			{
				ArrayList<String> strContentList = new ArrayList<String>();
				// The first character of the variable is dropped without checking it, to get the
				// atom's variable name.
				String strVarName = pStructData.getVariable().substring(1);
				Atom atom = this.m_objDoc.getAtomByVarName( strVarName );
				// A scroll-bound atom contributes one string per row; otherwise the array holds
				// the single resolved value.
				if( atom != null && atom.getScrollAtom() != null )
					strContentList = getRequestparameterScrollValueList( atom );
				else					
					strContentList.add(strValue);				
				sw.append("\n[");
				
				for( i=0;i<strContentList.size();i++ )
				{
					// Items are already escaped, by escapeJsonValue above or in
					// getRequestparameterScrollValueList.
					sw.append( "\""+strContentList.get(i)+"\"" );
					if(  i < strContentList.size()-1 )
						sw.append(",");
				}
				
				sw.append("\n]");				
				
			}
			else
			{
				sw.append("\n{");			
				for( i=0;i<pStructData.getValueList().size();i++ )
				{
					writeJsonString( (IStructDataNode)pStructData.getValueList().get(i), sw);
					if(  i < pStructData.getValueList().size()-1 )
						sw.append(",");
				}
				sw.append("\n}");
			}
			


		}
		else{
			sw.append(String.format("\"%s\":\"%s\"", strKey, strValue));
		}
	}
	
	/**
	 * Writes the members of row i for a type 3 node: each child's key and value, with "#"
	 * variables resolved for that row. Children are always written as quoted strings; their own
	 * value lists are not expanded.
	 */
	private void WriteJsonStringArray(IStructDataNode pData, StringWriter sw, int i){
    String strKey;
    String strValue;
    int j;
             
    for (j = 0; j < pData.getValueList().size(); j++) {
      IStructDataNode pStructData = (IStructDataNode)pData.getValueList().get(j);
      
      strKey = pStructData.getKey();
      strValue = pStructData.getVariable();
      
      if (!StringLib.isEmpty(strValue) && 0 < strValue.length() && strValue.charAt(0) == '#')
    	  strValue = getRequestParameterValue(strValue.substring(1), strValue, i);
      
      strValue = escapeJsonValue(strValue);
      
	  	sw.append(String.format("\"%s\":\"%s\"", strKey, strValue));
	  	
	
	  	if (j < pData.getValueList().size() - 1) sw.append(",");  	
    }
  }
}
