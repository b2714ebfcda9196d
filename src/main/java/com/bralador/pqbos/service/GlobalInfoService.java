/*
 * Requests global information from the server. executeGlobalInfoService builds a
 * GlobalInfoParameter tagged with the GLOBALINFO service and posts it to the GlobalInfoService.do?
 * sub-URL. The request goes over an HttpURLConnection, or over an HttpsURLConnection on the SSL
 * port when m_bIsSSL is set, and carries the static InstantService.m_strJSESSION session value.
 * The inner GlobalInfoResponseHandler deserializes the response body, and I/O or decoding failures
 * yield null rather than an exception.
 */
package com.bralador.pqbos.service;

import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqcore.param.GlobalInfoParameter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.SerializableEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class GlobalInfoService extends InstantService {

	/** GW Port */
	public int m_nPostPort;
	/** SSL Port */
	public int m_nSSLPort;

	/** 전문 전송 SSL */
	public boolean m_bIsSSL = false;

	/**
	 * 생성자
	 */
	public GlobalInfoService(DefaultHttpClient m_objHttpClient, String strProjectCode, String strServerUrl, int nPostPort, int nSSLPort, boolean bIsSSL) {
		// The client, project code and server URL go to InstantService; the ports and the SSL flag
		// stay here and are read on each request.
		super(m_objHttpClient, strProjectCode, strServerUrl);
		m_nPostPort = nPostPort;
		m_nSSLPort = nSSLPort;
		m_bIsSSL = bIsSSL;

	}

	/*****************************************************
	 * 설명 : 파라미터를 서버에 전송하고 응답을 받는다.
	 * 
	 * @param p_strSubURL
	 *            : sub url
	 * @param param
	 *            : 전송할 파라미터
	 * @return 응답 파라미터
	 *****************************************************/
	private GlobalInfoParameter executePost(String p_strSubURL, GlobalInfoParameter param) {

		// 설명 : url를 얻고 post방식으로 전송한다.
		// 공통적인값은 자동으로 설정한다.
		HttpPost objHttpPost = getHttpPost(p_strSubURL, "application/octet-stream");

		// 반환객체
		GlobalInfoParameter ret = null;

		try {

			// 설명 : MobileSeriable 객체로 생성한다.
			objHttpPost.setEntity(new SerializableEntity(param, false));

			// The parameter is sent and decoded through the URL-connection path, and that result
			// is returned, or null if it failed.
			ret = excuteUrlConnection(p_strSubURL, param);

		} catch (ClientProtocolException e1) {

		} catch (IOException e1) {

		}

		return ret;
	}

	private GlobalInfoParameter excuteUrlConnection(String p_strSubURL, GlobalInfoParameter param) {

		GlobalInfoParameter result = null;

		try {
			// The plain-HTTP URL on m_nPostPort is built first and replaced below when SSL is on.
			URL objURL = createURLobj(getServerUrl(), p_strSubURL, m_nPostPort);

			if (m_bIsSSL) {

				objURL = createURLobj(getServerUrl().replace("http://", "https://"), p_strSubURL, m_nSSLPort);
			}

			if (m_bIsSSL) {

				// The cast needs the URL built above to use https; otherwise a ClassCastException
				// escapes, because only IOExceptions are caught.
				HttpsURLConnection objHttpsUrlConnection = (HttpsURLConnection) objURL.openConnection();
				objHttpsUrlConnection.setSSLSocketFactory((javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault());
				objHttpsUrlConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

				// Request properties must be set before sendRequest writes the body; the session
				// value is static, so it is shared across InstantService instances.
				setPropertyUrlConnection(objHttpsUrlConnection, InstantService.m_strJSESSION, "application/octet-stream");
				sendRequest(objHttpsUrlConnection, param);

				// getInputStream waits for the response. An HTTP error status throws an
				// IOException, which is caught below, so result stays null.
				InputStream objInputStream = objHttpsUrlConnection.getInputStream();
				GlobalInfoResponseHandler objResponse = new GlobalInfoResponseHandler();
				result = objResponse.handleResponse(objInputStream);
				objInputStream.close();
				objHttpsUrlConnection.disconnect();
			} else {

				// 설명 : 서버와통신하는 객체
				HttpURLConnection objHttpUrlConnection = (HttpURLConnection) objURL.openConnection();
				setPropertyUrlConnection(objHttpUrlConnection, InstantService.m_strJSESSION, "application/octet-stream");
				sendRequest(objHttpUrlConnection, param);

				InputStream objInputStream = objHttpUrlConnection.getInputStream();
				GlobalInfoResponseHandler objResponse = new GlobalInfoResponseHandler();
				result = objResponse.handleResponse(objInputStream);

				objInputStream.close();
				objHttpUrlConnection.disconnect();
			}

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 설명 : 정보 요청
	 * 
	 * @return 반환값.
	 */
	public GlobalInfoParameter executeGlobalInfoService() {

		// 전송할 Global Request Dto의 파라미터 값을 셋팅한다.
		GlobalInfoParameter param = new GlobalInfoParameter();
		// Only the service code is set on the parameter before it is sent.
		param.setService(SERVICE_DEFINE.GLOBALINFO);

		// The trailing ? is part of the sub-URL passed on to createURLobj.
		return executePost("GlobalInfoService.do?", param);
	}

	/**
	 * Unlike DataServiceResponseHandler, this handler casts without a class check and ignores the
	 * session headers. A wrong type raises ClassCastException, which the catch swallows, so the
	 * result is null.
	 */
	private class GlobalInfoResponseHandler implements ResponseHandler<GlobalInfoParameter> {

		@Override
		public GlobalInfoParameter handleResponse(HttpResponse p_objResponse) {
			HttpEntity objEntity = p_objResponse.getEntity();
			GlobalInfoParameter objRet = null;

			try {
				InputStream objInput = objEntity.getContent();
				ObjectInputStream inputStream = new ServiceObjectInputStream(new BufferedInputStream(objInput));
				objRet = (GlobalInfoParameter) inputStream.readObject();
			} catch (Exception e) {
			}
			return objRet;
		}

		/**
		 * excuteUrlConnection uses this overload and closes the stream itself after it returns.
		 */
		public GlobalInfoParameter handleResponse(InputStream p_objInputStream) {

			GlobalInfoParameter objRet = null;

			try {

				// 설명 : 파라미터 객체를 읽는다.
				BufferedInputStream objBufferedInput = new BufferedInputStream(p_objInputStream);
				ObjectInputStream inputStream = new ServiceObjectInputStream(objBufferedInput);
				// The cast also accepts subclasses of GlobalInfoParameter, and a null object in
				// the stream comes back as null.
				objRet = (GlobalInfoParameter) inputStream.readObject();

			} catch (Exception e) {

			}

			return objRet;
		}
	}
}
