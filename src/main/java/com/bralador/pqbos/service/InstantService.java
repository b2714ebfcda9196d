/*
 * Base for services that exchange Java-serialized objects with a server over URLConnection.
 * Construction stores the shared HttpClient, project code and server URL, and reads the device MAC
 * address. Subclasses then build a URL with an explicit port through createURLobj, configure the
 * connection with setPropertyUrlConnection, and send a parameter object through sendRequest before
 * reading the reply themselves. The static JSESSIONID string is shared by every instance and is
 * sent as a cookie whenever it is non-empty.
 */
package com.bralador.pqbos.service;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqcore.library.StringLib;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class InstantService {

    /** 전문 header JSESSIONID */
    static public String m_strJSESSION = "";

    /** 어플리케이션 코드 */
    private String m_strProjectCode = "";

    /** 서비스요청 서버 url */
    private String m_strServerUrl = "";

    /** Mac Address */
    public String m_strMacAddress = "";

    /** 통신 HttpClient 객체 */
    protected DefaultHttpClient m_objHttpClient;

    public InstantService(DefaultHttpClient m_objHttpClient, String m_strProjectCode, String m_strServerUrl) {

        this.m_objHttpClient = m_objHttpClient;
        this.m_strProjectCode = m_strProjectCode;
        this.m_strServerUrl = m_strServerUrl;

        // Requires the application context from ContextApplication to be available, since the MAC
        // lookup runs during construction.
        getMacAddress();
    }

    /**
     * 설명 : Mac Address 구하는 메소드
     */
    public void getMacAddress() {
        PhoneManager phone = new PhoneManager();
        m_strMacAddress = phone.getMacAddress(ContextApplication.getInstance().getApplicationContext());
    }

    /*****************************************************
     * 설명 : 서버 url 가져옴
     *
     * @return
     *****************************************************/
    public String getServerUrl() {
        return m_strServerUrl;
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
    protected HttpPost getHttpPost(String p_strSubURL, String p_strContentType) {

        // Concatenated without a separator, so the server URL must end where the sub URL
        // continues.
        HttpPost objHttpPost = new HttpPost(m_strServerUrl + p_strSubURL);

        objHttpPost.setHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
        objHttpPost.setHeader("Content-Type", p_strContentType);

        return objHttpPost;
    }

    /*****************************************************
     * URL 생성
     *
     * @param p_strServerUrl
     * @param p_strSubURL
     * @param p_nPort
     * @return
     *****************************************************/
    public URL createURLobj(String p_strServerUrl, String p_strSubURL, int p_nPort) {

        URL objURL = null;

        try {

            objURL = new URL(p_strServerUrl + p_strSubURL);

            objURL = new URL(objURL.getProtocol(), objURL.getHost(), p_nPort, objURL.getFile());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return objURL;
    }

    public URL createURLobj(URL objFirstURL, int p_nPort) {

        URL objURL = null;

        try {
            // Same port substitution on an existing URL; any failure, including a null argument,
            // returns null.
            objURL = new URL(objFirstURL.getProtocol(), objFirstURL.getHost(), p_nPort, objFirstURL.getFile());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return objURL;
    }

    /*****************************************************
     * HttpURLConnection 설정 값 적용
     *
     * @param p_objHttpUrlConnection
     * @param p_strJSESSIONID
     *            : set JSESSIONID
     * @param p_strContentType
     *            : contentType
     *****************************************************/
    public void setPropertyUrlConnection(URLConnection p_objHttpUrlConnection, String p_strJSESSIONID, String p_strContentType) {

        // 설명 : cache 사용 설정
        p_objHttpUrlConnection.setUseCaches(true);

        // 설명 : 기타 서버와의 연결에 필요한 설정값들
        p_objHttpUrlConnection.setRequestProperty("User-Agent",
                "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
        // The content type comes from the caller, e.g. "application/octet-stream" for serialized
        // parameters.
        p_objHttpUrlConnection.setRequestProperty("Content-Type", p_strContentType);

        // 설명 : MacAddress 적용
        if (!StringLib.isEmpty(m_strMacAddress)) {
            p_objHttpUrlConnection.setRequestProperty("Cookie", "MacAddress=" + m_strMacAddress);
        }

        // Key : JSESSIONID, Value : ServerSession.JSESSOIN
        if (!StringLib.isEmpty(p_strJSESSIONID)) {
            // This replaces the MacAddress-only cookie set above, so when both values are present
            // a single header carries both, e.g. MAC "aa" and session "s1" give "MacAddress=aa;
            // JSESSIONID=s1".
            p_objHttpUrlConnection.setRequestProperty("Cookie", StringLib.isEmpty(m_strMacAddress) ? "JSESSIONID=" + p_strJSESSIONID
                    : "MacAddress=" + m_strMacAddress + "; JSESSIONID=" + p_strJSESSIONID);
        }

        // 설명 : 타임아웃 설정
        p_objHttpUrlConnection.setConnectTimeout(5000);
        // Both timeouts are 5000 ms; an expiry surfaces as SocketTimeoutException from the connect
        // or read call.
        p_objHttpUrlConnection.setReadTimeout(5000);

        // 설명 : Input/Output 모드 설정
        p_objHttpUrlConnection.setDoInput(true);
        // Output must be enabled before getOutputStream is called in openOutputStream, otherwise
        // writing the request body fails.
        p_objHttpUrlConnection.setDoOutput(true);
    }

    /**
     * Opens the object stream, writes the parameter and always closes it. A null stream means
     * opening failed, so nothing is sent and the caller goes on to read a reply.
     */
    public void sendRequest(HttpURLConnection objConn, Object p_objParam) {

        ObjectOutputStream objOutputStream = openOutputStream(objConn);
        if (objOutputStream == null) {
            return;
        }
        try {

            // 설명 : 객체 전송
            objOutputStream.writeObject(p_objParam);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing flushes the buffered header and object bytes to the connection; without it
            // the buffered data may never reach the server.
            closeOutputStream(objOutputStream);
        }
    }

    public ObjectOutputStream openOutputStream(HttpURLConnection objConn) {

        ObjectOutputStream objOutputStream = null;

        try {

            // 설명 : 서버에 전송하기 위한 OutputStream을 생성한다.
            OutputStream objOutputGetStream = objConn.getOutputStream();

            if (objOutputGetStream != null) {

                // 설명 : 데이터를 서버에 전송하기 위해 BufferedOutputStream 객체로 감싼다.
                BufferedOutputStream objBufferredOutput = new BufferedOutputStream(objOutputGetStream);
                // The ObjectOutputStream constructor writes the serialization header at once, into
                // the buffer rather than directly onto the connection.
                objOutputStream = new ObjectOutputStream(objBufferredOutput);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return objOutputStream;
    }

    /**
     * HTTPS overload with the same steps; Java selects it for HttpsURLConnection arguments because
     * it is the more specific type.
     */
    public void sendRequest(HttpsURLConnection objConn, Object p_objParam) {

        ObjectOutputStream objOutputStream = openOutputStream(objConn);
        if (objOutputStream == null) {
            return;
        }
        try {

            // 설명 : 객체 전송
            objOutputStream.writeObject(p_objParam);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeOutputStream(objOutputStream);
        }
    }

    public ObjectOutputStream openOutputStream(HttpsURLConnection objConn) {

        ObjectOutputStream objOutputStream = null;

        try {

            // 설명 : 서버에 전송하기 위한 OutputStream을 생성한다.
            OutputStream objOutputGetStream = objConn.getOutputStream();

            if (objOutputGetStream != null) {

                // 설명 : 데이터를 서버에 전송하기 위해 BufferedOutputStream 객체로 감싼다.
                BufferedOutputStream objBufferredOutput = new BufferedOutputStream(objOutputGetStream);
                objOutputStream = new ObjectOutputStream(objBufferredOutput);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return objOutputStream;
    }

    /**
     * Accepts null so callers can pass the result of a failed open; close errors are only printed.
     */
    public void closeOutputStream(ObjectOutputStream objOutputStream) {

        if (objOutputStream != null) {
            try {
                objOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
