/*
 * Sends a structured-data request over HTTP, reads the reply as text and stores that text in the
 * receive variables marked with '#'. executeService picks the transport from the request type: a
 * relay POST for types 0 and above, a direct GET for -1 or a direct POST for -2 (the OpenAPI flag
 * turns 1 and 0 into these). Either path yields an InputStream that handleStream joins and
 * URL-decodes, after which trimReceiveCookie and bindingResponseService run on the text. The
 * direct GET and POST share the ms_strCookie field: it is cleared before login-style URLs, filled
 * from a successful answer's Set-Cookie headers while empty, and sent on later direct calls.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.util.Log;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TextService extends StructDataService {

	public TextService(LightJDoc objDoc) {
		super(objDoc);
	}

	/**
	 * Connect and read timeouts both take the given milliseconds; only executeHttpPost uses this
	 * helper, while the other two senders set the same timeouts inline.
	 */
	private DefaultHttpClient createHttpClient(int timeout) {
		// Sets up the http part of the service call
        HttpParams httpParameters = new BasicHttpParams();
        // set the timeout in milliseconds until a connection is established
        // the default value is zero, that means the timeout is not used
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
        // set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data
        HttpConnectionParams.setSoTimeout(httpParameters, timeout);

        return new DefaultHttpClient(httpParameters);
	}

	/**
	 * Returns the bound response text, or null when no stream or no text was obtained.
	 */
	@Override
	public Object executeService(StructDataObject objStructData) {
		InputStream objInputStream = null;
		int nReqType = objStructData.getExtEnv(m_resR).getRequestType();

		// The OpenAPI value must equal "true" exactly (case-sensitive); then 1 becomes -1 and 0
		// becomes -2, and any other type is left as it is.
		if (objStructData.getExtEnv(m_resR).getOpenAPI() != null && objStructData.getExtEnv(m_resR).getOpenAPI().equals("true")) {
			if (nReqType == 1) {
				nReqType = -1;
			} else if (nReqType == 0) {
				nReqType = -2;
			}
		}

		String sURL = getRequestURL(objStructData);
		String sRequestParam = getRequestParameters(objStructData);
        String sEncoding = objStructData.getExtEnv(m_resR).getEncoding();
        // Built before the branch so the relay path can append the cookie to it; the direct POST
        // builds the same body again at the point of use.
        String sRequestPostActionParam = getSendParameterObject(objStructData, sEncoding);
		String sRequestCookie = getRequestCookie(objStructData);
		String sContentType = objStructData.getExtEnv(m_resR).getContentType();
		// Every type of 0 or above goes through the relay POST; a remapped -1 GET and -2 and
		// lower reach the direct branch.
		if (0 <= nReqType) {
			String sContext = objStructData.getMbizRequestURL();
			String sReqPise = objStructData.getMbizRequestParam();
		    try{
		    	   // Relay requests carry the query string Base64-encoded from platform-default
		    	   // bytes, e.g. "x=1" becomes "eD0x"; if the catch fires, the plain text is sent
		    	   // instead.
		    	   byte[] bytePise = sRequestParam.getBytes();
		    	   byte[] byteEncoded = Base64.encodeBase64(bytePise);
		    	   sRequestParam = new String(byteEncoded, "utf-8");
		    } catch (UnsupportedEncodingException ex) {
		    }
		    // The relay request gets no Cookie header, so a non-empty cookie travels inside the
		    // body after a fixed separator string.
		    if (!StringLib.isEmpty(sRequestCookie)) {
				sRequestPostActionParam += "-----w-o-n-d-e-r-f-u-l-s-o-f-t-----" + sRequestCookie;
			}
			// Example: context "C", relay prefix "p=" and encoded "eD0x" give
			// "C?p=eD0x&_ct=application/x-www-form-urlencoded"; the value from getRequestURL is
			// not used on this path.
			sURL = sContext + "?" + sReqPise + sRequestParam + "&_ct=application/x-www-form-urlencoded";
			objInputStream = executeHttpPost(sURL, sRequestPostActionParam, null);
		} else {
			// Direct path: the configured content type, or form-urlencoded when it is empty.
			String sCT = (StringLib.isEmpty(sContentType)) ? "application/x-www-form-urlencoded" : sContentType;
			ArrayList objRequestHeader = getRequestHeaders(objStructData);
			// The query is appended only when non-empty, e.g. "u" and "a=1" give "u?a=1", while an
			// empty parameter leaves "u" as it is.
			String sActionUrl = (sRequestParam.length() > 0) ? sURL + "?" + sRequestParam : sURL;
			// Clearing the cookie lets the senders store the login reply's Set-Cookie values,
			// because they capture them only while ms_strCookie is empty; a match at index 0 does
			// not count.
			if (sURL.indexOf("login") > 0) {
				ms_strCookie = "";
			} else if (sURL.indexOf("j_spring_security_check") > 0) {
				ms_strCookie = "";
			}
			// Read after the clearing above, so a login request goes out without the old cookie.
			String sCookie = ms_strCookie;

			// Types below -2 match neither branch, so no request is sent and the method returns
			// null.
			if (nReqType == -1) {
				objInputStream = executeHttpGetAction(sActionUrl, sCookie);
			} else if (nReqType == -2) {
				String sPost = getSendParameterObject(objStructData, sEncoding);
				objInputStream = executeHttpPostAction(sActionUrl, sPost, sCookie, sCT, objRequestHeader);
			}
		}

		String sResult = null;
		// A null stream, from a failed request or a non-200 answer on the direct path, gives null
		// with nothing bound.
		if (objInputStream != null) {
			sResult = handleStream(objStructData, objInputStream);
			if (sResult != null) {
				sResult = trimReceiveCookie(objStructData, sResult);
				bindingResponseService(objStructData, sResult);
			}
		}
		return sResult;
	}

	/**
	 * Returns its input unchanged after copying it into the '#' variables.
	 */
	@Override
	public Object bindingResponseService(StructDataObject objStructData, String sResult) {
		bindingTextObject(objStructData, sResult);
		return sResult;
	}

	/**
	 * Joins all lines with their line breaks dropped (e.g. "a\nb" becomes "ab"), reading bytes in
	 * the platform default charset, then URL-decodes with the configured encoding so "%20" and "+"
	 * become spaces.
	 */
	private String handleStream(StructDataObject objStructData, InputStream response) {
		String result = "";
		String line = "";
		BufferedReader reader = new BufferedReader(new InputStreamReader(response));
		try {
			while ((line = reader.readLine()) != null) {
				result += line;
			}
			reader.close();
			result = URLDecoder.decode(result, objStructData.getExtEnv(m_resR).getEncoding());
		} catch (IOException e) {
			Log.e("=====TextService=====", "IOException error : Result = null ");
			result = null;
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			// A malformed percent escape leaves the joined text undecoded but still returned, so
			// the caller binds the raw text; only an IOException gives null.
			if (StringLib.isEmpty(result)) {
				Log.e("=====TextService=====", "IllegalArgumentException error : 죄송합니다, 요청하신 웹 페이지를 엑세스 할 수 없습니다 ");
			} else {
				Log.e("=====TextService=====", "IllegalArgumentException error : " + result);
				LogWriterLib.writeQueryLog("TextService Result", result);
			}
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Unlike executeHttpPostAction, returns the body for any status code; any exception shows a
	 * short toast and writes the message, URI and body to the query log before returning null.
	 */
	private InputStream executeHttpPost(String aResURL, String aPostParameter, String aCookie) {
		try {
			URI objURL = new URI(aResURL);
			HttpPost request = new HttpPost(objURL);

			// Content-Type is set only when there is a body; an empty or null body posts with no
			// entity.
			if (!StringLib.isEmpty(aPostParameter)) {
				request.setHeader("Content-Type", "text/html");
				byte[] bytePost = aPostParameter.getBytes();
				request.setEntity(new ByteArrayEntity(bytePost));
			}

			// executeService passes null here, so the relay request carries no Cookie header.
			if (aCookie != null && aCookie.length() > 0) {
				request.setHeader("Cookie", aCookie);
			}

			DefaultHttpClient objHttpClient = createHttpClient(m_objDoc.getEnvironmentInfo().getTimeOut());
			HttpResponse response = objHttpClient.execute(request);
			if (null != response) {
				return response.getEntity().getContent();
			}
		} catch (Exception e) {
			String aExceptionMsg = m_objDoc.getActivityCtx().getText(R.string.msg_cfuncserver_6).toString();
			Toast.makeText(m_objDoc.getActivityCtx(), aExceptionMsg, Toast.LENGTH_SHORT).show();
			LogWriterLib.writeQueryLog("TextService", e.getMessage());
			LogWriterLib.writeQueryLog("TextService URI", aResURL);
			LogWriterLib.writeQueryLog("TextService Post", aPostParameter);
		}
		return null;
	}

	/**
	 * Headers from oRequestHeader are applied last, so they replace the default Accept, User-Agent
	 * and Content-Type. Only entries with exactly two elements are used. The sContentType argument
	 * sets the default Content-Type.
	 */
	private InputStream executeHttpPostAction(String sUrl, String sPostParameter, String sCookie, String sContentType, ArrayList<String[]> oRequestHeader) {
		HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, m_objDoc.getEnvironmentInfo().getTimeOut());
        HttpConnectionParams.setSoTimeout(httpParameters, m_objDoc.getEnvironmentInfo().getTimeOut());

        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        // The browser-compatible policy governs what this client's cookie store accepts, which the
        // j_spring_security_check branch below reads.
        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
        HttpPost httpPost = new HttpPost(sUrl);
		httpPost.setHeader("Accept", "text/html, application/xhtml+xml");
		httpPost.setHeader("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
		httpPost.setHeader("Content-Type", sContentType);

		if (sCookie != null && sCookie.length() > 0) {
			httpPost.setHeader("Cookie", sCookie);
		}
		
		if (oRequestHeader != null) {
			for (String[] arr : oRequestHeader) {
				if (arr.length == 2) {
					httpPost.setHeader(arr[0], arr[1]);
				}
			}
		}

		try {
			// The body is encoded with the platform default charset.
			httpPost.setEntity(new ByteArrayEntity(sPostParameter.getBytes()));
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Each raw Set-Cookie value, attributes included, is appended with a ';', e.g.
				// "A=1; Path=/" and "B=2" give "A=1; Path=/;B=2;"; a non-empty cookie is kept as
				// it is.
				if (StringLib.isEmpty(ms_strCookie)) { // 쿠키가 없을때만 적용됨
					Header[] vecCookie = response.getHeaders("Set-Cookie");
					if (vecCookie != null) {
						for (int i = 0; i < vecCookie.length; i++) {
							String valCookie = vecCookie[i].getValue();
							ms_strCookie += valCookie + ";";
						}
					}
				}
				HttpEntity resultEntity = response.getEntity();
				if (resultEntity != null) {
	                return resultEntity.getContent();
				}
			} else {	
				// 쿠키값정보는 로그인만 적용됨
				if (sUrl.indexOf("j_spring_security_check") > 0) {	
					// On a non-200 answer to the j_spring_security_check URL, name=value pairs are
					// appended even when ms_strCookie is not empty; the client is new on each
					// call, so its store holds only this exchange's cookies, and the method still
					// returns null.
					List<Cookie> objCookieStore = httpClient.getCookieStore().getCookies();
					for (Cookie cookie : objCookieStore) {
						String valCookie = cookie.getName() + "=" + cookie.getValue();
						ms_strCookie += valCookie + ";";
					}
				}
			}
		} catch (ClientProtocolException cpe) {
			// Only protocol and I/O errors are caught; they give null like a non-200 answer.
			cpe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return null;
	}

	private InputStream executeHttpGetAction(String sUrl, String sCookie) {
		HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, m_objDoc.getEnvironmentInfo().getTimeOut());
        HttpConnectionParams.setSoTimeout(httpParameters, m_objDoc.getEnvironmentInfo().getTimeOut());

        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpGet httpGet = new HttpGet(sUrl);

		// This User-Agent is replaced by the one used for POSTs whenever a cookie is sent.
		httpGet.setHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
		if (!StringLib.isEmpty(sCookie)) {
			httpGet.setHeader("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
			httpGet.setHeader("Cookie", sCookie);
		}
		
		try {
			// The full URL, query included, goes to the query log and the debug log before each
			// request.
			LogWriterLib.writeQueryLog("WebService", sUrl);
			Log.d("WebService", sUrl);
			HttpResponse response = httpClient.execute(httpGet);
			// Same Set-Cookie capture as executeHttpPostAction, but a non-200 answer yields null
			// with no cookie-store fallback.
			if ( response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (StringLib.isEmpty(ms_strCookie)) {  // 쿠키가 없을때만 적용됨
					Header[] vecCookie = response.getHeaders("Set-Cookie");
					if (vecCookie != null) {
						for (int i = 0; i < vecCookie.length; i++) {
							String valCookie = vecCookie[i].getValue();
							ms_strCookie += valCookie + ";";
						}
					}
				}
				if (response.getEntity() != null) {
	                return response.getEntity().getContent();
				}
			}
		} catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (IllegalStateException ise) {
			ise.printStackTrace();
		}
		return null;
	}

	/**
	 * Text services send the body from getSendParameterText, which both POST paths use.
	 */
	@Override
	public String getSendParameterObject(StructDataObject objStructData, String encoding) {
		return getSendParameterText(objStructData, encoding);
	}

	/**
	 * Each receive node whose variable starts with '#' gets its own CVariantX holding the whole
	 * response text, stored under the name without '#', e.g. "#msg" sets msg; other nodes are
	 * skipped.
	 */
	protected void bindingTextObject(StructDataObject objStructData, String sTextData) {
		CVariantX objContainer = null;
		String sVariableName = null;
		for (IStructDataNode objAttrib : objStructData.getRecvStructDataList()) {
			sVariableName = objAttrib.getVariable();
			if (sVariableName != null && sVariableName.length() > 0 && sVariableName.charAt(0) == '#') {
				objContainer = new CVariantX(sTextData);
				setValueOfVariable(sVariableName.substring(1), objContainer, 0);
			}
		}
	}
}
