/*
 * Extends DefaultHttpClient with constructors that either take a thread-safe connection manager
 * and parameters, optionally remembering a server URL for getUrl, or take custom http and https
 * ports. With the port constructor no manager is supplied, so the base client calls
 * createClientConnectionManager when it first needs one, after the ports have been assigned.
 */
package com.bralador.pqbos.service;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class HttpSSLClient extends DefaultHttpClient {

	/** post Port */
	private int m_nPostPort;
	/** SSL Port */
	private int m_nSSLPort;

	/** 서버주소 */
	private String m_strUrl;

	/**
	 * 접속 URL 가져오기
	 * 
	 * @return 서버주소
	 */
	public String getUrl() {
		return m_strUrl;
	}

	/**
	 * 설명 : 생성자
	 * 
	 * @param p_objTsccm
	 * @param p_objParams
	 */
	public HttpSSLClient(ThreadSafeClientConnManager p_objTsccm, HttpParams p_objParams) {
		// The URL stays null here, so getUrl returns null for clients built this way.
		super(p_objTsccm, p_objParams);
	}

	/**
	 * 설명 : 생성자
	 * 
	 * @param p_objTsccm
	 * @param p_objParams
	 * @param p_strUrl
	 */
	public HttpSSLClient(ThreadSafeClientConnManager p_objTsccm, HttpParams p_objParams, String p_strUrl) {
		super(p_objTsccm, p_objParams);

		m_strUrl = p_strUrl;
	}

	// 설명 : http / https 포트를 지정하는 생성자 (0이면 기본 포트 사용)
	public HttpSSLClient(int p_nPostPort, int p_nSSLPort) {
		super();

		m_nPostPort = p_nPostPort;
		m_nSSLPort = p_nSSLPort;

	}

	@Override
	public ClientConnectionManager createClientConnectionManager() {
		// 설명 : SchemeRegistry는 시스템에서 지원되는 htt scheme들을 정의한다.
		SchemeRegistry registry = new SchemeRegistry();

		// 설명 : 프로토콜 등록
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), (m_nPostPort == 0 ? 80 : m_nPostPort)));
		// A zero port falls back to the scheme default: an SSL port of 0 gives 443, while 8443
		// stays 8443. The registry feeds a single-connection manager.
		registry.register(new Scheme("https", new SSLSocketFactory(), (m_nSSLPort == 0 ? 443 : m_nSSLPort)));

		// 설명 : 하나의 SingleClientConnManager를 생성한다.
		return new SingleClientConnManager(getParams(), registry);
	}
}
