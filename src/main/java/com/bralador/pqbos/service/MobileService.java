/*
 * Sends a MobileServiceParameter request to the server and reads back a serialized
 * MobileServiceParameter reply. Each public job method builds a parameter for a named job and
 * passes it to executePost. executePost chooses HTTPS or plain HTTP from the static s_bSSL flag,
 * rewrites the scheme of the stored server address to match, and calls the matching connection
 * method. Both connection methods send the parameter through sendRequest and decode the response
 * body with the inner MobileServiceResponseHandler. The session ID and SSL flag are static, so a
 * change made through one instance affects later calls from every instance.
 */
package com.bralador.pqbos.service;

import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.param.MobileServiceParameter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.SerializableEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Mobile App과의 통신을 담당하는 클래스
 */
public class MobileService extends InstantService
{
	public MobileService(DefaultHttpClient httpClient, String strServerURL, String strServerIP, int nServerPort, int nSSLPort) 
	{
		super(httpClient, strServerURL, strServerIP);

		// The strServerIP argument, not strServerURL, becomes the address that executePost
		// rewrites and both connection methods use; nServerPort is used for plain HTTP and
		// nSSLPort for HTTPS.
		this.strServerURl = strServerIP;
		this.nPostPort = nServerPort;
		this.nSSLPort = nSSLPort;
	}

	//=========================================================
	// Import Job - BOServlet의 업무 Method들
	//=========================================================

	/**
	 * 모바일에서 LiteModelInit을 수행하기 위함
	 * 
	 * @param strModelID ModelID
	 * 
	 * @return ModelUID
	 * @throws PQRemoteException PQCremoteException
	 */
	public String executeModelInit(String strModelID) throws PQRemoteException
	{
		// 1. Procedure Parameter생성
		MobileServiceParameter objParam = new MobileServiceParameter("TransactionManagerForAndroid");
		// The model ID is sent as the model name of a "TransactionManagerForAndroid" request.
		objParam.setModelName(strModelID);

		// 2. 호출 및 리턴파라미터 수신
		MobileServiceParameter objResultParam = executePost(objParam);

		// A null reply, such as after a connection or decode failure, is returned as null here
		// rather than raised, unlike getDepList.
		if (objResultParam != null)
			return objResultParam.getModelUID();
		else
			return null;
	}

	/**
	 * 결재자 목록을 받아오기 위함
	 * 
	 * @return <b>JBinDataTable</b>로 리턴'
	 * @throws PQRemoteException PQCremoteException
	 */
	public JBinDataTable getDepList() throws PQRemoteException {
		// 1. Procedure Parameter생성 
		MobileServiceParameter objParam = new MobileServiceParameter("GetDepList");
		
		// 2. 호출 및 리턴파라미터 수신
		objParam = executePost(objParam);
		// executePost yields null when a connection method caught an error or the reply was not a
		// MobileServiceParameter; that case is raised as a PQRemoteException built from two
		// localized messages.
		if (objParam == null)
		{
			PQRemoteException objRmtException = PQRemoteException.create(this, ContextApplication.getInstance().getResources().getString(R.string.msg_mobileservice_1), 
				ContextApplication.getInstance().getResources().getString(R.string.msg_mobileservice_2));
			
			throw objRmtException;
		}
		
		// The table comes from the server's reply object, not from the request object built above.
		return objParam.getResultTable();
	}
	//============================================
	//		접속 유지 및 재접속시를 위한 변수
	//============================================
	// 세션 및 SSL 유무를 저장하는 변수
	public static String s_strSessionID;
	/**
	 * Static and shared by all instances; when true, the next executePost switches the address to
	 * https and uses nSSLPort.
	 */
	public static boolean s_bSSL = false;
	/**
	 * Overwritten by every executePost call, so the scheme chosen last stays in place until the
	 * next call.
	 */
	private String strServerURl = "";
	private int nPostPort;
	private int nSSLPort;
	
