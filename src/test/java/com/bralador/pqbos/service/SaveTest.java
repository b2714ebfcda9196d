/*
 * Runs the same transaction sequence on both sides through checkSave. It begins a transaction,
 * sends both SAVE statements, confirms the update is visible, then sends FAILING and expects an
 * exception. The local flag selects the database side. The remote test first logs in to a stub
 * server on a free port and stops that server in finally, even when an assertion fails.
 */
package com.bralador.pqbos.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A save runs its insert and update as one transaction, as SaveAction sends them, on the local database
 * and on the data server; a failing statement rolls the whole transaction back.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveTest
{
	/**
	 * The update changes the row the insert has just made, so reading Branch office proves both
	 * ran, in order.
	 */
	private static final String[] SAVE = { "INSERT INTO TOP_DEP (S01, S02) VALUES ('20000', 'Branch')", "UPDATE TOP_DEP SET S02 = 'Branch office' WHERE S01 = '20000'" };
	/**
	 * The insert is valid but the update names a missing table, so the insert must not outlive the
	 * failure.
	 */
	private static final String[] FAILING = { "INSERT INTO TOP_DEP (S01, S02) VALUES ('30000', 'Lost')", "UPDATE NO_SUCH_TABLE SET S02 = 'x'" };

	@Test
	public void saveCommitsAndRollsBackLocally() throws Exception
	{
		new DataFixture("127.0.0.1:9");
		checkSave(true);
	}

	@Test
	public void saveCommitsAndRollsBackOnServer() throws Exception
	{
		StubServer server = new StubServer(0);
		try {
			DataFixture fx = new DataFixture("127.0.0.1:" + server.getPort());
			new LoginService(HttpClientInfo.getHttpClient(), "", fx.m_objEnv.getServerUrl(), fx.m_objEnv.getServerPort(), 0, false)
					.executeLogin("admin", "pass1234", DataFixture.PROJECT, "10000", "");
			checkSave(false);
		} finally {
			server.stop();
		}
	}

	private static void checkSave(boolean bLocal) throws Exception
	{
		// The user id differs per side and is passed unchanged to every DataService call.
		String strUID = bLocal ? "20" : "7";
		DataService.executeTransactionBegin("", strUID, 0, "TOP_COMM", bLocal);
		DataService.executeTranSQL(SAVE, strUID, 0, "TOP_COMM", bLocal);
		assertEquals("Branch office", DataService.executeOpenScalarX("SELECT S02 FROM TOP_DEP WHERE S01 = '20000'", strUID, 0, "TOP_COMM", bLocal));

		try {
			DataService.executeTranSQL(FAILING, strUID, 0, "TOP_COMM", bLocal);
			fail("the failing statement must be reported");
		} catch (Exception e) {
			// PQLocalDBException or PQRemoteException
		}
		// A null row shows that the failed transaction's insert was not kept.
		Object[] row = DataService.executeOpenRowX("SELECT S02 FROM TOP_DEP WHERE S01 = '30000'", strUID, 0, "TOP_COMM", bLocal);
		assertNull(row);
	}
}
