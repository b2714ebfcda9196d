/*
 * Runs DataService and LoginService against local servers that misbehave and checks the error each
 * one reports. Each test starts its server first, then builds a DataFixture pointed at that host
 * and port, then makes the calls. The expected message endings come from the fixture activity's
 * strings: msg_dataservice_9 for a server that never answers, msg_dataservice_11 for an answer
 * that can't be used.
 */
package com.bralador.pqbos.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.param.DataServiceParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Date;

/**
 * A server that takes the connection but never answers: data requests end in the timeout error, login in its error.
 * An answer without data, or one holding a class no service answer holds, fails the request.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeoutTest
{
	@Test
	public void silentServerTakesTheTimeoutPath() throws Exception
	{
		// accept is never called, yet the listen backlog of 50 lets the client's connection
		// complete, so the request waits for an answer that never comes until the client's own
		// timeout ends it.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			DataFixture fx = new DataFixture("127.0.0.1:" + silent.getLocalPort());
			try {
				DataService.executeOpenX("SELECT S01 FROM TOP_DEP", "7", 0, "TOP_COMM", false);
				fail("a silent server must not give a result");
			} catch (PQDataServiceException e) {
				assertTrue(e.getMessage().endsWith(fx.m_objActivity.getString(R.string.msg_dataservice_9)));
			}
			try {
				// Login opens its own client to the same address; only a non-null reason is
				// required, not any particular message.
				new LoginService(HttpClientInfo.getHttpClient(), "", fx.m_objEnv.getServerUrl(), fx.m_objEnv.getServerPort(), 0, false)
						.executeLogin("admin", "pass1234", DataFixture.PROJECT, "10000", "");
				fail("login must report the silent server");
			} catch (PQRemoteException e) {
				assertTrue(e.getReason() != null);
			}
		}
	}

	@Test
	public void serverAnsweringWithoutDataFailsTheSaveAndTheQuery() throws Exception
	{
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A length of -1 sends status 200 with no body, so the client gets a success code but
		// nothing to read.
		empty.createContext("/", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
		empty.start();
		try {
			DataFixture fx = new DataFixture("127.0.0.1:" + empty.getAddress().getPort());
			String strError = fx.m_objActivity.getString(R.string.msg_dataservice_11);
			try {
				DataService.executeSQL("UPDATE TOP_USR SET S02 = 'x' WHERE S01 = 'admin'", "7", 0, "TOP_COMM", false);
				fail("a save the server did not answer must not succeed");
			} catch (PQDataServiceException e) {
				assertTrue(e.getMessage().endsWith(strError));
			}
			try {
				DataService.executeOpenX("SELECT S01 FROM TOP_DEP", "7", 0, "TOP_COMM", false);
				fail("a query the server did not answer must not give a result");
			} catch (PQDataServiceException e) {
				assertTrue(e.getMessage().endsWith(strError));
			}
		} finally {
			empty.stop(0);
		}
	}

	@Test
	public void answerHoldingAnotherClassIsNotRead() throws Exception
	{
		// A one-slot array lets the handler lambda, which can only capture effectively final
		// variables, see the value the test swaps in later.
		Object[] blob = { new byte[] { 1, 2 } };
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			DataServiceParameter param = new DataServiceParameter();
			param.setResultBlob(blob[0]);
			ex.sendResponseHeaders(200, 0);
			// Length 0 makes the response chunked; closing the object stream ends the body and the
			// exchange.
			try (ObjectOutputStream out = new ObjectOutputStream(ex.getResponseBody())) { out.writeObject(param); }
		});
		server.start();
		try {
			DataFixture fx = new DataFixture("127.0.0.1:" + server.getAddress().getPort());
			assertArrayEquals(new byte[] { 1, 2 }, (byte[]) DataService.executeOpenBlob("SELECT S01 FROM TOP_DEP", "7", 0, "TOP_COMM", false));
			// Date(0) replaces the byte array, so the second answer holds a class no service
			// answer holds and must fail with the same message as an empty answer.
			blob[0] = new Date(0);
			try {
				DataService.executeOpenBlob("SELECT S01 FROM TOP_DEP", "7", 0, "TOP_COMM", false);
				fail("an answer holding another class must not be read");
			} catch (PQDataServiceException e) {
				assertTrue(e.getMessage().endsWith(fx.m_objActivity.getString(R.string.msg_dataservice_11)));
			}
		} finally {
			server.stop(0);
		}
	}
}
