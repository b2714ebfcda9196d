/*
 * Tells the server to close a model by posting a form-encoded request to PortalService.do.
 * executePost builds the body and hands it to excuteUrlConnection. That method opens an HTTP or
 * HTTPS connection depending on the static m_bIsSSL flag, sends the body with the inherited
 * session value and discards the response. Failures are printed and never reach the caller.
 */
package com.bralador.pqbos.service;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * PortalService와의 통신을 담당하는 클래스
 */
public class PortalService extends InstantService
{
	/**
	 * Writes bIsSSLUse into a static field, so the most recently constructed instance decides the
	 * protocol for every PortalService.
	 */
	public PortalService(DefaultHttpClient httpClient, String strServerURL, String strServerIP, int nServerPort, int nSSLPort, boolean bIsSSLUse) 
	{
		super(httpClient, strServerURL, strServerIP);
		
		strServerUrl = strServerIP;
		nPostPort = nServerPort;
		this.nSSLPort = nSSLPort;
		m_bIsSSL = bIsSSLUse;
	}

	//=========================================================
	// Import Job - BOServlet의 업무 Method들
	//=========================================================

	/**
	 * ModelClose를 위함
	 * 
	 * @param strModelId ModelID
	 */
	public void executePost(String strModelId) {
		String strServiceName = "executeCloseModel";
		// The model id is appended as given, without URL encoding; with id "M1" the body is
		// "ServiceName=executeCloseModel&ModelUID=M1".
		String strParam = "ServiceName=" + strServiceName + "&ModelUID="+strModelId;
		
		String m_strNodeName = "PortalService.do";
		String m_strType = "application/x-www-form-urlencoded";
		HttpPost request 			= getHttpPost(m_strNodeName, m_strType);
		
		ByteArrayEntity objEntity = new ByteArrayEntity(strParam.getBytes());
		request.setEntity(objEntity);
		
		try
		{
			// The node name doubles as the request path passed to createURLobj.
			excuteUrlConnection(strServerUrl, m_strNodeName, strParam);
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//============================================
	//		접속 유지 및 재접속시를 위한 변수
	//============================================
	// 세션 및 SSL 유무를 저장하는 변수
	public static String s_strJSessionKey;
	
	private String strServerUrl = "";
	private int nPostPort;
	private int nSSLPort;
	public static boolean m_bIsSSL = false;
	
	private void excuteUrlConnection(String strServerAddress, String strRequest, String strParam)
	{
		try
		{
			// set up the java.net.URL connection (uses ssl when m_bIsSSL is set)
            URL service_url = createURLobj(strServerAddress, strRequest, nPostPort);
            if(m_bIsSSL == true) {
                service_url = createURLobj(service_url, nSSLPort);
            }
            
            HttpURLConnection httpConn = (HttpURLConnection) service_url.openConnection();
            // httpsConn is the same object as httpConn, cast only when SSL is on, so disconnecting
            // httpConn below closes either kind.
            HttpsURLConnection httpsConn = m_bIsSSL ? (HttpsURLConnection) httpConn : null;
            
    		if (m_bIsSSL) {
                SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                httpsConn.setSSLSocketFactory(factory);
                
                HostnameVerifier hv = new HostnameVerifier() {
                    public boolean verify(String urlHostName, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(urlHostName, session);
                    }
                };

                httpsConn.setHostnameVerifier(hv);
            	// The session value comes from InstantService.m_strJSESSION, not from
            	// s_strJSessionKey, and has to be set before sendRequest connects.
            	setPropertyUrlConnection(httpsConn, InstantService.m_strJSESSION, "application/x-www-form-urlencoded");
            }
    		else {
            	setPropertyUrlConnection(httpConn, InstantService.m_strJSESSION, "application/x-www-form-urlencoded");
            	
            }
            
            InputStream inputStream = null;
            
            if (!m_bIsSSL) {
            	ByteArrayEntity objEntity = new ByteArrayEntity(strParam.getBytes());
            	sendRequest(httpConn, objEntity);
            	// Opening the input stream completes the exchange and throws IOException on HTTP
            	// error statuses; the body itself is never read.
            	inputStream = httpConn.getInputStream();
            	
            }
            else {
            	ByteArrayEntity objEntity = new ByteArrayEntity(strParam.getBytes());
            	sendRequest(httpsConn, objEntity);
            	inputStream = httpsConn.getInputStream();
            }
            
            inputStream.close();
            httpConn.disconnect();
            
            
		}
    	catch (SocketTimeoutException e) 
    	{
			e.printStackTrace();
		}
        catch (IOException e) 
        {
        	e.printStackTrace();
        }
	}
}
