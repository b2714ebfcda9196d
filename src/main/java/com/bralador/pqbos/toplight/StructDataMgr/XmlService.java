/*
 * Builds an HTTP request from a StructDataObject, sends it, and binds the XML reply back into
 * script variables. executeService chooses between two paths. One is a relay path for request
 * types of 0 or more, which Base64-encodes the query parameters and posts the send body. The other
 * is a direct GET or POST path for types -1 and -2, which it sets when an OpenAPI entry is
 * configured and the type is 1 or 0. The reply is passed through trimReceiveCookie, then
 * handleString parses it into a DOM, and the bindingXmlObject overloads walk that DOM by dotted
 * node paths such as "root.list.row". For each path they look up a receive structure node and
 * write values and attributes through setValueOfVariable. Array binding keeps m_nRowIndex and
 * m_strParentKey between calls, so row numbering continues across sibling array nodes that share a
 * path.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.text.Html;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.service.HttpSSLClient;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.MapEntry;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class XmlService extends StructDataService {

	/**
	 * Next row index for array binding; bindingXmlArrayObject resets it to 0 whenever the array
	 * path differs from m_strParentKey, and nothing in executeService resets it.
	 */
	private int m_nRowIndex = 0;
	/**
	 * Path (parent key + "." + array node name) of the array bound last, used only to detect
	 * whether the next array node continues the same rows.
	 */
	private String m_strParentKey = "";
	private boolean m_bEncodingHtml = false;			
	public XmlService(LightJDoc objDoc) {
		super(objDoc);
	}

	@Override
	public Object executeService(StructDataObject structData) {
		// With OpenAPI set, type 1 becomes -1 (direct GET) and type 0 becomes -2 (direct POST);
		// any other type, e.g. 2, stays non-negative and takes the relay path.
		int nRequestType = structData.getExtEnv(m_resR).getRequestType();
		String strResult = "";  
		if(structData.getExtEnv(m_resR).getOpenAPI() != null) {	// OPENAPI 인 경우
			if( 1 == nRequestType ) {
				nRequestType = -1;
			}else if( 0 == nRequestType ) {
				nRequestType = -2;
			}
		}
		
		// Relay path: the query string is the mbiz request parameter, then the Base64 request
		// parameters, then "&_ct=" with the content type; the body comes from
		// getSendParameterObject.
		if(-1 < nRequestType) {
			// 요청 파라미터는 Base64 인코딩하여 전송
			String strEncoding = structData.getExtEnv(m_resR).getEncoding();
			String strRequestURL = structData.getMbizRequestURL();
			String strMbizReqParam = structData.getMbizRequestParam();
			String strParameter = getRequestParameters(structData);
			String strContentType = structData.getExtEnv(m_resR).getContentType();
			String strPacket = "";
			// Send structure type 2 makes getSendParameterObject return parameter text instead of
			// XML, so the declared content type is forced to form encoding whatever is configured.
			if(structData.getExtEnv(m_resR).getSendStructType() == 2) {	// 2 : Parameter
				strPacket = "&_ct=" + "application/x-www-form-urlencoded";
			}else {
				strPacket = "&_ct=" + strContentType;
			}
			String strCookie = getRequestCookie(structData);
			
			String strParam = "";
			try {
				// Base64 output is pure ASCII, so reading it back as UTF-8 is lossless; e.g. "a=1"
				// encodes to "YT0x". The catch falls back to sending the parameters unencoded.
				strParam = new String(Base64.encodeBase64(strParameter.getBytes()), "utf-8");
	        } catch (UnsupportedEncodingException e) {
	            strParam = strParameter;
	        }	
			
			String strSendParam = getSendParameterObject(structData, strEncoding);
			String strLogParam = strSendParam;	// 로그에는 쿠키를 남기지 않음
			// The cookie travels inside the body after a fixed separator string, because the relay
			// call below passes no Cookie header.
			if( !StringLib.isEmpty(strCookie) ) {
				strSendParam += "-----w-o-n-d-e-r-f-u-l-s-o-f-t-----" + strCookie;
			}
			// The relay request is always posted as text/xml with no cookie or extra headers; the
			// real content type reaches the server only through the _ct query value.
			strResult = executeHttpPostActionString(strRequestURL + "?" + strMbizReqParam + strParam + strPacket, strSendParam, null, "text/xml", null );
			// The log shows the parameters before Base64 encoding and the body without the cookie.
			Log.i("XmlService : ", "executeHttpPostAction : " + strRequestURL + "?" + strMbizReqParam + strParameter + strPacket + strLogParam + " \uc554\ud638\ud654\uc804");
		}else {
			/** @note HttpService, getMethod, postMethod 공통 파라미터 */
			String strEncoding = structData.getExtEnv(m_resR).getEncoding();
			// The direct path uses getRequestURL rather than the mbiz URL, and sends any
			// configured extra headers.
			String strRequestURL = getRequestURL(structData);
			String strParameter = getRequestParameters(structData);
			String strContentType = structData.getExtEnv(m_resR).getContentType();
			ArrayList<String[]> arrHeaders = getRequestHeaders(structData);
			
			/** @note cookie */
			if( strRequestURL.indexOf("login.do") > 0 ) {
				XmlService.ms_strCookie = "";
			}
			String strCookie = XmlService.ms_strCookie;
			/** @note URL */
			if( strParameter.length() > 0 ) strRequestURL = strRequestURL + "?" + strParameter;
			if(-1 == nRequestType) {
				if( StringLib.isEmpty(strContentType) ) strContentType = "text/html";
				strResult = executeHttpGetActionString(strRequestURL, strCookie, strContentType, arrHeaders );	// getMethod( 전송값 문자열(strParameter), 응답값의 문자열 )
			}else if(-2 == nRequestType) {
				if( StringLib.isEmpty(strContentType) ) strContentType = "application/x-www-form-urlencoded";
				
				String strParam = getSendParameterObject(structData, strEncoding);
		        	
		        strResult = executeHttpPostActionString(strRequestURL, strParam, strCookie, strContentType, arrHeaders );
		        
		        Log.i("XmlService : ", "RequestType.POST : " + strRequestURL + "?" + strContentType + strParam + " \ub2e4\uc774\ub809\ud2b8\uc5f0\uacb0");
			}
		}
		// The execute helpers return "" on every failure, so a failed request skips binding and
		// executeService returns "".
		if( !StringLib.isEmpty(strResult) ) {
			Log.i("XmlService : ", "strResult : " + strResult);
			// The cookie part is trimmed before binding, so the returned string is the trimmed
			// reply rather than the raw body.
			strResult = trimReceiveCookie(structData, strResult);
			bindingResponseService(structData, strResult );
		}
		
		return strResult;
	}
	
	@Override
	public Object bindingResponseService(StructDataObject structData, String strResult) {
		// Always returns null; binding results reach the script only through setValueOfVariable.
		handleString(structData, strResult);
		return null;
	}
	
	private void handleString(StructDataObject structData, String strResult) {
		try {
			// Only the exact string "true" turns this on; Html.fromHtml unescapes entities such as
			// &lt; into markup before the text is parsed.
			if( structData.getExtEnv(m_resR).getEncodingHtml() != null ) {
				String strEncodingHtml = structData.getExtEnv(m_resR).getEncodingHtml();
				if( strEncodingHtml.equals("true") ) {
					strResult = Html.fromHtml(strResult).toString();
				}
			}
			
			ByteArrayInputStream xmlStream = new ByteArrayInputStream(strResult.getBytes("UTF-8"));
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// If the parser rejects either feature, the ParserConfigurationException is ignored
			// and parsing goes ahead with the factory defaults.
			try {
				// 외부 엔티티는 해석하지 않음
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// 파서가 해당 기능을 지원하지 않음
			}
			// Parse or I/O failures are logged under "WebService" and nothing is bound; no
			// exception leaves this method.
			Document doc = factory.newDocumentBuilder().parse(xmlStream);
			bindingXmlObject(structData, doc);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			LogWriterLib.writeQueryLog("WebService", e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			LogWriterLib.writeQueryLog("WebService", e.getMessage());			
		} catch (SAXException e) {
			e.printStackTrace();
			LogWriterLib.writeQueryLog("WebService", e.getMessage());
		}
	}
	
	/**
	 * Reads the whole stream with the platform default charset and appends "\n" after every line,
	 * the last one included. It then logs the text, trims the cookie, and binds it like
	 * executeService does; on IOException nothing is bound.
	 */
	protected void handleStream(StructDataObject structData, InputStream is ) {
		try {
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(isr);
			
		    StringBuilder sb = new StringBuilder();
		    String line = "";
		    while((line=reader.readLine()) !=null) {
		        sb.append(line + "\n");
		    }
		    reader.close();
			
		    String strResult = sb.toString();
			LogWriterLib.writeQueryLog("WebService", strResult );
			strResult = trimReceiveCookie(structData, strResult );
			
			Log.i("RfcService : ", "strResult : " + strResult);
		    bindingResponseService(structData, strResult);
		} catch (IOException e) {
			e.printStackTrace();
			LogWriterLib.writeQueryLog("WebService", e.getMessage() );
		}
	}

	/**
	 * Posts strParameter to the URL that the HttpSSLClient from createHttpClient reports, so
	 * createHttpClient must return that subclass or the cast throws. It returns the body decoded
	 * as UTF-8 for 200 or 201, and "" after a toast for any other outcome.
	 */
	protected String executeHttpPostActionString(String strURL, String strParameter, String strCookie, String strContentType, ArrayList<String[]> arrHeaders ) {
		DefaultHttpClient orgClient = createHttpClient(strURL);
		String strRealURL = ((HttpSSLClient)orgClient).getUrl();
		orgClient.getParams().setParameter("http.protocol.cookie-policy", "compatibility");
		HttpPost httppost = new HttpPost(strRealURL);
		httppost.setHeader("Content-Type", strContentType);
		if( null != strCookie && 0 < strCookie.length() ) {
			httppost.setHeader("Cookie", strCookie);
		}
		// Only two-element entries are used, as name and value; setHeader replaces a same-named
		// header, so an entry named Content-Type overrides strContentType.
		if(arrHeaders != null) {
			for( String[] I : arrHeaders ) {
				if(I.length == 2)
					httppost.setHeader(I[0], I[1]);
			}
		}
		
		// The body uses the platform default charset, not strContentType.
		httppost.setEntity(new ByteArrayEntity(strParameter.getBytes()));

		try {
			HttpResponse response = orgClient.execute(httppost);
			// 404 and 500 have their own messages; any other status shows msg_developeractivity_4
			// when the network is off, else msg_xmlservice_3.
			switch (response.getStatusLine().getStatusCode()) {
				case HttpStatus.SC_OK:
				case HttpStatus.SC_CREATED:
					HttpEntity entity = response.getEntity();
					// A 200 or 201 reply with no entity falls out of the switch and returns "".
					if (entity != null)
						return EntityUtils.toString(entity, "utf-8");
					
					break;
				case HttpStatus.SC_NOT_FOUND: {
					String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_1);
					Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
					break;
				}
				
				case HttpStatus.SC_INTERNAL_SERVER_ERROR: {
					String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_2);
					Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
					break;
				}
	
				default: {
					if( !NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx()) ) {
			     		 String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
			     		 Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
			     	 }
					else {
					    String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
					    Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
					    break;
					}
				} 
			}

		} catch(ClientProtocolException e)  {
			// Protocol errors are only printed; the caller sees "".
			e.printStackTrace();
		} catch(SocketTimeoutException  e) {
			// SocketTimeoutException extends IOException, so this catch must come before the
			// IOException one to show the timeout message.
			String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_4);
		    Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			if( !NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx()) ) {
				 String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
		    	 Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
		    }else {
		    	// A non-empty exception message is shown as is, a null message gets the generic
		    	// text, and an empty one shows nothing.
		    	if(e.getMessage() != null) {
		    		 if( !StringLib.isEmpty(e.getMessage().toString()) ) {
		    			 Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
		    		 }
		    	}else {
		    		String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
		    		Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
		    	}
		    }
		}
		
		return "";
	}
	
	/**
	 * Stream variant of the POST with a fixed text/xml type and no extra headers. Only 200 counts
	 * as success, and the returned open content stream must be read and closed by the caller, for
	 * example handleStream; every other outcome returns null after the same toasts.
	 */
	protected InputStream executeHttpPostAction(String strURL, String strParameter, String strCookie) {
		DefaultHttpClient orgClient = createHttpClient(strURL);
		String strRealURL = ((HttpSSLClient)orgClient).getUrl();
		orgClient.getParams().setParameter("http.protocol.cookie-policy", "compatibility");
		HttpPost httppost = new HttpPost(strRealURL);
		httppost.setHeader("Content-Type", "text/xml");
		if( null != strCookie && 0 < strCookie.length() ) {
			httppost.setHeader("Cookie", strCookie);
		}
		
		httppost.setEntity(new ByteArrayEntity(strParameter.getBytes()));

		try {
			HttpResponse response = orgClient.execute(httppost);
			switch (response.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				if (response.getEntity() != null)
					return response.getEntity().getContent();
				break;
			
			case HttpStatus.SC_NOT_FOUND: {
				String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_1);
				Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
				break;
			}
			
			case HttpStatus.SC_INTERNAL_SERVER_ERROR: {
				String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_2);
				Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
				break;
			}
			
			default: {
				if( !NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx()) ) {
		     		 String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
		     		 Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
		     	 }
				else {
				    String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
				    Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
				}
				break;
			}
			}

		} catch(ClientProtocolException e)  {
			e.printStackTrace();
		} catch(SocketTimeoutException  e) {
			String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_4);
			Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			if( !NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx()) ) {
				 String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
		    	 Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
		    } else {
		    	if(e.getMessage() != null) {
		    		 if( !StringLib.isEmpty(e.getMessage().toString()) ) {
		    			 Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
		    		 }
		    	}else {
		    		String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
		    		Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
		    	}
		    }
		}
		
		return null;
	}
	
	/**
	 * GET variant returning the open response stream on 200 only, and null otherwise; it sends no
	 * Content-Type and no extra headers.
	 */
	protected InputStream executeHttpGetAction(String strURL, String strCookie) {
		@SuppressWarnings("deprecation")
		DefaultHttpClient orgClient = createHttpClient(strURL);
		String strRealURL = ((HttpSSLClient)orgClient).getUrl();
		HttpGet httpget = new HttpGet(strRealURL);
		// setHeader replaces the value, so when a cookie is present the User-Agent set below wins
		// over this one.
		httpget.setHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
		
		if( !StringLib.isEmpty(strCookie) ) {
			httpget.setHeader("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
			httpget.setHeader("Cookie", strCookie);
		}
		
		// The resolved URL, including any query parameters, is written to both the query log and
		// logcat.
		LogWriterLib.writeQueryLog("XmlService", strRealURL);
		Log.d("XmlService", strRealURL);							// 메시지 전송 Service URL
		HttpResponse response;

		try {
			response = orgClient.execute(httpget);
			
			switch (response.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				if (response.getEntity() != null)
					return response.getEntity().getContent();
				break;
			
			case HttpStatus.SC_NOT_FOUND: {
				String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_1);
				Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
				break;
			}
			
			case HttpStatus.SC_INTERNAL_SERVER_ERROR: {
				String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_2);
				Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
				break;
			}
			
			default: {
				if( !NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx()) ) {
		     		 String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
		     		 Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
		     	 }
				else {
				    String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
				    Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
				    break;
				}
			} 
			}

		} catch(ClientProtocolException e)  {
			e.printStackTrace();
		} catch(SocketTimeoutException  e) {
			String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_4);
		    Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			if( !NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx()) ) {
				 String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
		    	 Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
		    } else {
		    	if(e.getMessage() != null) {
		    		 if( !StringLib.isEmpty(e.getMessage().toString()) ) {
		    			 Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
		    		 }
		    	}else {
		    		String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
		    		Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
		    	}
		    }
		} catch (IllegalStateException e) {
		    // Printed only; the method then returns null.
		    e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Same request setup as executeHttpGetAction plus a Content-Type header and extra headers; 200
	 * and 201 return the body as UTF-8 text, and everything else returns "".
	 */
	protected String executeHttpGetActionString(String strURL, String strCookie, String strContentType, ArrayList<String[]> arrHeaders ) {
		@SuppressWarnings("deprecation")
		DefaultHttpClient orgClient = createHttpClient(strURL);
		String strRealURL = ((HttpSSLClient)orgClient).getUrl();
		HttpGet httpget = new HttpGet(strRealURL);
		httpget.setHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
		httpget.setHeader("Content-Type", strContentType);
		
		if( !StringLib.isEmpty(strCookie) ) {
			httpget.setHeader("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
			httpget.setHeader("Cookie", strCookie);
		}
		
		// Applied after Content-Type, User-Agent and Cookie, so an entry with one of those names
		// replaces the value set above.
		if(arrHeaders != null) {
			for( String[] I : arrHeaders ) {
				if(I.length == 2)
					httpget.setHeader(I[0], I[1]);
			}
		}
		
		LogWriterLib.writeQueryLog("XmlService", strRealURL);
		Log.d("XmlService", strRealURL);							// 메시지 전송 Service URL
		HttpResponse response;

		try {
			response = orgClient.execute(httpget);
			
			switch (response.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
			case HttpStatus.SC_CREATED:
				if (response.getEntity() != null)
					return EntityUtils.toString(response.getEntity(), "utf-8");
				break;
			
			case HttpStatus.SC_NOT_FOUND: {
				String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_1);
				Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
				break;
			}
			
			case HttpStatus.SC_INTERNAL_SERVER_ERROR: {
				String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_2);
				Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
				break;
			}
			
			default: {
				if( !NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx()) ) {
		     		 String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
		     		 Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
		     	 }
				else {
				    String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
				    Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
				    break;
				}
			} 
			}

		} catch(ClientProtocolException e)  {
			e.printStackTrace();
		} catch(SocketTimeoutException  e) {
			String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_4);
		    Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			if( !NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx()) ) {
				 String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
		    	 Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
		    } else {
		    	if(e.getMessage() != null) {
		    		 if( !StringLib.isEmpty(e.getMessage().toString()) ) {
		    			 Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
		    		 }
		    	}else {
		    		String strMessage = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
		    		Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
		    	}
		    }
		} catch (IllegalStateException e) {
		    e.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * 응답 Document의 최상위 노드들부터 수신 구조체에 값을 바인딩한다.
	 * 
	 * @param structData
	 * @param doc
	 */
	protected void bindingXmlObject(StructDataObject structData, Document doc) {
		System.currentTimeMillis();
		// Starts at the document's own children, normally the root element, whose names are looked
		// up bare with no parent prefix.
		NodeList nodeList = doc.getChildNodes();
		if(nodeList != null)
			bindingXmlObject(structData, nodeList );
	}
	
	/**
	 * @note 현 nodeList { 바로 밑의 같은 Node값들만 의미 }
	 * 
	 * @param structData 구조체 객체
	 * @param nodeList 1차원의 별개 Row값
	 * 
	 */
	protected void bindingXmlObject(StructDataObject structData, NodeList nodeList) {
		// Top-level pass: each node is looked up by its bare name, e.g. "root". An array node
		// (value type 3) with children is handed to bindingXmlArrayObject with that name as parent
		// key. The node's own value and attributes are bound at row -1, and then its children are
		// always walked by the four-argument overload with row -1.
		IStructDataNode structDataNode;
		
		for ( int i = 0 ; i < nodeList.getLength() ; i++ ) {
			Node node = nodeList.item(i);
			String strNodeName = node.getNodeName();
			/**
			 * @note String 실제 데이터 경로
			 */
			structDataNode = getFindReceiveStructDataNode(strNodeName, structData);	// 수신XML
			// The children of an array node are walked twice: once by bindingXmlArrayObject with
			// row indexes, and once by the recursion below with row -1.
			if(structDataNode != null) {
				/** @note 현재 node가 배열(3)이고 자식 xml이 있는 경우 */				
				if( (3 == structDataNode.getValueType()) && node.hasChildNodes() ) {
					bindingXmlArrayObject(structData, node, node.getChildNodes(), strNodeName);
				}
				String strVariable = structDataNode.getVariable();
				if(!StringLib.isEmpty(strVariable))
					setStructValue(strVariable, node, -1);
				// Attributes are bound even when the structure node has no variable.
				setStructAttribute(structDataNode, node,-1);
			}
			
			/**
			 * @callSteps
			 * 실제 데이터를 받은 node들의 subNode들을 호출
			 */
			if( node.hasChildNodes() )
				bindingXmlObject(structData, node.getChildNodes(), strNodeName, -1);	// 다음 수신 XML 강제 반복 처리
		}		
	}
	
	/**
	 * @note 배열인 경우 1차원 array에 대해서만 처리가능
	 * 
	 * @param structData 구조체 객체
	 * @param parentNode 1차원 상위 부모 Node
	 * @param nodeList 배열인 경우 하위 List
	 */
	
	protected void bindingXmlArrayObject(StructDataObject structData, Node parentNode, NodeList nodeList, String strParentKey) {				// 배열안에 배열이 들어있는경우(2) 처리
		// Used only as the identity of this array for the reset check; e.g. parent key "root.list"
		// with node "list" gives "root.list.list". Child lookups use strParentKey + "." + child
		// name instead.
		String strRealParentKey = strParentKey + "." + parentNode.getNodeName();
		Node node;
		
		/** @note strRealParentKey == m_strParentKey 가 아닌경우 배열이 시작이거나 새로운 배열로 간주함 */
		if(m_strParentKey.equals(strRealParentKey) == false) {
			// A different array path restarts numbering; the same path continues it, e.g. two
			// <row> under one <list> take rows 0 and 1, and two more under a following <list> with
			// the same path take 2 and 3.
			m_nRowIndex = 0;
		}
		
		int nIndex = m_nRowIndex;	// 기존 배열 과 다른 2차원 배열인 경우 조건중 rowIndex 가 reset 돼야함
		
		/**
		 * @callSteps
		 * 실제 데이터를 받은 node들의 subNode들을 호출
		 */
		for ( int i = 0 ; i < nodeList.getLength() ; i++ ) {
			// The DOM keeps whitespace between elements as #text children; their key, e.g.
			// "root.list.#text", usually has no structure node, so they neither bind nor advance
			// the row.
			node = nodeList.item(i);
			String strNodeName = node.getNodeName();
			String strReceiveNodeName = strParentKey + "." + strNodeName;					// 실제 검색할 문자열

			// Each matched child's own children are bound at row nIndex, and only matched children
			// consume a row number.
			if( getFindReceiveStructDataNode(strReceiveNodeName, structData) != null ) {	// 수신XML 에서 필드값의 존재 여부 조사
				bindingXmlObject(structData, node.getChildNodes(), strReceiveNodeName, nIndex);
				nIndex++;
			}
		}
		// Saved so the next call for the same path continues from here.
		m_nRowIndex = nIndex;
		m_strParentKey = strRealParentKey;
	}

	/**
	 * Binds one row node. Each child found under strParentKey + "." + child name gets its value
	 * and attributes, after the attribute conditions pass when the structure node has any, and the
	 * child's own children are then walked at the same index. A row node with no children is bound
	 * itself under strParentKey.
	 */
	protected void bindingXmlArrayData(StructDataObject structData, Node nodeCurrent, String strParentKey, int nRow, int nArray) {
		NodeList nodeList = nodeCurrent.getChildNodes();
		Node node;
		IStructDataNode structDataNode;		// 실제 데이터를 배열로 가지고 있는 구조체
		
		if(nodeList != null && nodeList.getLength() > 0) {
			for(int i=0;i<nodeList.getLength();i++) {				
				node = nodeList.item(i);
				String strNodeName = node.getNodeName();
				String strReceiveNodeName = strParentKey + "." + strNodeName;
	
				/**
				 * @note String 실제 데이터 경로
				 */
				structDataNode = getFindReceiveStructDataNode(strReceiveNodeName, structData);	// 수신XML
				if( structDataNode != null) {
					if( isUseConditionList(structDataNode) ) {
						boolean bExists = matchConditionList(structDataNode, node, nArray);
						if(bExists == true) {
							String strVariable = structDataNode.getVariable();
							if(!StringLib.isEmpty(strVariable))
								setStructValue(strVariable, node, nArray);
							setStructAttribute(structDataNode, node,nArray);
						}
					} else {
						String strVariable = structDataNode.getVariable();
						if(!StringLib.isEmpty(strVariable))
							setStructValue(strVariable, node, nArray);
						setStructAttribute(structDataNode, node,nArray);
					}
				}
				
				/**
				 * @callSteps
				 * 실제 데이터를 받은 node들의 subNode들을 호출
				 */
				NodeList nodeGrangChilds = node.getChildNodes();
				// getChildNodes returns an empty list rather than null for a leaf, so this
				// recursion simply does nothing there.
				if(nodeGrangChilds != null)
					bindingXmlObject(structData, nodeGrangChilds, strReceiveNodeName, nArray );
			}
		} else { // 자식 노드가 없는 경우
			// A childless node outside an array row (nRow -1) is left to the generic walk.
			if(-1 == nRow) return;						// 배열 행이 아닌 경우
			
			structDataNode = getFindReceiveStructDataNode(strParentKey, structData);	// 수신XML
			if( structDataNode != null) {
				if( isUseConditionList(structDataNode) ) {
					boolean bExists = matchConditionList(structDataNode, nodeCurrent, nArray);
					if(bExists == true) {
						String strVariable = structDataNode.getVariable();
						if(!StringLib.isEmpty(strVariable))
							setStructValue(strVariable, nodeCurrent, nRow);
						setStructAttribute(structDataNode, nodeCurrent, nRow);
					}
				} else {
					String strVariable = structDataNode.getVariable();
					if(!StringLib.isEmpty(strVariable))
						setStructValue(strVariable, nodeCurrent, nArray);
					setStructAttribute(structDataNode, nodeCurrent, nArray);
				}
			}
		}
	}
	
	
	/**
	 * @title bindingXmlObject 텍스트를 1차원 배열에 저장한 정보 複寫
	 * 
	 * @param structData 구조체 객체
	 * @param nodeList 1차원의 별개 Row값
	 * @param strParentKey 상위 노드 경로
	 * @param nArray 1차원 배열 index
	 */
	protected void bindingXmlObject(StructDataObject structData, NodeList nodeList, String strParentKey, int nArray) {
		// Nested pass with dotted keys. Array nodes (type 3) go to bindingXmlArrayObject. Row
		// nodes (type 1) are bound by bindingXmlArrayData at their position among same-named
		// siblings, and any other matched type is bound as a scalar at nArray. Row nodes are not
		// recursed into again here, because bindingXmlArrayData already walks their children.
		IStructDataNode structDataNode;
		
		for ( int i = 0 ; i < nodeList.getLength() ; i++ ) {
			Node node = nodeList.item(i);
			String strNodeName = node.getNodeName();
			String strReceiveNodeName = strParentKey + "." + strNodeName;
			boolean bArrayProc = false;			// 현재 node가 행 데이터(1)로 처리되었는지 판별
			
			structDataNode = getFindReceiveStructDataNode(strReceiveNodeName, structData);	// 수신XML
			if( structDataNode != null) {
				if(3 == structDataNode.getValueType()) {
					if(node.hasChildNodes()) {
						bindingXmlArrayObject(structData, node, node.getChildNodes(), strReceiveNodeName);
					}
				} else {
					if(1 == structDataNode.getValueType()) {
						int nSelIndex = 0;
						// A row gets a non-zero index only when a same-named sibling sits just
						// before it or two places back. The two-back check covers the whitespace
						// #text that sits between elements: in <f/>\n<f/> the second f sees #text,
						// then f.
						Node previousNode = node.getPreviousSibling();
						if(previousNode != null && 
								(
								(previousNode.getPreviousSibling() != null && node.getNodeName().equals( previousNode.getPreviousSibling().getNodeName() ) == true) ||			// <f>	<e>(1)	<f>
								(previousNode.getPreviousSibling() != null && node.getNodeName().equals( previousNode.getNextSibling().getNodeName() ) == true) ||
								(node.getNodeName().equals(previousNode.getNodeName()) == true)															// <f>	<e>	<f>(1)
								)
							) {
							// E.g. for <f/><e/><f/> the second f gets index 1.
							nSelIndex = getXmlNodeChildIndex(nodeList, node);	// 자신과 같은 노드들중 몇번째인지 찾는다.
						}
						// When the row node has conditions, a row whose child text matches is
						// bound at index 0, so each matching row writes the same slot.
						if(isUseConditionList(structDataNode)) {
							boolean bExists = matchConditionRow(structDataNode, node, nSelIndex);		// nSelIndex 차수별 조건 체크
							if(bExists == true) {
								bindingXmlArrayData(structData, node, strReceiveNodeName, nArray, 0);	// 0차수 자식만 전달
							}
						} else {
							bindingXmlArrayData(structData, node, strReceiveNodeName, nArray, nSelIndex);
						}
						// Marks the row as handled so the recursion below does not bind its
						// children a second time at nArray.
						bArrayProc = true;
					} else {
						String strVariable = structDataNode.getVariable();
						if(!StringLib.isEmpty(strVariable))
							setStructValue(strVariable, node, nArray);
						setStructAttribute(structDataNode, node,nArray);
					}
				}
			}

			strNodeName = node.getNodeName();
			if( node.hasChildNodes() && (bArrayProc == false) )
				bindingXmlObject(structData, node.getChildNodes(), strReceiveNodeName, nArray);	// 다음 수신 XML 강제 반복 처리
		}		
	}
	
	/**
	 * document내에 nodeList중 해당 node의 위치를 반환
	 * 
	 * @param nodeList node리스트
	 * @param node 리스트내 해당 노드
	 * 
	 * @return int 리스트에서 자신과 같은 이름으로 된 노드 중 자신 node보다 앞에 있는 노드의 개수, 없으면 -1
	 */
	protected int getXmlNodeChildIndex(NodeList nodeList, Node node) {
		// Counts earlier siblings with the same name by identity; e.g. [f, #text, e, #text, f]
		// gives 1 for the last f, and a node not in the list gives -1.
		int retValue = 0;
		for(int i=0;i<nodeList.getLength();i++) {
			Node nodeCur = nodeList.item(i);
			if(nodeCur == node)
				return retValue;
			else if(nodeCur.getNodeName().equals(node.getNodeName()))
				retValue++;
		}
		return -1;
	}
	
	/**
	 * Support hierachy Data
	 * 
	 * @param strVariable
	 * @param node
	 * @param row
	 */
	protected void setStructValue(String strVariable, Node node, int row) {
		// A leading '#' is only a marker; the rest is the variable name.
		if( strVariable.indexOf("#") == 0 ) {							// 해시기호로 시작하면
			strVariable = strVariable.substring(1);										// 맨 처음글자 삭제
		}
		
		// Elements have a null node value, so this default survives only for a childless node.
		String strValue = node.getNodeValue();
		if( node.hasChildNodes() ) {
			// With more than one child, item(1) is checked because in indented XML item(0) is
			// usually the whitespace text before the first child element.
			if(1 < node.getChildNodes().getLength()) {
				// For an element child, the value is that element's first child value, e.g.
				// <a>\n<b>x</b></a> gives "x"; a childless <b/> gives "".
				Node childNode = node.getChildNodes().item(1);
				short nodeType = childNode.getNodeType();
				if(Node.ENTITY_NODE == nodeType || Node.ELEMENT_NODE == nodeType ) {
					strValue = (childNode.getFirstChild() != null) ? childNode.getFirstChild().getNodeValue() : "";
				} else {
					// These node names take the whole text content of their subtree instead of
					// just the first text piece.
					if(node.getNodeName() != null && ( node.getNodeName().equals("Body") || node.getNodeName().equals("body") || node.getNodeName().equals("termsCtt") ||
							node.getNodeName().equals("content") || node.getNodeName().equals("cntns_bdtxt_cont")) )
						strValue = node.getTextContent();
					else {
						// Otherwise the value is the first child's value, or "" if that is null.
						// For SenderAddress and fclt_dscrt the values of the remaining children
						// are appended, so <a>x<![CDATA[y]]></a> gives "xy".
						strValue = node.getFirstChild().getNodeValue();
						if (strValue != null) {
							if(1 < node.getChildNodes().getLength()) {
								if(node.getNodeName().equals("SenderAddress")||node.getNodeName().equals("fclt_dscrt")) {
									StringBuilder strLon = new StringBuilder();
									for(int i=1;i<node.getChildNodes().getLength();i++) {
										Node childLon = node.getChildNodes().item(i);
										if(childLon!=null) {
											if(childLon.getNodeValue()!=null) {
												strLon.append(childLon.getNodeValue());
											}
										}
									}
									strValue=strValue+strLon.toString();
									Log.i("XmlService getNodeValues : ", strValue );
								}
							}
						}
						else
							strValue = "";							// 빈문자열
					}
				}
			} else {
				// A single text or CDATA child gives its text, e.g. <name>abc</name> gives "abc";
				// any other single child keeps the null node value.
				Node childNode = node.getFirstChild();
				short nodeType = childNode.getNodeType();
				if( Node.TEXT_NODE == nodeType || Node.CDATA_SECTION_NODE == nodeType) {
					strValue = childNode.getNodeValue();
				}
			}
		}

		// A node with no children reaches here with a null value.
		CVariantX var = new CVariantX(strValue);
		setValueOfVariable(strVariable, var, row);
	}
	
	protected void setStructAttribute(IStructDataNode structDataNode, Node node, int row) {
		// Each entry maps an XML attribute name (key) to a target variable (value). Entries whose
		// value does not start with '#' are skipped.
		ArrayList<MapEntry> attrList = structDataNode.getAttribute();
		if(attrList != null) {
			for( MapEntry I : attrList ) {
				// 속성에 저장할 변수가 '#'으로 시작할 때만 처리
				if( !StringLib.isEmpty(I.getValue()) && (0 == I.getValue().indexOf("#")) ) {
					// E.g. key "id" and value "#rowId" store the node's id attribute into rowId at
					// the given row.
					String strCompXAttributeName = I.getValue().substring(1);
					
					String strValue = XmlLib.getAttribute(node, I.getKey());
					CVariantX var = new CVariantX(strValue);
					setValueOfVariable(strCompXAttributeName, var, row);
				}
			}
		}
	}
	
	/**
	 * @title 처리 하려는 구조체가 조건 절을 포함할만한 노드일 경우 처리
	 * 
	 * @param structDataNode 참조할 구조체 노드
	 * 
	 * @return boolean 조건절 데이터를 사용하려는 목적의 노드이면 true, 아니면 false
	 */
	protected boolean isUseConditionList(IStructDataNode structDataNode) {
		// True only for a non-null, non-empty condition list; callers use it to choose between
		// conditional and plain binding.
		ArrayList<MapEntry> attrList = structDataNode.getConditionList();
		if(attrList != null && 0 < attrList.size())
			return true;
		return false;
	}
	
	/**
	 * @title 해당 노드 구조체의 조건 구성 리스트와 소스 노드의 데이터가 일치하는지 체킹 <> 모든 조건 절의 데이터가 맞으면
	 * 
	 * @param structDataNode 해당 구조체 노드
	 * @param nodeCurrent 전문 처리 현재 노드
	 * 
	 * @return boolean 해당 구조체 노드의 조건 구조와 현재 노드의 데이터가 일치하는지 유무( 모든 조건 cell이 일치해야 true 를 반환한다 )
	 */
	protected boolean matchConditionList(IStructDataNode structDataNode, Node nodeCurrent, int nRow) {
		// AND match on attributes: each condition names an attribute (key) and an expected value.
		// A value starting with '#' is first resolved as a request parameter at nRow. The first
		// attribute that differs returns false, so e.g. type="A" fails on <row type="B">.
		String strSupportParamName = "";
		String strConditionValue = "";
		ArrayList<MapEntry> attrList = structDataNode.getConditionList();
		if( attrList != null ) {
			for( MapEntry I : attrList ) {
				strSupportParamName = I.getKey();
				strConditionValue = I.getValue();
				// A condition with an empty expected value is ignored.
				if(!StringLib.isEmpty(strConditionValue)) {
					if( strConditionValue.indexOf("#") == 0 ) {																// 해시기호로 Start
						String strParam = strConditionValue.substring(1);						
						strConditionValue = getRequestParameterValue(strParam, strConditionValue, nRow);
					}
					String strValue = XmlLib.getAttribute(nodeCurrent, strSupportParamName);
					// A missing or empty attribute is not treated as a mismatch, so <row> without
					// a type attribute still matches type="A".
					if( !StringLib.isEmpty(strValue) ) {
						if(strConditionValue.compareTo(strValue) != 0) {		// 0 이 아닐때 즉 일치하지 않을때 리턴 false
							return false;
						}
					}
				}
			}
		}
		
		return true;
	}
	
	
	/**
	 * @title 해당 노드 구조체의 조건 구성 리스트와 소스 노드의 하위 노드 텍스트가 일치하는지 체킹
	 * 
	 * @param structDataNode 해당 구조체 노드
	 * @param nodeCurrent 전문 처리 현재 노드
	 * 
	 * @return boolean 조건 중 하나라도 하위 노드의 텍스트와 일치하면 true 를 반환한다
	 */
	protected boolean matchConditionRow(IStructDataNode structDataNode, Node nodeCurrent, int nRow) {
		// OR match on child text: returns true as soon as a child element named by a condition key
		// has text equal to the resolved condition value. It returns false when none match,
		// including when the list is empty.
		String strSupportParamName = "";
		String strConditionValue = "";
		ArrayList<MapEntry> attrList = structDataNode.getConditionList();
		if( attrList != null ) {
			for( MapEntry I : attrList ) {
				strSupportParamName = I.getKey();
				strConditionValue = I.getValue();
				if(!StringLib.isEmpty(strConditionValue)) {
					if( strConditionValue.indexOf("#") == 0 ) {																// 해시기호로 Start
						String strParam = strConditionValue.substring(1);						
						strConditionValue = getRequestParameterValue(strParam, strConditionValue, nRow);
					}
					// A missing child skips that condition instead of failing the row.
					Node nodeSub = XmlLib.selectSingleChildNode(nodeCurrent, strSupportParamName);
					if( nodeSub != null ) {
						if( strConditionValue.compareTo(XmlLib.getTextValue(nodeSub)) == 0)
							return true;
					} 
				}
			}
		}
		
		return false;
	}
	
	@Override
	public String getSendParameterObject(StructDataObject structData, String strEncoding) {
		// Type 2 sends parameter text, and all other types serialize the send structure as XML.
		if( structData.getExtEnv(m_resR).getSendStructType() == 2 ) {	// 2 : Parameter
			return getSendParameterText(structData, strEncoding);
		}
		ArrayList<IStructDataNode> structDataList = structData.getSendStructDataList();	// 송신 구조체 리스트
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// The declaration uses strEncoding and standalone="yes", and each top-level send node
			// is then written in list order.
			serializer.startDocument( strEncoding, true);
			
			for( IStructDataNode I : structDataList ) {
				writeXmlSerialize(I, serializer);
			}
			
			serializer.flush();
			return new String(writer.getBuffer());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// A serializer IOException yields an empty body.
		return "";
	}
	
	/**
	 * Writes one element named by the node key. Its attributes are written verbatim, and
	 * getAttribute must return a list, since it is iterated without a null check. The element text
	 * comes from the variable, and the child elements follow it.
	 */
	protected void writeXmlSerialize(IStructDataNode structDataNode, XmlSerializer serializer) throws IOException {
		String strFieldName = structDataNode.getKey();
		String strVariable = structDataNode.getVariable();
		
		serializer.startTag(null, strFieldName);
	
		ArrayList<MapEntry> attrList = structDataNode.getAttribute();
		for(MapEntry I : attrList)  {
			serializer.attribute(null, I.getKey(), I.getValue() );
		}
		
		if(strVariable != null) {							// strVariable은 <uri>http://www.nate.com</uri>에서 http://www.nate.com 과 같은 부분이 strVariable로 설정됨
			if(strVariable.length() > 0) {
				String strValue = strVariable;
				// A leading '#' resolves a request parameter, with the full variable text passed
				// as the second argument; plain text is written as is.
				if(strVariable.charAt(0) == '#')
					strValue = getRequestParameterValue(strVariable.substring(1), strVariable);
				else if( strVariable.contains( m_resR.getString(R.string.msg_socketservice_1)) ) {		// 전역변수를 사용할때
					// With the global marker, the first five characters are dropped, and the rest
					// is looked up in the CScriptApp globals, with "" when not found.
					strValue = strVariable.substring(5);
					if( CScriptApp.containsGlobalInfo(strValue) ) {
						strValue = CScriptApp.lookupGlobalInfo(strValue);
					} else {
						strValue = "";
					}
				}
				/** @note CDATA Applied */
				if(structDataNode.getDataType() == 12) {
					// Data type 12 wraps the value in CDATA instead of escaping it as text.
					serializer.cdsect(strValue);
				} else {
					serializer.text( strValue );
				}
			}
		}
		
		CObArray xmlList = structDataNode.getValueList();		// 해당 구조체의 하위구조체 리스트
		if(xmlList != null) {
			for(int i=0;i<xmlList.size();i++) {
				IStructDataNode node = ( IStructDataNode )xmlList.get(i);
				
				// Under an array node, each child is written getRequestArrayCount(child) times
				// with rows 0..n-1, e.g. a count of 3 gives three elements for rows 0, 1 and 2.
				if(structDataNode.getValueType() == 3) {				// 현재 구조체 배열인 경우
					int nArrayCount = getRequestArrayCount(node);
					for (int j = 0; j < nArrayCount ; j++) {
						writeXmlArrayDocument(node, serializer, j);
					}
				} else {
					writeXmlSerialize(node, serializer);			// Node 아닐 경우 하위 Node 구성
				}
			}
		}
		
		serializer.endTag(null, strFieldName );
	}
	
	/**
	 * Array-row variant of writeXmlSerialize. '#' values resolve at nRow, and every descendant
	 * reuses the same nRow. There is no global-variable lookup, and nested arrays are not expanded
	 * again.
	 */
	protected void writeXmlArrayDocument(IStructDataNode structDataNode, XmlSerializer serializer, int nRow) throws IllegalArgumentException, IllegalStateException, IOException {
		String strFieldName = structDataNode.getKey();	// strFieldName = XML Parameter name
		String strVariable = structDataNode.getVariable();
		
		serializer.startTag(null, strFieldName);
		
		ArrayList<MapEntry> attrList = structDataNode.getAttribute();
		for( MapEntry I : attrList ) {
			serializer.attribute(null, I.getKey(), I.getValue() );
		}
		
		if(strVariable != null) {
			if(strVariable.length() > 0) {
				String strValue = strVariable;
				if(strVariable.charAt(0) == '#')
					strValue = getRequestParameterValue(strVariable.substring(1), strVariable, nRow);
				
				/** @note CDATA Applied */
				if(structDataNode.getDataType() == 12) {
					serializer.cdsect(strValue);
				} else {
					serializer.text( strValue );
				}
			}
		}
		
		CObArray xmlList = structDataNode.getValueList();		// 해당 구조체의 하위구조체 리스트
		if(xmlList != null) {
			for(int i=0;i<xmlList.size();i++) {
				IStructDataNode node = ( IStructDataNode )xmlList.get(i);
				// Children are written once each at the parent's row, not repeated by their own
				// array count.
				writeXmlArrayDocument(node, serializer, nRow);
			}
		}
		
		serializer.endTag(null, strFieldName );
	}
}
