// Stand-in for the data, store and licence servers the app calls: a small HTTP server on 127.0.0.1.
package com.bralador.stub.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves, under any path prefix (the app puts "/ups/" before each name):
 * Login.do, DataService.do, MobileService.do, GlobalInfoService.do (DataServer),
 * mbizmarket.do, mbizstore.do (StoreServer), and the licence pages ServerWork2.aspx and
 * LicenseService.do, which refuse every request. Also the PG payment's IniMarket.do and its
 * payment page mx_startweb.jsp (StoreServer).
 * The HTTP layer is written by hand because the app reads the "JSESSIONID" answer header by its
 * exact name, which com.sun.net.httpserver would send as "Jsessionid".
 */
public class StubServer
{
	static final Charset UTF8 = Charset.forName("UTF-8");
	static final Charset LATIN1 = Charset.forName("ISO-8859-1");

	/** One login or market session: the password key handed out by getKey and the user logged in. */
	static class Session
	{
		final String m_strID = UUID.randomUUID().toString().replace("-", "");
		int m_nKey = 0;
		String m_strUserID = null;
	}

	/** One request and its answer. */
	static class Exchange
	{
		String m_strName;
		/** The path and the raw query (the PG payment page takes bare values). */
		String m_strPath;
		String m_strQuery = "";
		Map<String, String> m_hmQuery = new HashMap<String, String>();
		byte[] m_abyBody;
		Session m_objSession;

		int m_nStatus = 200;
		String m_strContentType = "text/html; charset=UTF-8";
		byte[] m_abyAnswer = new byte[0];
		/** Sent back as the Location of a redirect (302) when set. */
		String m_strLocation;
		/** Sent back as the JSESSIONID header (and cookie) when set. */
		Session m_objReplySession;

		String param(String strName)
		{
			String strValue = m_hmQuery.get(strName);
			return strValue == null ? "" : strValue;
		}

		void answer(String strText)
		{
			m_abyAnswer = strText.getBytes(UTF8);
		}
	}

	private final Map<String, Session> m_hmSession = new ConcurrentHashMap<String, Session>();
	private final ServerSocket m_objSocket;
	private final ExecutorService m_objPool = Executors.newCachedThreadPool();
	private final DataServer m_objData;
	private final StoreServer m_objStore;

	/** Opens the database and listens on 127.0.0.1 at the port (0 picks a free one). */
	public StubServer(int nPort) throws Exception
	{
		m_objData = new DataServer(this);
		m_objStore = new StoreServer(this, m_objData);
		m_objSocket = new ServerSocket(nPort, 50, InetAddress.getByName("127.0.0.1"));
		m_objPool.execute(new Runnable() {
			public void run() { acceptLoop(); }
		});
	}

	public int getPort()
	{
		return m_objSocket.getLocalPort();
	}

	public void stop() throws IOException
	{
		m_objSocket.close();
		m_objPool.shutdown();
		m_objData.close();
	}

	public static void main(String[] args) throws Exception
	{
		StubServer objServer = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Listening on http://127.0.0.1:" + objServer.getPort());
	}

	Session newSession()
	{
		Session objSession = new Session();
		m_hmSession.put(objSession.m_strID, objSession);
		return objSession;
	}

