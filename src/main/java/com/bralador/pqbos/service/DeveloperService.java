/*
 * Static client for a developer emulator server; initDeveloperService must run first, storing the
 * base URL and one shared DefaultHttpClient with 5-second timeouts. Each emulator command builds a
 * POST from that base URL plus a fixed query, sends it through the shared client and returns the
 * response body as a string, or an empty string on any failure. The model file is instead fetched
 * with an HttpURLConnection and written into the deploy directory, and its saved path is returned.
 * The connection-status flag is only stored and returned here.
 */
package com.bralador.pqbos.service;

import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.environment.EnvironmentInfo;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 개발자 서버의 애뮬레이터와 통신하는 서비스
 */
public class DeveloperService {

	/** 통신 HttpClient 객체 */
	protected static DefaultHttpClient m_objHttpClient;

	/** 서버 접속 가능 유무 */
	protected static boolean m_bConnectStatus = false;

	/** 서비스요청 서버 url */
	private static String s_strDeveloperUrl = "";

	/**
	 * Must be called before any request method; until then the client is null and the URL is
	 * empty, so requests fail and return empty strings.
	 */
	public static void initDeveloperService(EnvironmentInfo objEnv) {

		s_strDeveloperUrl = objEnv.getDeveloperUrl();
		// 5 * 1000 gives 5000 ms, applied to both the connect timeout and the socket read timeout.
		m_objHttpClient = createHttpClient(5 * 1000);

	}

	/**
	 * 설명 : 서버와의 연결 유무 설정
	 * 
	 * @param p_bConnectStatus
	*/
	public static void setConnectStatus(boolean p_bConnectStatus) {
		m_bConnectStatus = p_bConnectStatus;
	}

	/*****************************************************
	 * 설명 : 서버와의 연결 유무 리턴
	 * 
	 * @return 서버와의 연결 유무
	 *****************************************************/
	public static boolean isConnectStatus() {
		return m_bConnectStatus;
	}

	/*****************************************************
	 * 설명 : HttpClient 객체 생성
	 * 
	 * @param p_nConnectionTimeOut
	 *            : time out network
	 * @return HttpClient 객체
	 *****************************************************/
	private static DefaultHttpClient createHttpClient(int p_nConnectionTimeOut) {

		DefaultHttpClient objClient;
		BasicHttpParams objParams = new BasicHttpParams();

		// connection 연결에 대한 타임아웃
		HttpConnectionParams.setConnectionTimeout(objParams, p_nConnectionTimeOut);
		// 데이터를 읽어오는 것에 대한 타임아웃 (socket timeout)
		HttpConnectionParams.setSoTimeout(objParams, p_nConnectionTimeOut);

		objClient = new DefaultHttpClient(objParams);

		return objClient;
	}

	/*****************************************************
	 * 설명 : HttpPost 객체 생성
	 * 
	 * @param p_strSubURL
	 *            : sub url
	 * @param p_strContentType
	 *            : Request 시 설정할 contenttype 값
	 * @return
	 *****************************************************/
	protected static HttpPost getHttpPost(String p_strSubURL, String p_strContentType) {

		// The sub URL is appended with no separator, so the base URL must end where the path
		// continues, e.g. a base ending in "/" plus "Emulate.do?sn=stop".
		HttpPost objHttpPost = new HttpPost(s_strDeveloperUrl + p_strSubURL);

		objHttpPost.setHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
		objHttpPost.setHeader("Content-Type", p_strContentType);

		return objHttpPost;
	}

	/**
	 * 설명 : 애뮬레이터 시작 준비 요청
	 * 
	 * @return 반환값.
	 */
	public static String executePrestartEmulator() {
		String strRet = "";

		try {

			HttpPost objHttpPost = getHttpPost("Emulate.do?sn=startEmulating", "text/html");

			// 서버와 통신한다.
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// BasicResponseHandler returns the body for a success status and throws for status 300
			// or above. The catch turns that, a timeout or an uninitialized client into the empty
			// string.
			strRet = m_objHttpClient.execute(objHttpPost, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strRet;
	}

	/**
	 * 설명 : 애뮬레이터 시작 요청
	 * 
	 * @return 반환값.
	 */
	public static String executeStartingEmulator() {
		String strRet = "";

		try {

			HttpPost objHttpPost = getHttpPost("Emulate.do?sn=starting", "text/html");

			// 서버와 통신한다.
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			strRet = m_objHttpClient.execute(objHttpPost, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strRet;
	}

	/**
	 * 설명 : 애뮬레이터정지구문
	 * 
	 * @return 반환값
	 */
	public static String executeStopEmulator() {
		String strRet = "";

		try {

			HttpPost objHttpPost = getHttpPost("Emulate.do?sn=stop", "text/html");

			// 서버와 통신한다.
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			strRet = m_objHttpClient.execute(objHttpPost, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strRet;
	}

	/**
	 * 설명 : 애뮬레이터정보 로그인 인포 구문
	 * 
	 * @return 반환값.
	 */
	public static String getEmulatorLoginInfo() {
		String strRet = "";
		try {
			HttpPost objHttpPost = getHttpPost("Emulate.do?sn=logininfo", "text/html");

			// 서버와 통신한다.
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			strRet = m_objHttpClient.execute(objHttpPost, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strRet;
	}

	/**
	 * 설명 : 애뮬레이터 정보 보고서 구문
	 * 
	 * @return 반환값.
	 */
	public static String getEmulatorDepinfo() {
		String strRet = "";

		try {
			HttpPost objHttpPost = getHttpPost("Emulate.do?sn=depinfo", "text/html");

			// 서버와 통신한다.
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			strRet = m_objHttpClient.execute(objHttpPost, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strRet;
	}

	/**
	 * 설명 : 애뮬레이터 모델 파일 Download 구문
	 * 
	 * @return 저장된 파일 경로, 실패 시 빈 문자열
	 */
	public static String getEmulatorModelFile() {
		String strRet = "";

		try {

			URL objURL = new URL(s_strDeveloperUrl + "Emulate.do?sn=model");
			HttpURLConnection objHttpUrlConnection = (HttpURLConnection) objURL.openConnection();

			objHttpUrlConnection.setRequestMethod("GET");
			objHttpUrlConnection.setDoOutput(true);

			// Connect to server
			objHttpUrlConnection.connect();

			// getInputStream throws on an error status, which lands in the catch and leaves the
			// result empty.
			InputStream objInputStream = objHttpUrlConnection.getInputStream();

			if (objInputStream != null) {

				// 다운로드먼저하고
				File objPathDir = FileLib.getDeployDir();

				// mkdir creates only the last directory level; if it fails, the directory does not
				// exist and the canWrite check below rejects it.
				if (!objPathDir.exists()) {
					objPathDir.mkdir();
				}

				// When the directory is not writable nothing is saved and the empty string is
				// returned, the same result as a failed download.
				if (objPathDir.canWrite()) {

					File objFile = new File(objPathDir, "Developer.QPM");
					FileLib.writeFile(objFile, objInputStream);
					// A non-empty result is set only after writeFile returns without throwing.
					strRet = objFile.getPath();
				}
			}

		} catch (Exception e) {
			// Only the exception message is logged; the caller sees just the empty string.
			Log.e("test", "download fail : " + e.getMessage());
		}
		return strRet;
	}
}