	/**
	 * MobileService의 백그라운드 통신을 위한 함수
	 * 
	 * @param objParam MobileServiceParameter 객체
	 * @return 서버에서 받은 MobileServiceParameter 객체, 받지 못하면 null (HttpClient가 없으면 전달한 객체)
	 */
	private MobileServiceParameter executePost(MobileServiceParameter objParam) throws PQRemoteException
	{
		//============================
		// 1. 기본적으로 세팅해주는 값 셋팅
		//============================
		HttpPost request = getHttpPost("MobileService.do", "application/octet-stream");

		try
		{
			SerializableEntity objEntity = new SerializableEntity(objParam, false);
			request.setEntity(objEntity);

			// With no HTTP client, no connection is made and the caller gets back its own request
			// parameter unchanged.
			if (this.m_objHttpClient != null)
			{
				//============================
				// 2. 통신 기능을 실행한다
				//============================
				if (s_bSSL)
					strServerURl = strServerURl.replace("http://", "https://");
				else
					strServerURl = strServerURl.replace("https://", "http://");
				
				if (s_bSSL)
					objParam = this.excuteSSLUrlConnection(objParam);
				else
					objParam = this.excutePostUrlConnection(objParam);
				
			}
		}
		catch (IOException e)
		{
			// IOException and IllegalStateException are raised as PQRemoteException, with the
			// exception type name as detail. Any other exception is printed, and the method
			// returns whatever objParam holds at that point.
			PQRemoteException objRmtException = PQRemoteException.create(this, ContextApplication.getInstance().getResources().getString(R.string.msg_mobileservice_1), "IOException");
			throw objRmtException;
		}
		catch (IllegalStateException e)
		{
			PQRemoteException objRmtException = PQRemoteException.create(this, ContextApplication.getInstance().getResources().getString(R.string.msg_mobileservice_1), "IllegalStateException");
			throw objRmtException;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return objParam;
	}
	
	/**
	 * SSL을 이용할 때의 통신을 담당하는 함수.
	 * 
	 * @param objParam MobileServiceParameter 객체
	 * @return MobileServiceParameter 객체
	 */
	private MobileServiceParameter excuteSSLUrlConnection(MobileServiceParameter objParam)
	{
		MobileServiceParameter objResultParam = null;
		try
    	{
            // set up the java.net.URL connection (uses ssl)
            URL service_url_default = createURLobj(strServerURl, "MobileService.do", nSSLPort);
            // The URL is built in two steps: first from the address, path and SSL port, then
            // passed with the port again to the second createURLobj overload.
            URL service_url = createURLobj(service_url_default, nSSLPort);
    		
    		HttpsURLConnection conn = (HttpsURLConnection) service_url.openConnection();
        	SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
    		conn.setSSLSocketFactory(factory);

    		{ // 호스트 이름은 기본 검증기로 검사한다
    			// The verifier passes each check to the platform's default hostname verifier, so
    			// hostname handling follows the default.
    			HostnameVerifier hv = new HostnameVerifier() 
    			{
    		        public boolean verify(String urlHostName, SSLSession session) 
    		        {
    		            return HttpsURLConnection.getDefaultHostnameVerifier().verify(urlHostName, session);
    		        }
    		    };	  
    		            
    			conn.setHostnameVerifier(hv);
    		}

    		
    		// Request properties, including the session ID, must be set before sendRequest writes
    		// the body, because URLConnection rejects property changes once it has connected.
    		setPropertyUrlConnection(conn, s_strSessionID, "application/octet-stream");
    		sendRequest(conn, objParam);
    		InputStream inputStream = conn.getInputStream();
    		objResultParam = new MobileServiceResponseHandler().handleResponse(inputStream);
    		inputStream.close();
    		conn.disconnect();
    		return objResultParam;
        } 
    	catch (SocketTimeoutException e) 
    	{
			e.printStackTrace();
		}
        catch (IOException e) 
        {
        	e.printStackTrace();
        }
    	// This line is reached only after a caught exception, so it returns null.
    	return objResultParam;
	}
	
	/**
	 * 일반통신을 담당하는 함수
	 * 
	 * @param objParam MobileServiceParameter 객체
	 * @return MobileServiceParameter 객체
	 */
	private MobileServiceParameter excutePostUrlConnection(MobileServiceParameter objParam) 
	{
		MobileServiceParameter objResultParam = null;
		try
    	{
            // set up the java.net.URL connection
            URL service_url = createURLobj(strServerURl, "MobileService.do", nPostPort);
    		HttpURLConnection conn = (HttpURLConnection) service_url.openConnection();
    		// This path sets POST explicitly before the properties are applied.
    		conn.setRequestMethod("POST");
    		
    		setPropertyUrlConnection(conn, s_strSessionID, "application/octet-stream");
    		sendRequest(conn, objParam);
    		InputStream inputStream = conn.getInputStream();
    		objResultParam = new MobileServiceResponseHandler().handleResponse(inputStream);
    		inputStream.close();
    		conn.disconnect();
    		return objResultParam;
        } 
    	catch (SocketTimeoutException e) 
    	{
			e.printStackTrace();
		}
        catch (IOException e) 
        {
        	e.printStackTrace();
        }
    	return objResultParam;
	}
	
	/**
	 * Decodes a Java-serialized MobileServiceParameter with ServiceObjectInputStream. One overload
	 * reads from an HttpResponse entity, the other from a raw stream.
	 */
	private class MobileServiceResponseHandler implements ResponseHandler<MobileServiceParameter> {

        @Override
        public MobileServiceParameter handleResponse(HttpResponse response) {
            // get the response from the server
            HttpEntity entity = response.getEntity();
            
            MobileServiceParameter objResultParam = null;

            try{
                InputStream inputStream = entity.getContent();
                // Any failure, including a failed cast, is swallowed and gives null.
                objResultParam = (MobileServiceParameter) new ServiceObjectInputStream(new BufferedInputStream(inputStream)).readObject();
            }
            catch (Exception e) { }
            return objResultParam;
        }

		public MobileServiceParameter handleResponse(InputStream inputStream) {
			MobileServiceParameter objResultParam = null;

			try {
				BufferedInputStream bis = new BufferedInputStream(inputStream);
				ObjectInputStream ois = new ServiceObjectInputStream(bis);

				Object obj = ois.readObject();

				// The exact class is compared, so a subclass instance or any other type yields
				// null. A null object throws NullPointerException, which the generic catch logs,
				// and null is returned.
				if (obj.getClass() == MobileServiceParameter.class) {
					objResultParam = (MobileServiceParameter) obj;
				}
			} catch (StreamCorruptedException e) {
				// Only the cause, or a fixed text when there is no cause, is logged. The caller
				// sees just a null result.
				Log.e("DataServiceResponseHandler", e.getCause() != null ? e.getCause().toString() : "Stream Corrupted Exception");
			} catch (Exception e) {
				Log.e("DataServiceResponseHandler", e.getCause() != null ? e.getCause().toString() : "Exception occured");
			}
			return objResultParam;
		}
    }
}
