/*
 * Forwards every socket call of the https scheme to one default layered factory from Apache
 * HttpClient. Creating, connecting, layering TLS over an open socket and the isSecure check all go
 * straight to it, so trust and host name checks are those of that default.
 */
package com.bralador.pqbos.service;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Socket factory of the "https" scheme of HttpSSLClient: the HttpClient default (platform trust
 * store, host name check), written against the socket factory interface that the Android and the
 * Apache HttpClient both have.
 */
public class SSLSocketFactory implements LayeredSocketFactory {

	private final org.apache.http.conn.ssl.SSLSocketFactory m_objFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();

	@Override
	public Socket createSocket() throws IOException {
		return m_objFactory.createSocket();
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
		return m_objFactory.connectSocket(sock, host, port, localAddress, localPort, params);
	}

	@Override
	public boolean isSecure(Socket sock) {
		return m_objFactory.isSecure(sock);
	}

	/**
	 * autoClose says whether closing the TLS socket also closes the socket under it.
	 */
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return m_objFactory.createSocket(socket, host, port, autoClose);
	}
}