	private void acceptLoop()
	{
		while (!m_objSocket.isClosed()) {
			try {
				final Socket objClient = m_objSocket.accept();
				m_objPool.execute(new Runnable() {
					public void run() { serve(objClient); }
				});
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket objClient)
	{
		try {
			InputStream in = new BufferedInputStream(objClient.getInputStream());
			Exchange ex = readRequest(in);
			if (ex != null) {
				try {
					dispatch(ex);
				} catch (Exception e) {
					e.printStackTrace();
					ex.m_nStatus = 500;
					ex.m_abyAnswer = new byte[0];
				}
				writeAnswer(objClient.getOutputStream(), ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { objClient.close(); } catch (IOException e) { }
		}
	}

	private void dispatch(Exchange ex) throws Exception
	{
		String strName = ex.m_strName;
		if (strName.equals("Login.do"))
			m_objData.login(ex);
		else if (strName.equals("DataService.do"))
			m_objData.dataService(ex);
		else if (strName.equals("MobileService.do"))
			m_objData.mobileService(ex);
		else if (strName.equals("GlobalInfoService.do"))
			m_objData.globalInfoService(ex);
		else if (strName.equals("mbizmarket.do") || strName.equals("mbizstore.do"))
			m_objStore.serve(ex);
		else if (strName.equals("IniMarket.do") || strName.equals("mx_startweb.jsp"))
			m_objStore.servePG(ex);
		else if (strName.equals("ServerWork2.aspx"))
			ex.answer("[Result=fail$Message=licence refused$]");	// the app cuts the character before ']'
		else if (strName.equals("LicenseService.do"))
			ex.answer("");	// no answer: no licence table
		else
			ex.m_nStatus = 404;
	}

	private Exchange readRequest(InputStream in) throws IOException
	{
		String strLine = readLine(in);
		if (strLine == null || strLine.isEmpty())
			return null;
		String[] astrPart = strLine.split(" ");
		if (astrPart.length < 2)
			return null;
		String strTarget = new String(astrPart[1].getBytes(LATIN1), UTF8);

		Map<String, String> hmHeader = new HashMap<String, String>();
		while ((strLine = readLine(in)) != null && !strLine.isEmpty()) {
			int nColon = strLine.indexOf(':');
			if (nColon > 0)
				hmHeader.put(strLine.substring(0, nColon).trim().toLowerCase(), strLine.substring(nColon + 1).trim());
		}

		Exchange ex = new Exchange();
		int nQuery = strTarget.indexOf('?');
		String strPath = nQuery < 0 ? strTarget : strTarget.substring(0, nQuery);
		ex.m_strName = strPath.substring(strPath.lastIndexOf('/') + 1);
		ex.m_strPath = strPath;
		if (nQuery >= 0) {
			ex.m_strQuery = strTarget.substring(nQuery + 1);
			for (String strPair : ex.m_strQuery.split("&")) {
				int nEq = strPair.indexOf('=');
				if (nEq > 0)
					ex.m_hmQuery.put(strPair.substring(0, nEq), decode(strPair.substring(nEq + 1)));
			}
		}

		String strCookie = hmHeader.get("cookie");
		if (strCookie != null) {
			for (String strItem : strCookie.split(";")) {
				strItem = strItem.trim();
				if (strItem.startsWith("JSESSIONID="))
					ex.m_objSession = m_hmSession.get(strItem.substring("JSESSIONID=".length()));
			}
		}

		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(hmHeader.get("transfer-encoding"))) {
			int nSize;
			while ((nSize = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
				copy(in, body, nSize);
				readLine(in);
			}
			while ((strLine = readLine(in)) != null && !strLine.isEmpty()) { }
		} else if (hmHeader.containsKey("content-length")) {
			copy(in, body, Integer.parseInt(hmHeader.get("content-length")));
		}
		ex.m_abyBody = body.toByteArray();
		return ex;
	}

	private static void writeAnswer(OutputStream out, Exchange ex) throws IOException
	{
		Map<String, String> hmHeader = new LinkedHashMap<String, String>();
		hmHeader.put("Content-Type", ex.m_strContentType);
		hmHeader.put("Content-Length", String.valueOf(ex.m_abyAnswer.length));
		if (ex.m_objReplySession != null) {
			hmHeader.put("JSESSIONID", ex.m_objReplySession.m_strID);
			hmHeader.put("Set-Cookie", "JSESSIONID=" + ex.m_objReplySession.m_strID + "; Path=/");
		}
		if (ex.m_strLocation != null) {
			ex.m_nStatus = 302;
			hmHeader.put("Location", ex.m_strLocation);
		}
		hmHeader.put("Connection", "close");

		StringBuilder sb = new StringBuilder("HTTP/1.1 " + ex.m_nStatus + (ex.m_nStatus == 200 ? " OK" : ex.m_nStatus == 302 ? " Found" : ex.m_nStatus == 404 ? " Not Found" : " Internal Server Error") + "\r\n");
		for (Map.Entry<String, String> entry : hmHeader.entrySet())
			sb.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
		sb.append("\r\n");
		out.write(sb.toString().getBytes(UTF8));
		out.write(ex.m_abyAnswer);
		out.flush();
	}

	private static String decode(String strValue)
	{
		try {
			return URLDecoder.decode(strValue, "UTF-8");
		} catch (Exception e) {
			return strValue;
		}
	}

	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r')
				line.write(c);
		}
		return (c == -1 && line.size() == 0) ? null : new String(line.toByteArray(), LATIN1);
	}

	private static void copy(InputStream in, ByteArrayOutputStream out, int nSize) throws IOException
	{
		byte[] buf = new byte[8192];
		while (nSize > 0) {
			int n = in.read(buf, 0, Math.min(buf.length, nSize));
			if (n < 0)
				break;
			out.write(buf, 0, n);
			nSize -= n;
		}
	}
}
