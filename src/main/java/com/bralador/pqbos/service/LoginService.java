/*
 * Performs a two-step login against the server over plain HTTP or HTTPS. A getKey request returns
 * a numeric key in its body and a session id in its response headers. The password is
 * XOR-encrypted with that key, Base64-encoded and sent in a login request that carries the same
 * session id. A body of exactly "Y" means success. objMap carries the headers of the last response
 * from excuteUrlConnection to executeGetKey, so the key request must finish before its headers are
 * read.
 */
package com.bralador.pqbos.service;

import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoginService extends InstantService {
	
	/**
	 * Header fields of the most recent response, filled by excuteUrlConnection and cleared by
	 * executeGetKey once the session id is taken.
	 */
	private Map<String, List<String>> objMap;
	private String m_strProjectCode = "";
	
	private int nPostPort;
	private int nSSLPort;
	
	/**
	 * Static, so the value from the most recently constructed instance decides HTTP or HTTPS for
	 * every instance.
	 */
	public static boolean s_bSSL = false;
	private boolean isTest = false;
	
	public LoginService(DefaultHttpClient defaultHttpClient, String p_strProjectCode, String strUrl,
						int p_nPostPort, int p_nSslPort, boolean p_bSSL) {
		super(defaultHttpClient, p_strProjectCode, strUrl);
		
		m_strProjectCode = p_strProjectCode;
		nPostPort = p_nPostPort;
		nSSLPort = p_nSslPort;
		s_bSSL = p_bSSL;

	}


	/**
	* 서버에서 비밀번호 암호화 키를 받아오고 세션 아이디를 저장한다.
	*/
	private String executeGetKey() throws PQRemoteException, ConnectTimeoutException {
		String strPath = "Login.do?ServiceName=getKey";
		String strResult = "";
		getHttpPost(strPath, "text/html");
		
		try {
			strResult = excuteUrlConnection(strPath, m_strJSESSION);
			
			// Reads the first value of the "JSESSIONID" header field from the response just
			// received into objMap.
			String strSessionKey = objMap.get("JSESSIONID").get(0);
			if(StringLib.isEmpty(strSessionKey) == false) {
				m_strJSESSION = strSessionKey;
				// The same id is also stored in the static fields of DataService, MobileService
				// and PortalService.
				DataService.s_strJSessionKey = strSessionKey;
				MobileService.s_strSessionID = strSessionKey; 
				PortalService.s_strJSessionKey  = strSessionKey;
				LogWriterLib.writeQueryLog("Key Session ", "****");
			}
			
			objMap = null;
			
			return strResult.toString();
		} catch (Exception e) {
			// Any failure is rethrown as PQRemoteException with a localized message, including a
			// missing header that leaves the lookup without a value.
			throw PQRemoteException.create(this, e.getMessage(), ContextApplication.getInstance().getResources().getString(R.string.msg_loginservice_1));
		}
			
    }
	
	public boolean executeLogin(String strUserID, String strPassword, String strDivision, String strDepartment, String strInformation) throws PQRemoteException {

		String strPath = "";
		String strResult = "";
		try {
			
			String strKey = executeGetKey();
			LogWriterLib.writeQueryLog("executeGetKey", "****");
			// The key request's body is converted to an int by TypeX.toInt and used as the XOR
			// key.
			String strEncryptPass = SecurityLib.xorEncrypt(strPassword, TypeX.toInt(strKey));

			// Every '+' in the Base64 text becomes '-', so "ab+c" is sent as "ab-c".
			// strInformation is appended as-is after the project code, so any extra parameters
			// need their own leading '&'.
			strPath = "Login.do?ServiceName=login&pn=android&clk=android&userId=" +  strUserID + 
						"&password=" + new String(Base64.encodeBase64(strEncryptPass.getBytes()), "utf-8").replaceAll("[+]","-") +
						"&depCode=" + strDepartment + "&loginType=1" + "&projectLicenseCode=" + m_strProjectCode + strInformation;
			
			getHttpPost(strPath, "text/html");
			
			
			strResult = excuteUrlConnection(strPath, m_strJSESSION);

			
		} catch (ConnectTimeoutException e1) {
			// On a timeout only, a message is also recorded as the login result before the
			// exception is rethrown.
			UserInfo.setLoginResult(ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_9));
			throw PQRemoteException.create(this, e1.getMessage(), ContextApplication.getInstance().getResources().getString(R.string.msg_loginservice_2));
		} catch (Exception e1) {
			throw PQRemoteException.create(this, e1.getMessage(), ContextApplication.getInstance().getResources().getString(R.string.msg_loginservice_2));
		}
		
	
		// Only the exact body "Y" counts as success. Any other non-empty body is stored as the
		// login result. An empty body returns false and leaves the stored result unchanged.
		if(strResult != null && strResult.equals("Y")) {
			return true;
		}
		if(StringLib.isEmpty(strResult) == false) {
			UserInfo.setLoginResult(strResult);
		}
		return false;
	}
	
	/**
	 * Returns "" when an IOException occurs. In that case objMap keeps whatever it held before.
	 */
	private String excuteUrlConnection(String strPath, String strRequestProperty) {

		URL obj = null;
		String strResult = "";
		try {
			obj = createURLobj(getServerUrl(), strPath, nPostPort);
			
			if(s_bSSL) {
				obj = createURLobj(getServerUrl().replace("http://", "https://"), strPath, nSSLPort);
			}
			
			if(s_bSSL) {
				HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();
				
				SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				con.setSSLSocketFactory(sslSocketFactory);
				
				setPropertyUrlConnection(con, strRequestProperty, "text/html");
				InputStream inStream = con.getInputStream();
				strResult = getStringFromInputStream(inStream);
				objMap = con.getHeaderFields();
				inStream.close();
				con.disconnect();
			} else {
				HttpURLConnection con = (HttpURLConnection) obj.openConnection();
				setPropertyUrlConnection(con, strRequestProperty, "text/html");
				InputStream inStream = con.getInputStream();
				strResult = getStringFromInputStream(inStream);
				objMap = con.getHeaderFields();
				inStream.close();
				con.disconnect();
			}
			
			
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return strResult;
	
	}
	
	/**
	 * Reads until end of stream in 16 KB chunks and decodes the bytes with the platform default
	 * charset. strResponse is assigned only after the loop, so any failure returns "".
	 */
	private String getStringFromInputStream(InputStream inStream) {
	    String strResponse = "";
		try {
			ByteArrayOutputStream boutstream = new ByteArrayOutputStream();
			
			byte[] buffer = new byte[16384];
			
			int nLen;
			while ((nLen = inStream.read(buffer)) != -1) {
				boutstream.write(buffer, 0, nLen);
			}

			boutstream.flush();
		    strResponse = new String(boutstream.toByteArray());
		   
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResponse;
	}
	
}
